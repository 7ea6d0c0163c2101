package zaltetix.wwe.wallpapers;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    @Before
    public void setUp() throws Exception {
        Host.start();
    }

    @Test
    public void startShowsThreeTabsOnAllWithVersionAndBanner() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        ViewPager pager = activity.findViewById(R.id.viewpager);
        assertEquals("Categories", pager.getAdapter().getPageTitle(0));
        assertEquals("All", pager.getAdapter().getPageTitle(1));
        assertEquals("Popular", pager.getAdapter().getPageTitle(2));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Version 1.0", ((TextView) activity.findViewById(R.id.version_name)).getText().toString());
        assertEquals("Ad", ((TextView) ((FrameLayout) activity.findViewById(R.id.adBar)).getChildAt(0)).getText().toString());
    }
}
