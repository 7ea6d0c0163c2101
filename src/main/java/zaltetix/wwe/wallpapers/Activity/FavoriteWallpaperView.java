/*
 * Shows the user's saved favorite wallpapers in a swipeable pager and lets them download, set as
 * wallpaper, share or unfavorite the one on screen. onCreate reads each favorite row's filepath
 * from FavoriteDatabase into the wallpapers list and tags each entry with whether a file of the
 * same name already exists in the app folder on external storage; the inner pager adapter renders
 * that list with Glide. The downloaded field mirrors the current page's tag and decides whether
 * the buttons act on the local file or start a DownloadTask. That task fetches the image over HTTP
 * into the app folder, then, by its mode, opens the Set as chooser or the share sheet. Removing a
 * favorite deletes its row, drops the entry and rebuilds the adapter.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.RequestBuilder;
import com.sackcentury.shinebuttonlib.ShineButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.ads.AdHelper;
import zaltetix.wwe.wallpapers.database.FavoriteDatabase;
import zaltetix.wwe.wallpapers.data.NamedFlag;

/**
 * The pages, the buttons and the background download all index into the same wallpapers list by
 * the pager's current item, so the list order must match the page order at all times.
 */
public class FavoriteWallpaperView extends AppCompatActivity {
    /**
     * Glide request for the bundled loading drawable, built once in onCreate and reused by the
     * adapter as the thumbnail each page shows until its full image loads.
     */
    public RequestBuilder<Drawable> glideRequest;
    /**
     * Whether the page now on screen has a local copy; the download button, the Set wallpaper text
     * and DownloadTask read or write it, and each page change refreshes it.
     */
    Boolean downloaded = false;
    Boolean setAsPending = false;
    ViewPager viewPager;
    WallpaperPagerAdapter adapter;
    ShineButton favoriteButton, downloadButton;
    TextView setWallpaperText;
    ProgressDialog progressDialog;
    /**
     * One entry per favorite: the label is the stored filepath, used both as the download URL and
     * as the Glide source, and the flag says whether a local copy was found or downloaded for it.
     */
    ArrayList<NamedFlag> wallpapers = new ArrayList<>();
    RequestOptions requestOptions;

