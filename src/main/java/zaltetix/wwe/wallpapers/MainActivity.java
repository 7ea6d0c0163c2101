/*
 * Hosts the home screen: a three-page ViewPager with Categories, All and Popular tabs that opens
 * on All, a navigation drawer with share, privacy policy, rate, more apps and about entries, and
 * toolbar icons that open the downloads and favorites screens. It also holds static fields that
 * other classes read and write, such as adCounter, which CategoriesActivity uses to space out
 * interstitial ads. Ads load at startup only when a network is available. Pressing back either
 * shows the object built by buildRateDialog or closes the screen, depending on what c.e.a()
 * returns.
 */
package zaltetix.wwe.wallpapers;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import c.e;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;

import zaltetix.wwe.wallpapers.Activity.AboutActivity;
import zaltetix.wwe.wallpapers.Activity.DownloadActivity;
import zaltetix.wwe.wallpapers.Activity.FavoritesActivity;
import zaltetix.wwe.wallpapers.ads.AdHelper;
import zaltetix.wwe.wallpapers.data.NamedFlag;
import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;
import zaltetix.wwe.wallpapers.fragments.CategoriesFragment;
import zaltetix.wwe.wallpapers.fragments.PremiumFragment;
import zaltetix.wwe.wallpapers.network.model.CategoryItem;

public class MainActivity extends AppCompatActivity {
    public static int viewerAdCounter = 3;
    /**
     * Set to true in onCreate and never reset here, so it stays true for the rest of the process
     * once the home screen has been created.
     */
    public static boolean initialized = false;
    /**
     * CategoriesActivity increments it on each open and shows an interstitial when it reaches 6,
     * resetting it to 1; starting at 3 means the first interstitial comes on the fourth category
     * open.
     */
    public static int adCounter = 3;
    public static ArrayList<NamedFlag> wallpapers = new ArrayList<>();
    public static String appName = "Wwe Wallpapers";
    public static String selectedCategory = "";
    public static ArrayList<String> wallpaperNames = new ArrayList<>();
    public static ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    MainPagerAdapter pagerAdapter;
    FrameLayout adBarLayout;
    RelativeLayout privacyPolicyLayout;
    RelativeLayout shareLayout;
    RelativeLayout rateUsLayout;
    RelativeLayout moreAppsLayout;
    RelativeLayout aboutLayout;
    private DrawerLayout drawerLayout;

    /**
     * Configures a new c.e.a_2 on every call with two colors parsed from hex strings, the app name
     * resource, an address string and boolean flags, then returns the result of its a() method;
     * nothing is cached between calls.
     */
    private c.e buildRateDialog() {
        int paleGold = Color.parseColor("#ecd58e");
        int gold = Color.parseColor("#e8b005");
        c.e.a_2 rateDialogBuilder = new c.e.a_2()
                .d(gold)
                .e(paleGold)
                .a(gold)
                .b(paleGold)
                .a(getResources().getString(R.string.app_name))
                .c(gold)
                .b("feedback@app.example")
                .a(true);
        rateDialogBuilder.a(true);
        return rateDialogBuilder.a();
    }

    @Override
    public void onBackPressed() {
        // Only when c.e.a() returns false is the built object's a(this) called and the default
        // back action skipped; otherwise the normal back behavior finishes the activity.
        if (!c.e.a())
            buildRateDialog().a(this);
        else
            super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The portrait lock is requested only below Android O; on O and later the orientation
            // is left as configured elsewhere.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception err) {
                    err.printStackTrace();
                }
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        setContentView(R.layout.activity_main);
        adBarLayout = findViewById(R.id.adBar);
        drawerLayout = findViewById(R.id.drawer_layout);
        privacyPolicyLayout = findViewById(R.id.rl_pvp);
        shareLayout = findViewById(R.id.rl_share);
        rateUsLayout = findViewById(R.id.rl_rateus);
        moreAppsLayout = findViewById(R.id.rl_more_app);
        aboutLayout = findViewById(R.id.rl_about);
        TextView versionName = findViewById(R.id.version_name);
        // The label is a fixed string, not read from package info, so it must be edited by hand
        // when the version changes.
        versionName.setText("Version " + "1.0");
        initialized = true;
        // Connectivity is checked once at startup; without a network neither the interstitial nor
        // the banner is requested, and nothing here retries later.
        if (AdHelper.isNetworkAvailable(getApplicationContext())) {
            try {
                AdHelper.loadInterstitialAd(getApplicationContext());
                AdHelper.loadBannerAd(adBarLayout, getApplicationContext());
            } catch (Exception err) {
                err.printStackTrace();
            }
        }

