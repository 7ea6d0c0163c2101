/*
 * Robolectric tests of the favourites list and its viewer, run with native graphics so loaded
 * images keep their real pixels for colour checks. favourites() writes server URLs into
 * FavoriteDatabase before the main screen exists, then opens the list from the main screen's
 * favourite icon; open() taps a cell and builds the viewer the list asked for. The tests cover
 * adding a favourite from the wallpaper viewer, downloads into the app folder, the set-as and
 * share choosers, and removal while the list and the viewer are both open, where the list is
 * resumed by hand to show the change.
 */
package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.sackcentury.shinebuttonlib.ShineButton;

import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;

import zaltetix.wwe.wallpapers.Activity.FavoriteWallpaperView;
import zaltetix.wwe.wallpapers.Activity.FavoritesActivity;
import zaltetix.wwe.wallpapers.Activity.WallPaperViewActivity;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FavoritesTest {
    static final String DATA = "stubs/host/data/categories/";

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The favourites screen as the main screen opens it, after these server files were made favourites. */
    static FavoritesActivity favourites(String... files) {
        FavoriteDatabase database = new FavoriteDatabase(RuntimeEnvironment.getApplication());
        database.open();
        for (String file : files) {
            database.toggleFavorite(Host.server.baseUrl + "files/categories/" + file);
        }
        // Closed before the main screen starts, so the list reads the entries already written.
        database.close();
        MainActivity main = Host.main();
        main.findViewById(R.id.iv_favorite).performClick();
        return Host.next(main, FavoritesActivity.class);
    }

    static FavoriteWallpaperView open(FavoritesActivity list, int position) {
        Host.tap((GridView) list.findViewById(R.id.all_listview), position);
        return Host.next(list, FavoriteWallpaperView.class);
    }

    @Test
    public void heartInTheViewerAddsTheWallpaperToTheFavouritesScreen() throws Exception {
        WallPaperViewActivity viewer = BrowsingTest.openAll(2);
        viewer.findViewById(R.id.foveritebtn).performClick();
        GridView grid = favourites().findViewById(R.id.all_listview);
        assertEquals(1, grid.getAdapter().getCount());
        // The count comes from the adapter at once, but the child view and its image appear only
        // after layout and loading, so the test waits before reading a colour.
        Host.waitFor(() -> grid.getChildCount() == 1);
        assertEquals(0xfb8c00, BrowsingTest.colour(grid.getChildAt(0).findViewById(R.id.iv_listview)));
    }

    @Test
    public void tapOpensTheFavouriteViewerAtThatPosition() {
        FavoriteWallpaperView viewer = open(favourites("Champions/blue1.png", "Legends/red1.png"), 1);
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void downloadSavesTheFavouriteInTheAppFolder() throws Exception {
        FavoriteWallpaperView viewer = open(favourites("Legends/red1.png"), 0);
        ShineButton download = viewer.findViewById(R.id.downloadbtn);
        download.performClick();
        String saved = Host.saved("red1.png").getAbsolutePath();
        // Button state and file size are checked only after the saved path has reached the media
        // scanner.
        Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved));
        assertTrue(download.isChecked());
        // Equal sizes show the whole image was written.
        assertEquals(Files.size(Paths.get(DATA + "Legends/red1.png")), Files.size(Paths.get(saved)));
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndCanBeTriedAgain() throws Exception {
        // A URL the test expects the server not to have, so the download fails.
        FavoriteWallpaperView viewer = open(favourites("Legends/gone.png"), 0);
        ShineButton download = viewer.findViewById(R.id.downloadbtn);
        download.performClick();
        // Host.waitForTasks queues a marker behind the download on the serial executor, so the
        // failed attempt has fully ended before the second click.
        Host.waitForTasks();
        download.performClick();
        // The button stays enabled for a retry, and once that task also ends no file is left
        // behind.
        assertTrue(download.isEnabled());
        Host.waitForTasks();
        assertFalse(Host.saved("gone.png").exists());
    }

    @Test
    public void setAsAndShareOfferTheSavedCopyWithAReadGrant() throws Exception {
        // The saved copy exists before the viewer opens, so set-as and share use it.
        Files.copy(Paths.get(DATA + "Legends/red1.png"), Host.saved("red1.png").toPath());
        FavoriteWallpaperView viewer = open(favourites("Legends/red1.png"), 0);
        viewer.findViewById(R.id.tv_setwallpaper).performClick();
        Host.chosen(viewer, Intent.ACTION_ATTACH_DATA, "red1.png");
        viewer.findViewById(R.id.iv_share).performClick();
        Host.chosen(viewer, Intent.ACTION_SEND, "red1.png");
    }

    @Test
    public void removingMovesThePagerDropsThePathAndClosesOnTheLast() {
        FavoritesActivity list = favourites("Champions/blue1.png", "Champions/green1.png", "Legends/red1.png");
        FavoriteWallpaperView viewer = open(list, 2);
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        View heart = viewer.findViewById(R.id.foveritebtn);
        // Removing the last of three favourites, at page 2, leaves two pages and moves the pager
        // back to page 1.
        heart.performClick();
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
        // The list is resumed by hand so it reloads; green1.png is then its last item because
        // red1.png is gone.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        GridView grid = list.findViewById(R.id.all_listview);
        assertEquals(2, grid.getAdapter().getCount());
        assertTrue(((String) grid.getAdapter().getItem(1)).endsWith("/green1.png"));
        heart.performClick();
        // Removing green1.png at page 1 moves the pager to 0; the third removal empties the
        // viewer, which then finishes.
        assertEquals(0, pager.getCurrentItem());
        heart.performClick();
        assertTrue(viewer.isFinishing());
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(list);
        assertEquals(0, grid.getAdapter().getCount());
        // Resumed with no favourites, the same grid holds zero items and the empty view shows.
        assertEquals(View.VISIBLE, list.findViewById(R.id.iv_non).getVisibility());
    }
}
