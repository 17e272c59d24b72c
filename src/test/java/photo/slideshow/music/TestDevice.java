package photo.slideshow.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.widget.VideoView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.security.Permission;
import java.util.Scanner;

import photo.slideshow.host.HostDevice;
import photo.slideshow.imagealbumselection.AlbumListActivity;
import photo.slideshow.imagealbumselection.VideoViewActivity;

/** What the tests do as the user and the device: files, the album tap, the create button, ffmpeg. */
public class TestDevice {

	/** Writes one solid-colour 320 × 240 JPEG a colour into dir, photo1.jpg on. */
	public static File photos(File dir, int... colors) throws IOException {
		dir.mkdirs();
		for (int i = 0; i < colors.length; i++) {
			Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
			bitmap.eraseColor(colors[i]);
			FileOutputStream out = new FileOutputStream(new File(dir, "photo" + (i + 1) + ".jpg"));
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
			out.close();
		}
		return dir;
	}

	/** A sine tone of the given seconds, as .mp3 or .m4a by the name. */
	public static File tone(File dir, String name, int seconds) throws Exception {
		File file = new File(dir, name);
		run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
		return file;
	}

	/** Puts root's files on the device, opens the album screen and taps album `index`. */
	public static VideoMakerMain openEditor(File root, int index) throws Exception {
		HostDevice.addFiles(RuntimeEnvironment.getApplication(), root);
		AlbumListActivity albums = Robolectric.buildActivity(AlbumListActivity.class).setup().get();
		RecyclerView grid = (RecyclerView) albums.findViewById(R.id.rvAlbums);
		HostDevice.settle(() -> grid.getChildCount() > index, 5000);
		grid.getChildAt(index).performClick();
		Intent intent = Shadows.shadowOf(albums).getNextStartedActivity();
		VideoMakerMain editor = Robolectric.buildActivity(VideoMakerMain.class, intent).setup().get();
		HostDevice.settle(() -> editor.llHsList.getChildCount() >= 3, 5000);
		return editor;
	}

	/** Taps create and runs the device until the editor calls System.exit; returns the video. */
	public static File createVideo(VideoMakerMain editor) throws Exception {
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		});
		try {
			editor.recordButton.performClick();
			HostDevice.settle(() -> false, 180000);
			fail("the editor did not finish");
		} catch (SecurityException exit) {
			// System.exit(0), right after the viewer was started
		} finally {
			System.setSecurityManager(before);
		}
		Intent viewer = Shadows.shadowOf(editor).getNextStartedActivity();
		File video = new File(viewer.getStringExtra("videourl"));
		assertTrue(video.isFile());
		VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, viewer).setup().get();
		assertEquals(video.getPath(), Shadows.shadowOf((VideoView) player.findViewById(R.id.videoView)).getVideoPath());
		return video;
	}

	/** ffprobe's value of one entry of the video's stream (v or a), e.g. "duration"; NaN: no such stream. */
	public static double probe(File video, String stream, String entry) throws Exception {
		String value = run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries", "stream=" + entry,
				"-of", "csv=p=0", video.getPath()).trim();
		return value.isEmpty() ? Double.NaN : Double.parseDouble(value);
	}

	/** The colour of the video's frame at `seconds`, at the given share of its width and height. */
	public static int pixel(File video, double seconds, double x, double y) throws Exception {
		File png = File.createTempFile("frame", ".png");
		run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(seconds), "-i", video.getPath(), "-frames:v", "1",
				png.getPath());
		Bitmap frame = BitmapFactory.decodeFile(png.getPath());
		return frame.getPixel((int) (frame.getWidth() * x), (int) (frame.getHeight() * y));
	}

	/** Red, green or blue: whichever channel leads; grey where none does. */
	public static int dominant(int color) {
		int r = Color.red(color), g = Color.green(color), b = Color.blue(color);
		if (r > g + 60 && r > b + 60)
			return Color.RED;
		if (g > r + 60 && g > b + 60)
			return Color.GREEN;
		if (b > r + 60 && b > g + 60)
			return Color.BLUE;
		return Color.GRAY;
	}

	public static File folder() throws IOException {
		return Files.createTempDirectory("device").toFile();
	}

	private static String run(String... command) throws Exception {
		Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
		Scanner scanner = new Scanner(p.getInputStream()).useDelimiter("\\A");
		String out = scanner.hasNext() ? scanner.next() : "";
		p.waitFor();
		return out;
	}
}
