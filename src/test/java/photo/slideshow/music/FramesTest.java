/*
 * Tests the editor's frame strip under Robolectric, against a local HTTP server serving
 * stubs/frames. A remote frame is downloaded into VideoFrame/green and its window applied, both
 * fresh and again as a local frame. With the server stopped only the built-in frames show, and one
 * of them is applied and then cleared.
 */
package photo.slideshow.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.slideshow.host.FramesHost;
import photo.slideshow.host.HostDevice;

@RunWith(RobolectricTestRunner.class)
public class FramesTest {
	/**
	 * Started by each test; stopHost stops it and clears the http.proxy properties after every
	 * test.
	 */
	private HttpServer frames;

	@After
	public void stopHost() {
		if (frames != null)
			frames.stop(0);
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/**
	 * Opens the editor on a one-photo album and waits until the frame strip holds expectedFrames
	 * items, failing if it never does.
	 */
	private VideoMakerMain editor(int expectedFrames) throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), Color.RED);
		VideoMakerMain editor = TestDevice.openEditor(root, 0);
		HostDevice.settle(() -> editor.llHsList.getChildCount() == expectedFrames, 5000);
		assertEquals(expectedFrames, editor.llHsList.getChildCount());
		return editor;
	}

	/** Asserts the slide's place in the preview, each inset in percent of the preview's size. */
	private static void assertWindow(VideoMakerMain editor, int left, int top, int right, int bottom) {
		int w = editor.flPreview.getWidth(), h = editor.flPreview.getHeight();
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) editor.slide_0.getLayoutParams();
		// Each inset is a percent of the preview side, with integer division: a 10 percent inset
		// on a 1080-pixel width gives a left margin of 108 and a width of 1080 - 108 - 108 = 864.
		assertEquals(w * left / 100, params.leftMargin);
		assertEquals(h * top / 100, params.topMargin);
		assertEquals(w - w * left / 100 - w * right / 100, params.width);
		assertEquals(h - h * top / 100 - h * bottom / 100, params.height);
	}

	@Test
	public void downloadsARemoteFrameAndAppliesItsWindow() throws Exception {
		frames = FramesHost.start(new File("stubs/frames"));
		// Five items with the host up, against three in the test where it is down.
		VideoMakerMain editor = editor(5);

		editor.ivThumbEffect.get(3).performClick();
		File green = new File(editor.getFilesDir(), "VideoFrame/green");
		// The frame appears only once the download finishes, so the test waits for a drawable.
		HostDevice.settle(() -> editor.slide_frame.getDrawable() != null, 5000);
		assertTrue(new File(green, "frame.png").isFile());
		assertWindow(editor, 10, 10, 10, 10);

		// Shown again, the downloaded frame is a local one, applied from its dimen.txt.
		editor.btnFrame.performClick();
		HostDevice.settle(() -> editor.llHsList.getChildCount() == 5, 5000);
		editor.ivThumbEffect.get(0).performClick();
		// Tapping 0 before 3 resets the frame, so the window checked next is set again from
		// dimen.txt.
		editor.ivThumbEffect.get(3).performClick();
		assertNotNull(editor.slide_frame.getDrawable());
		assertWindow(editor, 10, 10, 10, 10);
	}

	@Test
	public void appliesABuiltInFrameAndClearsIt() throws Exception {
		frames = FramesHost.start(new File("stubs/frames"));
		// Stopped at once, so fetching the list fails and only the built-in items remain.
		frames.stop(0);
		// The frames host is down: the strip still holds the built-in frames.
		VideoMakerMain editor = editor(3);

		editor.ivThumbEffect.get(2).performClick();
		assertNotNull(editor.slide_frame.getDrawable());
		assertWindow(editor, 15, 25, 10, 20);

		editor.ivThumbEffect.get(0).performClick();
		// Clearing keeps a drawable, but it holds no bitmap, and the slide fills the preview width
		// again.
		assertNull(((BitmapDrawable) editor.slide_frame.getDrawable()).getBitmap());
		assertEquals(FrameLayout.LayoutParams.MATCH_PARENT, editor.slide_0.getLayoutParams().width);
	}
}
