/*
 * Shows the paths stored in FavoriteDatabase as image cells. onCreate wires the views and builds
 * one shared placeholder request; onResume copies every stored path into favoriteList and binds a
 * fresh FavoriteAdapter to it; getView loads each path with Glide. The adapter and the click
 * handlers both index favoriteList, so a cell's position is also the index sent to the viewer.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;

/**
 * The favourites in a grid, in the order they were added; a tap opens FavoriteWallpaperView at
 * that position. The list is read again on every return, so removals there show here.
 */
public class FavoritesActivity extends AppCompatActivity {
    GridView gridView;
    ImageView emptyView;
    /**
     * Used as the thumbnail of every cell, so the loading drawable shows until the real image
     * arrives; it is built once, in onCreate.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    ArrayList<String> favoriteList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity_download layout is reused, and only its title text is changed.
        setContentView(R.layout.activity_download);
        ((TextView) findViewById(R.id.tv_title)).setText("Favourites");
        gridView = findViewById(R.id.all_listview);
        emptyView = findViewById(R.id.iv_non);
        thumbnailRequest = Glide.with(this).load(R.drawable.loading)
                .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate());
    }

    @Override
    protected void onResume() {
        super.onResume();
        FavoriteDatabase database = new FavoriteDatabase(this);
        database.open();
        Cursor cursor = database.getAllFavorites();
        // A new list is made on each visit, so paths removed since the last visit disappear, and
        // the adapter made below is bound to this exact list.
        favoriteList = new ArrayList<>();
        while (cursor.moveToNext()) {
            // Rows arrive ordered by _id, so the list keeps the order in which paths were added.
            favoriteList.add(cursor.getString(cursor.getColumnIndex("filepath")));
        }
        // The cursor is closed before the database that produced it.
        cursor.close();
        database.close();
        // The placeholder image shows only when no favourite is stored.
        emptyView.setVisibility(favoriteList.isEmpty() ? View.VISIBLE : View.GONE);
        gridView.setAdapter(new FavoriteAdapter(this));
    }

    public class FavoriteAdapter extends ArrayAdapter<String> {

        FavoriteAdapter(Context context) {
            super(context, R.layout.download_adepter, favoriteList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.download_adepter, parent, false);
            }
            Glide.with(FavoritesActivity.this).load(favoriteList.get(position)).thumbnail(thumbnailRequest)
                    .into((ImageView) convertView.findViewById(R.id.iv_listview));
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(FavoritesActivity.this, FavoriteWallpaperView.class);
                    // The position is an index into favoriteList, which is in _id order.
                    intent.putExtra("position", position);
                    startActivity(intent);
                }
            });
            return convertView;
        }
    }
}
