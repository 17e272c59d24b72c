/*
 * The start's run inside the host (see Start): not a test.
 */
package photo.slideshow.host;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import photo.slideshow.imagealbumselection.AlbumListActivity;
import photo.slideshow.music.R;
import photo.slideshow.music.VideoMakerMain;

@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void run() throws Exception {
		HostDevice.addFiles(RuntimeEnvironment.getApplication(), new File(System.getProperty("start.folder")));
		HttpServer frames = FramesHost.start(new File("stubs/frames"));
		AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		HostDevice.settle(() -> false, 1500);
		show(albums, "album");
		int album = Integer.parseInt(System.getProperty("start.album"));
		if (album > 0) {
			RecyclerView grid = (RecyclerView) albums.findViewById(R.id.rvAlbums);
			grid.getChildAt(album - 1).performClick();
			Intent intent = Shadows.shadowOf(albums).getNextStartedActivity();
			VideoMakerMain editor = Robolectric.buildActivity(VideoMakerMain.class, intent).setup().get();
			HostDevice.settle(() -> false, 3000);
			show(editor, "editor");
		}
		frames.stop(0);
	}

	/** Prints the texts on the screen and saves the window as target/NAME.png. */
	static void show(Activity activity, String name) throws IOException {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName() + " ==");
		printTexts(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target", name + ".png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("saved " + png.getAbsolutePath());
	}

	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
		}
	}
}
