package photo.slide.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PhotoThumbTest {
	private static final int ORANGE = Color.rgb(200, 100, 50);

	private static void assertRgb(Bitmap bitmap, int x, int y, int r, int g, int b) {
		int c = bitmap.getPixel(x, y);
		String at = x + "," + y + ": " + Integer.toHexString(c);
		assertEquals(at, r, Color.red(c), 2);
		assertEquals(at, g, Color.green(c), 2);
		assertEquals(at, b, Color.blue(c), 2);
	}

	@Test
	public void eachIndexGivesItsEffect() {
		// 20 × 20: orange on the left half, blue on the right.
		Bitmap source = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		source.eraseColor(ORANGE);
		for (int y = 0; y < 20; y++)
			for (int x = 10; x < 20; x++)
				source.setPixel(x, y, Color.BLUE);
		PhotoThumb thumb = new PhotoThumb(RuntimeEnvironment.getApplication(), source);

		assertSame(source, thumb.ApplyEffectToImg(0));
		Bitmap[] out = new Bitmap[11];
		for (int i = 1; i <= 10; i++) {
			out[i] = thumb.ApplyEffectToImg(i);
			assertEquals(20, out[i].getWidth());
			assertEquals(20, out[i].getHeight());
		}
		assertRgb(out[1], 5, 9, 118, 118, 118); // Grayscale
		assertRgb(out[2], 0, 0, 228, 50, 25); // Gradient: red at the top left
		assertRgb(out[2], 19, 19, 0, 0, 255); // and blue at the bottom right
		assertRgb(out[3], 5, 9, 55, 100, 50); // Solarise
		assertRgb(out[4], 5, 9, 165, 147, 114); // Sepia
		assertRgb(out[6], 5, 9, 234, 160, 96); // Exposure
		assertRgb(out[7], 5, 9, 255, 85, 0); // Posterise
		assertRgb(out[9], 9, 9, 200, 100, 50); // Vignette: the middle as it was
		assertRgb(out[9], 0, 0, 40, 20, 10); // and the corner darker
		assertRgb(out[10], 5, 9, 140, 70, 35); // Rescale

		// Diffuse moves colours across the border between the halves, and only there.
		int moved = 0;
		for (int y = 0; y < 20; y++) {
			for (int x = 0; x < 20; x++) {
				int c = out[5].getPixel(x, y);
				assertTrue(c == ORANGE || c == Color.BLUE);
				if (c != source.getPixel(x, y)) {
					moved++;
					assertTrue(x >= 7 && x <= 12);
				}
			}
		}
		assertTrue(moved > 0);
		// Noisy: every channel within 40 of the source, not all the same.
		int changed = 0;
		for (int x = 0; x < 10; x++) {
			int c = out[8].getPixel(x, 3);
			assertEquals(200, Color.red(c), 40);
			assertEquals(100, Color.green(c), 40);
			assertEquals(50, Color.blue(c), 40);
			changed += c != ORANGE ? 1 : 0;
		}
		assertNotEquals(0, changed);
	}
}
