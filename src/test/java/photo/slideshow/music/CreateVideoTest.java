/*
 * Tests video creation under Robolectric. Each test opens the editor on an album of solid-colour
 * photos, creates a video through TestDevice, then probes its duration and frame colours. The
 * first test checks the default time per slide and that the slide files are removed. The second
 * checks a custom time, a filter and a frame that must survive a pause and resume.
 */
package photo.slideshow.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.graphics.Color;
import android.widget.EditText;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import photo.slideshow.host.HostDevice;
import photo.slideshow.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class CreateVideoTest {

	@Test
	public void createsTheSlidesInAlbumOrderForTheSecondsPerSlide() throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), Color.RED, Color.GREEN, Color.BLUE);
		VideoMakerMain editor = TestDevice.openEditor(root, 0);

		File video = TestDevice.createVideo(editor);

		// Slide 0 repeats the first photo: 4 slides of 2 s.
		assertEquals(8, TestDevice.probe(video, "v", "duration"), 0.6);
		// Times 1, 3, 5 and 7 fall one inside each 2 s slide, so the colours read red, red, green,
		// blue.
		assertEquals(Color.RED, TestDevice.dominant(TestDevice.pixel(video, 1, 0.5, 0.5)));
		assertEquals(Color.RED, TestDevice.dominant(TestDevice.pixel(video, 3, 0.5, 0.5)));
		assertEquals(Color.GREEN, TestDevice.dominant(TestDevice.pixel(video, 5, 0.5, 0.5)));
		assertEquals(Color.BLUE, TestDevice.dominant(TestDevice.pixel(video, 7, 0.5, 0.5)));
		File folder = new File(Utils.getPath(RuntimeEnvironment.getApplication()));
		// After creation, neither the temp folder nor the slide copies remain in the app folder.
		assertFalse(new File(folder, "temp").exists());
		assertFalse(new File(folder, "slide_00001.jpg").exists());
	}

	@Test
	public void createsTheSlidesWithTheFilterTheFrameAndFractionalSecondsAfterLeavingTheApp() throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), Color.RED, Color.GREEN);
		VideoMakerMain editor = TestDevice.openEditor(root, 0);
		// Sets a custom time of 2.5 s per slide through the dialog.
		editor.customTime.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editText1)).setText("2.5");
		dialog.findViewById(R.id.btnDone).performClick();
		editor.btnFilter.performClick();
		// The filter strip holds Original plus ten filters; item 1 is Grayscale.
		HostDevice.settle(() -> editor.llHsList.getChildCount() == 11, 5000);
		editor.ivThumbEffect.get(1).performClick();
		editor.btnFrame.performClick();
		// The frame strip is expected to settle at three items before item 1 is picked.
		HostDevice.settle(() -> editor.llHsList.getChildCount() == 3, 5000);
		editor.ivThumbEffect.get(1).performClick();
		// Pausing and resuming checks that the chosen time, filter and frame survive leaving the
		// app.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(editor);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(editor);

		File video = TestDevice.createVideo(editor);

		// 3 slides of 2.5 s, grey (Grayscale), in the frame whose blue band is the bottom tenth.
		assertEquals(7.5, TestDevice.probe(video, "v", "duration"), 0.6);
		// Sampled at 45% of the height, above the blue band in the bottom tenth; 97% falls inside
		// that band.
		assertEquals(Color.GRAY, TestDevice.dominant(TestDevice.pixel(video, 1, 0.5, 0.45)));
		assertEquals(Color.GRAY, TestDevice.dominant(TestDevice.pixel(video, 6, 0.5, 0.45)));
		assertEquals(Color.BLUE, TestDevice.dominant(TestDevice.pixel(video, 6, 0.5, 0.97)));
	}
}
