/*
 * Tests the editor's music list under Robolectric. Tones of given lengths are written beside an
 * album, and the list is expected to show only the three mp3 and m4a tracks, sorted by name.
 * Picking, seeking, closing and the back key are then checked on screen, in PreferenceManager and
 * in the probed audio of the created videos.
 */
package photo.slideshow.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import photo.slideshow.host.HostDevice;
import photo.slideshow.utils.PreferenceManager;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {

	private VideoMakerMain editorWithMusic(int... colors) throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), colors);
		// Lengths are in seconds, as the duration label later reads 12s for Beta.
		TestDevice.tone(root, "Beta.mp3", 12);
		TestDevice.tone(root, "Alpha.m4a", 9);
		TestDevice.tone(root, "Gamma.mp3", 6);
		TestDevice.tone(root, "notes.wav", 3);
		// notes.wav is left out, so three rows are expected.
		return musicList(root, 3);
	}

	/** Opens the editor on root's first album and its music list of `tracks` rows. */
	private VideoMakerMain musicList(File root, int tracks) throws Exception {
		VideoMakerMain editor = TestDevice.openEditor(root, 0);
		editor.selectmusic.performClick();
		HostDevice.settle(() -> editor.recyclerView.getChildCount() == tracks, 5000);
		return editor;
	}

	private static String row(VideoMakerMain editor, int index) {
		return ((TextView) editor.recyclerView.getChildAt(index).findViewById(R.id.row_title)).getText().toString();
	}

	@Test
	public void picksATrackSetsItsStartAndClosingItMakesTheVideoSilent() throws Exception {
		VideoMakerMain editor = editorWithMusic(Color.RED);
		assertEquals("Alpha.m4a", row(editor, 0));
		assertEquals("Beta.mp3", row(editor, 1));
		assertEquals("Gamma.mp3", row(editor, 2));

		// Row 1 is Beta.mp3, the 12 s track.
		editor.recyclerView.getChildAt(1).performClick();

		assertEquals(View.GONE, editor.flRec.getVisibility());
		assertEquals(View.VISIBLE, editor.llSelectedMusic.getVisibility());
		assertEquals("Beta.mp3", editor.tvMusicTrackName.getText().toString());
		assertEquals("Duration: 12s", editor.tvTrackDuration.getText().toString());
		assertEquals("00:12", editor.tvEndVideo.getText().toString());
		// Progress is in milliseconds: 5000 reads as 00:05.
		editor.seekMusic.setProgress(5000);
		assertEquals("00:05", editor.tvStartVideo.getText().toString());
		assertTrue(PreferenceManager.getisMusic());

		editor.btnCloseMusic.performClick();
		assertEquals(View.GONE, editor.llSelectedMusic.getVisibility());
		assertFalse(PreferenceManager.getisMusic());
		// Probing the audio stream gives NaN, which the test takes to mean there is no audio
		// track.
		assertTrue(Double.isNaN(TestDevice.probe(TestDevice.createVideo(editor), "a", "duration")));
	}

	@Test
	public void backClosesTheOpenListFirst() throws Exception {
		VideoMakerMain editor = editorWithMusic(Color.RED);
		// Back with the list open must hide the list and leave the activity running.
		editor.onBackPressed();
		HostDevice.settle(() -> editor.flRec.getVisibility() == View.GONE, 2000);
		assertEquals(View.GONE, editor.flRec.getVisibility());
		assertFalse(editor.isFinishing());
	}

	@Test
	public void theVideoCarriesTheTrackFromItsStartPoint() throws Exception {
		VideoMakerMain editor = editorWithMusic(Color.RED, Color.GREEN, Color.BLUE);
		editor.recyclerView.getChildAt(0).performClick();
		editor.seekMusic.setProgress(5000);
		// Picks 4 s per slide: three photos plus the repeated first slide make 16 s.
		editor.time4sec.performClick();

		File video = TestDevice.createVideo(editor);

		// 12 s of slides, longer than the 9 s track: the audio runs from 5 s to its end.
		assertEquals(16, TestDevice.probe(video, "v", "duration"), 0.6);
		// A 9 s track started at 5 s leaves 4 s of audio, under the 16 s of video.
		assertEquals(4, TestDevice.probe(video, "a", "duration"), 0.3);
	}

	@Test
	public void aLongTrackIsCutBeforeTheVideoIsEncoded() throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Trip"), Color.RED, Color.GREEN);
		// 300 s, far longer than the 6 s of slides: two photos plus the repeated first slide, at
		// the default 2 s each.
		TestDevice.tone(root, "Long.m4a", 300);
		VideoMakerMain editor = musicList(root, 1);
		editor.recyclerView.getChildAt(0).performClick();

		File video = TestDevice.createVideo(editor);

		// 6 s of slides, shorter than the 5-minute track: the audio stops with them.
		assertEquals(6, TestDevice.probe(video, "a", "duration"), 0.6);
	}
}
