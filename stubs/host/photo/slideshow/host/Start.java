/*
 * The start: runs the app in its host, Robolectric. Usage: Start FOLDER [ALBUM]
 * The pictures and music under FOLDER go into the device's media store, the frames host starts,
 * and the launcher (the album grid) opens; its texts are printed and its window saved as
 * target/album.png. With ALBUM (a number from 1), that album is tapped and the editor is shown
 * the same way, as target/editor.png.
 */
package photo.slideshow.host;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

public class Start {
	public static void main(String[] args) {
		System.setProperty("start.folder", args[0]);
		System.setProperty("start.album", args.length > 1 ? args[1] : "0");
		Result result = new JUnitCore().run(StartApp.class);
		for (Failure failure : result.getFailures())
			System.err.println(failure.getTrace());
		System.exit(result.wasSuccessful() ? 0 : 1);
	}
}
