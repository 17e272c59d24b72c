/*
 * Host stand-in: the device's side of the media store and the media player. It puts the user's
 * files into Robolectric's media store (pictures one album per folder, .mp3 and .m4a tracks as
 * music) and tells Robolectric's media player each track's real duration (from Debian's ffprobe).
 * It also runs the device's main looper for a while. Used by the start and the tests only.
 */
package photo.slideshow.host;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

public class HostDevice {

	/** Adds every picture and track under root, each folder's pictures as one album. */
	public static void addFiles(Context context, File root) throws IOException {
		if (!(ShadowContentResolver.getProvider(MediaStore.Images.Media.EXTERNAL_CONTENT_URI) instanceof HostMediaStore))
			Robolectric.setupContentProvider(HostMediaStore.class, MediaStore.AUTHORITY);
		File[] files = root.listFiles();
		Arrays.sort(files);
		for (File file : files) {
			if (file.isDirectory()) {
				addFiles(context, file);
				continue;
			}
			String name = file.getName().toLowerCase();
			ContentValues values = new ContentValues();
			values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
			Uri table;
			if (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png")) {
				table = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Pictures/" + root.getName() + "/");
			} else if (name.endsWith(".mp3") || name.endsWith(".m4a")) {
				table = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
				values.put(MediaStore.MediaColumns.RELATIVE_PATH, "Music/");
				values.put(MediaStore.MediaColumns.TITLE, file.getName().replaceFirst("\\.[^.]*$", ""));
				values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
			} else {
				continue;
			}
			values.put(MediaStore.MediaColumns.MIME_TYPE,
					MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
			Uri uri = context.getContentResolver().insert(table, values);
			OutputStream out = context.getContentResolver().openOutputStream(uri);
			Files.copy(file.toPath(), out);
			out.close();
			if (table == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI) {
				Cursor cursor = context.getContentResolver().query(uri, new String[] { MediaStore.MediaColumns.DATA },
						null, null, null);
				cursor.moveToFirst();
				ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(0)),
						new ShadowMediaPlayer.MediaInfo(durationMillis(file), 0));
				cursor.close();
			}
		}
	}

	/** The media file's duration in milliseconds, as ffprobe reports it. */
	public static int durationMillis(File file) throws IOException {
		Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of",
				"csv=p=0", file.getAbsolutePath()).start();
		String out = new Scanner(p.getInputStream()).useDelimiter("\\A").next().trim();
		return (int) Math.round(Double.parseDouble(out) * 1000);
	}

	/**
	 * Runs the main looper and moves the device's clock on with the real one (background loopers
	 * wait on that clock), until done or timeoutMillis.
	 */
	public static boolean settle(BooleanSupplier done, long timeoutMillis) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMillis;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
			if (done.getAsBoolean())
				return true;
			Thread.sleep(20);
		}
		return false;
	}
}
