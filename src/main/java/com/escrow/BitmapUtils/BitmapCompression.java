/*
 * Decodes frame bitmaps from assets or a file path, reduced by a power-of-two sample size that
 * photo.slideshow.utils.BitmapCompression computes; the asset route reads only the bounds in one
 * pass, then reopens the asset to decode the pixels.
 */
package com.escrow.BitmapUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes frame images, built-in (assets) or downloaded (a file path), reduced towards the given
 * size.
 */
public class BitmapCompression {

	public static Bitmap decodeSampledBitmapFromAssets(Context context, String path, int reqWidth, int reqHeight)
			throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = context.getAssets().open(path);
		BitmapFactory.decodeStream(in, null, options);
		in.close();
		// E.g. a 2000 × 1000 asset asked for at 500 × 500 gets 2, because halving once more would
		// leave a height of 250.
		options.inSampleSize = photo.slideshow.utils.BitmapCompression.calculateInSampleSize(options, reqWidth,
				reqHeight);
		options.inJustDecodeBounds = false;
		in = context.getAssets().open(path);
		Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
		in.close();
		return bitmap;
	}

	public static Bitmap decodeSampledBitmapFromLocal(Context context, String path, int reqWidth, int reqHeight) {
		return photo.slideshow.utils.BitmapCompression.decodeFile(new File(path), reqWidth, reqHeight);
	}
}
