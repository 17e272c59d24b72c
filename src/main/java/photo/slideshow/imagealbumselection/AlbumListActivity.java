/*
 * Lists the device's image albums from the media store in a two-column grid, querying again on
 * each resume. functionToRun turns a tapped album into slides: it copies the album's decodable
 * images as numbered JPEGs into the app folder and its temp subfolder, records the bucket and
 * count in Utils.imageUri, and starts VideoMakerMain. The static act field exposes the running
 * instance.
 */
package photo.slideshow.imagealbumselection;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;

import photo.slideshow.adapter.RecyclerGallaryAlbumAdapter;
import photo.slideshow.music.R;
import photo.slideshow.music.VideoMakerMain;
import photo.slideshow.object.GallaryAlbum;
import photo.slideshow.object.SelectBucketImage;
import photo.slideshow.utils.Utils;

/**
 * The launcher: a grid of the device's photo albums. A tap makes the album's photos the slides
 * and opens the editor.
 */
public class AlbumListActivity extends Activity {
	/**
	 * Set to this in onCreate, so it refers to the most recently created instance.
	 */
	public static AlbumListActivity act;

	RecyclerView rvAlbums;
	ArrayList<GallaryAlbum> albums = new ArrayList<GallaryAlbum>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		act = this;
		setContentView(R.layout.lay_album_list);
		rvAlbums = (RecyclerView) findViewById(R.id.rvAlbums);
		rvAlbums.setLayoutManager(new GridLayoutManager(this, 2));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Queried on each resume, so new photos and the selected-count badges show.
		albums = getAlbums();
		rvAlbums.setAdapter(new RecyclerGallaryAlbumAdapter(this, albums, ImageLoader.getInstance()));
	}

	/**
	 * Keeps one entry per bucket, in the query's name order, with the first image row met as its
	 * cover; the LinkedHashMap keeps insertion order, and later rows of a bucket already seen are
	 * skipped.
	 */
	private ArrayList<GallaryAlbum> getAlbums() {
		LinkedHashMap<String, GallaryAlbum> buckets = new LinkedHashMap<String, GallaryAlbum>();
		String[] projection = { MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.BUCKET_DISPLAY_NAME };
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null,
				null, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " ASC");
		// A null cursor yields an empty list.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String bucketId = cursor.getString(1);
				if (!buckets.containsKey(bucketId)) {
					GallaryAlbum album = new GallaryAlbum();
					album.bucketId = bucketId;
					album.bucketName = cursor.getString(2);
					album.imgUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
							cursor.getLong(0));
					buckets.put(bucketId, album);
				}
			}
			cursor.close();
		}
		return new ArrayList<GallaryAlbum>(buckets.values());
	}

	/**
	 * Writes the album's images, in name order, as slide_00001.jpg on in the app folder and in its
	 * temp folder, then opens the editor.
	 */
	public void functionToRun(int position) {
		GallaryAlbum album = albums.get(position);
		File folder = new File(Utils.getPath(this));
		File temp = new File(folder, "temp");
		temp.mkdirs();
		// Old slide_ files are removed first, so a shorter album leaves none of a longer one's
		// slides behind, e.g. no slide_00004 after a three-photo album.
		for (File dir : new File[] { folder, temp }) {
			for (File f : dir.listFiles()) {
				if (f.getName().startsWith("slide_"))
					f.delete();
			}
		}
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[] { MediaStore.Images.Media._ID }, MediaStore.Images.Media.BUCKET_ID + " = ?",
				new String[] { album.bucketId }, MediaStore.Images.Media.DISPLAY_NAME + " ASC");
		int count = 0;
		while (cursor.moveToNext()) {
			Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, cursor.getLong(0));
			try {
				InputStream in = getContentResolver().openInputStream(uri);
				Bitmap bitmap = BitmapFactory.decodeStream(in);
				in.close();
				// An image that fails to decode is skipped without taking a number, so the names
				// stay consecutive.
				if (bitmap == null)
					continue;
				count++;
				// Five digits, zero-padded: the third kept image becomes slide_00003.jpg;
				// Locale.US keeps the digits ASCII.
				String name = "slide_" + String.format(Locale.US, "%05d", count) + ".jpg";
				for (File dir : new File[] { folder, temp }) {
					FileOutputStream out = new FileOutputStream(new File(dir, name));
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
					out.close();
				}
			} catch (IOException e) {
				// An I/O failure on one image is only logged, and the loop goes on to the next.
				e.printStackTrace();
			}
		}
		cursor.close();
		// Replaces any earlier selection, so Utils.imageUri holds only this album with its slide
		// count.
		Utils.imageUri.clear();
		Utils.imageUri.add(new SelectBucketImage(album.bucketId, count));
		startActivity(new Intent(this, VideoMakerMain.class));
	}
}
