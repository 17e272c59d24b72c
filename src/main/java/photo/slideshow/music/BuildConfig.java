package photo.slideshow.music;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
