package photo.slideshow.object;

/**
 * How many images of an album were taken as slides.
 */
public class SelectBucketImage {
	public String bucketid;
	public int count;

	public SelectBucketImage(String bucketid, int count) {
		this.bucketid = bucketid;
		this.count = count;
	}
}
