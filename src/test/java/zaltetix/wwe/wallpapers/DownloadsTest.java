/*
 * Robolectric tests of the downloads list and its viewer, reached from the main screen's download
 * icon. Each test starts from Host.start, which resets the app's shared lists and sets both ad
 * counters to 3. downloads() opens the list and waits for its media store answer; viewer() first
 * copies stub images into the app folder so the list has files to show, then taps one. Choosers,
 * toasts and the interstitial counter are checked after clicks in the viewer.
 */
package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.database.MatrixCursor;
import android.os.Environment;
import android.support.v4.content.CursorLoader;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import zaltetix.wwe.wallpapers.Activity.DownloadActivity;
import zaltetix.wwe.wallpapers.Activity.DownloadViewActivity;
import zaltetix.wwe.wallpapers.Activity.WallPaperViewActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The downloads screen as the main screen opens it, once its media store query answered. */
    static DownloadActivity downloads() throws InterruptedException {
        MainActivity main = Host.main();
        main.findViewById(R.id.iv_download).performClick();
        DownloadActivity screen = Host.next(main, DownloadActivity.class);
        // Either signal means the query has answered: a bound adapter when files were found, or
        // the visible empty view when none were. Waiting on only one of them would time out in the
        // other case.
        Host.waitFor(() -> ((GridView) screen.findViewById(R.id.all_listview)).getAdapter() != null
                || screen.findViewById(R.id.iv_non).getVisibility() == View.VISIBLE);
        return screen;
    }

    /** The downloads viewer at this position, after these wallpapers were saved in the app folder. */
    static DownloadViewActivity viewer(int position, String... names) throws Exception {
        for (String name : names) {
            // Files are copied straight into the app folder as though downloaded earlier, so each
            // name must exist under the stub Legends directory.
            Files.copy(Paths.get("stubs/host/data/categories/Legends/" + name), Host.saved(name).toPath());
        }
        DownloadActivity screen = downloads();
        // Host.tap binds the cell through the adapter and clicks it, so position is an adapter
        // index even if the grid has not laid out that child.
        Host.tap((GridView) screen.findViewById(R.id.all_listview), position);
        return Host.next(screen, DownloadViewActivity.class);
    }

    @Test
    public void noDownloadsShowsTheEmptyView() throws Exception {
        DownloadActivity screen = downloads();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_non).getVisibility());
        // With no files the screen leaves the adapter unset rather than binding an empty one.
        assertNull(((GridView) screen.findViewById(R.id.all_listview)).getAdapter());
    }

    @Test
    public void downloadsFromAViewerAreListedNewestFirstAndOtherImagesIgnored() throws Exception {
        // An image outside the app folder, which the list must leave out.
        File other = new File(Environment.getExternalStorageDirectory(), "Pictures/other.png");
        other.getParentFile().mkdirs();
        other.createNewFile();
        WallPaperViewActivity viewer = BrowsingTest.openAll(0);
        viewer.findViewById(R.id.downloadbtn).performClick();
        // Each download counts as done only once its path reached the media scanner, so the second
        // one does not start while the first is still saving.
        Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 1);
        ((ViewPager) viewer.findViewById(R.id.wallpaper_paper)).setCurrentItem(3);
        viewer.findViewById(R.id.downloadbtn).performClick();
        Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().size() == 2);

        DownloadActivity screen = downloads();
        GridView grid = screen.findViewById(R.id.all_listview);
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(View.GONE, screen.findViewById(R.id.iv_non).getVisibility());
        Host.tap(grid, 1);
        Intent opened = org.robolectric.Shadows.shadowOf(screen).getNextStartedActivity();
        // The opened viewer gets the whole list, not just the tapped file: red1.png, saved second
        // from page 3, is at index 0 ahead of blue1.png, and position 1 names the tapped cell.
        assertEquals(Host.saved("red1.png").getAbsolutePath(), opened.getStringArrayListExtra("downloadList").get(0));
        assertEquals(Host.saved("blue1.png").getAbsolutePath(), opened.getStringArrayListExtra("downloadList").get(1));
        assertEquals(1, opened.getIntExtra("position", -1));
        // Results of any other loader than 101 are ignored.
        screen.onLoadFinished(new CursorLoader(screen), new MatrixCursor(new String[]{"_data"}));
        assertEquals(2, grid.getAdapter().getCount());
    }

    @Test
    public void tapOpensTheViewerAtThatFile() throws Exception {
        DownloadViewActivity viewer = viewer(1, "red1.png", "teal1.png");
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The viewer for downloads hides the favourite button.
        assertEquals(View.GONE, viewer.findViewById(R.id.foveritebtn).getVisibility());
    }

    @Test
    public void setAsAndShareOfferTheCurrentFile() throws Exception {
        DownloadViewActivity viewer = viewer(0, "orange1.png");
        viewer.findViewById(R.id.tv_setwallpaper).performClick();
        // Host.chosen takes the next started activity, so the set-as chooser must be checked
        // before the share click queues its own.
        Host.chosen(viewer, Intent.ACTION_ATTACH_DATA, "orange1.png");
        viewer.findViewById(R.id.iv_share).performClick();
        Host.chosen(viewer, Intent.ACTION_SEND, "orange1.png");
    }

    @Test
    public void aMissingFileGivesToastsInsteadOfChoosers() throws Exception {
        DownloadViewActivity viewer = viewer(0, "orange1.png");
        // The file is deleted only after the viewer opened, so the viewer still lists it while
        // both actions find it gone.
        Host.saved("orange1.png").delete();
        viewer.findViewById(R.id.tv_setwallpaper).performClick();
        assertEquals("Cresh File", ShadowToast.getTextOfLatestToast());
        viewer.findViewById(R.id.iv_share).performClick();
        assertEquals("Download Wallpaper Frist.", ShadowToast.getTextOfLatestToast());
        // Null means neither click started a chooser; the toast texts above are compared as exact
        // strings.
        assertNull(org.robolectric.Shadows.shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void pageChangesCountTowardsTheInterstitial() throws Exception {
        DownloadViewActivity viewer = viewer(0, "red1.png", "teal1.png");
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        for (int change = 1; change <= 4; change++) {
            // The viewer opened at page 0, and change % 2 gives 1, 0, 1, 0, so each of the four
            // calls is a real page change.
            pager.setCurrentItem(change % 2);
        }
        // Starting from the 3 that Host.start set, four changes leave the counter at 1 and log
        // exactly one ad under the "Ads" tag.
        assertEquals(1, MainActivity.adCounter);
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }
}
