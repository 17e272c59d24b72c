package photo.slideshow.music;

import android.app.Application;
import android.util.DisplayMetrics;

import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

/**
 * Sets the shared state that every screen reads: the settings and the display size.
 */
public class SlideshowApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		PreferenceManager.init(this);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		Utils.width = metrics.widthPixels;
		Utils.height = metrics.heightPixels;
	}
}
