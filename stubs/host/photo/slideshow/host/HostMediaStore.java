/*
 * Host stand-in: the device's media store. Robolectric's own fake media provider keeps every file
 * in one table (an images query also returns tracks) and names each album after the first folder
 * of its path. This provider, registered for the authority "media", hands each call on to
 * Robolectric's, keeps an images or audio query to its own kind, and gives each new row the
 * album (bucket) of its folder, as the device's media scanner does. Used by the start and the
 * tests only.
 */
package photo.slideshow.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.fakes.FakeMediaProvider;

import java.io.FileNotFoundException;

public class HostMediaStore extends ContentProvider {
	private FakeMediaProvider store;

	@Override
	public boolean onCreate() {
		store = Robolectric.setupContentProvider(FakeMediaProvider.class, MediaStore.AUTHORITY);
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		String kind = uri.getPathSegments().contains("images") ? "image/%"
				: uri.getPathSegments().contains("audio") ? "audio/%" : null;
		if (kind != null) {
			selection = MediaStore.MediaColumns.MIME_TYPE + " LIKE '" + kind + "'"
					+ (selection == null ? "" : " AND (" + selection + ")");
		}
		return store.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Uri row = store.insert(uri, values);
		String folder = values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH).replaceAll("/+$", "");
		ContentValues bucket = new ContentValues();
		bucket.put(MediaStore.Images.Media.BUCKET_ID, String.valueOf(folder.toLowerCase().hashCode()));
		bucket.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, folder.substring(folder.lastIndexOf('/') + 1));
		store.update(row, bucket, null, null);
		return row;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return store.update(uri, values, selection, selectionArgs);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return store.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return store.getType(uri);
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		return store.openFile(uri, mode);
	}
}
