package photo.slideshow.object;

/**
 * The photo's rectangle inside a frame, in pixels.
 */
public class FramePointSet {
	public int left;
	public int top;
	public int width;
	public int height;
}