        try {
            try {
                // The page count must not exceed 3, since getItem() builds fragments only for positions
                // 0 to 2.
                pagerAdapter = new MainPagerAdapter(getSupportFragmentManager(), 3);
                ViewPager viewPager = findViewById(R.id.viewpager);
                viewPager.setAdapter(pagerAdapter);
                SmartTabLayout viewPagerTab = findViewById(R.id.viewpagertab);
                viewPagerTab.setViewPager(viewPager);
                // Page 1 is the "All" tab, so the home screen opens on all wallpapers rather than
                // on the first tab.
                viewPager.setCurrentItem(1);
            } catch (Exception err) {
                err.printStackTrace();
            }

            ImageView downloadIcon = findViewById(R.id.iv_download);
            downloadIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, DownloadActivity.class));
                }
            });
            ImageView favoritesIcon = findViewById(R.id.iv_favorite);
            favoritesIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(MainActivity.this, FavoritesActivity.class));
                }
            });
            ImageView menuIcon = findViewById(R.id.iv_menu);
            menuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    drawerLayout.openDrawer(Gravity.START);
                }
            });
            try {
                shareLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A plain-text send intent carrying the app name as subject and a
                            // store link as body; the chooser lets the user pick the target app on
                            // every share.
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                                    getResources().getString(R.string.app_name));
                            sharingIntent
                                    .putExtra(
                                            Intent.EXTRA_TEXT,
                                            "\n Download  WWE Wallpapers app.\n\n"
                                                    + "https://play.google.com/store/apps/details?id=" + "zaltetix.wwe.wallpapers");
                            startActivity(Intent.createChooser(sharingIntent,
                                    "Share this app via:"));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                privacyPolicyLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The connection is checked at tap time, so the browser opens only when
                        // AdHelper reports a network; otherwise a toast is shown.
                        if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/privacypolicy.html")));
                        } else {
                            Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                rateUsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The try guards startActivity, which throws ActivityNotFoundException
                            // when no installed app can handle the view intent; the tap then does
                            // nothing visible.
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=zaltetix.wwe.wallpapers")));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                moreAppsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Example+Developer")));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                aboutLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            startActivity(new Intent(getApplicationContext(), AboutActivity.class));
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
        } catch (Exception err) {
            err.printStackTrace();
        }
        // Runs after views, ads and listeners are set up; every step above catches its own
        // exceptions, so this call is reached even when one of them fails.
        e.a(getApplicationContext());
    }

    /**
     * Maps pager positions to the three tab fragments. FragmentPagerAdapter calls getItem only
     * when the fragment for a position is not already held by the fragment manager, so the fields
     * keep the most recently created instance of each.
     */
    public class MainPagerAdapter extends FragmentPagerAdapter {
        int pageCount;
        CategoriesFragment categoriesFragment;
        AllWallpapersFragment allFragment;
        PremiumFragment popularFragment;

        MainPagerAdapter(FragmentManager fm, int pageCount) {
            super(fm);
            this.pageCount = pageCount;
        }

        /**
         * Positions 0, 1 and 2 each get a new fragment; any other position returns null, which is
         * why pageCount must stay within 3.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    categoriesFragment = new CategoriesFragment();
                    return categoriesFragment;
                case 1:
                    allFragment = new AllWallpapersFragment();
                    return allFragment;
                case 2:
                    popularFragment = new PremiumFragment();
                    return popularFragment;
                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return pageCount;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            if (position == 0) {
                return "Categories";
            } else if (position == 1) {
                return "All";
            } else if (position == 2) {
                return "Popular";
            }
            // Positions outside 0 to 2 fall back to the superclass, which gives null, so such a
            // tab would have no title.
            return super.getPageTitle(position);
        }
    }
}
