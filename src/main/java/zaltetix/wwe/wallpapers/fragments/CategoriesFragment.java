/*
 * Shows wallpaper categories in a list that reads from the shared static
 * MainActivity.categoryItems. onCreateView inflates the layout, builds a Glide placeholder request
 * and loads a bold typeface. If the shared list already has entries, it binds CategoryAdapter at
 * once. Otherwise it enqueues a Retrofit fetch, and the callback fills that list and then binds
 * the adapter. Tapping a row starts CategoriesActivity with that category's id and name as extras.
 */
package zaltetix.wwe.wallpapers.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import retrofit2.Response;
import retrofit2.Call;
import retrofit2.Callback;

import java.util.ArrayList;

import zaltetix.wwe.wallpapers.Activity.CategoriesActivity;
import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.network.ApiClient;
import zaltetix.wwe.wallpapers.network.WallpaperApi;
import zaltetix.wwe.wallpapers.network.model.CategoriesResponse;
import zaltetix.wwe.wallpapers.network.model.CategoryItem;

/**
 * Categories come from the shared MainActivity.categoryItems list rather than from this adapter's
 * own storage, so a list fetched once is reused by every later view this fragment creates.
 */
public class CategoriesFragment extends Fragment {
    /**
     * Set once in onCreateView and read later by the async callback, which binds the adapter to
     * the list view of the onCreateView call that enqueued the fetch.
     */
    ListView listView;
    RequestOptions requestOptions;
    /**
     * Placeholder request for the loading drawable, passed to thumbnail() on every row load so it
     * shows until the wallpaper image arrives.
     */
    public RequestBuilder<Drawable> requestBuilder;
    /**
     * Read by getView when it builds each new row's title, and loaded before any adapter is
     * created in either branch below.
     */
    Typeface typeface;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        try {
            // Options for the placeholder request only: cache everything on disk and skip the
            // fade-in. The per-row wallpaper loads in getView do not apply them.
            requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.requestBuilder = Glide.with(getActivity())
                    .load(R.drawable.loading).apply(requestOptions);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            listView = v.findViewById(R.id.cate_listview);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        this.typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/bold.ttf");
        // Null and empty both count as not fetched. The network is asked only then, so a later
        // view after a successful fetch binds straight from memory.
        if (MainActivity.categoryItems == null || MainActivity.categoryItems.size() == 0) {
            try {
                ApiClient.getClient().create(WallpaperApi.class).fetchCategories("zaltetix.wwe.wallpapers").enqueue(new Callback<CategoriesResponse>() {
                    @Override
                    public void onResponse(Call<CategoriesResponse> call, Response<CategoriesResponse> response) {
                        MainActivity.categoryItems = new ArrayList<>();
                        // The shared list is replaced by the response records, which may be null
                        // or empty; the check below binds the adapter only when records arrived.
                        // An answer without a body, such as an HTTP error, leaves it empty.
                        if (response.body() != null)
                            MainActivity.categoryItems = response.body().getRecords();
                        if (MainActivity.categoryItems != null && MainActivity.categoryItems.size() != 0) {
                            // Created only when getCount will return a positive size, because the
                            // adapter has no items of its own.
                            CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity());
                            listView.setAdapter(categoryAdapter);
                        }
                    }

                    @Override
                    public void onFailure(Call<CategoriesResponse> call, Throwable th) {
                        try {
                            // Nothing is bound, and the shared list stays null or empty, so the
                            // next onCreateView call fetches again.
                            Toast.makeText(CategoriesFragment.this.getActivity(), "Can`t get Data ", Toast.LENGTH_SHORT).show();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (MainActivity.categoryItems != null && MainActivity.categoryItems.size() != 0) {
            CategoryAdapter categoryAdapter = new CategoryAdapter(getActivity());
            this.listView.setAdapter(categoryAdapter);
        }
        return v;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Built without items. getCount and getView read position by position from
     * MainActivity.categoryItems, so rows always reflect whatever that list currently holds.
     */
    public class CategoryAdapter extends ArrayAdapter<CategoryItem> {
        Context context;

        @Override
        public int getCount() {
            // The size comes from the shared list. The adapter is only bound once that list is
            // non-null and non-empty.
            return MainActivity.categoryItems.size();
        }

        CategoryAdapter(Context context) {
            super(context, R.layout.categories_adepter);
            this.context = context;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            CategoryViewHolder holder;
            // A new row is inflated and its holder is stored in the view's tag. A recycled row
            // reuses its holder, so findViewById and setTypeface run once per row view, not once
            // per bind.
            if (convertView == null) {
                holder = new CategoryViewHolder();
                try {
                    LayoutInflater inflater = LayoutInflater.from(getContext());
                    convertView = inflater.inflate(R.layout.categories_adepter, parent, false);
                    holder.thumbnail = convertView.findViewById(R.id.iv_listview);
                    holder.title = convertView.findViewById(R.id.tv_sample);
                    holder.title.setTypeface(typeface);
                    convertView.setTag(holder);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            } else {
                holder = (CategoryViewHolder) convertView.getTag();
            }

            try {
                // Loads the category's wallpaper URL into the thumbnail, with the loading drawable
                // from requestBuilder as its placeholder.
                Glide.with(CategoriesFragment.this.getActivity())
                        .load(MainActivity.categoryItems
                                .get(position).getWallpaper())
                        .thumbnail(CategoriesFragment.this.requestBuilder).into(holder.thumbnail);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            try {
                holder.title
                        .setText(MainActivity.categoryItems
                                .get(position).getCategoryName());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // A fresh listener is set on every bind, so a recycled row opens the category at its
            // current position rather than at the position it first showed.
            if (convertView != null) {
                try {
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            try {
                                Intent categoryIntent = new Intent(CategoriesFragment.this.getActivity(), CategoriesActivity.class);
                                // The receiving activity must read these exact keys; they differ
                                // in case, with "categories_id" and "Categories_name".
                                categoryIntent.putExtra("categories_id", MainActivity.categoryItems
                                        .get(position).getId());
                                categoryIntent.putExtra("Categories_name", MainActivity.categoryItems
                                        .get(position).getCategoryName());
                                CategoriesFragment.this.getActivity().startActivity(categoryIntent);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
            return convertView;
        }

        private class CategoryViewHolder {
            ImageView thumbnail;
            TextView title;
        }
    }

}
