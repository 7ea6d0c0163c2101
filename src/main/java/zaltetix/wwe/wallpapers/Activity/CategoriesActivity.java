/*
 * Shows a grid of wallpapers for one category, whose id and title come from the "categories_id"
 * and "Categories_name" intent extras. onCreate locks portrait below Android O, builds a
 * placeholder thumbnail request, loads a banner ad, advances the interstitial counter shared with
 * MainActivity, then enqueues an asynchronous fetch. The response's "records" array is turned into
 * NamedFlag entries holding each "wp" value and its favorite state from FavoriteDatabase. These go
 * into the static categoryWallpapers list, which the adapter reads directly. Tapping a cell opens
 * CategoriesWallPaperViewActivity with that entry's label and grid position.
 */
package zaltetix.wwe.wallpapers.Activity;

import okhttp3.ResponseBody;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.ads.AdHelper;
import zaltetix.wwe.wallpapers.data.NamedFlag;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;
import zaltetix.wwe.wallpapers.network.ApiClient;
import zaltetix.wwe.wallpapers.network.WallpaperApi;

public class CategoriesActivity extends AppCompatActivity {

    /**
     * Static, so it outlives this activity and is shared by every instance; each successful parse
     * replaces it with a new list instead of clearing it, and the grid positions passed in intents
     * index into it.
     */
    public static ArrayList<NamedFlag> categoryWallpapers = new ArrayList<>();
    /**
     * Nothing in this class sets it to true; when it is true at onResume it is reset and the grid
     * redrawn, so one request triggers one refresh.
     */
    public static Boolean needsRefresh = false;
    GridView gridView;
    RequestOptions requestOptions;
    public RequestBuilder<Drawable> requestBuilder;
    CategoriesAdapter adapter;
    FrameLayout adBarLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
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
        setContentView(R.layout.activity_catagoriesopen);
        String categoryId = getIntent().getStringExtra("categories_id");
        try {
            String categoryName = getIntent().getStringExtra("Categories_name");
            gridView = findViewById(R.id.all_listview);
            TextView title = findViewById(R.id.tv_title);
            title.setText(categoryName);
        } catch (Exception err) {
            err.printStackTrace();
        }

        try {
            // Integer.MIN_VALUE is Glide's original-size value, so the placeholder is not scaled
            // down, and dontAnimate turns off the fade when it appears.
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE)
                    .dontAnimate();
        } catch (Exception err) {
            err.printStackTrace();
        }
        try {
            // Loads the bundled loading drawable once; getView passes it as the thumbnail of every
            // cell so it shows until the wallpaper arrives.
            requestBuilder = Glide.with(getApplicationContext())
                    .load(R.drawable.loading)
                    .apply(requestOptions);
        } catch (Exception err) {
            err.printStackTrace();
        }
        adBarLayout = findViewById(R.id.adBar);
        AdHelper.loadBannerAd(adBarLayout, getApplicationContext());
        // Starting from MainActivity's initial 3, opens take the counter to 4, 5, 6, and the
        // fourth open shows the interstitial and resets it to 1; after that the ad shows every
        // sixth open. If showing throws, the counter stays at 6, so the next open tries again.
        if (MainActivity.adCounter == 6) {
            try {
                AdHelper.showInterstitialAd(getApplicationContext());
                MainActivity.adCounter = 1;
                AdHelper.loadInterstitialAd(getApplicationContext());
            } catch (Exception err) {
                err.printStackTrace();
            }
        } else
            MainActivity.adCounter++;
        try {
            Call<ResponseBody> request = ApiClient.getClient().create(WallpaperApi.class).fetchOpenCategories(categoryId);
            request.enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        ResponseBody responseBody = response.body();
                        // A missing body leaves responseStr null, so the JSONObject constructor
                        // throws; the inner catch absorbs it, the database still gets closed and
                        // the adapter is still set over the old list.
                        String responseStr = responseBody != null ? responseBody.string() : null;
                        FavoriteDatabase favoriteDatabase = new FavoriteDatabase(getApplicationContext());
                        favoriteDatabase.open();
                        try {
                            JSONObject json = new JSONObject(responseStr);
                            JSONArray records = json.getJSONArray("records");
                            // The list is replaced only after "records" is found, so a response
                            // without that key keeps the previous contents.
                            categoryWallpapers = new ArrayList<>();
                            for (int p = 0 ; p < records.length() ; p++){
                                // Per-record try: a record without a "wp" string is skipped while
                                // the rest are kept.
                                try {
                                    boolean isFavorite = favoriteDatabase.isFavorite(records.getJSONObject(p).getString("wp"));
                                    categoryWallpapers.add(new NamedFlag(records.getJSONObject(p).getString("wp"), isFavorite));
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        favoriteDatabase.close();

                        adapter = new CategoriesAdapter(getApplicationContext());
                        gridView.setAdapter(adapter);
                    } catch (Exception err) {
                        err.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure only a toast shows; no adapter is set, so the grid stays empty.
                    Toast.makeText(getApplicationContext(), "Can`t get Data ", Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception err) {
            err.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is static, so whichever instance resumes first consumes it. The adapter is only
        // assigned inside onResponse.
        if (needsRefresh) {
            needsRefresh = false;
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Built without its own data: getCount and getView both read the static categoryWallpapers
     * list, so the grid follows whatever that list holds when it redraws.
     */
    public class CategoriesAdapter extends ArrayAdapter<String> {
        Context context;

        CategoriesAdapter(Context context) {
            super(context, R.layout.all_adepter);
            this.context = context;
        }

        @Override
        public int getCount() {
            return categoryWallpapers.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Recycled cells reuse the ViewHolder in their tag, so findViewById runs only once per
            // inflated cell.
            if (convertView == null) {
                holder = new ViewHolder();
                LayoutInflater inflater = LayoutInflater.from(getContext());
                convertView = inflater.inflate(R.layout.premium_adepter, parent, false);
                holder.imageView = convertView.findViewById(R.id.iv_listview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            try {
                Glide.with(getApplicationContext())
                        .load(categoryWallpapers.get(position).getLabel())
                        .thumbnail(requestBuilder)
                        .into(holder.imageView);
            } catch (Exception err) {
                err.printStackTrace();
            }
            try {
                // The listener is set again on each bind so that a recycled cell opens the entry
                // at its current position, not the one it first showed.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            Intent intent = new Intent(getApplicationContext(), CategoriesWallPaperViewActivity.class);
                            intent.putExtra("Wallpaper", categoryWallpapers.get(position).getLabel());
                            intent.putExtra("position", position);
                            startActivity(intent);
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                    }
                });
            } catch (Exception err) {
                err.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView imageView;
        }
    }

}
