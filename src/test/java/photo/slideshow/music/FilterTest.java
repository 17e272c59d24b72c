/*
 * Tests the editor's filter strip under Robolectric. It checks the eleven item names in order.
 * Tapping Grayscale must set Utils.filterIndex to 1 and grey the red preview, and tapping Original
 * must set it to -1 and bring the red back.
 */
package photo.slideshow.music;

import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.slideshow.host.HostDevice;
import photo.slideshow.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class FilterTest {

	/**
	 * Classifies the centre pixel of the bitmap shown in slide_0 by its dominant colour.
	 */
	private static int preview(VideoMakerMain editor) {
		Bitmap bitmap = ((BitmapDrawable) editor.slide_0.getDrawable()).getBitmap();
		return TestDevice.dominant(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2));
	}

	@Test
	public void aTappedFilterChangesThePreviewAndOriginalBringsItBack() throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), Color.RED);
		VideoMakerMain editor = TestDevice.openEditor(root, 0);

		editor.btnFilter.performClick();
		HostDevice.settle(() -> editor.llHsList.getChildCount() == 11, 5000);
		String[] names = { "Original", "Grayscale", "Gradient", "Solarise", "Sepia", "Diffuse", "Exposure",
				"Posterise", "Noisy", "Vignette", "Rescale" };
		for (int i = 0; i < names.length; i++)
			assertEquals(names[i], ((TextView) editor.ivThumbEffect.get(i).findViewById(R.id.tvEffectName)).getText());

		editor.ivThumbEffect.get(1).performClick();
		assertEquals(1, Utils.filterIndex);
		assertEquals(Color.GRAY, preview(editor));

		// Original sits at index 0 in the strip but is stored as -1.
		editor.ivThumbEffect.get(0).performClick();
		assertEquals(-1, Utils.filterIndex);
		assertEquals(Color.RED, preview(editor));
	}
}
