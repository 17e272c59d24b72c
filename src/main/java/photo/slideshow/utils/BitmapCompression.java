package photo.slideshow.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;

/**
 * Decodes and sizes the slide bitmaps.
 */
public class BitmapCompression {

	/**
	 * Scales the bitmap to fit a square as wide as the screen, keeping its aspect ratio.
	 */
	public static Bitmap getResizedBitmap(Bitmap bm) {
		float scale = Math.min((float) Utils.width / bm.getWidth(), (float) Utils.width / bm.getHeight());
		int width = Math.max(1, Math.round(bm.getWidth() * scale));
		int height = Math.max(1, Math.round(bm.getHeight() * scale));
		return Bitmap.createScaledBitmap(bm, width, height, true);
	}

	/**
	 * Decodes the file at the largest power-of-two reduction that stays at least reqWidth ×
	 * reqHeight.
	 */
	public static Bitmap decodeFile(File f, int reqWidth, int reqHeight) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(f.getAbsolutePath(), options);
		options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(f.getAbsolutePath(), options);
	}

	public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
		int inSampleSize = 1;
		while (options.outWidth / (inSampleSize * 2) >= reqWidth
				&& options.outHeight / (inSampleSize * 2) >= reqHeight) {
			inSampleSize *= 2;
		}
		return inSampleSize;
	}
}
