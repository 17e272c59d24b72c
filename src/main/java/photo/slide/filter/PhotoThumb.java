package photo.slide.filter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;

import java.util.Random;

/**
 * The editor's filters, computed from the pixels of one bitmap.
 */
public class PhotoThumb {
	private final Bitmap source;
	private final Random random = new Random();

	public PhotoThumb(Context context, Bitmap source) {
		this.source = source;
	}

	/**
	 * Index 0 gives the image itself; 1 to 10 give a new bitmap of the same size with the effect
	 * of that place in the strip: Grayscale, Gradient, Solarise, Sepia, Diffuse, Exposure,
	 * Posterise, Noisy, Vignette, Rescale.
	 */
	public Bitmap ApplyEffectToImg(int index) {
		if (index < 1 || index > 10)
			return source;
		int w = source.getWidth(), h = source.getHeight();
		int[] in = new int[w * h];
		int[] out = new int[w * h];
		source.getPixels(in, 0, w, 0, 0, w, h);
		float[] m = colorMatrix(index);
		double radius = Math.hypot(w / 2.0, h / 2.0);
		for (int y = 0; y < h; y++) {
			for (int x = 0; x < w; x++) {
				int c = in[y * w + x];
				if (index == 5) {
					// Diffuse: each pixel takes a neighbour's colour, up to 3 pixels away.
					int sx = Math.min(w - 1, Math.max(0, x + random.nextInt(7) - 3));
					int sy = Math.min(h - 1, Math.max(0, y + random.nextInt(7) - 3));
					out[y * w + x] = in[sy * w + sx];
					continue;
				}
				float r = Color.red(c), g = Color.green(c), b = Color.blue(c);
				if (m != null) {
					float r0 = r, g0 = g, b0 = b;
					r = m[0] * r0 + m[1] * g0 + m[2] * b0 + m[4];
					g = m[5] * r0 + m[6] * g0 + m[7] * b0 + m[9];
					b = m[10] * r0 + m[11] * g0 + m[12] * b0 + m[14];
				} else if (index == 2) {
					// Gradient: red at the top left to blue at the bottom right, half over the image.
					float t = (x + y) / (float) Math.max(1, w + h - 2);
					r = (r + 255 * (1 - t)) / 2;
					g = g / 2;
					b = (b + 255 * t) / 2;
				} else if (index == 9) {
					// Vignette: unchanged within half the radius, then darker towards the corners.
					double d = Math.hypot(x - w / 2.0, y - h / 2.0) / radius;
					float f = d < 0.5 ? 1 : (float) (1 - (d - 0.5) * 1.6);
					r *= f;
					g *= f;
					b *= f;
				} else {
					r = channel(index, (int) r);
					g = channel(index, (int) g);
					b = channel(index, (int) b);
				}
				out[y * w + x] = Color.argb(Color.alpha(c), clamp(r), clamp(g), clamp(b));
			}
		}
		return Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
	}

	private static float[] colorMatrix(int index) {
		ColorMatrix cm = new ColorMatrix();
		switch (index) {
		case 1:
			cm.setSaturation(0);
			break;
		case 4:
			cm.set(new float[] { 0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f,
					0.131f, 0, 0, 0, 0, 0, 1, 0 });
			break;
		case 10:
			cm.setScale(0.7f, 0.7f, 0.7f, 1);
			break;
		default:
			return null;
		}
		return cm.getArray();
	}

	private int channel(int index, int v) {
		switch (index) {
		case 3:
			// Solarise: values above the middle are inverted.
			return v > 127 ? 255 - v : v;
		case 6:
			// Exposure: 1 - e^(-2v) scaled back to 0..255, brighter in the middle.
			return (int) Math.round(255 * (1 - Math.exp(-2.0 * v / 255)) / (1 - Math.exp(-2)));
		case 7:
			// Posterise: four levels, 0, 85, 170 and 255.
			return v / 64 * 85;
		default:
			// Noisy: up to 40 either way.
			return v + random.nextInt(81) - 40;
		}
	}

	private static int clamp(float v) {
		return Math.min(255, Math.max(0, Math.round(v)));
	}
}
