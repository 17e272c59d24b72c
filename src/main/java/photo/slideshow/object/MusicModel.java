/*
 * Holds two public strings, name and path, set by its constructor.
 */
package photo.slideshow.object;

public class MusicModel {
	public String name;
	public String path;

	public MusicModel(String name, String path) {
		this.name = name;
		this.path = path;
	}
}
