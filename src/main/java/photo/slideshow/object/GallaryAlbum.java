package photo.slideshow.object;

import android.net.Uri;

/**
 * One photo album (media store bucket) of the album grid.
 */
public class GallaryAlbum {
	public Uri imgUri;
	public String bucketName;
	public String bucketId;
}
