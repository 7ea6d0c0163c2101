/*
 * Starts the mock data host, builds the launcher activity, polls until the category,
 * all-wallpapers and premium lists have filled, then reads the screen back. The wait relies on
 * static lists that MainActivity and AllWallpapersFragment share, so those statics are the only
 * signal that loading has finished. After a fixed pause the test prints what the views show and
 * draws the window into a PNG.
 */
package zaltetix.wwe.wallpapers;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;

/**
 * The start command (README): `mvn test -Dtest=StartApp`. Serves stubs/host/data with the API
 * stand-in, starts the app's launcher activity under Robolectric, prints what the main screen
 * shows and saves it as target/main-screen.png. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
    /**
     * The single step runs in a fixed order: host, activity, data wait, settle pause, read-out,
     * screenshot.
     */
    @Test
    public void start() throws Exception {
        // This comes before the activity is built because setup() already runs the activity's
        // create and resume callbacks.
        Host.start();
        Context context = RuntimeEnvironment.getApplication();
        // The intent comes from getLaunchIntentForPackage, so the activity is built from the same
        // intent a home-screen launch would use.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                context.getPackageManager().getLaunchIntentForPackage(context.getPackageName())).setup().visible().get();
        // The && short-circuits, so categoryItems.size() is never called while the list is still
        // null; the other two lists get no null check, so they must exist before loading.
        Host.waitFor(() -> MainActivity.categoryItems != null && MainActivity.categoryItems.size() > 0
                && AllWallpapersFragment.allWallpapers.size() > 0 && MainActivity.wallpaperNames.size() > 0);
        // The deadline is fixed once in an effectively final local so the lambda can read it; the
        // two seconds give later view updates time to land.
        long settle = System.currentTimeMillis() + 2000;
        Host.waitFor(() -> System.currentTimeMillis() > settle);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // This reads three titles, so it assumes the adapter has at least three pages.
        System.out.println("Tabs: " + pager.getAdapter().getPageTitle(0) + " | " + pager.getAdapter().getPageTitle(1)
                + " | " + pager.getAdapter().getPageTitle(2) + "  (current: " + pager.getAdapter().getPageTitle(pager.getCurrentItem()) + ")");
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < MainActivity.categoryItems.size(); i++) {
            // The separator is skipped only for the first name, so names A, B and C give "A, B,
            // C".
            names.append(i == 0 ? "" : ", ").append(MainActivity.categoryItems.get(i).getCategoryName());
        }
        System.out.println("Categories: " + MainActivity.categoryItems.size() + " (" + names + ")");
        System.out.println("All: " + AllWallpapersFragment.allWallpapers.size() + " wallpapers");
        System.out.println("Popular: " + MainActivity.wallpaperNames.size() + " premium wallpapers");
        System.out.println("Drawer: " + ((TextView) activity.findViewById(R.id.version_name)).getText());
        // This assumes the ad bar's first child is a TextView.
        System.out.println("Banner: " + ((TextView) ((FrameLayout) activity.findViewById(R.id.adBar)).getChildAt(0)).getText());
        View root = activity.getWindow().getDecorView();
        // With w360dp-h640dp at xhdpi (2x), the decor view is about 720 by 1280 px; a zero width
        // or height would make createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and try-with-resources closes the stream
        // even if compress throws; PNG ignores the quality argument.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
