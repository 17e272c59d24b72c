/*
 * Holds the custom permission name as a compile-time string constant.
 */
package photo.slideshow.music;

public final class Manifest { 
    public static final class permission {
        public static final String C2D_MESSAGE="photo.slideshow.music.permission.C2D_MESSAGE";
    } 
}
