/*
 * Drives the real screens under Robolectric against the test server. Helpers open a tab or screen
 * and wait until its adapter is set, and colour reads a loaded image's centre pixel to tell which
 * wallpaper a cell shows. The tests cover the Categories and All tabs, the viewer's paging,
 * download, favourite, set-as and share, the ad counters, and server errors or bad answers. State
 * shared through static lists and counters, such as AllWallpapersFragment.allWallpapers and
 * MainActivity.adCounter, is read and sometimes set directly.
 */
package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sackcentury.shinebuttonlib.ShineButton;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import zaltetix.wwe.wallpapers.Activity.CategoriesActivity;
import zaltetix.wwe.wallpapers.Activity.CategoriesWallPaperViewActivity;
import zaltetix.wwe.wallpapers.Activity.WallPaperViewActivity;
import zaltetix.wwe.wallpapers.data.NamedFlag;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;
import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;
import zaltetix.wwe.wallpapers.fragments.CategoriesFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowsingTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    /** The colour of the image this view shows, once it shows more than the loading placeholder. */
    static int colour(ImageView view) throws InterruptedException {
        // The loading placeholder's centre is 0x9e9e9e, so waiting for any other colour means
        // waiting for the real image.
        Host.waitFor(() -> view.getDrawable() instanceof BitmapDrawable && centre(view) != 0x9e9e9e);
        return centre(view);
    }

    static int centre(ImageView view) {
        Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The mask drops the alpha byte and leaves 0xRRGGBB; for a 100 by 60 bitmap the pixel read
        // is (50, 30).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xFFFFFF;
    }

    static ListView categories(MainActivity main) throws InterruptedException {
        ListView list = Host.tab(main, CategoriesFragment.class).getView().findViewById(R.id.cate_listview);
        // A set adapter is taken as the sign that the list has loaded.
        Host.waitFor(() -> list.getAdapter() != null);
        return list;
    }

    static CategoriesActivity openLegends(MainActivity main) throws InterruptedException {
        // Row 1 is Legends, as the first test checks.
        Host.tap(categories(main), 1);
        CategoriesActivity category = Host.next(main, CategoriesActivity.class);
        GridView grid = category.findViewById(R.id.all_listview);
        Host.waitFor(() -> grid.getAdapter() != null);
        return category;
    }

    /** The All tab's grid, loaded. */
    static GridView all(MainActivity main) throws InterruptedException {
        GridView grid = Host.tab(main, AllWallpapersFragment.class).getView().findViewById(R.id.all_listview);
        // The fragment sets the grid's adapter only once the list is filled or fetched, so this
        // waits for the data.
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid;
    }

    static WallPaperViewActivity openAll(int position) throws InterruptedException {
        MainActivity main = Host.main();
        Host.tap(all(main), position);
        // The viewer is the next activity started from MainActivity after the tap.
        return Host.next(main, WallPaperViewActivity.class);
    }

    @Test
    public void categoriesTabListsNamesInBoldWithThumbnails() throws Exception {
        ListView list = categories(Host.main());
        assertEquals(2, list.getAdapter().getCount());
        // Rows exist only after layout, which can lag behind the adapter.
        Host.waitFor(() -> list.getChildCount() == 2);
        TextView name = list.getChildAt(1).findViewById(R.id.tv_sample);
        assertEquals("Legends", name.getText().toString());
        assertTrue(name.getTypeface().isBold());
        assertEquals(0xfb8c00, colour(list.getChildAt(1).findViewById(R.id.iv_listview)));
    }

    @Test
    public void categoryScreenIsTitledAndOpensItsViewerAtTheTappedWallpaper() throws Exception {
        CategoriesActivity category = openLegends(Host.main());
        assertEquals("Legends", ((TextView) category.findViewById(R.id.tv_title)).getText().toString());
        GridView grid = category.findViewById(R.id.all_listview);
        assertEquals(3, grid.getAdapter().getCount());
        Host.waitFor(() -> grid.getChildCount() == 3);
        assertEquals(0x00897b, colour(grid.getChildAt(2).findViewById(R.id.iv_listview)));

        Host.tap(grid, 2);
        CategoriesWallPaperViewActivity viewer = Host.next(category, CategoriesWallPaperViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        // The viewer pages through the category's 3 wallpapers and starts at the tapped index, 2.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
        // A favourite there flips the category's entry and asks the grid to redraw.
        viewer.findViewById(R.id.foveritebtn).performClick();
        assertTrue(CategoriesActivity.categoryWallpapers.get(2).getEnabled());
        assertTrue(CategoriesActivity.needsRefresh);
        // Resuming the category screen must clear the flag.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(category);
        assertFalse(CategoriesActivity.needsRefresh);
    }

    @Test
    public void allTabListsEveryWallpaperAndOpensTheViewerAtTheTappedOne() throws Exception {
        MainActivity main = Host.main();
        GridView grid = all(main);
        assertEquals(5, grid.getAdapter().getCount());
        Host.waitFor(() -> grid.getChildCount() == 5);
        assertEquals(0x00897b, colour(grid.getChildAt(4).findViewById(R.id.iv_listview)));
        // Tapping cell 3 must open the pager on item 3 of the same 5 entries.
        Host.tap(grid, 3);
        WallPaperViewActivity viewer = Host.next(main, WallPaperViewActivity.class);
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(3, pager.getCurrentItem());
    }

    @Test
    public void swipeShowsEachPagesDownloadAndFavouriteState() throws Exception {
        WallPaperViewActivity viewer = openAll(0);
        ShineButton heart = viewer.findViewById(R.id.foveritebtn);
        ShineButton download = viewer.findViewById(R.id.downloadbtn);
        // State changes behind the viewer's back: entry 1 becomes a favourite and its file is
        // created empty, so page 1's buttons must follow the list entry and the file's existence
        // at the moment the page is shown.
        AllWallpapersFragment.allWallpapers.set(1, new NamedFlag(AllWallpapersFragment.allWallpapers.get(1).getLabel(), true));
        Host.saved("green1.png").createNewFile();
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        pager.setCurrentItem(1);
        assertTrue(heart.isChecked());
        assertTrue(download.isChecked());
        // An existing file leaves the download button checked and disabled.
        assertFalse(download.isEnabled());
        pager.setCurrentItem(2);
        // Page 2 has neither state, so both buttons reset.
        assertFalse(heart.isChecked());
        assertFalse(download.isChecked());
        assertTrue(download.isEnabled());
    }

    @Test
    public void downloadSavesTheWallpaperInTheAppFolderAndAsksForAMediaScan() throws Exception {
        WallPaperViewActivity viewer = openAll(1);
        viewer.findViewById(R.id.downloadbtn).performClick();
        File saved = Host.saved("green1.png");
        // The media scan request for the saved path marks the end of the download, and the saved
        // bytes must equal the served file's.
        Host.waitFor(() -> ShadowMediaScannerConnection.getSavedPaths().contains(saved.getAbsolutePath()));
        assertArrayEquals(Files.readAllBytes(new File("stubs/host/data/categories/Champions/green1.png").toPath()), Files.readAllBytes(saved.toPath()));
    }

    @Test
    public void favouriteIsStoredAndFlipsTheListEntryBothWays() throws Exception {
        WallPaperViewActivity viewer = openAll(0);
        String url = AllWallpapersFragment.allWallpapers.get(0).getLabel();
        // A second FavoriteDatabase on the same file sees what the viewer wrote.
        FavoriteDatabase database = new FavoriteDatabase(viewer);
        database.open();
        viewer.findViewById(R.id.foveritebtn).performClick();
        assertTrue(AllWallpapersFragment.allWallpapers.get(0).getEnabled());
        assertTrue(database.isFavorite(url));
        // A second tap toggles the favourite back, both in the list and in the table.
        viewer.findViewById(R.id.foveritebtn).performClick();
        assertFalse(AllWallpapersFragment.allWallpapers.get(0).getEnabled());
        assertFalse(database.isFavorite(url));
    }

    @Test
    public void setAsDownloadsFirstThenOffersTheFileToSetAsWallpaper() throws Exception {
        WallPaperViewActivity viewer = openAll(0);
        viewer.findViewById(R.id.tv_setwallpaper).performClick();
        Host.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // Setting as wallpaper first downloads entry 0, blue1.png; the started intent must be
        // ACTION_ATTACH_DATA for that file, with type image/png.
        assertEquals("image/png", Host.chosen(viewer, Intent.ACTION_ATTACH_DATA, "blue1.png").getType());
    }

    @Test
    public void shareDownloadsFirstThenSendsTheFile() throws Exception {
        WallPaperViewActivity viewer = openAll(4);
        viewer.findViewById(R.id.iv_share).performClick();
        Host.waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        // Entry 4 is teal1.png; sharing must both send it and leave the download on disk.
        Host.chosen(viewer, Intent.ACTION_SEND, "teal1.png");
        assertTrue(Host.saved("teal1.png").exists());
    }

    @Test
    public void interstitialsShowOnTheCountsTheScreensKeep() throws Exception {
        MainActivity main = Host.main();
        categories(main);
        // Each opening of a category advances MainActivity.adCounter; the interstitial is logged
        // under "Ads" on the fourth opening only, after which the counter reads 1.
        for (int opening = 1; opening <= 4; opening++) {
            Host.tap(categories(main), 0);
            Host.next(main, CategoriesActivity.class);
            assertEquals(opening == 4 ? 1 : 0, ShadowLog.getLogsForTag("Ads").size());
        }
        assertEquals(1, MainActivity.adCounter);
        // The viewers count their openings and page changes on their own counter, from 3.
        WallPaperViewActivity viewer = openAll(0);
        // Opening the viewer moves its counter from 3 to 4, and two page changes move it to 6.
        assertEquals(4, MainActivity.viewerAdCounter);
        ViewPager pager = viewer.findViewById(R.id.wallpaper_paper);
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals(6, MainActivity.viewerAdCounter);
        pager.setCurrentItem(3);
        // The next page change shows the second interstitial, and the counter starts again at 1.
        assertEquals(1, MainActivity.viewerAdCounter);
        assertEquals(2, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void serverDownShowsCantGetDataOnTheTabAndTheCategoryScreen() throws Exception {
        MainActivity main = Host.main();
        ListView list = categories(main);
        // With no answer served, opening a category must end in the error toast.
        Host.serve(null);
        Host.tap(list, 0);
        Host.next(main, CategoriesActivity.class);
        Host.waitFor(() -> "Can`t get Data ".equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
        // An emptied categoryItems is expected to make a new MainActivity fetch again and show the
        // same toast.
        MainActivity.categoryItems = new ArrayList<>();
        Host.main();
        Host.waitFor(() -> "Can`t get Data ".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void categoriesTabOutlivesAnErrorAnswerAndAnAnswerWithoutRecords() throws Exception {
        // A 500 with an empty body must still change categoryItems, and an object without
        // "records" must leave it null; a valid answer afterwards must load normally.
        Host.serve(500, "");
        Object before = MainActivity.categoryItems;
        Host.main();
        Host.waitFor(() -> MainActivity.categoryItems != before);
        Host.serve("{}");
        Host.main();
        Host.waitFor(() -> MainActivity.categoryItems == null);
        Host.serve("{\"records\":[{\"id\":\"1\",\"categories_name\":\"Raw\",\"wp\":\"a.png\"}]}");
        assertEquals(1, categories(Host.main()).getAdapter().getCount());
    }

    @Test
    public void aFailedDownloadLeavesNoFileAndThePageUndownloaded() throws Exception {
        MainActivity main = Host.main();
        GridView grid = all(main);
        // Entry 0 is pointed at gone.png, which the server does not have, so its download fails.
        AllWallpapersFragment.allWallpapers.set(0, new NamedFlag(Host.server.baseUrl + "files/categories/Champions/gone.png", false));
        Host.tap(grid, 0);
        WallPaperViewActivity viewer = Host.next(main, WallPaperViewActivity.class);
        viewer.findViewById(R.id.tv_setwallpaper).performClick();
        Host.waitForTasks();
        // The failed download must leave no file, keep the download button usable and start no
        // chooser.
        assertFalse(Host.saved("gone.png").exists());
        assertTrue(viewer.findViewById(R.id.downloadbtn).isEnabled());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }

    @Test
    public void categoryListSkipsAMalformedRecordAndKeepsItOnAFailedParse() throws Exception {
        // The middle record has no "wp" and is skipped, so 2 entries remain and b.png ends up at
        // index 1.
        Host.serve("{\"records\":[{\"wp\":\"a.png\"},{\"id\":1},{\"wp\":\"b.png\"}]}");
        Robolectric.buildActivity(CategoriesActivity.class).setup();
        Host.waitFor(() -> CategoriesActivity.categoryWallpapers.size() == 2);
        assertEquals("b.png", CategoriesActivity.categoryWallpapers.get(1).getLabel());
        ArrayList<NamedFlag> previous = CategoriesActivity.categoryWallpapers;
        Host.serve("{\"records\": oops");
        GridView grid = Robolectric.buildActivity(CategoriesActivity.class).setup().get().findViewById(R.id.all_listview);
        Host.waitFor(() -> grid.getAdapter() != null);
        // A body that fails to parse must keep the very same list object, not replace it with an
        // empty one.
        assertSame(previous, CategoriesActivity.categoryWallpapers);
    }
}
