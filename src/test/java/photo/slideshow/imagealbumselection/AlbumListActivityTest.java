/*
 * Tests the album grid under Robolectric. Two albums of solid-colour photos are put on the host
 * device and a stale slide file is left in place, then the Holidays album is tapped. The test
 * checks the slides written to both folders, the stale file gone, the editor started, and the
 * count badge after a resume.
 */
package photo.slideshow.imagealbumselection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import photo.slideshow.host.HostDevice;
import photo.slideshow.music.R;
import photo.slideshow.music.TestDevice;
import photo.slideshow.music.VideoMakerMain;
import photo.slideshow.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class AlbumListActivityTest {

	/**
	 * Reads the text of view id in the grid's row at index.
	 */
	private static String text(RecyclerView grid, int index, int id) {
		return ((TextView) grid.getChildAt(index).findViewById(id)).getText().toString();
	}

	@Test
	public void aTappedAlbumBecomesTheSlidesAndOpensTheEditor() throws Exception {
		File root = TestDevice.folder();
		TestDevice.photos(new File(root, "Holidays"), Color.RED, Color.GREEN, Color.BLUE);
		TestDevice.photos(new File(root, "A very long album name"), Color.GRAY);
		HostDevice.addFiles(RuntimeEnvironment.getApplication(), root);
		File folder = new File(Utils.getPath(RuntimeEnvironment.getApplication()));
		// A stale fourth slide that the tap must delete, since Holidays has only three photos.
		File earlier = new File(folder, "slide_00004.jpg");
		folder.mkdirs();
		earlier.createNewFile();

		ActivityController<AlbumListActivity> controller = Robolectric.buildActivity(AlbumListActivity.class).setup();
		RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.rvAlbums);
		// Waits until both albums are laid out as rows, with 5000 as the limit.
		HostDevice.settle(() -> grid.getChildCount() == 2, 5000);
		// Albums come sorted by bucket name ascending, so the long name is first; its title is
		// expected cut to fifteen characters plus two dots.
		assertEquals("A very long alb..", text(grid, 0, R.id.tvAlbumTitle));
		assertEquals("Holidays", text(grid, 1, R.id.tvAlbumTitle));

		grid.getChildAt(1).performClick();

		int[] colors = { Color.RED, Color.GREEN, Color.BLUE };
		for (int i = 0; i < 3; i++) {
			// Each slide must exist in both the app folder and temp, with its centre in the
			// matching photo's colour, in name order.
			for (File dir : new File[] { folder, new File(folder, "temp") }) {
				File slide = new File(dir, "slide_0000" + (i + 1) + ".jpg");
				assertEquals(slide.getPath(), colors[i],
						TestDevice.dominant(BitmapFactory.decodeFile(slide.getPath()).getPixel(10, 10)));
			}
		}
		assertFalse(earlier.exists());
		Intent next = Shadows.shadowOf(controller.get()).getNextStartedActivity();
		assertEquals(VideoMakerMain.class.getName(), next.getComponent().getClassName());

		// Back on the grid, the album shows how many of its photos are slides.
		controller.pause().resume();
		HostDevice.settle(() -> grid.getChildCount() == 2, 5000);
		// onResume rebuilt the adapter, and the badge must now show the three slides taken.
		assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.flCount).getVisibility());
		assertEquals("3", text(grid, 1, R.id.tvCount));
		// Its row, recycled for the other album, shows no badge.
		RecyclerView.ViewHolder row = grid.getChildViewHolder(grid.getChildAt(1));
		((RecyclerView.Adapter) grid.getAdapter()).bindViewHolder(row, 0);
		// Binding position 0, the other album, into the same row must hide the badge again.
		assertEquals(View.GONE, row.itemView.findViewById(R.id.flCount).getVisibility());
	}
}
