/*
 * Robolectric tests of the main screen's tabs, drawer, share and store links, privacy-policy link
 * and the rating dialog shown on back. setUp builds a fresh main screen after Host.start, and
 * tap() clicks a view and returns whatever activity that click asked to start, or null. Network
 * loss is simulated through the connectivity shadow to check that the privacy links then show a
 * toast instead of opening a browser, both here and on the about screen.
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
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import zaltetix.wwe.wallpapers.Activity.AboutActivity;
import zaltetix.wwe.wallpapers.ads.AdHelper;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainScreenTest {
    /**
     * The store page for this package; share, rate and the rating dialog's Rate button are all
     * checked against it.
     */
    static final String STORE = "https://play.google.com/store/apps/details?id=zaltetix.wwe.wallpapers";
    MainActivity main;

    @Before
    public void setUp() throws Exception {
        Host.start();
        main = Host.main();
    }

    Intent tap(int id) {
        main.findViewById(id).performClick();
        // Takes the next queued start, so each call should follow exactly one click that starts
        // something; otherwise it returns null.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Back on the main screen, then this button of the rating dialog. */
    void backThen(String button) {
        main.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Any label other than "Rate" maps to the negative button, and the label check below makes
        // a wrong name fail instead of clicking the wrong button.
        int which = button.equals("Rate") ? DialogInterface.BUTTON_POSITIVE : DialogInterface.BUTTON_NEGATIVE;
        assertEquals(button, dialog.getButton(which).getText().toString());
        dialog.getButton(which).performClick();
        // Runs the work the click posted to the main looper, such as finishing the screen or
        // starting the store.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void startShowsThreeTabsOnAllWithVersionAndBanner() {
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals("Categories", pager.getAdapter().getPageTitle(0));
        assertEquals("All", pager.getAdapter().getPageTitle(1));
        assertEquals("Popular", pager.getAdapter().getPageTitle(2));
        // The pager opens on the middle tab, All, not the first one.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Version 1.0", ((TextView) main.findViewById(R.id.version_name)).getText().toString());
        // The banner slot's first child is a text view reading "Ad" in this setup.
        assertEquals("Ad", ((TextView) ((FrameLayout) main.findViewById(R.id.adBar)).getChildAt(0)).getText().toString());
    }

    @Test
    public void menuOpensTheDrawer() {
        main.findViewById(R.id.iv_menu).performClick();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // A bitmap the size of the drawer to draw frames into; it relies on the layout that
        // visible() already measured.
        Bitmap frame = Bitmap.createBitmap(drawer.getWidth(), drawer.getHeight(), Bitmap.Config.ARGB_8888);
        // The screen draws frames while the drawer slides in.
        for (int i = 0; i < 100 && !drawer.isDrawerOpen(GravityCompat.START); i++) {
            main.getWindow().getDecorView().draw(new Canvas(frame));
            // At most 100 frames of 16 ms each, so the drawer gets about 1.6 seconds of looper
            // time to finish opening.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
    }

    @Test
    public void shareAppSendsTheStoreLink() {
        Intent chooser = tap(R.id.rl_share);
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The store link is appended to the shared text, so only the end is checked.
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(STORE));
    }

    @Test
    public void rateUsAndMoreAppsOpenTheStore() {
        assertEquals(STORE, tap(R.id.rl_rateus).getDataString());
        // The more-apps link goes to a developer page; the id in it is not checked.
        assertTrue(tap(R.id.rl_more_app).getDataString().startsWith("https://play.google.com/store/apps/developer?id="));
    }

    @Test
    public void privacyPolicyOpensTheBrowserOnlyWithANetworkHereAndInAbout() {
        assertEquals("http://site.example/privacypolicy.html", tap(R.id.rl_pvp).getDataString());
        Intent about = tap(R.id.rl_about);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        AboutActivity screen = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        screen.findViewById(R.id.lv_privacy_policy).performClick();
        assertEquals("http://site.example/privacypolicy.html", shadowOf(screen).getNextStartedActivity().getDataString());

        // With the active network removed, the assert below confirms the helper sees no network
        // before the links are tried again.
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertTrue(!AdHelper.isNetworkAvailable(main));
        assertNull(tap(R.id.rl_pvp));
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // Cleared so the next toast check cannot pass on the toast left by the main screen.
        ShadowToast.reset();
        screen.findViewById(R.id.lv_privacy_policy).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backShowsTheRatingDialogWhoseExitClosesTheApp() {
        backThen("Exit");
        // Exit closes the main screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void onceRatedBackClosesWithoutTheDialog() {
        backThen("Rate");
        assertEquals(STORE, shadowOf(main).getNextStartedActivity().getDataString());
        // Cleared so a second dialog would be detected; none appears once the user has rated.
        ShadowAlertDialog.reset();
        main.onBackPressed();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(main.isFinishing());
    }
}
