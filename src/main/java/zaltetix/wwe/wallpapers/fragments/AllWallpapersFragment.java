/*
 * Builds the All grid. On the first view it fetches the wallpaper list, marks each entry with its
 * favourite state from FavoriteDatabase, stores the result in allWallpapers and binds an
 * AllAdapter; later views bind straight away. The adapter reads the static list each time it is
 * called rather than holding a copy, and a tap opens the viewer with the "all" flag and the tapped
 * index.
 */
package zaltetix.wwe.wallpapers.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import zaltetix.wwe.wallpapers.Activity.WallPaperViewActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.data.NamedFlag;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;
import zaltetix.wwe.wallpapers.network.ApiClient;
import zaltetix.wwe.wallpapers.network.WallpaperApi;

/**
 * The "All" tab: every wallpaper in a grid. The list is static and shared with
 * WallPaperViewActivity, which pages through it and writes favourite changes into it.
 */
public class AllWallpapersFragment extends Fragment {
    /**
     * Static, so it outlives this fragment and the viewer can index the same entries; each entry
     * pairs the path Glide loads (its label) with its favourite flag.
     */
    public static ArrayList<NamedFlag> allWallpapers = new ArrayList<>();
    GridView gridView;
    RequestOptions requestOptions;
    public RequestBuilder<Drawable> requestBuilder;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_all, container, false);
        try {
            // Options for the placeholder: cached on disk and shown without animation.
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // The loading drawable, used as every cell's thumbnail until that cell's image
            // arrives.
            this.requestBuilder = Glide.with(getActivity()).load(R.drawable.loading)
                    .apply(requestOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        gridView = v.findViewById(R.id.all_listview);
        // Fetched only while the shared list is empty; a filled list is bound straight away.
        if (allWallpapers.size() == 0) {
            try {
                // The request runs asynchronously and Retrofit calls back on the main thread, so
                // the grid may be bound only after this method has returned.
                ApiClient.getClient().create(WallpaperApi.class)
                        .fetchWithAds("zaltetix.wwe.wallpapers").enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // Opened only to look up each wallpaper's favourite state while the
                            // records are read.
                            FavoriteDatabase favoriteDatabase = new FavoriteDatabase(getActivity());
                            favoriteDatabase.open();
                            try {
                                // A parse failure here is caught below; the list is replaced only
                                // once the "records" array has been found, so a bad body leaves
                                // the previous list in place.
                                JSONArray records = new JSONObject(response.body().string()).getJSONArray("records");
                                allWallpapers = new ArrayList<>();
                                for (int i = 0; i < records.length(); i++) {
                                    // A malformed record is skipped and the rest are kept.
                                    try {
                                        String wp = records.getJSONObject(i).getString("wp");
                                        // For example, a record {"wp":"a.png"} becomes
                                        // NamedFlag("a.png", true) when that path is stored as a
                                        // favourite.
                                        allWallpapers.add(new NamedFlag(wp, favoriteDatabase.isFavorite(wp)));
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // Reached even after a failed parse, because the inner catch absorbs
                            // the error.
                            favoriteDatabase.close();
                            // Bound with whatever the parse produced, which may be an empty grid.
                            gridView.setAdapter(new AllAdapter(getActivity()));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable th) {
                        th.printStackTrace();
                        try {
                            // Wrapped so that a failure to show the toast is only logged.
                            Toast.makeText(getActivity(), "Can`t get Data ", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        } else {
            // No request is made: the list from an earlier view is shown, including any favourite
            // changes the viewer wrote into it.
            gridView.setAdapter(new AllAdapter(getActivity()));
        }
        return v;
    }

    public class AllAdapter extends ArrayAdapter<String> {

        AllAdapter(Context context) {
            // No list is passed to ArrayAdapter; getCount and getView read allWallpapers directly,
            // so the grid shows the current list even after that list has been reassigned.
            super(context, R.layout.all_adepter);
        }

        @Override
        public int getCount() {
            return allWallpapers.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.all_adepter, parent, false);
            }
            try {
                // Each cell loads its label and shows requestBuilder's drawable in the meantime.
                Glide.with(AllWallpapersFragment.this.getActivity())
                        .load(allWallpapers.get(position).getLabel())
                        .thumbnail(requestBuilder).into((ImageView) convertView.findViewById(R.id.iv_listview));
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WallPaperViewActivity.class);
                    // The index refers to allWallpapers, the list the viewer pages through.
                    intent.putExtra("all", true);
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
