/*
 * Plays the video whose path arrives as the intent's "videourl" string extra, and starts playback
 * as soon as the screen is created.
 */
package photo.slideshow.imagealbumselection;

import android.app.Activity;
import android.os.Bundle;
import android.widget.VideoView;

import photo.slideshow.music.R;

/**
 * Plays the created video, given as the "videourl" extra.
 */
public class VideoViewActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lay_video_view);
		VideoView videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setVideoPath(getIntent().getStringExtra("videourl"));
		videoView.start();
	}
}
