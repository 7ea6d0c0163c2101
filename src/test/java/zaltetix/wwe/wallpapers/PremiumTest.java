/*
 * Robolectric tests of the Popular tab of premium wallpapers, where tapping a wallpaper that is
 * not saved yet asks to unlock it with a rewarded ad before PremiumView opens. popular() builds
 * the main screen and waits for the tab's grid to bind, which unlockDialog() and the taps need.
 * unlockDialog() taps a cell, checks the dialog title and answers it. Ad activity is read from log
 * entries under the "Ads" tag, and a saved copy in the app folder lets a later tap skip the
 * dialog. The last test swaps the API for a server that answers with fixed JSON.
 */
package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.GridView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowLog;

import zaltetix.wwe.wallpapers.Activity.PremiumView;
import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;
import zaltetix.wwe.wallpapers.fragments.PremiumFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PremiumTest {
    MainActivity main;
    /**
     * Set by popular(), so each test calls it before tapping.
     */
    GridView grid;

    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    void popular() throws InterruptedException {
        main = Host.main();
        grid = Host.tab(main, PremiumFragment.class).getView().findViewById(R.id.all_listview);
        Host.waitFor(() -> grid.getAdapter() != null);
    }

    /** Taps a wallpaper not saved yet and answers the unlock dialog with this button. */
    AlertDialog unlockDialog(int position, int button) {
        Host.tap(grid, position);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The title is compared exactly, trailing space included.
        assertEquals("Unlock this Wallpaper ", shadowOf(dialog).getTitle().toString());
        dialog.getButton(button).performClick();
        // Runs what the answer posted, so the ad and any activity start are visible to the checks.
        shadowOf(Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void popularTabListsThePremiumWallpapers() throws Exception {
        popular();
        assertEquals(2, grid.getAdapter().getCount());
        Host.waitFor(() -> grid.getChildCount() == 2);
        // The second cell's image must show its own colour once loaded, which needs both children
        // laid out first.
        assertEquals(0x8e24aa, BrowsingTest.colour(grid.getChildAt(1).findViewById(R.id.iv_listview)));
    }

    @Test
    public void cancelOpensNothing() throws Exception {
        popular();
        unlockDialog(0, DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(main).getNextStartedActivity());
        // Cancelling shows no ad as well as opening nothing.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
    }

    @Test
    public void unlockShowsTheRewardedAdThenOpensTheWallpaperOnce() throws Exception {
        popular();
        unlockDialog(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals("rewarded video shown", ShadowLog.getLogsForTag("Ads").get(0).msg);
        Intent opened = shadowOf(main).getNextStartedActivity();
        assertEquals(PremiumView.class.getName(), opened.getComponent().getClassName());
        // The viewer receives the server URL of the tapped file as "path".
        assertEquals(Host.server.baseUrl + "files/premium/purple1.png", opened.getStringExtra("path"));
        // The reward was used up: a close without a new reward opens nothing.
        Host.tab(main, PremiumFragment.class).onRewardedVideoAdClosed();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void unlockWhileNoAdIsLoadedAsksForOneThatTheNextUnlockShows() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        // The tab is built while offline, and the network comes back only after it has started.
        network.setActiveNetworkInfo(null);
        popular();
        network.setActiveNetworkInfo(online);
        unlockDialog(1, DialogInterface.BUTTON_POSITIVE);
        // The first unlock logs no ad; the second unlock does open PremiumView.
        assertTrue(ShadowLog.getLogsForTag("Ads").isEmpty());
        unlockDialog(1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PremiumView.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void premiumViewKeepsACopyThatSetAsShareAndTheNextTapUse() throws Exception {
        popular();
        unlockDialog(0, DialogInterface.BUTTON_POSITIVE);
        PremiumView view = Host.next(main, PremiumView.class);
        java.io.File copy = Host.saved("Premium/gold1.png");
        // The copy is written by a background task; waiting on the serial executor makes it exist
        // before set-as and share.
        Host.waitForTasks();
        assertTrue(copy.exists());
        view.findViewById(R.id.tv_setwallpaper).performClick();
        Host.chosen(view, Intent.ACTION_ATTACH_DATA, "Premium/gold1.png");
        view.findViewById(R.id.iv_share).performClick();
        Host.chosen(view, Intent.ACTION_SEND, "Premium/gold1.png");

        // Cleared so the check below shows whether this tap opens a new dialog.
        ShadowAlertDialog.reset();
        Host.tap(grid, 0);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // With the copy saved, the tap opens PremiumView at once on the local path instead of the
        // server URL.
        assertEquals(copy.getAbsolutePath(), Host.next(main, PremiumView.class).getIntent().getStringExtra("path"));
        // Still only the one log from the first unlock, so opening the saved copy shows no ad.
        assertEquals(1, ShadowLog.getLogsForTag("Ads").size());
    }

    @Test
    public void aRecordWithoutWpIsSkippedOnThePopularAndAllTabs() throws Exception {
        // Three records, the middle one without "wp"; Host.serve answers every call with this
        // body.
        Host.serve("{\"records\":[{\"wp\":\"a.png\"},{\"id\":1},{\"wp\":\"b.png\"}]}");
        popular();
        // Only the two records with "wp" become names, so b.png ends up at index 1.
        assertEquals(2, MainActivity.wallpaperNames.size());
        assertEquals("b.png", MainActivity.wallpaperNames.get(1));
        // The All tab fills its list on another thread, hence the wait; it skips the same record.
        Host.waitFor(() -> AllWallpapersFragment.allWallpapers.size() == 2);
        assertEquals("b.png", AllWallpapersFragment.allWallpapers.get(1).getLabel());
    }
}