    /**
     * Hands a local image file to other apps through an ACTION_ATTACH_DATA chooser so the user can
     * pick what to set it as; if the file is missing, a toast is the only result.
     */
    public void openSetAsChooser(String path) {

        try {
            File imagePath = new File(path);
            if (imagePath.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent wallpaperIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String filename = imagePath.getName();
                        // Everything after the last dot is the extension: "a.jpg" gives "jpg",
                        // which MimeTypeMap maps to "image/jpeg"; a name with no dot makes
                        // lastIndexOf return -1, so the whole name is used.
                        String ext = filename.substring(filename.lastIndexOf(".") + 1);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        // The authority is the package name plus ".provider", so it must match a
                        // FileProvider declared with that authority whose paths cover this file,
                        // or getUriForFile throws and the catch below absorbs it.
                        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                        wallpaperIntent.setDataAndType(imageUri, type);
                        wallpaperIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        wallpaperIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        wallpaperIntent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(wallpaperIntent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(imagePath), "image/*");
                        intent.putExtra("mimeType", "image/*");
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the local file through an ACTION_SEND chooser and picks the URI form by SDK level the
     * same way openSetAsChooser does; a missing file only shows a toast.
     */
    public void shareWallpaper(String path) {

        try {
            File imagePath = new File(path);
            if (imagePath.exists()) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", imagePath);
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                        startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // This pre-N branch has no inner catch, so a failure here falls through to the
                    // outer catch.
                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/*");
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(imagePath));
                    startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
                }

            } else {
                Toast.makeText(getApplicationContext(), "Download Wallpaper Frist.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // Only releases below O get a forced portrait orientation; on O and later this step is
            // skipped.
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
            setContentView(R.layout.activity_wallpaper);

            // Root of shared external storage; the app folder under it, named after
            // MainActivity.appName, is where every downloaded wallpaper is looked for and saved,
            // and the listeners below capture this value.
            File rootPath = Environment.getExternalStorageDirectory();
            try {
                requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Built before the adapter exists because instantiateItem uses it as each page's
                // thumbnail; it depends on requestOptions from the step above.
                glideRequest = Glide.with(this).load(R.drawable.loading).apply(requestOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager = findViewById(R.id.wallpaper_paper);
            favoriteButton = findViewById(R.id.foveritebtn);
            downloadButton = findViewById(R.id.downloadbtn);
            setWallpaperText = findViewById(R.id.tv_setwallpaper);
            FrameLayout adBar = findViewById(R.id.adBar);

            // The result of mkdirs is not used here; DownloadTask calls mkdirs again before
            // writing a file.
            File folderPath = new File(rootPath, MainActivity.appName + "/");
            try {
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                FavoriteDatabase db = new FavoriteDatabase(FavoriteWallpaperView.this);
                db.open();

                // Rows are read in cursor order, and that order becomes the page order that the
                // caller's "position" extra indexes into.
                Cursor cursor = db.getAllFavorites();
                try {
                    wallpapers = new ArrayList<>();
                    cursor.moveToFirst();
                    // The do-while runs its body once before testing the cursor, so with no rows
                    // the first read fails on the empty cursor, the inner catch absorbs it, and
                    // the list stays empty.
                    do {
                        try {
                            File f = new File(cursor.getString(cursor.getColumnIndex("filepath")));
                            // Only the last path segment counts: a filepath ending in "/img/a.jpg"
                            // is checked as a.jpg inside the app folder, so two favorites with the
                            // same file name share one local copy.
                            if (new File(rootPath, MainActivity.appName + "/" + f.getName()).exists()) {
                                wallpapers.add(new NamedFlag(cursor.getString(cursor.getColumnIndex("filepath")), true));
                            } else {
                                wallpapers.add(new NamedFlag(cursor.getString(cursor.getColumnIndex("filepath")), false));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (cursor.moveToNext());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached even when the read loop fails, because that loop has its own catch.
                cursor.close();
                db.close();

            } catch (Exception e) {
                e.printStackTrace();

            }
            // The adapter is attached before setCurrentItem so the requested index falls within
            // getCount; the extra defaults to page 0.
            adapter = new WallpaperPagerAdapter(FavoriteWallpaperView.this);
            viewPager.setAdapter(adapter);
            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Each page change copies the new page's flag into downloaded and sets the
                    // download button to match: checked and disabled for a local copy, unchecked
                    // and clickable otherwise.
                    boolean isDownloaded = wallpapers.get(i).getEnabled();
                    try {
                        if (isDownloaded) {

                            downloadButton.setChecked(true);
                            downloaded = true;
                            downloadButton.setEnabled(false);
                        } else {

                            downloadButton.setEnabled(true);
                            downloadButton.setChecked(false);
                            downloaded = false;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // every sixth page change hands over to the ad helper and restarts the count
                    if (MainActivity.adCounter == 6) {
                        AdHelper.showInterstitialAd(FavoriteWallpaperView.this.getApplicationContext());
                        MainActivity.adCounter = 1;
                        AdHelper.loadInterstitialAd(FavoriteWallpaperView.this.getApplicationContext());
                    } else {
                        // With the counter at 5, the next change makes it 6, and the change after
                        // that shows the ad and sets it back to 1.
                        MainActivity.adCounter++;
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageScrollStateChanged(int i) {

                }
            });
            // onPageSelected does not fire for the page set at start-up, so the first page's
            // download state is applied here; if no entry exists at the requested position, this
            // lookup throws to the outer catch and none of the listeners below get attached.
            if (wallpapers.get(getIntent().getIntExtra("position", 0)).getEnabled()) {
                try {
                    downloadButton.setChecked(true);
                    downloaded = true;
                    downloadButton.setEnabled(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            try {
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            // A page that already has a copy only gets its checked, disabled look
                            // back, and nothing is downloaded again.
                            if (downloaded) {
                                try {
                                    downloadButton.setChecked(true);
                                    downloadButton.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                // Mode 0 only downloads; the task updates downloaded and the
                                // page's entry when it finishes.
                                new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 0).execute();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Every page here is a favorite, so the button starts checked and is set checked
                // again after each removal.
                favoriteButton.setChecked(true);
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            MainActivity.initialized = true;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Order: remove the row and the entry, finish the activity if the list
                            // is now empty, build a new adapter so the pager re-reads the shorter
                            // list, then choose a page still in range.
                            int currentPage = viewPager.getCurrentItem();
                            FavoriteDatabase database = new FavoriteDatabase(getApplicationContext());
                            database.open();
                            try {
                                // The path is read from the list before the entry is removed, and
                                // both steps use the same index currentPage, so the database row
                                // and the pager page stay in step.
                                database.removeFavorite(wallpapers.get(currentPage).getLabel());
                                wallpapers.remove(currentPage);

                                if (wallpapers.size() == 0) {
                                    try {
                                        finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                                adapter = new WallpaperPagerAdapter(FavoriteWallpaperView.this);
                                viewPager.setAdapter(adapter);
                                // Removing the last page moves back one: with 3 entries and page 2
                                // removed, the size becomes 2, which equals currentPage, so page 1
                                // is shown; removing page 0 of 3 keeps index 0, now holding the
                                // old second entry.
                                if (currentPage == wallpapers.size()) {
                                    viewPager.setCurrentItem(currentPage - 1);
                                } else {
                                    viewPager.setCurrentItem(currentPage);
                                }
                                // No page change fires when the pager stays on index 0, so the
                                // download state of the page now shown is set here too.
                                if (wallpapers.size() > 0) {
                                    downloaded = wallpapers.get(viewPager.getCurrentItem()).getEnabled();
                                    downloadButton.setChecked(downloaded);
                                    downloadButton.setEnabled(!downloaded);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                database.close();
                                favoriteButton.setChecked(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                setWallpaperText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {

                            // With a local copy, the file is rebuilt from the app folder and the
                            // entry's file name, the same way onCreate checks for it, and handed
                            // straight to the chooser.
                            if (downloaded) {
                                try {
                                    downloadButton.setChecked(true);
                                    downloadButton.setEnabled(false);
                                    File f = new File(wallpapers.get(viewPager.getCurrentItem()).getLabel());
                                    final File imagePath = new File(rootPath, MainActivity.appName + "/" + f.getName());
                                    openSetAsChooser(imagePath.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    setAsPending = true;
                                    // Mode 1 downloads first; the task opens the chooser on the
                                    // saved path once it finishes.
                                    new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 1).execute();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                ImageView shareBtn = findViewById(R.id.iv_share);
                shareBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Checks the disk instead of the downloaded field, so a copy saved earlier
                        // under the same file name is shared without another download.
                        File f = new File(wallpapers.get(viewPager.getCurrentItem()).getLabel());
                        final File imagePath = new File(rootPath, MainActivity.appName + "/" + f.getName());
                        if (imagePath.exists()) {
                            shareWallpaper(imagePath.getAbsolutePath());
                        } else {

                            try {
                                // Mode 2 downloads, then the task opens the share sheet on the
                                // saved file.
                                new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 2).execute();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Pager adapter over the activity's wallpapers list. It keeps no copy of the list, so after a
     * removal the activity builds a new adapter to make the pager re-read the count and the pages.
     */
    class WallpaperPagerAdapter extends PagerAdapter {
        LayoutInflater inflater;
        Context context;

        WallpaperPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) context.getSystemService(LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            // Read live from the shared list each time the pager asks.
            return wallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The page object returned by instantiateItem is the inflated root view, so the
            // layout's root must be a RelativeLayout for this cast and the one in destroyItem to
            // succeed.
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View viewLayout = inflater.inflate(R.layout.viewpager_adepter, container, false);

            try {

                ImageView imageView = viewLayout.findViewById(R.id.imageView);
                // Loads the entry's label with the loading drawable as a thumbnail that shows
                // until the full image arrives; using the application context keeps these loads
                // from following this activity's lifecycle.
                Glide.with(getApplicationContext()).load(wallpapers.get(position).getLabel())
                        .thumbnail(glideRequest)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The view is added even if the Glide call failed, so the pager still gets a page at
            // every position.
            container.addView(viewLayout);

            return viewLayout;
        }


    }

    // mode 0 only downloads, 1 then opens the "Set as" chooser, 2 then shares the file
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<String, Void, String> {

        /**
         * Address of the image. Its last path segment also names the saved file, and after a
         * successful download it becomes the label of the rewritten entry.
         */
        String url;
        int mode = 0;

        DownloadTask(String imageUrl, int mode) {
            this.url = imageUrl;
            this.mode = mode;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                // Shown on the UI thread before the background work starts; because it is not
                // cancelable, the back key does not close it, and it stays up until
                // onDownloadFinished dismisses it through this field.
                progressDialog = new ProgressDialog(FavoriteWallpaperView.this);
                progressDialog.setTitle("Download image from cloud..");
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected String doInBackground(String... strings) {

            // An empty path marks failure; it is set only after the whole body has been written.
            String path = "";
            File imagePath = null;
            try {

                File f = new File(url);
                // Runs on the background thread. The GET connection opens before the folder and
                // the file exist, so a connection failure leaves imagePath null and nothing on
                // disk.
                HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setRequestMethod("GET");
                conn.setDoOutput(false);
                conn.connect();
                File rootPath = Environment.getExternalStorageDirectory();
                File folderPath = new File(rootPath, MainActivity.appName + "/");
                if (!folderPath.exists()) {
                    folderPath.mkdirs();
                }
                imagePath = new File(rootPath, MainActivity.appName + "/" + f.getName());
                // Try-with-resources closes both streams even when a read or write throws, before
                // the catch below deletes the partial file.
                try (FileOutputStream fos = new FileOutputStream(imagePath);
                     InputStream is = conn.getInputStream()) {
                    byte[] buffer = new byte[1024];
                    int len;
                    // read returns -1 at the end of the stream, which ends the loop; each pass
                    // copies up to 1024 bytes.
                    while ((len = is.read(buffer)) > 0) {
                        fos.write(buffer, 0, len);
                    }
                }
                path = imagePath.getAbsolutePath();

            } catch (Exception e) {
                e.printStackTrace();
                // A copy cut short is removed, so onCreate's check doesn't take it for a download.
                if (imagePath != null) {
                    imagePath.delete();
                }
            }

            try {
                if (path != "") {
                    try {
                        // Asks the media scanner to index the new file so gallery apps can list
                        // it; the completion callback does nothing.
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{path}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String s, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The empty-string failure marker becomes null, which onDownloadFinished treats as a
            // failed download.
            return path.isEmpty() ? null : path;
        }


        @Override
        protected void onPostExecute(String savedPath) {
            // onPostExecute runs on the UI thread, so the views and the list can be changed from
            // here.
            onDownloadFinished(savedPath);

        }

        protected void onDownloadFinished(String savedPath) {
            try {
                downloaded = savedPath != null;
                // The page's entry remembers the copy for when the pager comes back to it.
                if (downloaded) {
                    // Writes at the pager's current index and relies on that still being the page
                    // the download started from; the modal dialog stays over the pager while the
                    // task runs.
                    wallpapers.set(viewPager.getCurrentItem(), new NamedFlag(url, true));
                }
                // Mode 0 needs nothing more and leaves the button as it is; modes 1 and 2 pass the
                // saved file on and mark the button as downloaded.
                if (mode == 1) {
                    try {
                        // When the download failed, savedPath is null and new File throws here.
                        // The catch keeps the dialog dismissal below reachable.
                        File imagePath = new File(savedPath);
                        try {
                            openSetAsChooser(imagePath.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            // Leaves the download button checked and disabled, the same look a
                            // page with a local copy gets.
                            downloadButton.setEnabled(true);
                            downloadButton.setChecked(true);
                            downloadButton.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else if (mode == 2) {
                    try {
                        // As in mode 1, a null savedPath makes this constructor throw, which skips
                        // the share and the button steps.
                        File imagePath = new File(savedPath);
                        try {
                            shareWallpaper(imagePath.getAbsolutePath());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            downloadButton.setEnabled(true);
                            downloadButton.setChecked(true);
                            downloadButton.setEnabled(false);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Closes the dialog from onPreExecute in every mode, since failures above are
                // caught inside their own blocks.
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

    }

}
