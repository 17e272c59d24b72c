package photo.slideshow.music;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.ParseException;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.escrow.BitmapUtils.BitmapCompression;
import com.example.fotoeditor.HsItem;
import com.example.interfaceClass.MyDownloadListener;
import com.example.interfaceClass.onDataLoad;
import com.nostra13.universalimageloader.cache.memory.impl.WeakMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ringdroid.soundfile.CheapSoundFile;
import com.webservice.DownloadData;
import com.webservice.PrefetchData;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import photo.slide.filter.PhotoThumb;
import photo.slideshow.adapter.RecyclerMusicAdapter;
import photo.slideshow.imagealbumselection.VideoViewActivity;
import photo.slideshow.object.FramePointSet;
import photo.slideshow.object.MusicModel;
import photo.slideshow.utils.PreferenceManager;
import photo.slideshow.utils.Utils;

/**
 * Acts as its own seek-bar listener for the music start point, receives the remote frame names
 * through onlistLoaded, and receives frame download results through the MyDownloadListener
 * callbacks further down.
 */
public class VideoMakerMain extends Activity implements SeekBar.OnSeekBarChangeListener, onDataLoad,
		MyDownloadListener {

	/**
	 * Preview image that animate steps through the decoded slides; when a frame with a window is
	 * chosen, its layout params are shrunk to that window and it is stretched with FIT_XY.
	 */
	ImageView slide_0;
	/**
	 * Frame overlay drawn above slide_0 in the preview; it is cleared when entry 0 of the frame
	 * strip is chosen.
	 */
	ImageView slide_frame;
	Button slidePlay;
	FrameLayout flRec;
	FrameLayout flPreview;
	Button recordButton;
	Button selectmusic;

	/**
	 * Player for the chosen track, or null when no track is set; every preview stop pauses it and
	 * seeks back to seekTime so playback restarts from the chosen start point.
	 */
	MediaPlayer mp = null;
	TextView tvMusicTrackName;
	TextView tvTrackDuration;
	RelativeLayout llSelectedMusic;
	Button btnCloseMusic;

	/**
	 * Filled by loadFromFile from mSoundFile and used by secondsToFrames to turn the cut points in
	 * seconds into frame numbers of the sound file.
	 */
	private int mSampleRate;
	private int mSamplesPerFrame;
	private CheapSoundFile mSoundFile;
	/**
	 * Extension of the chosen track including its dot, such as ".mp3"; the trimmed copy is written
	 * as "tempmusic" plus this, and ProcessVideo builds the same name to read it back.
	 */
	String mExtension;

	SeekBar seekMusic;

	/**
	 * Strip indexes of the last chosen frame and filter, kept only to highlight the matching
	 * thumbnail when the strip is rebuilt; the values the preview and the build read are
	 * Utils.framePostion and Utils.filterIndex.
	 */
	int selectedFrame;
	int selectedFilter;
	int selectedTrans;

	TextView tvStartVideo;
	TextView tvEndVideo;
	LinearLayout llSeek;

	TextView tvseekUserSec;

	Animation slide_out;

	private ImageLoader imageLoader;
	DisplayImageOptions optsFull;
	DisplayImageOptions optsThumb;

	/**
	 * Absolute paths of the slides to render, rebuilt by getFileList in file-name order and read
	 * by ProcessImage one index at a time.
	 */
	ArrayList<String> fileList;
	Button btnFilter, btnFrame , btnSecond;
	Button btnBack;

	/**
	 * Seconds per slide as text: animate and the build parse it as a float, and ProcessVideo
	 * passes it to the encoder as "1/" + usersec, for example "1/2" for two seconds.
	 */
	String usersec = "2";
	String userVideoName = "";
	Button time2sec;
	Button time4sec;
	Button customTime;

	LinearLayout llHsList;

	int duration = 0;

	/**
	 * Stays true until the background task in onCreate has built mAdapter; the add-music button
	 * only shows a toast while it is set.
	 */
	private boolean isMusicLoading = true;

	/**
	 * Display size in pixels, read before rendering; createScaledImage draws every output slide on
	 * a square canvas of screenwidth by screenwidth.
	 */
	int screenheight;
	int screenwidth;

	public String ext = ".jpg";

	PhotoThumb photoThumb;

	/**
	 * Thumbnail containers in strip order, indexed in step with ivThumbEffect, so the apply
	 * handlers can move the highlight by the same index they find the tapped view at.
	 */
	ArrayList<FrameLayout> hsViewsList = new ArrayList<FrameLayout>();

	/**
	 * Back is ignored while a video is being built, so the activity cannot be left halfway through
	 * the task chain.
	 */
	OnClickListener onclickbtnback = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (!isProcessing)
				onBackPressed();
		}
	};
	/**
	 * Toggles the preview. Stopping calls animate with the current lastImageIndex, which takes
	 * animate's equal-index branch: it shows the next slide and starts no further step; the track
	 * position is saved in currentSeek. Starting loads the slides if none are decoded, shows slide
	 * 0 and begins the chain.
	 */
	OnClickListener onclickPlaySlide = new OnClickListener() {

		@Override
		public void onClick(View v) {

			try {
				isBackFromMusic = false;
				if (isPlay) {
					if (bArr.size() > 0) {
						slidePlay.setVisibility(View.VISIBLE);
						animate(slide_0, lastImageIndex, false);
						if (mp != null && mp.isPlaying()) {
							currentSeek = mp.getCurrentPosition();
							mp.pause();
						}
					}
				} else {
					// onResume normally fills bArr; this reloads it when it is empty, for example
					// after the slides were cleared.
					if (bArr.size() <= 0)
						getSelectionListtoDisplay();
					if (bArr.size() > 0) {
						slidePlay.setVisibility(View.GONE);
						slide_0.setImageBitmap(bArr.get(0));
						// lastImageIndex + 1 differs from lastImageIndex, so animate takes its
						// chaining branch; from the reset value -1 this starts at slide 0.
						animate(slide_0, lastImageIndex + 1, false);
						if (mp != null)
							mp.start();
					} else {
						Toast.makeText(getApplicationContext(), "image copy failed", Toast.LENGTH_SHORT).show();
					}
				}
				isPlay = !isPlay;
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Opens or closes the music list panel flRec. Opening first stops the preview and hides the
	 * other bottom panels; closing plays slide_out, and outListener hides flRec once that
	 * animation ends.
	 */
	OnClickListener onclickbtnAddMusic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			if (isMusicLoading) {
				Toast.makeText(mContext, "Music list is loading..try again afater some seconds",
						Toast.LENGTH_LONG).show();
			} else {
				btnFrame.setClickable(true);
				try {
					if (mp != null)
						mp.pause();
					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					slidePlay.setVisibility(View.VISIBLE);
					isPlay = false;
				} catch (Exception e) {
				}
				// flRec is visible while the list is open or still sliding out, so a second tap
				// during that time takes the closing branch.
				if (flRec.getVisibility() != View.VISIBLE) {
					resetBottomClick();
					selectmusic.setBackgroundResource(R.drawable.movie_addmusic_presed);
					hideAllHS();
					mAdapter.notifyDataSetChanged();
					flRec.setVisibility(View.VISIBLE);
					recyclerView.setAdapter(mAdapter);
					recyclerView.startAnimation(AnimationUtils.loadAnimation(mContext, R.anim.slide_top_in));
					if (isMusicLoading) {
						ArrayList<MusicModel> tlist = new ArrayList<MusicModel>();
						tlist.add(new MusicModel("", ""));
						recyclerView.setAdapter(new RecyclerMusicAdapter(mContext, tlist));
					}
				} else {
					selectmusic.setBackgroundResource(R.drawable.movie_addmusic_unpresed);
					recyclerView.startAnimation(slide_out);

				}
			}
		}
	};

	/**
	 * Replaces the frame strip with filter thumbnails. The frame task is cancelled first because
	 * its loop checks isCancelled before posting each thumbnail into the same llHsList, which
	 * addThumbToHs clears and refills.
	 */
	OnClickListener onclickFilterList = new OnClickListener() {

		@Override
		public void onClick(View v) {
			btnFrame.setClickable(true);
			framesHsTask.cancel(true);
			HsList.setVisibility(View.VISIBLE);
			llSeek.setVisibility(View.GONE);
			llHsList.setVisibility(View.VISIBLE);
			lastImageIndex = -1;
			flRec.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			btnFilter.setBackgroundResource(R.drawable.filter_presed);
			// A fixed 100 by 100 sample image that every filter thumbnail is rendered from, so
			// thumbnails do not depend on the user's slides.
			photoThumb = new PhotoThumb(getApplicationContext(), ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeResource(getResources(), R.drawable.flower_img), 100, 100));
			new addThumbToHs().execute();
		}
	};

	/**
	 * Rebuilds the frame strip with a new addFrameThumbToHs task. The button disables itself so a
	 * second tap cannot start another task filling the same strip; the other tabs and the
	 * add-music button make it clickable again.
	 */
	OnClickListener onclickFrameList = new OnClickListener() {

		@Override
		public void onClick(View v) {
			v.setClickable(false);
			HsList.setVisibility(View.VISIBLE);
			llHsList.setVisibility(View.VISIBLE);
			flRec.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.GONE);
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			btnFrame.setBackgroundResource(R.drawable.frame_presed);
			framesHsTask = new addFrameThumbToHs();
			framesHsTask.execute();

		}
	};

	/**
	 * Shows the llSeek panel in place of the strip; like the other tabs, it stops the preview and
	 * rewinds the track to seekTime before switching.
	 */
	OnClickListener onclickSecond = new OnClickListener() {

		@Override
		public void onClick(View v) {
			HsList.setVisibility(View.GONE);
			btnFrame.setClickable(true);
			llSeek.setVisibility(View.VISIBLE);
			llSelectedMusic.setVisibility(View.GONE);
			flRec.setVisibility(View.GONE);
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			if (mp != null) {
				mp.pause();
				mp.seekTo(seekTime);
			}
			resetBottomClick();
			btnSecond.setBackgroundResource(R.drawable.second_presed);

		}
	};

	/**
	 * Finds the tapped thumbnail by identity in ivThumbEffect; its index is also the effect index,
	 * because addThumbToHs adds one thumbnail per effect in order.
	 */
	OnClickListener onclickFilterApply = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivThumbEffect.size(); i++) {
				if (v == ivThumbEffect.get(i)) {
					selectedFilter = i;
					for (int j = 0; j < hsViewsList.size(); j++) {
						if (j == selectedFilter) {
							hsViewsList.get(j).setBackgroundResource(R.drawable.selected_frame);
						} else {
							hsViewsList.get(j).setBackgroundResource(R.drawable.filter_border);
						}
					}

					// Entry 0 is the unfiltered image, stored as -1 so animate and ProcessImage
					// skip PhotoThumb entirely; any other index is passed to ApplyEffectToImg as
					// it is.
					if (i == 0) {
						Utils.filterIndex = -1;
						if (mp != null) {
							mp.pause();
							mp.seekTo(seekTime);
						}
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						slidePlay.setVisibility(View.VISIBLE);
						isPlay = false;
					} else {
						if (mp != null) {
							mp.pause();
							mp.seekTo(seekTime);
						}
						Utils.filterIndex = i;
						lastImageIndex = -1;
						animate(slide_0, lastImageIndex, false);
						slidePlay.setVisibility(View.VISIBLE);
						isPlay = false;
					}
					break;
				}
			}
		}
	};

	/**
	 * Finds the tapped thumbnail by identity; its index also indexes list, since both are filled
	 * in the same order, and becomes Utils.framePostion, which mapFrame and createScaledImage
	 * read.
	 */
	OnClickListener onclickFrameApply = new OnClickListener() {

		@Override
		public void onClick(View v) {
			for (int i = 0; i < ivThumbEffect.size(); i++) {
				if (v == ivThumbEffect.get(i)) {
					selectedFrame = i;
					for (int j = 0; j < hsViewsList.size(); j++) {
						if (j == selectedFrame) {
							hsViewsList.get(j).setBackgroundResource(R.drawable.selected_frame);
						} else {
							hsViewsList.get(j).setBackgroundResource(R.drawable.filter_border);
						}
					}

					if (mp != null) {
						mp.pause();
						mp.seekTo(seekTime);
					}

					lastImageIndex = -1;
					animate(slide_0, lastImageIndex, false);
					slidePlay.setVisibility(View.VISIBLE);
					isPlay = false;

					// Entry 0 is treated as no frame: the preview image fills flPreview and the
					// overlay is removed.
					if (i == 0) {
						Utils.framePostion = -1;
						FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
						slide_0.setLayoutParams(params);
						slide_0.setScaleType(ScaleType.FIT_CENTER);
						slide_frame.setImageBitmap(null);
					} else {
						Utils.framePostion = i;
						HsItem item = list.get(i);
						// Available entries are asset or local frames that can be shown at once;
						// remote entries are downloaded first and applied later by
						// onDownloadCompleted.
						if (item.isAvailable) {
							int layoutwidth = flPreview.getWidth();
							int layoutheight = flPreview.getHeight();
							// mapFrame gives the frame window in preview pixels for the built-in
							// positions; null means the position has no window, so the image keeps
							// filling the preview.
							FramePointSet point = mapFrame(layoutwidth, layoutheight);
							if (point == null) {
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
										FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_CENTER);
							} else {
								FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(point.width,
										point.height);
								params.setMargins(point.left, point.top, 0, 0);
								slide_0.setLayoutParams(params);
								slide_0.setScaleType(ScaleType.FIT_XY);
							}
							// Asset frames decode here; a local file path fails with IOException,
							// and setOfflineFrame then loads the frame from disk and sizes slide_0
							// from its dimen.txt.
							try {
								slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext,
										item.path.replace("assets://", ""), Utils.width, Utils.width));
							} catch (IOException e) {
								setOfflineFrame();

							}
						} else {
							// The remote thumbnail path without "/thumb.png" is the folder passed
							// to DownloadData, whose completion reaches onDownloadCompleted with
							// the local folder path.
							new DownloadData(VideoMakerMain.this, item.path.replace("/thumb.png", ""))
									.execute();
						}
					}
					break;
				}
			}
		}
	};

	/**
	 * Both in milliseconds; ProcessVideo compares them to decide whether the encoder gets the
	 * -shortest option.
	 */
	long slideDuration = 0;
	long mpDuration = 0;

	/**
	 * Starts the build chain. The preview is stopped, a non-cancellable dialog is shown, the track
	 * length and slide time are recorded, the preview bitmaps are released, and the display size
	 * is measured before ProcessImage starts.
	 */
	OnClickListener onclickBtnCreate = new OnClickListener() {

		@Override
		public void onClick(View v) {
			lastImageIndex = -1;
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			pd = new ProgressDialog(mContext);
			pd.setTitle("Please Wait...");
			pd.setMessage("Creating Video..");
			pd.setCancelable(false);
			pd.show();

			try {
				isProcessing = true;
				if (mp != null) {
					// When no player exists, mpDuration keeps its previous value, which is 0 until
					// a video is built with music.
					mpDuration = mp.getDuration();
					mp.pause();
				}
			} catch (Exception e) {

			}
			if (bArr != null && bArr.size() > 0) {
				// Slide count × seconds per slide in milliseconds: 5 slides at "2" give 10000 ms.
				// This is read before bArr.clear(), which would make the count 0. usersec is parsed
				// as a float, as animate does, so a custom "2.5" is accepted here too.
				slideDuration = (long) (bArr.size() * Float.parseFloat(usersec) * 1000);
				bArr.clear();
			}
			DisplayMetrics metrics = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metrics);
			screenheight = metrics.heightPixels;
			screenwidth = metrics.widthPixels;
			new ProcessImage().execute();

		}
	};
	String videoname = "";

	/**
	 * Posted by ProcessVideo.onPostExecute two seconds after the build ends. It opens the viewer
	 * with the new video path and then calls System.exit(0), which ends the whole process, so
	 * nothing after startActivity in this activity runs.
	 */
	Runnable runnable = new Runnable() {

		@Override
		public void run() {
			if (pd != null && pd.isShowing())
				pd.dismiss();
			Toast toast = Toast.makeText(mContext, "Video Created...", Toast.LENGTH_LONG);
			toast.show();
			handler.removeCallbacks(runnable);
			Intent in = new Intent(mContext, VideoViewActivity.class);
			in.putExtra("videourl", videoname);
			in.putExtra("fromList", true);
			in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(in);
			System.exit(0);
		}
	};

	/**
	 * Drops the chosen track: the player is released and nulled and the music flag is cleared, so
	 * CreateMusic skips the cut and ProcessVideo builds without audio.
	 */
	OnClickListener onclickclosemusic = new OnClickListener() {

		@Override
		public void onClick(View v) {
			lastImageIndex = -1;
			Utils.audioSelected = -1;
			animate(slide_0, lastImageIndex, false);
			slidePlay.setVisibility(View.VISIBLE);
			isPlay = false;
			if (mp != null) {
				mp.stop();
				mp.release();
			}
			mp = null;
			musicFile = null;
			llSelectedMusic.setVisibility(View.GONE);
			selectmusic.setVisibility(View.VISIBLE);
			PreferenceManager.setisMusic(false);
		}
	};

	/**
	 * musicFile is the track path or URI given to the player and to loadFromFile; seekTime is the
	 * chosen start in milliseconds, taken from the seek bar whose maximum is the track length.
	 */
	String musicFile = null;
	int seekTime = 0;
	public static int currentSeek = 0;

	/**
	 * Progress callback for CheapSoundFile.create; returning true on every report lets parsing run
	 * to the end.
	 */
	final CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
		@Override
		public boolean reportProgress(double fractionComplete) {
			return true;
		}
	};

	/**
	 * Frame entries in strip order: asset frames, then local VideoFrame folders, then remote
	 * frames appended by onlistLoaded. Utils.framePostion indexes this list.
	 */
	ArrayList<HsItem> list = new ArrayList<HsItem>();

	/**
	 * Decoded preview slides in file-name order, without slide_00000; animate indexes it and
	 * onclickBtnCreate clears it before building.
	 */
	ArrayList<Bitmap> bArr = new ArrayList<Bitmap>();

	String[] names;

	HorizontalScrollView HsList;
	/**
	 * Clickable thumbnail views of the current strip, in strip order; the apply handlers locate
	 * the tapped view here to get its index.
	 */
	ArrayList<LinearLayout> ivThumbEffect;

	addFrameThumbToHs framesHsTask;

	RecyclerView recyclerView;

	private RecyclerMusicAdapter mAdapter;

	public static Activity mContext;
	/**
	 * Request code for a track picked in another activity, handled in onActivityResult.
	 */
	public static final int BACK_FROM_MUSIC = 99;
	static {
		// Loads the native library behind makeslideshow when the class is first used, before
		// ProcessVideo can call it.
		System.loadLibrary("slideshow");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the display on while editing and encoding; onDestroy clears the flag.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// A new session starts without music, so the video has no audio until a track is chosen.
		PreferenceManager.setisMusic(false);
		isProcessing = false;
		// A new editor starts with no filter, frame or track applied; leaving and returning keeps
		// them.
		Utils.filterIndex = -1;
		Utils.framePostion = -1;
		Utils.audioSelected = -1;
		setContentView(R.layout.lay_create_movie);
		mContext = this;
		flRec = ((FrameLayout) findViewById(R.id.flRecycle));

		initImageLoader();

		FindByID();
		slide_out = AnimationUtils.loadAnimation(mContext, R.anim.slide_top_out);
		slide_out.setAnimationListener(outListener);
		// Shows the first slide at once, before onResume decodes the whole set into bArr.
		String firstfilepath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/" + "slide_00001.jpg";
		File ffile = new File(firstfilepath);
		if (ffile.exists()) {
			slide_0.setImageBitmap(BitmapFactory.decodeFile(ffile.getAbsolutePath()));
		}
		photoThumb = new PhotoThumb(getApplicationContext(), ThumbnailUtils.extractThumbnail(
				BitmapFactory.decodeResource(getResources(), R.drawable.flower_img), 100, 100));

		// The frame strip is the tab shown when the screen opens.
		framesHsTask = new addFrameThumbToHs();
		framesHsTask.execute();

		recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		layoutManager.scrollToPosition(0);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(false);

		// The MediaStore query runs off the main thread; the add-music button refuses to open the
		// list until onPostExecute clears isMusicLoading.
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				isMusicLoading = true;
				mAdapter = new RecyclerMusicAdapter(VideoMakerMain.this, getMusic());
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				isMusicLoading = false;
				recyclerView.setAdapter(mAdapter);
			}

		}.execute();
	}

	/**
	 * Lists device audio sorted by lower-cased title and keeps a track only when the extension
	 * from getFileExt contains "mp3" or "m4a". The check is case-sensitive: "a.m4a" is kept,
	 * "a.MP3" is not.
	 */
	private ArrayList<MusicModel> getMusic() {

		ArrayList<MusicModel> list = new ArrayList<MusicModel>();
		String[] projection = { MediaStore.Audio.AudioColumns.DISPLAY_NAME, MediaStore.Audio.AudioColumns.DATA };
		String selection = null;
		String[] selectionArgs = null;
		Cursor mCursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection,
				selectionArgs, "LOWER(" + MediaStore.Audio.AudioColumns.TITLE + ") ASC");
		if (mCursor.moveToFirst()) {
			do {
				String name = mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DISPLAY_NAME));
				String ext = getFileExt(name);
				if (ext.contains("mp3") || ext.contains("m4a")) {
					list.add(new MusicModel(name,
							mCursor.getString(mCursor.getColumnIndex(MediaStore.Audio.AudioColumns.DATA))));
				}

			} while (mCursor.moveToNext());
		}
		return list;
	}

	/**
	 * Returns the text after the last dot for names longer than three characters: "song.mp3" gives
	 * "mp3". A name without a dot comes back whole, because lastIndexOf returns -1 and substring
	 * starts at 0; names of three characters or fewer are returned unchanged.
	 */
	public static String getFileExt(String file) {
		try {
			if (file.length() > 3) {
				file = file.substring(file.lastIndexOf(".") + 1, file.length());
			}
		} catch (Exception e) {
		}
		return file;
	}

	/**
	 * Binds the layout views and wires their listeners; it must run after setContentView, and
	 * before anything in onCreate that touches these views.
	 */
	private void FindByID() {

		time2sec = (Button) findViewById(R.id.btn2sec);
		time4sec = (Button) findViewById(R.id.btn4sec);
		customTime = (Button) findViewById(R.id.btnCustom);

		time2sec.setTypeface(Utils.tf);
		time4sec.setTypeface(Utils.tf);
		customTime.setTypeface(Utils.tf);

		slide_0 = ((ImageView) findViewById(R.id.slide_1));
		slide_frame = ((ImageView) findViewById(R.id.slide_frame));
		slidePlay = (Button) findViewById(R.id.btnPlay);

		slide_0.setOnClickListener(onclickPlaySlide);
		slidePlay.setOnClickListener(onclickPlaySlide);

		flPreview = ((FrameLayout) findViewById(R.id.flPreview));

		recordButton = (Button) findViewById(R.id.RecordButton);
		recordButton.setOnClickListener(onclickBtnCreate);

		selectmusic = (Button) findViewById(R.id.selectmusic);
		selectmusic.setOnClickListener(onclickbtnAddMusic);

		tvMusicTrackName = (TextView) findViewById(R.id.tvMusicTrackName);
		tvTrackDuration = (TextView) findViewById(R.id.tvTrackDuration);
		llSelectedMusic = (RelativeLayout) findViewById(R.id.llSelctedMusic);

		btnCloseMusic = (Button) findViewById(R.id.btnCloseMusic);
		btnCloseMusic.setOnClickListener(onclickclosemusic);

		btnBack = (Button) findViewById(R.id.btnCreateBack);
		btnBack.setOnClickListener(onclickbtnback);

		btnFilter = (Button) findViewById(R.id.btnFilter);
		btnFilter.setOnClickListener(onclickFilterList);

		btnFrame = (Button) findViewById(R.id.btnFrame);
		btnFrame.setOnClickListener(onclickFrameList);

		btnSecond = (Button) findViewById(R.id.btnSecond);
		btnSecond.setOnClickListener(onclickSecond);

		llHsList = (LinearLayout) findViewById(R.id.llhsList);

		HsList = (HorizontalScrollView) findViewById(R.id.hsFilterList);

		seekMusic = (SeekBar) findViewById(R.id.sbMusic);
		seekMusic.setOnSeekBarChangeListener(this);

		tvStartVideo = (TextView) findViewById(R.id.tvStartVideo);
		tvEndVideo = (TextView) findViewById(R.id.tvEndVideo);
		llSeek = (LinearLayout) findViewById(R.id.llSeekbar);

		tvseekUserSec = (TextView) findViewById(R.id.tvSeekUserSec);

		// The fixed-time buttons set usersec and move the highlight; the custom button's label is
		// reset because it shows the last custom value.
		time2sec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				usersec = "2";
				time2sec.setBackgroundResource(R.drawable.time_button_presed);
				time4sec.setBackgroundResource(R.drawable.time_button_unpresed);
				customTime.setBackgroundResource(R.drawable.time_button_unpresed);
				customTime.setText("Custom");
			}
		});
		time4sec.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				usersec = "4";
				time4sec.setBackgroundResource(R.drawable.time_button_presed);
				time2sec.setBackgroundResource(R.drawable.time_button_unpresed);
				customTime.setBackgroundResource(R.drawable.time_button_unpresed);
				customTime.setText("Custom");

			}
		});
		// Opens a full-screen dialog for a custom slide time; usersec only changes when Done is
		// pressed with a non-empty value.
		customTime.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				time4sec.setBackgroundResource(R.drawable.time_button_unpresed);
				time2sec.setBackgroundResource(R.drawable.time_button_unpresed);
				customTime.setBackgroundResource(R.drawable.time_button_presed);
				customTime.setText("Custom");

				final Dialog d = new Dialog(mContext, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

				View v = getLayoutInflater().inflate(R.layout.custom_time_layout, null);
				d.setContentView(v);
				((TextView) v.findViewById(R.id.textView1)).setTypeface(Utils.tf);
				final EditText et1 = (EditText) v.findViewById(R.id.editText1);
				Button btnCancel = (Button) v.findViewById(R.id.btnCancel);
				Button btnDone = (Button) v.findViewById(R.id.btnDone);
				btnCancel.setTypeface(Utils.tf);
				btnDone.setTypeface(Utils.tf);
				btnCancel.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						// Cancel leaves usersec as it was and shows it on the button, for example
						// "4 Sec".
						customTime.setText(usersec + " Sec");
						d.dismiss();
					}
				});

				btnDone.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View view) {
						if (et1.getText().toString().length() > 0) {
							customTime.setText(et1.getText().toString() + " Sec");
							// The value is stored as typed; animate and the build step accept a
							// fraction.
							usersec = et1.getText().toString();
							d.dismiss();
						} else {
							Toast.makeText(mContext, "Please Enter Value First", Toast.LENGTH_LONG).show();
						}
					}
				});

				d.show();
			}
		});
	}

	/**
	 * Hides the strip, seek panel and selected-track panel before the music list opens.
	 */
	private void hideAllHS() {
		llHsList.setVisibility(View.GONE);
		llSeek.setVisibility(View.GONE);
		llSelectedMusic.setVisibility(View.GONE);
	}

	/**
	 * Applies the selected local frame to the preview. The frame image is the entry's path with
	 * "thumb" replaced by "frame", and dimen.txt in the same folder holds four percentages of the
	 * preview: left, top, right, bottom. For a 1000 by 800 preview, "10 20 10 5" gives left 100,
	 * top 160, and a 800 by 600 window. Without dimen.txt the window stays at 0,0 with size
	 * Utils.width by Utils.height.
	 */
	private void setOfflineFrame() {

		HsItem item = list.get(Utils.framePostion);
		slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext,
				item.path.replace("file:", "").replace("thumb", "frame"), Utils.width, Utils.width));
		File dirPath = new File(item.path.replace("file:", ""));
		File parent = dirPath.getParentFile();
		String textFilePath = parent.getAbsolutePath() + "/dimen.txt";
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		try {
			// Only the first line of dimen.txt is read; toIntArray turns any token that is not a
			// number into -1.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath)));
			int[] values = toIntArray(br.readLine());
			fps.left = (flPreview.getWidth() * values[0]) / 100;
			fps.top = (flPreview.getHeight() * values[1]) / 100;
			int right = (flPreview.getWidth() * values[2]) / 100;
			int bottom = (flPreview.getHeight() * values[3]) / 100;
			fps.width = flPreview.getWidth() - (fps.left + right);
			fps.height = flPreview.getHeight() - (fps.top + bottom);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fps.width, fps.height);
		params.setMargins(fps.left, fps.top, 0, 0);
		slide_0.setLayoutParams(params);
		slide_0.setScaleType(ScaleType.FIT_XY);
	}

	/**
	 * Applies a frame just downloaded into destPath. Marking the entry available and pointing its
	 * path at frame.png makes later taps on it take the local branch in onclickFrameApply without
	 * downloading again.
	 */
	private void setOfflineFrame(String destPath) {
		// Removes a "/file:" prefix so the path opens as a plain file path.
		destPath = destPath.replace("/file:", "");
		String framePath = destPath + "/frame.png";
		String textFilePath = destPath + "/dimen.txt";
		HsItem item = list.get(Utils.framePostion);
		item.isAvailable = true;
		item.path = framePath;
		slide_frame.setImageBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext, framePath, Utils.width,
				Utils.width));
		FramePointSet fps = new FramePointSet();
		fps.left = 0;
		fps.top = 0;
		fps.width = Utils.width;
		fps.height = Utils.height;
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath)));
			int[] values = toIntArray(br.readLine());
			fps.left = (flPreview.getWidth() * values[0]) / 100;
			fps.top = (flPreview.getHeight() * values[1]) / 100;
			int right = (flPreview.getWidth() * values[2]) / 100;
			int bottom = (flPreview.getHeight() * values[3]) / 100;
			fps.width = flPreview.getWidth() - (fps.left + right);
			fps.height = flPreview.getHeight() - (fps.top + bottom);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(fps.width, fps.height);
		params.setMargins(fps.left, fps.top, 0, 0);
		slide_0.setLayoutParams(params);
		slide_0.setScaleType(ScaleType.FIT_XY);

	}

	/**
	 * Splits on single whitespace characters, so two spaces in a row yield an empty token: "10 20
	 * 5" gives 10, 20, -1, 5. Tokens that do not parse become -1.
	 */
	public int[] toIntArray(String stringFromFile) {
		String[] allStrings = stringFromFile.split("\\s");
		int[] intArray = new int[allStrings.length];

		for (int i = 0; i < allStrings.length; i++) {
			try {
				intArray[i] = Integer.parseInt(allStrings[i]);
			} catch (NumberFormatException e) {
				intArray[i] = -1;
			}
		}

		return intArray;
	}

	/**
	 * Rebuilds fileList from the slide files in tmppath; a missing folder or an empty listing
	 * leaves the list empty, so ProcessImage renders nothing.
	 */
	private void getFileList(String tmppath) {

		fileList = new ArrayList<String>();
		File appimages = new File(tmppath);

		if (appimages.exists()) {
			FilenameFilter fileNameFilter = new MyFileNameFilter();
			// Sorted by name, so the slides follow their numbers.
			File[] files = appimages.listFiles(fileNameFilter);
			if (files != null) {
				// File comparison is by path, so zero-padded names such as slide_00002 sort before
				// slide_00010.
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {
					for (int i = 0; i < fileslength; i++) {
						// slide_00000.jpg is the copy of the first slide that saveImage(0, ...)
						// writes; skipping it keeps the first slide from being rendered twice.
						if (!files[i].getName().equals("slide_00000.jpg")) {
							fileList.add(files[i].getAbsolutePath());
						}
					}

				}

			}
		}
	}

	/**
	 * Accepts any name starting with "slide_00", ignoring case, so slide_00999.jpg matches and
	 * slide_01000.jpg does not.
	 */
	public static class MyFileNameFilter implements FilenameFilter {
		@Override
		public boolean accept(File dir, String name) {
			return name.toLowerCase().startsWith("slide_00");
		}
	}

	/**
	 * Renders Utils.bitmap onto a square canvas of screenwidth filled black or white. When
	 * filtering, the filter is applied first; the slide is then either centered at its resized
	 * size or stretched into the frame window, and the frame image is scaled over the whole canvas
	 * last so it covers the slide's edges.
	 */
	private Bitmap createScaledImage(boolean isframe, boolean isfilter) {
		Bitmap resized;
		int x, y;
		Paint colorPaint = new Paint();
		// Only a stored background exactly equal to black gives black; any other value gives
		// white.
		if (PreferenceManager.getBackColor() == Color.BLACK) {
			colorPaint.setColor(Color.BLACK);
		} else {
			colorPaint.setColor(Color.WHITE);

		}
		Bitmap overlay = Bitmap.createBitmap(screenwidth, screenwidth, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlay);
		canvas.drawRect(0, 0, screenwidth, screenwidth, colorPaint);

		FramePointSet point = null;
		HsItem item = null;
		// Frames whose path contains the package name are read from the app's own files and sized
		// from their dimen.txt; other frames use the hard-coded windows of mapFrame, computed on
		// the canvas size.
		if (isframe) {
			item = list.get(Utils.framePostion);
			if (item.path.contains(getPackageName()))
				point = getOfflineFramePoint(item);
			else
				point = mapFrame(screenwidth, screenwidth);
		}

		if (isfilter && isframe) {
			// The filtered image replaces Utils.bitmap, so the drawing below uses the filtered
			// pixels.
			photoThumb = new PhotoThumb(getApplicationContext(), Utils.bitmap);
			Utils.bitmap = photoThumb.ApplyEffectToImg(Utils.filterIndex);
			if (point == null) {
				resized = photo.slideshow.utils.BitmapCompression.getResizedBitmap(Utils.bitmap);
				x = canvas.getWidth() / 2 - resized.getWidth() / 2;
				y = canvas.getHeight() / 2 - resized.getHeight() / 2;
				canvas.drawBitmap(resized, x, y, null);

			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap, point.width, point.height, false),
						point.left, point.top, null);
			}
			try {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext,
								item.path.replace("assets://", ""), Utils.width, Utils.width), screenwidth,
								screenwidth, false), 0, 0, null);
			} catch (IOException e) {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext,
								item.path.replace("thumb", "frame").replace("file://", ""), Utils.width, Utils.width),
								screenwidth, screenwidth, false), 0, 0, null);
			}
		} else if (isfilter) {
			photoThumb = new PhotoThumb(getApplicationContext(), Utils.bitmap);
			Utils.bitmap = photoThumb.ApplyEffectToImg(Utils.filterIndex);
			resized = photo.slideshow.utils.BitmapCompression.getResizedBitmap(Utils.bitmap);
			x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);
		} else if (isframe) {
			if (point == null) {
				resized = photo.slideshow.utils.BitmapCompression.getResizedBitmap(Utils.bitmap);
				x = canvas.getWidth() / 2 - resized.getWidth() / 2;
				y = canvas.getHeight() / 2 - resized.getHeight() / 2;
				canvas.drawBitmap(resized, x, y, null);
			} else {
				canvas.drawBitmap(Bitmap.createScaledBitmap(Utils.bitmap, point.width, point.height, false),
						point.left, point.top, null);
			}
			try {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromAssets(mContext,
								item.path.replace("assets://", ""), Utils.width, Utils.width), screenwidth,
								screenwidth, false), 0, 0, null);
			} catch (IOException e) {
				canvas.drawBitmap(
						Bitmap.createScaledBitmap(BitmapCompression.decodeSampledBitmapFromLocal(mContext,
								item.path.replace("thumb", "frame").replace("file://", ""), Utils.width, Utils.width),
								screenwidth, screenwidth, false), 0, 0, null);
			}

		} else {
			// No filter and no frame: the slide is only resized and centered on the background.
			resized = photo.slideshow.utils.BitmapCompression.getResizedBitmap(Utils.bitmap);
			x = canvas.getWidth() / 2 - resized.getWidth() / 2;
			y = canvas.getHeight() / 2 - resized.getHeight() / 2;
			canvas.drawBitmap(resized, x, y, null);
		}
		return overlay;
	}

	/**
	 * Reads the frame window from dimen.txt next to the entry's file, taking all four percentages
	 * of Utils.width so the window fits a square. With Utils.width 720 and "10 20 10 5" this gives
	 * left 72, top 144 and a 576 by 540 window. Without the file the window is 0,0 by Utils.width
	 * and Utils.height.
	 */
	private FramePointSet getOfflineFramePoint(HsItem item) {
		File dirPath = new File(item.path);
		File parent = dirPath.getParentFile();
		String textFilePath = parent.getPath() + "/dimen.txt";

		FramePointSet point = new FramePointSet();
		point.left = 0;
		point.top = 0;
		point.width = Utils.width;
		point.height = Utils.height;
		try {
			// File keeps a "file:" prefix from the entry's path, so it is removed before the text
			// file is opened.
			BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(textFilePath.replace(
					"file:", ""))));
			int[] values = toIntArray(br.readLine());
			point.left = (Utils.width * values[0]) / 100;
			point.top = (Utils.width * values[1]) / 100;
			int right = (Utils.width * values[2]) / 100;
			int bottom = (Utils.width * values[3]) / 100;
			point.width = Utils.width - (point.left + right);
			point.height = Utils.width - (point.top + bottom);
			br.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return point;
	}

	/**
	 * Maps Utils.framePostion to a window inside a swidth by shieght area, given as left, top,
	 * right and bottom percentages. For position 2 on 1000 by 1000: left 150, top 250, right 100,
	 * bottom 200, giving a 750 by 550 window. Positions without a window, including all that are
	 * not listed, return null.
	 */
	private FramePointSet mapFrame(int swidth, int shieght) {
		FramePointSet point;
		int right, bottom;
		switch (Utils.framePostion) {

		case 0:
			point = null;
			break;

		case 1:

			point = new FramePointSet();
			point.left = 0;
			point.top = 0;
			right = 0;
			bottom = (shieght * 10) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;

		case 2:
			point = new FramePointSet();
			point.left = (swidth * 15) / 100;
			point.top = (shieght * 25) / 100;
			right = (swidth * 10) / 100;
			bottom = (shieght * 20) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;
		case 3:
			point = null;
			break;

		case 4:
			point = null;
			break;
		case 5:
			point = new FramePointSet();
			point.left = (swidth * 20) / 100;
			point.top = (shieght * 15) / 100;
			right = (swidth * 20) / 100;
			bottom = (shieght * 30) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;

		case 6:

			point = new FramePointSet();
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 25) / 100;
			right = (swidth * 30) / 100;
			bottom = (shieght * 30) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;

		case 7:

			point = new FramePointSet();
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 10) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 20) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;
		case 8:

			point = new FramePointSet();
			point.left = (swidth * 12) / 100;
			point.top = (shieght * 10) / 100;
			right = (swidth * 12) / 100;
			bottom = (shieght * 30) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;

		case 9:
			point = new FramePointSet();
			point.left = (swidth * 17) / 100;
			point.top = (shieght * 35) / 100;
			right = (swidth * 17) / 100;
			bottom = (shieght * 17) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);
			break;

		case 10:

			point = new FramePointSet();
			point.left = (swidth * 20) / 100;
			point.top = (shieght * 19) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 22) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;

		case 11:

			point = new FramePointSet();
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 15) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 15) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;
		case 12:

			point = new FramePointSet();
			point.left = (swidth * 18) / 100;
			point.top = (shieght * 30) / 100;
			right = (swidth * 18) / 100;
			bottom = (shieght * 20) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;

		case 13:

			point = new FramePointSet();
			point.left = (swidth * 5) / 100;
			point.top = (shieght * 12) / 100;
			right = (swidth * 5) / 100;
			bottom = (shieght * 12) / 100;
			point.width = swidth - (point.left + right);
			point.height = shieght - (point.top + bottom);

			break;

		case 14:
			point = null;
			break;

		case 16:
			point = null;
			break;

		default:
			point = null;
			break;
		}
		return point;
	}

	/**
	 * Writes Utils.bitmap as a quality-100 JPEG named from pos with five zero-padded digits, so
	 * pos 7 gives slide_00007.jpg, into temp when isoutputpath is set or into the app folder
	 * otherwise. Nothing is written unless the app folder exists. Locale.US keeps the digits
	 * ASCII.
	 */
	private void saveImage(int pos, boolean isoutputpath) {

		String path = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		File f = new File(path);
		if (f.exists()) {
			String outputpath = "";
			if (isoutputpath) {
				outputpath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name) + "/" + "temp";
			} else {
				outputpath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name);
			}
			File file = new File(outputpath);
			if (!file.exists())
				file.mkdir();

			File file1 = new File(outputpath, "slide_" + String.format(Locale.US, "%05d", pos) + ".jpg");
			// The same-numbered slide in the app folder is deleted before writing; ProcessImage
			// has already decoded that slide by this point.
			File f1 = new File(path, "slide_" + String.format(Locale.US, "%05d", pos) + ".jpg");
			if (f1.exists())
				f1.delete();

			try (FileOutputStream fos = new FileOutputStream(file1)) {
				Utils.bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
				fos.flush();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	// formats milliseconds as mm:ss
	public static String formatTimeUnit(long millis) throws ParseException {
		// Minutes, then the remaining seconds: 125000 ms gives "02:05".
		return String.format(
				"%02d:%02d",
				TimeUnit.MILLISECONDS.toMinutes(millis),
				TimeUnit.MILLISECONDS.toSeconds(millis)
						- TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millis)));
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Progress is in milliseconds, because the bar's maximum is set to the track duration;
		// seekTime becomes the point every preview stop rewinds to and where loadFromFile starts
		// the cut.
		seekTime = progress;
		try {
			tvStartVideo.setText("" + formatTimeUnit(seekTime));
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// Stops the preview while the user drags, so slides and music do not run during the seek.
		if (mp != null)
			mp.pause();
		lastImageIndex = -1;
		animate(slide_0, lastImageIndex, false);
		slidePlay.setVisibility(View.VISIBLE);
		isPlay = false;
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// Leaves the player paused at the new seekTime; playback resumes from there the next time
		// the preview starts.
		if (mp != null) {
			mp.start();
			mp.seekTo(seekTime);
			mp.pause();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Decodes the slides when none are held, which covers the first start and a return after
		// building cleared bArr.
		if (bArr.size() <= 0) {
			runOnUiThread(new Runnable() {

				@Override
				public void run() {
					getSelectionListtoDisplay();
				}
			});
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the player and the shared bitmap and drops the preview slides so their memory
		// can be reclaimed.
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		if (mp != null) {
			if (mp.isPlaying()) {
				mp.stop();
			}
			mp.release();
			mp = null;
		}

		if (Utils.bitmap != null) {
			try {
				Utils.bitmap.recycle();
			} catch (Exception e) {
			}
		}
		if (bArr != null)
			bArr.clear();

		System.gc();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case BACK_FROM_MUSIC:

				isBackFromMusic = true;
				try {
					if (bArr.size() > 0) {
						animate(slide_0, lastImageIndex, true);
						slide_0.setImageBitmap(bArr.get(0));
					}
				} catch (Exception e) {
				}
				isPlay = false;
				slide_0.setVisibility(View.VISIBLE);
				slidePlay.setVisibility(View.VISIBLE);
				tvMusicTrackName.setText("" + Utils.audioName);
				tvTrackDuration.setText("Duration: " + Utils.audioDuration + "s");
				llSelectedMusic.setVisibility(View.VISIBLE);
				selectmusic.setVisibility(View.GONE);
				PreferenceManager.setisMusic(true);

				// The returned URI as a string is both the player's data source and the path
				// loadFromFile later opens.
				musicFile = data.getData().toString();

				try {
					if (mp == null) {
						mp = new MediaPlayer();
						mp.setDataSource(musicFile);
						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.prepare();

					} else {
						mp.reset();
						mp.setDataSource(musicFile);
						mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
						mp.prepare();
					}
					// After start, seekTo(0) and pause the player sits paused at 0, the seek bar
					// spans the track in milliseconds and the end label shows its length.
					mp.start();
					seekMusic.setMax(mp.getDuration());
					seekMusic.setProgress(0);
					seekTime = 0;
					mp.seekTo(0);
					mp.pause();
					tvStartVideo.setText("00:00");
					try {
						tvEndVideo.setText("" + formatTimeUnit(mp.getDuration()));
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} catch (IOException e) {
				}
				break;
			}
		}
	}

	/**
	 * Decodes every slide except slide_00000 into bArr in name order, each bounded to about
	 * screenwidth - 200 by screenwidth pixels; slides already held are dropped first, so repeated
	 * calls do not duplicate them.
	 */
	private void getSelectionListtoDisplay() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		screenheight = metrics.heightPixels;
		screenwidth = metrics.widthPixels;
		String tmppath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);

		if (bArr != null && bArr.size() > 0)
			bArr.clear();

		File appimages = new File(tmppath);
		if (appimages.exists()) {
			FilenameFilter fileNameFilter = new MyFileNameFilter();
			File[] files = appimages.listFiles(fileNameFilter);
			if (files != null) {
				Arrays.sort(files);
				int fileslength = files.length;
				if (fileslength > 0) {
					for (int i = 0; i < fileslength; i++) {
						if (!files[i].getName().equals("slide_00000.jpg"))
							bArr.add(photo.slideshow.utils.BitmapCompression.decodeFile(
									new File(files[i].getAbsolutePath()), screenwidth - 200, screenwidth));
					}
				}
			}
		}
	}

	/**
	 * Index of the slide whose step last finished in the preview chain; -1 means no step has
	 * finished, and every stop resets it so the next start begins at slide 0.
	 */
	int lastImageIndex = -1;

	Handler handler = new Handler();

	/**
	 * isProcessing is true from the create tap until ProcessVideo ends; isBackFromMusic makes the
	 * equal-index branch of animate show slide 0; isPlay records whether the preview is running.
	 */
	boolean isProcessing = false;
	boolean isBackFromMusic = false;
	boolean isPlay = false;

	/**
	 * Second build step. Without filter or frame it decodes slide_00001 from the app folder into
	 * Utils.bitmap and saves it as slide_00000 there. When a track is set it writes the trimmed
	 * copy; the returned flag is passed on but not read.
	 */
	class CreateMusic extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {

			if (Utils.filterIndex <= -1 && Utils.framePostion <= -1) {

				String path = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name);

				Utils.bitmap = BitmapFactory.decodeFile(path + "/slide_00001.jpg");
				saveImage(0, false);
			}
			Boolean isMusicCut = false;
			if (mp != null && musicFile != null) {
				loadFromFile();
				isMusicCut = true;
			}
			return isMusicCut;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// Runs on the main thread after the cut is written, so ProcessVideo always finds the
			// tempmusic file when music is set.
			new ProcessVideo().execute();

		}
	}

	/**
	 * Runs one preview step: the slide is shown, faded in at once, held for usersec seconds and
	 * faded out in one millisecond. A usersec of "2.5" holds it for 2500 ms. Each step recomputes
	 * the filtered slide when a filter is set, and the end listener starts the next step.
	 */
	private void animate(final ImageView imageView, final int imageIndex, final boolean forever) {
		int FadeOutDuration = 1;
		int FadeInDuration = 0;
		if (usersec.equals(""))
			usersec = "2";
		float tmpImageTime = Float.parseFloat(usersec);
		tmpImageTime = tmpImageTime * 1000;
		int timeBetween = (int) tmpImageTime;

		imageView.setVisibility(View.INVISIBLE);
		// A different index shows that slide; an index equal to lastImageIndex shows the slide
		// after it instead, which is how a stop call lands on the next slide.
		if (lastImageIndex != imageIndex) {
			if (bArr.size() > 0)
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex));
				else {
					photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(imageIndex));
					imageView.setImageBitmap(photoThumb.ApplyEffectToImg(Utils.filterIndex));
				}
		} else {
			if (bArr.size() > 0)
				if (Utils.filterIndex == -1)
					imageView.setImageBitmap(bArr.get(imageIndex + 1));
				else {
					photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(imageIndex + 1));
					imageView.setImageBitmap(photoThumb.ApplyEffectToImg(Utils.filterIndex));
				}
		}

		Animation fadeIn = new AlphaAnimation(0, 1);
		fadeIn.setInterpolator(new DecelerateInterpolator());
		fadeIn.setDuration(FadeInDuration);

		Animation fadeOut = new AlphaAnimation(1, 0);
		fadeOut.setInterpolator(new AccelerateInterpolator());
		fadeOut.setStartOffset(FadeInDuration + timeBetween);
		fadeOut.setDuration(FadeOutDuration);

		AnimationSet animation = new AnimationSet(false);
		animation.addAnimation(fadeIn);
		animation.addAnimation(fadeOut);
		animation.setRepeatCount(1);
		imageView.setAnimation(animation);

		animation.setAnimationListener(new Animation.AnimationListener() {

			public void onAnimationEnd(Animation animation) {

				// With 5 slides, steps 0 to 3 chain to the next index; after step 4 the chain
				// resets to slide 0 with the play button shown and the music paused at seekTime.
				// With forever set, slide 0 is started again.
				if (lastImageIndex != imageIndex) {
					if (bArr.size() - 1 > imageIndex) {
						lastImageIndex = imageIndex;
						animate(imageView, imageIndex + 1, forever);
					} else {
						if (forever == true) {
							animate(imageView, 0, forever);
						}
						if (mp != null) {
							mp.pause();
							mp.seekTo(seekTime);
						}
						lastImageIndex = -1;

						isPlay = false;
						slide_0.setVisibility(View.VISIBLE);

						if (bArr.size() > 0)
							if (Utils.filterIndex == -1)
								slide_0.setImageBitmap(bArr.get(0));
							else {
								photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(0));
								slide_0.setImageBitmap(photoThumb.ApplyEffectToImg(Utils.filterIndex));
							}
						slidePlay.setVisibility(View.VISIBLE);
					}
				} else {
					// Equal-index steps end here without starting another step; after a track was
					// picked, isBackFromMusic makes this show slide 0.
					slide_0.setVisibility(View.VISIBLE);
					if (isBackFromMusic)
						lastImageIndex = -1;
					if (bArr.size() > 0)
						if (Utils.filterIndex == -1)
							slide_0.setImageBitmap(bArr.get(lastImageIndex + 1));
						else {
							photoThumb = new PhotoThumb(getApplicationContext(), bArr.get(lastImageIndex + 1));
							slide_0.setImageBitmap(photoThumb.ApplyEffectToImg(Utils.filterIndex));
						}

				}

			}

			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});
	}

	/**
	 * Lists one asset folder and prefixes each name with it, so "a.png" in "frame" becomes
	 * "frame/a.png"; when listing fails, names stays null.
	 */
	private String[] getNames(String cache) {
		String[] names = null;
		try {
			names = getAssets().list(cache);
		} catch (IOException e) {
			e.printStackTrace();
		}

		for (int i = 0; i < names.length; i++) {
			names[i] = cache + "/" + names[i];
		}

		return names;
	}

	/**
	 * Puts every bottom button back to its unpressed image before a handler marks its own as
	 * pressed.
	 */
	private void resetBottomClick() {
		selectmusic.setBackgroundResource(R.drawable.movie_addmusic_unpresed);
		btnFilter.setBackgroundResource(R.drawable.filter_unpresed);
		btnFrame.setBackgroundResource(R.drawable.frame_unpresed);
		btnSecond.setBackgroundResource(R.drawable.second_unpresed);
	}

	/**
	 * First build step, off the main thread. Without filter or frame it reads the slides from
	 * temp, otherwise from the app folder. Each slide is decoded, rendered by createScaledImage
	 * and saved into temp numbered from 1; finally temp's slide_00001 is copied to slide_00000.
	 */
	class ProcessImage extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected Boolean doInBackground(Void... params) {
			if (Utils.filterIndex <= -1 && Utils.framePostion <= -1) {

				String tmppath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name) + "/" + "temp";
				getFileList(tmppath);
			} else {

				String tmppath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name);

				getFileList(tmppath);
			}
			int length = fileList.size();

			for (int i = 0; i < length; i++) {
				// Bounds are decoded first so the sample size can keep the full decode near
				// screenwidth by screenwidth instead of loading the slide at full size.
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inJustDecodeBounds = true;
				BitmapFactory.decodeFile(fileList.get(i), options);
				options.inSampleSize = photo.slideshow.utils.BitmapCompression.calculateInSampleSize(options,
						screenwidth, screenwidth);
				options.inJustDecodeBounds = false;
				Utils.bitmap = BitmapFactory.decodeFile(fileList.get(i), options);
				// The filter and frame choices map onto createScaledImage's two flags; any index
				// above -1 counts as chosen.
				if (Utils.framePostion > -1 && Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(true, true);
				} else if (Utils.framePostion > -1) {
					Utils.bitmap = createScaledImage(true, false);
				} else if (Utils.filterIndex > -1) {
					Utils.bitmap = createScaledImage(false, true);
				} else {
					Utils.bitmap = createScaledImage(false, false);
				}
				// Output numbers start at 1 and follow the order of fileList, so the slide order
				// matches the order of the source slide numbers.
				saveImage(i + 1, true);

			}

			String path = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/" + "temp";
			// Re-reads the first rendered slide so slide_00000 in temp holds the same picture as
			// slide_00001.
			Utils.bitmap = BitmapFactory.decodeFile(path + "/slide_00001.jpg");
			saveImage(0, true);
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Starts the next step from the main thread once every slide is written.
			new CreateMusic().execute();

		}
	}

	/**
	 * Last build step: builds the encoder arguments, runs the native encoder on the background
	 * thread, then cleans up on the main thread.
	 */
	class ProcessVideo extends AsyncTask<Void, Integer, Void> {

		@Override
		protected void onPreExecute() {
			isProcessing = true;
		}

		String args[] = null;

		@Override
		@SuppressLint("SdCardPath")
		protected Void doInBackground(Void... params) {
			Calendar c = Calendar.getInstance();
			// The output name carries the time of the build in the pattern dd_MM_yyyy_HH_mm_ss, so
			// builds made at different seconds get different files.
			SimpleDateFormat df = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
			String formattedDate = df.format(c.getTime());
			String inputpath = "";
			// Both branches read the temp folder, where ProcessImage wrote the rendered slides.
			if (Utils.filterIndex <= -1 && Utils.framePostion <= -1) {
				inputpath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name) + "/" + "temp";

			} else {

				inputpath = Environment.getExternalStorageDirectory().getPath() + "/"
						+ getResources().getString(R.string.app_folder_name) + "/" + "temp";
			}

			videoname = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/" + "video_" + formattedDate + ".mp4";

			// Must match the name loadFromFile writes, since mExtension is set there from the
			// chosen track.
			String strmusic = Environment.getExternalStorageDirectory().getPath() + "/"
					+ getResources().getString(R.string.app_folder_name) + "/" + "tempmusic" + mExtension;

			// The music flag is set when a track is chosen and cleared when it is closed or fails
			// to prepare; without it the arguments take no audio input at all.
			if (PreferenceManager.getisMusic() == false) {
				/** without music **/
				args = new String[] { "ve", "-y", "-r", "1/" + usersec, "-i", inputpath + "/slide_%05d.jpg", "-vcodec",
						"libx264", "-r", "2", "-pix_fmt", "yuv420p", "-preset", "ultrafast", videoname };
			} else {

				/** With music **/

				if (mpDuration < slideDuration) {

					// Reached when the track is shorter than the slides, for example an 8000 ms
					// track with 5 slides at 2 seconds (10000 ms); these arguments have no
					// -shortest.
					args = new String[] { "ve", "-y", "-r", "1/" + usersec, "-i", inputpath + "/slide_%05d.jpg", "-ss",
							"0", "-i", strmusic, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac",
							"-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-preset", "ultrafast",
							videoname };
				} else {
					// Reached when the track is at least as long as the slides; only this form
					// adds -shortest.
					args = new String[] { "ve", "-y", "-r", "1/" + usersec, "-i", inputpath + "/slide_%05d.jpg", "-ss",
							"0", "-i", strmusic, "-map", "0:0", "-map", "1:0", "-vcodec", "libx264", "-acodec", "aac",
							"-r", "2", "-pix_fmt", "yuv420p", "-strict", "experimental", "-shortest", "-preset",
							"ultrafast", videoname };
				}

			}

			// Blocks this background thread until the native call returns; its result is not
			// checked.
			makeslideshow(args);
			return null;

		}

		@Override
		protected void onPostExecute(Void result) {
			// Temp files go first, then every slide JPEG and the tempmusic copy; the new video is
			// handed to the media scanner, and runnable runs two seconds later.
			deleteTempFile();
			removeMusicMedia();
			removeOnlyMusic();
			PreferenceManager.setCounter(0);
			isProcessing = false;
			File f = new File(videoname);
			MediaScannerConnection.scanFile(mContext, new String[] { f.getAbsolutePath() }, new String[] { "video/mp4" },
					null);
			handler.postDelayed(runnable, 2000);
		}
	}

	/**
	 * Implemented in the native library loaded in the static block; it takes the argument array
	 * built in ProcessVideo.
	 */
	public static native int makeslideshow(String... args);

	/**
	 * Deletes every .jpg in the app folder and in temp, then removes the temp folder, which
	 * File.delete only does when the folder is empty.
	 */
	private void removeMusicMedia() {
		String imgpath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		File appimages = new File(imgpath);
		if (appimages.exists()) {
			final String jpgPattern = ".jpg";

			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}
		imgpath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/" + "temp";
		appimages = new File(imgpath);

		if (appimages.exists()) {
			final String jpgPattern = ".jpg";

			File[] files = appimages.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().endsWith(jpgPattern)) {
						f.delete();
					}
				}
			}
		}
		if (appimages.exists())
			appimages.delete();

	}

	/**
	 * Deletes every file in the app folder whose name starts with "tempmusic", whatever its
	 * extension.
	 */
	private void removeOnlyMusic() {
		String imgpath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name);
		File appmusic = new File(imgpath);
		if (appmusic.exists()) {

			final String musicPrefix = "tempmusic";

			File[] files = appmusic.listFiles();
			if (files != null) {
				for (File f : files) {
					if (f.getName().startsWith(musicPrefix)) {
						f.delete();
					}
				}
			}
		}

	}

	/**
	 * Deletes each file in temp and broadcasts it so the media store drops it: a scan-file intent
	 * on KitKat and later, a media-mounted intent before that. The folder is removed once emptied.
	 */
	private void deleteTempFile() {
		File tempFolder = new File(Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/" + "temp");
		if (tempFolder.exists()) {
			File[] files = tempFolder.listFiles();
			if (files != null) {
				for (File f : files) {
					f.delete();
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
						Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						Uri contentUri = Uri.fromFile(f);
						mediaScanIntent.setData(contentUri);
						sendBroadcast(mediaScanIntent);
					} else {
						sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file://" + f.getAbsolutePath())));
					}

				}
			}
			tempFolder.delete();
		}
	}

	Animation.AnimationListener outListener = new Animation.AnimationListener() {

		@Override
		public void onAnimationStart(Animation animation) {

		}

		@Override
		public void onAnimationRepeat(Animation animation) {

		}

		@Override
		public void onAnimationEnd(Animation animation) {
			// Hides the music panel only after slide_out ends, so the list stays visible while it
			// animates away.
			flRec.setVisibility(View.GONE);

		}
	};

	public int secondsToFrames(double seconds) {
		// Rounds to the nearest frame: at 44100 Hz with 1152 samples per frame, 2.5 s is 110250 /
		// 1152 = 95.7, plus 0.5, giving 96. loadFromFile must have set both rates first.
		return (int) (1.0 * seconds * mSampleRate / mSamplesPerFrame + 0.5);
	}

	/**
	 * Writes the part of the chosen track from seekTime to its end as tempmusic plus the track's
	 * extension, using CheapSoundFile frame numbers.
	 */
	private void loadFromFile() {
		File mFile = new File(musicFile);
		mExtension = getExtensionFromFilename(musicFile);
		final String outPath = Environment.getExternalStorageDirectory().getPath() + "/"
				+ getResources().getString(R.string.app_folder_name) + "/" + "tempmusic" + mExtension;
		try {
			// The sound file is parsed from its absolute path; a parse failure is only printed.
			mSoundFile = CheapSoundFile.create(mFile.getAbsolutePath(), listener);
			mSampleRate = mSoundFile.getSampleRate();
			mSamplesPerFrame = mSoundFile.getSamplesPerFrame();

		} catch (final java.io.FileNotFoundException e) {

			e.printStackTrace();

		} catch (final java.io.IOException e) {

			e.printStackTrace();
		}
		
		// seekTime and the duration are in milliseconds: a seek of 2500 ms starts the cut at 2.5 s.
		double startTime = seekTime / 1000.0;
		// The cut always runs to the end of the track: a 180000 ms track with seekTime 2500 gives
		// 2.5 to 180 seconds.
		double endTime = mp.getDuration() / 1000.0;
		final int startFrame = secondsToFrames(startTime);
		final int endFrame = secondsToFrames(endTime);
		
		  // The trimmed copy is written before loadFromFile returns (run, not start): the next task
		  // in the chain starts as soon as CreateMusic's doInBackground returns, and its encoder
		  // reads the copy.
		  new Thread() {
	            public void run() {
	                // The frame count is endFrame - startFrame, so the copy starts at the seek
	                // point and covers the rest of the track.
	                File outFile = new File(outPath);
	                try {
	                    mSoundFile.WriteFile(outFile, startFrame, endFrame - startFrame);
	                    
	                    CheapSoundFile.ProgressListener listener = new CheapSoundFile.ProgressListener() {
	                        public boolean reportProgress(double frac) {
	                            return true;
	                        }
	                    };
	                    CheapSoundFile.create(outPath, listener);
	                } catch (Exception e) {
	                    e.printStackTrace();
	                }

	            }
	        }.run();
	}

	/**
	 * Returns the extension including its dot: "/music/song.mp3" gives ".mp3". A name with no dot
	 * makes substring start at -1 and throw StringIndexOutOfBoundsException.
	 */
	private String getExtensionFromFilename(String filename) {
		return filename.substring(filename.lastIndexOf('.'), filename.length());
	}

	/**
	 * Applies a track chosen from the music list: the list closes, the selected-track panel is
	 * filled and the player is prepared and left paused at 0 with the seek bar spanning the track.
	 */
	public void hideMusicList(String uri) {
		flRec.setVisibility(View.GONE);

		isBackFromMusic = true;
		try {
			if (bArr.size() > 0) {
				slide_0.setImageBitmap(bArr.get(0));
			}
		} catch (Exception e) {
		}
		isPlay = false;
		slide_0.setVisibility(View.VISIBLE);
		slidePlay.setVisibility(View.VISIBLE);
		tvMusicTrackName.setText("" + Utils.audioName);
		tvTrackDuration.setText("Duration: " + Utils.audioDuration + "s");
		llSelectedMusic.setVisibility(View.VISIBLE);
		PreferenceManager.setisMusic(true);
		
		musicFile = uri;
		// Same player setup as onActivityResult; a track that can't be prepared is dropped, so the
		// video is made without music.
		try {
			if (mp == null) {
				mp = new MediaPlayer();
				mp.setDataSource(musicFile);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
			} else {
				mp.reset();
				mp.setDataSource(musicFile);
				mp.setAudioStreamType(AudioManager.STREAM_MUSIC);
				mp.prepare();
			}
			// Whole seconds, truncated: a 185400 ms track shows as 185s.
			Utils.audioDuration = mp.getDuration() / 1000;
			tvTrackDuration.setText("Duration: " + Utils.audioDuration + "s");
			mp.start();
			seekMusic.setMax(mp.getDuration());
			seekMusic.setProgress(0);
			seekTime = 0;
			mp.seekTo(0);
			mp.pause();
			tvStartVideo.setText("00:00");
			try {
				tvEndVideo.setText("" + formatTimeUnit(mp.getDuration()));
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Only the selected-track panel stays visible, so the strip and seek panel do not
			// overlap it.
			HsList.setVisibility(View.GONE);
			llSeek.setVisibility(View.GONE);
			llSelectedMusic.setVisibility(View.VISIBLE);
		} catch (Exception e) {
			musicFile = null;
			llSelectedMusic.setVisibility(View.GONE);
			PreferenceManager.setisMusic(false);
		}
	}
	
	@Override
	public void onBackPressed() {
		// An open music list is closed first; Back leaves the screen only when the list is hidden.
		if (flRec.getVisibility() == View.VISIBLE) {
			selectmusic.setBackgroundResource(R.drawable.movie_addmusic_unpresed);
			recyclerView.startAnimation(slide_out);
		} else {
			super.onBackPressed();
		}
	}

	/**
	 * Sets up the shared image loader: the thumb options, 4444 pixels and exact scaling, are the
	 * default; the full options keep the original size at 8888 with a loading image. Both cache on
	 * disk, and the memory cache holds weak references.
	 */
	private void initImageLoader() {

		optsFull = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.NONE)
				.showImageOnLoading(R.drawable.loading).bitmapConfig(Bitmap.Config.ARGB_8888).build();

		optsThumb = new DisplayImageOptions.Builder().cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.ARGB_4444).build();

		ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(optsThumb).memoryCache(new WeakMemoryCache());

		ImageLoaderConfiguration config = builder.build();
		ImageLoader.getInstance().init(config);

		imageLoader = ImageLoader.getInstance();
	}

	@Override
	public void isInternetNotAvailable() {

	}

	@Override
	public void isInternetAvailable(boolean isAvailable) {

	}

	@Override
	public void onDownloadStarted(String srcLink) {
	}

	@Override
	public void onDownloadCompleted(String destPath) {
		// Applies the frame that finished downloading to the preview, using the entry at
		// Utils.framePostion.
		setOfflineFrame(destPath);

	}

	@Override
	public void onDownloadInterrupted() {
		// The download is abandoned; the entry stays unavailable, so tapping it again starts a new
		// download.
		Toast.makeText(this, "Download interrupted..", Toast.LENGTH_LONG).show();
	}

	// adds the remote frames that are not already in the list
	@Override
	public void onlistLoaded(String[] paths) {
		// Handles the remote frame names from PrefetchData. A name is added only when no entry in
		// list already sits in a folder of that name; index starts at the current list size so new
		// tags follow the local ones. Once the frame task is cancelled, no more names are added.
		boolean addItem = false;
		int index = list.size();
		for (String st : paths) {
			if (!framesHsTask.isCancelled()) {
				for (HsItem localItem : list) {
					if (new File(localItem.path).getParentFile().getName().equals(st)) {
						addItem = false;
						break;
					}
					addItem = true;
				}
				if (addItem) {
					// The remote thumbnail path keeps "/thumb.png" so onclickFrameApply can strip
					// it to get the download folder.
					st = "http://www.frames-host.example/psm/frames/" + st + "/thumb.png";
					list.add(new HsItem(st, false));

					LinearLayout layout = new LinearLayout(getApplicationContext());
					LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
							LayoutParams.MATCH_PARENT);
					layout.setLayoutParams(lp);
					layout.setGravity(Gravity.CENTER);
					int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);

					int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
					layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
					View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
					LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);

					ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
					TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
					tvEffect.setText("");
					tvEffect.setLayoutParams(new LayoutParams(1, 1));
					HsItem item = list.get(index);
					// Remote entries are added as not available, so their thumbnails load with the
					// thumb options.
					if (item.isAvailable) {
						imageLoader.displayImage(item.path, iv, optsFull);
					} else
						imageLoader.displayImage(item.path, iv, optsThumb);
					fl.setTag("" + index);
					fl.setOnClickListener(onclickFrameApply);

					ivThumbEffect.add(fl);
					layout.addView(child);
					llHsList.addView(layout);
					// The thumbnail's parent container is what the apply handler re-backgrounds to
					// move the highlight.
					hsViewsList.add((FrameLayout) iv.getParent());
					index++;
				}
			}
		}
	}

	/**
	 * Builds the frame strip. onPreExecute clears the strip and list on the main thread; the
	 * background step fills list from the asset "frame" folder and the local VideoFrame folders,
	 * starts PrefetchData for remote names, then posts one runnable per entry to add its thumbnail
	 * on the main thread.
	 */
	private class addFrameThumbToHs extends AsyncTask<Void, Void, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (llHsList.getChildCount() > 0) {
				llHsList.removeAllViews();
			}

			hsViewsList.clear();
			ivThumbEffect = new ArrayList<LinearLayout>();
			list.clear();
		}

		@Override
		protected Boolean doInBackground(Void... params) {

			names = getNames("frame");
			for (String path : names) {
				list.add(new HsItem("assets://" + path, true));
			}

			// The folder is created when missing, so listFiles returns an array rather than null
			// on first use.
			File root = new File(getFilesDir() + "/" + "VideoFrame");
			if (!root.exists()) {
				root.mkdirs();
			}
			File[] localList = root.listFiles();
			for (File path : localList) {
				// Each subfolder of VideoFrame is one downloaded frame, represented by its
				// frame.png.
				list.add(new HsItem("file://" + path.getAbsolutePath() + "/frame.png", true));
			}
			new PrefetchData(VideoMakerMain.this, "frames").execute();

			// The count is taken before any remote names arrive; entries added later by
			// onlistLoaded create their own thumbnails.
			final int len = list.size();
			for (int i = 0; i < len; i++) {
				if (!framesHsTask.isCancelled()) {
					final int pos = i;
					runOnUiThread(new Runnable() {

						@Override
						public void run() {

							LinearLayout layout = new LinearLayout(getApplicationContext());
							LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
									LayoutParams.MATCH_PARENT);
							layout.setLayoutParams(lp);
							layout.setGravity(Gravity.CENTER);
							int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);

							int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
							layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
							View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
							LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);

							ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
							TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
							tvEffect.setText("");
							tvEffect.setLayoutParams(new LayoutParams(1, 1));
							HsItem item = list.get(pos);
							imageLoader.displayImage(item.path, iv, optsThumb);
							// The tag records the entry index as text; onclickFrameApply finds the
							// index by identity in ivThumbEffect instead.
							fl.setTag("" + pos);
							fl.setOnClickListener(onclickFrameApply);

							ivThumbEffect.add(fl);
							layout.addView(child);
							llHsList.addView(layout);
							hsViewsList.add((FrameLayout) iv.getParent());
							// Re-highlights the frame chosen before the strip was rebuilt.
							if (pos == selectedFrame) {
								((FrameLayout) iv.getParent()).setBackgroundResource(R.drawable.selected_frame);
							}
						}
					});
				}
			}

			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {

		}
	}

	/**
	 * Builds the filter strip, one thumbnail per effect name, each rendered from the sample
	 * photoThumb with that effect index and added on the main thread.
	 */
	private class addThumbToHs extends AsyncTask<Void, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (llHsList.getChildCount() > 0) {
				llHsList.removeAllViews();
			}

			hsViewsList.clear();
			ivThumbEffect = new ArrayList<LinearLayout>();
		}

		@Override
		protected Bitmap doInBackground(Void... params) {
			// The position in this array is the effect index passed to ApplyEffectToImg;
			// "Original" at 0 is applied as Utils.filterIndex -1.
			final String[] thumbName = { "Original", "Grayscale", "Gradient", "Solarise", "Sepia", "Diffuse",
					"Exposure", "Posterise", "Noisy", "Vignette", "Rescale" };
			for (int i = 0; i < thumbName.length; i++) {
				final int pos = i;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						LinearLayout layout = new LinearLayout(getApplicationContext());
						LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT,
								LayoutParams.MATCH_PARENT);
						layout.setLayoutParams(lp);
						layout.setGravity(Gravity.CENTER);
						int hslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_padding);

						int lhslaypadding = (int) getResources().getDimension(R.dimen.effect_thumb_paddingleft);
						layout.setPadding(lhslaypadding, hslaypadding, lhslaypadding, hslaypadding);
						View child = getLayoutInflater().inflate(R.layout.lay_thumb, null);
						LinearLayout fl = (LinearLayout) child.findViewById(R.id.llThumb);

						ImageView iv = (ImageView) child.findViewById(R.id.ivThumb);
						iv.setImageBitmap(photoThumb.ApplyEffectToImg(pos));

						TextView tvEffect = (TextView) child.findViewById(R.id.tvEffectName);
						tvEffect.setText(thumbName[pos]);
						// No tag is set; onclickFilterApply finds the index by matching the view
						// in ivThumbEffect.
						fl.setOnClickListener(onclickFilterApply);

						ivThumbEffect.add(fl);
						layout.addView(child);
						hsViewsList.add((FrameLayout) iv.getParent());
						llHsList.addView(layout);
						// Re-highlights the filter chosen before the strip was rebuilt.
						if (pos == selectedFilter) {
							((FrameLayout) iv.getParent()).setBackgroundResource(R.drawable.selected_frame);
						}
					}
				});
			}

			return null;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

		}

	}

	/**
	 * Progress dialog shown while a video is built; runnable dismisses it before opening the
	 * viewer.
	 */
	ProgressDialog pd = null;
}
