/*
 * Static helpers for ads: a network check, a banner that replaces whatever the given frame held,
 * and one interstitial kept in a static field, so the screen that loads it and the screen that
 * shows it need not be the same.
 */
package zaltetix.wwe.wallpapers.ads;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import zaltetix.wwe.wallpapers.R;

/**
 * Ads for every screen: the banner, and one interstitial shared by all screens.
 */
public class AdHelper {
    private static InterstitialAd interstitialAd;

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static void loadBannerAd(FrameLayout adBar, Context context) {
        AdView banner = new AdView(context);
        banner.loadAd(new AdRequest.Builder().build());
        // Clearing the frame first leaves exactly one banner in it, however often this is called.
        adBar.removeAllViews();
        adBar.addView(banner);
    }

    public static void loadInterstitialAd(Context context) {
        // Each call replaces the held interstitial with a new one, whether or not the old one had
        // loaded.
        interstitialAd = new InterstitialAd(context);
        interstitialAd.setAdUnitId(context.getString(R.string.admob_intersitials));
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    public static void showInterstitialAd(Context context) {
        // Does nothing before any load, or while the ad is still loading.
        if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
        }
    }
}
