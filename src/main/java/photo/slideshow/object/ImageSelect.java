/*
 * Declares an empty class, with no fields, constructors or methods.
 */
package photo.slideshow.object;

public class ImageSelect {
}
