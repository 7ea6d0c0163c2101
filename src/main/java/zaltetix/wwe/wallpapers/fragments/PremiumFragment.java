/*
 * Shows premium wallpapers in a grid and puts each one behind a rewarded video ad. onCreateView
 * builds a Glide placeholder request, makes sure a Premium folder exists on external storage and
 * starts loading an ad. Unless MainActivity.wallpaperNames already holds names, it also fills that
 * list from the server's JSON. PremiumAdapter reads image URLs from that static list. A tap opens
 * PremiumView at once when a file of the same name already exists in the Premium folder. Otherwise
 * the UNLOCK dialog records the wallpaper in path and shows the ad, and onRewardedVideoAdClosed
 * opens it only if the rewarded flag was set.
 */
package zaltetix.wwe.wallpapers.fragments;

import okhttp3.ResponseBody;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;

import zaltetix.wwe.wallpapers.Activity.PremiumView;
import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.network.ApiClient;
import zaltetix.wwe.wallpapers.network.WallpaperApi;

public class PremiumFragment extends Fragment implements RewardedVideoAdListener {

    GridView gridView;
    /**
     * Points to the app folder's Premium subfolder on external storage. The click handler looks
     * here for a saved copy by file name.
     */
    File premiumDir;
    PremiumAdapter adapter;
    public RequestBuilder<Drawable> requestBuilder;
    RequestOptions requestOptions;
    int position;
    /**
     * Static, so it is shared by every instance and outlives this fragment. It holds the last path
     * segment of the URL most recently chosen with UNLOCK.
     */
    public static String fileName = "";
    /**
     * The URL waiting for a reward; the empty string means nothing is pending. It is not reset
     * after opening, so it keeps the last URL chosen.
     */
    String path = "";
    /**
     * This flag is set by onRewarded and onRewardedVideoCompleted() and cleared by onRewardedVideoAdLeftApplication(). onRewardedVideoAdClosed reads it, clears it, and then
     * opens the pending path.
     */
    Boolean rewarded = false;
    /**
     * Replaced on each loadAd call, and null until the first loadAd assigns it.
     */
    private RewardedVideoAd rewardedAd;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all, container,
                false);
        try {
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            this.requestBuilder = Glide.with(getActivity()).load(R.drawable.loading)
                    .apply(requestOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            gridView = v.findViewById(R.id.all_listview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        File root = Environment.getExternalStorageDirectory();
        // File drops the trailing slash, so this names the Premium folder inside the app-named
        // folder at the external storage root.
        premiumDir = new File(root, MainActivity.appName + "/" + "Premium" + "/");
        try {
            // mkdirs also creates the app folder if it is missing, and its boolean result is
            // ignored.
            if (!premiumDir.exists())
                premiumDir.mkdirs();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Loaded on creation so that an ad is likely ready by the time UNLOCK is tapped.
            loadAd();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            // Only emptiness is tested here, so the list must already exist. If it does not, the
            // exception lands in the outer catch and no adapter is bound.
            if (MainActivity.wallpaperNames.size() == 0) {
                ApiClient.getClient().create(WallpaperApi.class)
                        .fetchPremium("zaltetix.wwe.wallpapers").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            String json = null;
                            ResponseBody body = response.body();
                            // A null body leaves json null, so the JSONObject constructor
                            // throws. The outer catch absorbs that, and no names are added.
                            if (body != null) {
                                // The whole body is read into one string. string() consumes the
                                // body, so it can be read only once.
                                json = body.string();
                            }
                            JSONObject object = new JSONObject(json);
                            // The expected shape is an object whose "records" array holds objects
                            // with a "wp" URL. A missing array throws before the clear below, so
                            // the list keeps its previous contents.
                            JSONArray inputArray = object.getJSONArray("records");
                            // Emptied first, so a second fetch started before the first answered
                            // does not list every name twice.
                            MainActivity.wallpaperNames.clear();
                            for (int i = 0; i < inputArray.length(); i++) {
                                // Each record has its own try, so an entry without "wp" is skipped
                                // and the rest still load. For example, three records where the
                                // second lacks "wp" yield two names.
                                try {
                                    JSONObject objectInArray = inputArray.getJSONObject(i);
                                    String wallpaper = objectInArray.getString("wp");
                                    // Names are appended, not assigned, to the list emptied above.
                                    MainActivity.wallpaperNames.add(wallpaper);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Bound even when parsing failed. With an empty list the grid shows no
                            // cells.
                            adapter = new PremiumAdapter(getActivity());
                            gridView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable th) {
                        // On failure the grid stays without an adapter, and a short toast says so.
                        th.fillInStackTrace();
                        try {
                            Toast.makeText(getActivity(), "Can`t get Data ", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } else {
                adapter = new PremiumAdapter(getActivity());
                gridView.setAdapter(adapter);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return v;
    }

    /**
     * Like the category adapter, it holds no items. Count and URLs come from
     * MainActivity.wallpaperNames on each call.
     */
    public class PremiumAdapter extends ArrayAdapter<String> {

        Context context;

        PremiumAdapter(Context context) {
            super(context, R.layout.premium_adepter);
            this.context = context;
        }

        @Override
        public int getCount() {
            return MainActivity.wallpaperNames.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            PremiumViewHolder holder;
            // A new cell is inflated and its holder is stored in the tag, while a recycled cell
            // reuses the holder from its tag.
            if (convertView == null) {
                holder = new PremiumViewHolder();
                try {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.premium_adepter, parent, false);
                    holder.thumbnail = convertView.findViewById(R.id.iv_listview);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                convertView.setTag(holder);
            } else {
                holder = (PremiumViewHolder) convertView.getTag();
            }
            try {
                Glide.with(PremiumFragment.this.getActivity())
                        .load(MainActivity.wallpaperNames.get(position))
                        .thumbnail(requestBuilder).into(holder.thumbnail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // The File is used only to take the last segment of the URL. For
                            // example, "img/a.jpg" gives "a.jpg", so the saved copy looked for is
                            // premiumDir/a.jpg.
                            File file = new File(MainActivity.wallpaperNames.get(position));
                            File savedCopy = new File(premiumDir.getAbsolutePath() + "/" + file.getName());
                            // A file already in the Premium folder counts as unlocked, so no ad is
                            // needed and PremiumView opens that local path.
                            if (savedCopy.exists()) {
                                Intent intent = new Intent(getActivity(), PremiumView.class);
                                intent.putExtra("path", savedCopy.getAbsolutePath());
                                PremiumFragment.this.startActivity(intent);
                            } else {

                                try {
                                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(getActivity());
                                    alertDialog.setTitle("Unlock this Wallpaper ");
                                    alertDialog.setMessage("This Wallpaper is premium you need to watch an reword ad to unlock it.");
                                    // The dialog cannot be dismissed by back or an outside tap;
                                    // the user must choose UNLOCK or CANCEL.
                                    alertDialog.setCancelable(false);
                                    alertDialog.setPositiveButton("UNLOCK", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                // path and fileName are set before showAd, so onRewardedVideoAdClosed
                                                // finds the pending wallpaper when it runs.
                                                path = MainActivity.wallpaperNames.get(position);
                                                fileName = file.getName();
                                                showAd();
                                                PremiumFragment.this.position = position;
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            // The dialog closes whether or not an ad was actually
                                            // shown.
                                            dialog.cancel();
                                        }
                                    });
                                    alertDialog.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            try {
                                                dialog.cancel();
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                    alertDialog.create().show();

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            return convertView;
        }

        private class PremiumViewHolder {
            ImageView thumbnail;
        }
    }

    private void loadAd() {
        try {
            // Each call fetches the instance again and re-registers this fragment as its listener.
            // A new load is requested only while isLoaded() returns false.
            rewardedAd = null;
            rewardedAd = MobileAds.getRewardedVideoAdInstance(getActivity());
            rewardedAd.setRewardedVideoAdListener(this);
            if (!rewardedAd.isLoaded()) {
                // The ad unit id comes from a string resource, and a fresh default AdRequest is
                // built for each load.
                rewardedAd.loadAd(getString(R.string.admob_rewordvideo),
                        new AdRequest.Builder().build());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showAd() {
        try {
            // show() is called only when isLoaded() returns true; otherwise the tap shows nothing and path
            // stays pending.
            if (rewardedAd.isLoaded()) {
                rewardedAd.show();
            } else {
                // A new ad is asked for, so that a later UNLOCK can show it.
                loadAd();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRewarded(RewardItem rewardItem) {
        rewarded = true;
    }

    @Override
    public void onRewardedVideoAdLoaded() {

    }

    @Override
    public void onRewardedVideoAdOpened() {

    }

    @Override
    public void onRewardedVideoAdFailedToLoad(int i) {

    }

    @Override
    public void onRewardedVideoStarted() {

    }

    @Override
    public void onRewardedVideoAdLeftApplication() {
        // If the user follows the ad out of the app after the reward was granted, the flag is
        // cleared and the close callback opens nothing.
        rewarded = false;
    }


    @Override
    public void onRewardedVideoCompleted() {
        rewarded = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The instance can still be null if loadAd threw before assigning it, hence the check here
        // and in onPause().
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                // Lifecycle calls are forwarded to the ad only when one is loaded.
                rewardedAd.resume(getActivity());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (rewardedAd != null) {
            if (rewardedAd.isLoaded()) {
                rewardedAd.pause(getActivity());
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The ad no longer holds this fragment as its listener.
        if (rewardedAd != null) {
            // getActivity() is passed as the context of the ad instance fetched in loadAd.
            rewardedAd.destroy(getActivity());
        }
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Opens the pending wallpaper once a reward was granted, then loads the next ad.
    @Override
    public void onRewardedVideoAdClosed() {
        if (rewarded) {
            rewarded = false;
            try {
                // An empty path means UNLOCK has not been tapped since this fragment was created,
                // so a reward alone opens nothing.
                if (!path.equals("")) {
                    try {
                        Intent intent = new Intent(getActivity(), PremiumView.class);
                        intent.putExtra("path", path);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Runs whether or not a reward was granted, so every close asks for the next ad.
        loadAd();
    }
}
