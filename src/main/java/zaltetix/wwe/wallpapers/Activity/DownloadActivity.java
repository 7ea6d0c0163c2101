/*
 * Lists the images stored in the app's external-storage folder as a thumbnail grid and opens a
 * pager on the tapped one. onCreate sets up the Glide options, finds the views, creates the folder
 * if needed and starts loader 101. That loader queries MediaStore images newest first.
 * onLoadFinished keeps in downloadList only the paths under the folder, then either sets a fresh
 * ThumbnailAdapter or shows the empty image. The adapter reads downloadList directly, and a tap
 * passes the whole list and the tapped index to DownloadViewActivity.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;

import java.io.File;
import java.util.ArrayList;

import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;

public class DownloadActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Folder whose absolute path is the prefix a MediaStore path must start with to be listed; it
     * is set in onCreate before the loader starts.
     */
    File downloadDir;
    GridView gridView;
    /**
     * Request for the loading drawable, passed to Glide's thumbnail() so it shows while each real
     * image loads.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    /**
     * Paths of matching images in query order (newest first); it is replaced, not cleared, on each
     * load, and the adapter reads it by index.
     */
    ArrayList<String> downloadList = new ArrayList<>();
    ImageView emptyView;

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // 101 is the id given to initLoader in onCreate; any other id gets no loader.
        if (id == 101) {
            this.downloadList = new ArrayList<>();
            // A null projection returns every column, so the "_data" path column read later is
            // present; "datetaken DESC" puts the newest first.
            return new CursorLoader(getApplicationContext(), MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, "datetaken DESC");
        }
        return null;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() != 101) {
            return;
        }
        try {
            this.downloadList = new ArrayList<>();
            // On an empty cursor moveToFirst fails, but the do-while body still runs once; that
            // read throws, the inner catch logs it, and moveToNext returns false, so the list
            // stays empty and the empty view is shown.
            cursor.moveToFirst();
            // keep only images stored inside the app's download folder
            do {
                try {
                    // "_data" holds the file path: with downloadDir at /sdcard/X, /sdcard/X/a.jpg
                    // is kept and /sdcard/DCIM/b.jpg is skipped.
                    if (cursor.getString(cursor.getColumnIndex("_data")).startsWith(this.downloadDir.getAbsolutePath())) {
                        try {
                            this.downloadList.add(cursor.getString(cursor.getColumnIndex("_data")));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } while (cursor.moveToNext());
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // A new adapter is built on every load, so the grid always reflects the list that was
            // just filled.
            if (this.downloadList.size() != 0) {
                this.emptyView.setVisibility(View.GONE);
                this.gridView.setAdapter(new ThumbnailAdapter(getApplicationContext()));
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                try {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            setContentView(R.layout.activity_download);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Integer.MIN_VALUE is Glide's original-size value, so images are not resized; ALL
            // caches both source and decoded data on disk.
            this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.thumbnailRequest = Glide.with(this).load(R.drawable.loading).apply(this.requestOptions);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.gridView = findViewById(R.id.all_listview);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.emptyView = findViewById(R.id.iv_non);
        try {
            // The folder sits under the external storage root and is named by
            // MainActivity.appName; mkdirs also creates missing parents, and its result is not
            // checked.
            this.downloadDir = new File(Environment.getExternalStorageDirectory(), MainActivity.appName + "/");
            try {
                if (!this.downloadDir.exists()) {
                    this.downloadDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            // Starts loader 101 or reconnects to it; the callbacks above run when its cursor is
            // ready.
            LoaderManager.getInstance(this).initLoader(101, null, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class ThumbnailAdapter extends ArrayAdapter<String> {
        Context context;

        ThumbnailAdapter(Context context) {
            // No item list is given to super; getCount reads downloadList instead, so the adapter
            // always follows the outer field.
            super(context, R.layout.download_adepter);
            this.context = context;
        }

        @Override
        public int getCount() {
            return DownloadActivity.this.downloadList.size();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.download_adepter, parent, false);
                holder.thumbnail = convertView.findViewById(R.id.iv_listview);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                // Loads the path at this position, showing the loading drawable until the image
                // arrives.
                Glide.with(DownloadActivity.this.getApplicationContext()).load(DownloadActivity.this.downloadList.get(position)).thumbnail(DownloadActivity.this.thumbnailRequest).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The listener is reset on every bind, so a recycled row opens the position it now
                // shows, not the one it was inflated for.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        try {
                            Intent intent = new Intent(DownloadActivity.this.getApplicationContext(), DownloadViewActivity.class);
                            // The full list and the index travel together so the pager opens at
                            // the tapped image and can swipe through the rest.
                            intent.putStringArrayListExtra("downloadList", DownloadActivity.this.downloadList);
                            intent.putExtra("position", position);
                            DownloadActivity.this.startActivity(intent);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

        private class ViewHolder {
            ImageView thumbnail;
        }
    }
}
