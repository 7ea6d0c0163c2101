/*
 * Shows a swipeable pager of wallpapers and lets the user download, set, share or favorite the
 * page in view. The list comes from pagedList(), and each entry's label serves both as the image
 * address Glide loads and, through its last path segment, as the name of the local copy under the
 * appName folder of external storage. Whether that copy exists decides the shared isDownloaded
 * flag, which the page listener, onCreate and DownloadTask keep in step with the download button.
 * Setting and sharing run through DownloadTask when no copy exists yet, then hand the file to a
 * system chooser. A static counter in MainActivity, shared with the rest of the app, decides when
 * an interstitial ad is shown on opening or swiping.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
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
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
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
import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;
import zaltetix.wwe.wallpapers.data.NamedFlag;

public class WallPaperViewActivity extends AppCompatActivity {

    /**
     * Pager whose pages are built by WallpaperPagerAdapter from the wallpapers list.
     */
    ViewPager viewPager;
    ShineButton favoriteButton, downloadButton;
    TextView setWallpaperText;
    /**
     * Created in DownloadTask.onPreExecute and dismissed in onDownloadFinished, so it refers to
     * the dialog of the latest task.
     */
    ProgressDialog progressDialog;
    File wallpaperDir;
    /**
     * Glide options shared by the thumbnail request; Integer.MIN_VALUE is Glide's value for
     * loading at the original size.
     */
    RequestOptions requestOptions;
    /**
     * Placeholder request for the loading drawable, passed as the thumbnail of every page's image
     * load.
     */
    public RequestBuilder<Drawable> thumbnailRequest;
    FrameLayout adBar;
    private InterstitialAd interstitialAd;
    /**
     * Starts empty and, once pagedList() returns a list, refers to that same list object rather
     * than a copy.
     */
    ArrayList<NamedFlag> wallpapers = new ArrayList<>();
    /**
     * isDownloaded mirrors whether the current page's local copy exists; the set, download and
     * share paths branch on it.
     */
    Boolean isDownloaded = false, isClickPending = false;

    /**
     * The list the pager shows: the All tab's when opened with the "all" extra, otherwise none.
     * CategoriesWallPaperViewActivity shows its category's list instead.
     */
    ArrayList<NamedFlag> pagedList() {
        // The static list itself is returned, so wallpapers.set() in the favorite handler also
        // changes the All tab's list.
        return getIntent().getBooleanExtra("all", false) ? AllWallpapersFragment.allWallpapers : null;
    }

    /**
     * Opens the system "Set as" chooser for a local image file; a missing file only shows a toast,
     * and every failure is caught and logged.
     */
    public void setAsWallpaper(String path) {
        try {
            File wallpaperFile = new File(path);
            if (wallpaperFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String fileName = wallpaperFile.getName();
                        // For "abc.jpg", lastIndexOf gives 3, so the extension is "jpg"; a name
                        // with no dot gives -1 + 1 = 0, and the whole name is used as the
                        // extension.
                        String fileExtension = fileName.substring(fileName.lastIndexOf(".") + 1);
                        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension);
                        // The authority is the package name plus ".provider"; it has to match a
                        // FileProvider declared for the app, otherwise getUriForFile throws and
                        // the catch below only logs it.
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", wallpaperFile);
                        intent.setDataAndType(contentUri, mimeType);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // NEW_TASK is added because the intent is started through the application
                        // context's package setup; the chooser still opens from this activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(intent, "Set as:"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        intent.setDataAndType(Uri.fromFile(wallpaperFile), "image/*");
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
     * Sends a local image file through an ACTION_SEND chooser; it uses the same content-Uri versus
     * file-Uri split by Android version as setAsWallpaper.
     */
    public void shareWallpaper(String path) {
        try {
            final File shareFile = new File(path);
            if (shareFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent intentShareFileNew = new Intent(Intent.ACTION_SEND);
                        Uri contentUri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", shareFile);
                        // The read grant lets the receiving app open the content Uri for the
                        // duration of the share.
                        intentShareFileNew.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intentShareFileNew.setType("image/*");
                        intentShareFileNew.putExtra(Intent.EXTRA_STREAM, contentUri);
                        startActivity(Intent.createChooser(intentShareFileNew, "Share Wallpaper"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Intent intentShareFile = new Intent(Intent.ACTION_SEND);
                    intentShareFile.setType("image/*");
                    intentShareFile.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                    startActivity(Intent.createChooser(intentShareFile, "Share Wallpaper"));
                }
            } else {
                Toast.makeText(getApplicationContext(), "Download Wallpaper Frist.", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the screen, chooses the list, sets the opening page's download and favorite state,
     * and wires the ad and button handlers; each step has its own catch, so one failing step does
     * not stop the ones after it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        try {
            // The portrait lock is requested only below Android O (API 26).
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
            try {
                requestOptions = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .override(Integer.MIN_VALUE)
                        .dontAnimate();
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // Loading drawable with the shared options, shown on each page until the full
                // image arrives.
                thumbnailRequest = Glide
                        .with(this)
                        .load(R.drawable.loading)
                        .apply(requestOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The sdcard root is captured here and reused by the listeners below to build each
            // page's local file path.
            File sdcard = Environment.getExternalStorageDirectory();
            // This Premium folder is created here; downloads themselves are written directly under
            // the appName folder.
            wallpaperDir = new File(sdcard, MainActivity.appName + "/Premium/");
            try {
                if (!wallpaperDir.exists()) {
                    wallpaperDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            viewPager = findViewById(R.id.wallpaper_paper);
            favoriteButton = findViewById(R.id.foveritebtn);
            downloadButton = findViewById(R.id.downloadbtn);
            setWallpaperText = findViewById(R.id.tv_setwallpaper);
            adBar = findViewById(R.id.adBar);
            // MainActivity.viewerAdCounter is static and shared with the rest of the app. Starting
            // from 1, five increments bring it to 6, so the sixth counted event shows the interstitial
            // and resets the counter to 1.
            if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                try {
                    AdHelper.loadBannerAd(adBar, getApplicationContext());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The counter triggers an interstitial once it reaches 6
                if (MainActivity.viewerAdCounter == 6) {
                    MainActivity.viewerAdCounter = 1;
                    try {
                        AdHelper.loadInterstitialAd(getApplicationContext());
                        MainActivity.viewerAdCounter = 1;
                        AdHelper.showInterstitialAd(getApplicationContext());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    MainActivity.viewerAdCounter++;
                }
            }

            try {
                // With no list (pagedList() returns null), no adapter is set and wallpapers stays
                // empty, so the button handlers below fail on get() and only log.
                if (pagedList() != null) {
                    wallpapers = pagedList();

                    try {
                        final WallpaperPagerAdapter adapter = new WallpaperPagerAdapter(getApplicationContext());
                        // The listener is added before setAdapter, so it is in place for any page
                        // change caused by setCurrentItem below.
                        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                            @Override
                            public void onPageSelected(int position) {
                                try {
                                    // Each swipe counts against the same shared counter as opening
                                    // the screen, so the interstitial can also appear mid-browse.
                                    if (MainActivity.viewerAdCounter == 6) {
                                        AdHelper.loadInterstitialAd(getApplicationContext());
                                        MainActivity.viewerAdCounter = 1;
                                        AdHelper.showInterstitialAd(getApplicationContext());
                                    } else {
                                        MainActivity.viewerAdCounter++;
                                    }
                                    // Only the file name of the label is kept: a label ending in
                                    // /walls/abc.jpg gives abc.jpg, checked at
                                    // <sdcard>/<appName>/abc.jpg.
                                    File photo = new File(wallpapers.get(position).getLabel());
                                    final File shareFile = new File(sdcard, MainActivity.appName + "/" + photo.getName());

                                    if (shareFile.exists()) {
                                        try {
                                            // A page that already has its local copy shows the
                                            // download button checked and disabled; otherwise the
                                            // button is re-enabled and unchecked.
                                            downloadButton.setChecked(true);
                                            downloadButton.setEnabled(false);
                                            isDownloaded=true;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            downloadButton.setEnabled(true);
                                            downloadButton.setChecked(false);
                                            isDownloaded=false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // The favorite button shows the page's flag as stored in the
                                    // list, which the favorite handler updates on each toggle.
                                    favoriteButton.setEnabled(true);
                                    favoriteButton.setChecked(wallpapers.get(position).getEnabled());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onPageScrolled(int arg0, float arg1, int arg2) {
                            }

                            @Override
                            public void onPageScrollStateChanged(int arg0) {
                            }
                        });
                        try {
                            viewPager.setAdapter(adapter);
                            // The "position" extra picks the opening page, 0 if absent.
                            viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
                            // No page change fires when the pager opens on its first page, so the
                            // opening page's download state is set here as the listener sets it.
                            isDownloaded = new File(sdcard, MainActivity.appName + "/" + new File(wallpapers.get(viewPager.getCurrentItem()).getLabel()).getName()).exists();
                            downloadButton.setChecked(isDownloaded);
                            downloadButton.setEnabled(!isDownloaded);
                            // The favorite state is read at the same extra position, since the
                            // listener may not have run for the opening page.
                            favoriteButton.setChecked(wallpapers.get(getIntent().getIntExtra("position", 0)).getEnabled());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // A separate interstitial kept by this activity; its close handler runs the
                // set-wallpaper flow for the page in view.
                interstitialAd = new InterstitialAd(getApplicationContext());
                interstitialAd.setAdUnitId(getResources().getString(R.string.admob_intersitials));
                interstitialAd.loadAd(new AdRequest.Builder().build());
                interstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        try {
                            // This is the same branch as the set-wallpaper text: use the existing
                            // copy if there is one, otherwise download with type 1, which sets it
                            // afterwards.
                            if (isDownloaded) {
                                try {
                                    downloadButton.setChecked(true);
                                    downloadButton.setEnabled(false);
                                    File photo=new File(wallpapers.get(viewPager.getCurrentItem()).getLabel());
                                    final File shareFile = new File(sdcard, MainActivity.appName+ "/" + photo.getName());
                                    setAsWallpaper(shareFile.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 1).execute(new String[0]);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // A new ad is requested after each close, so the next show has one loaded.
                        interstitialAd.loadAd(new AdRequest.Builder().build());
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                downloadButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            isClickPending = false;
                            // For a page already downloaded, a click only keeps the button checked
                            // and disabled; no second download starts.
                            if (isDownloaded) {
                                try {
                                    downloadButton.setChecked(true);
                                    downloadButton.setEnabled(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    // Type 0 downloads only; the follow-up in onDownloadFinished
                                    // updates just the isDownloaded flag.
                                    new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 0).execute(new String[0]);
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
                favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the database work, so it holds even when the toggle below
                        // fails.
                        MainActivity.initialized = true;
                        try {
                            int currentPage = viewPager.getCurrentItem();
                            FavoriteDatabase favoriteDatabase = new FavoriteDatabase(getApplicationContext());
                            favoriteDatabase.open();
                            // toggleFavorite returns the new state for this label, which replaces
                            // the page's entry so the favorite button reads it on later page
                            // changes.
                            Boolean isFavorite = favoriteDatabase.toggleFavorite(wallpapers.get(currentPage).getLabel());
                            NamedFlag item = new NamedFlag(wallpapers.get(currentPage).getLabel(), isFavorite);
                            wallpapers.set(currentPage, item);
                            favoriteDatabase.close();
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
                            // With a local copy, the chooser opens at once; otherwise a type 1
                            // download runs first and onDownloadFinished opens it.
                            if (isDownloaded) {
                                try {
                                    downloadButton.setChecked(true);
                                    downloadButton.setEnabled(false);
                                    File photo=new File(wallpapers.get(viewPager .getCurrentItem()).getLabel());
                                    final File shareFile = new File(sdcard, MainActivity.appName+ "/" + photo.getName());
                                    setAsWallpaper(shareFile.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else {
                                try {
                                    new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 1).execute(new String[0]);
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

            ImageView shareIcon = findViewById(R.id.iv_share);
            shareIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sharing needs a local file: an existing copy is shared at once, otherwise a
                    // type 2 download shares it when it finishes.
                    File photo=new File(wallpapers.get(viewPager.getCurrentItem()).getLabel());
                    final File shareFile = new File(sdcard, MainActivity.appName+ "/" + photo.getName());
                    if(shareFile.exists()){
                        shareWallpaper(shareFile.getAbsolutePath());
                    }else {
                        try {
                            new DownloadTask(wallpapers.get(viewPager.getCurrentItem()).getLabel(), 2).execute(new String[0]);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Downloads one page's image off the main thread and then runs the follow-up chosen by
     * taskType; the raw AsyncTask types are bridged by casts in doInBackground and onPostExecute.
     */
    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask {
        // 0 = download only, 1 = download and set as wallpaper, 2 = download and share
        int taskType = 0;
        /**
         * The page's label, used both as the download address and, through its file name, as the
         * local name.
         */
        String fileUrl;

        DownloadTask(String url, int type) {
            fileUrl = url;
            taskType = type;
        }

        protected String downloadImage(final String... str) {
            String outputPath = "";
            File shareFile = null;
            try {
                File photo=new File(fileUrl);
                // The same string is parsed as a URL here and as a path above, where only its last
                // segment is kept.
                URL url = new URL(fileUrl);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.setRequestMethod("GET");
                connection.setDoOutput(false);
                connection.connect();
                File root = Environment.getExternalStorageDirectory();
                File dir = new File(root, MainActivity.appName + "/");
                // The folder is created on demand, since onCreate only creates the Premium
                // subfolder.
                if (!dir.exists()) {
                    dir.mkdirs();
                }

                shareFile = new File(root, MainActivity.appName + "/" + photo.getName());
                // Both streams are closed by try-with-resources, also when the copy fails part
                // way.
                try (FileOutputStream fileOutput = new FileOutputStream(shareFile);
                     InputStream inputStream = connection.getInputStream()) {

                    byte[] buffer = new byte[1024];
                    int bufferLength = 0;

                    // Copies in 1024-byte chunks until read returns -1 at the end of the stream.
                    while ((bufferLength = inputStream.read(buffer)) > 0) {
                        fileOutput.write(buffer, 0, bufferLength);
                    }
                }

                // The path is only set after the full copy, so an empty result always means
                // failure.
                outputPath = shareFile.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
                // A copy cut short is removed, so the existence checks don't take it for a download.
                if (shareFile != null) {
                    shareFile.delete();
                }
            }

            try {
                // Only a finished file is handed to the media scanner, so image galleries pick it
                // up.
                if (outputPath != "") {
                    try {
                        MediaScannerConnection.scanFile(getApplicationContext(), new String[]{outputPath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                            @Override
                            public void onScanCompleted(String path, Uri uri) {
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return outputPath;
        }

        /**
         * Runs on the main thread with downloadImage's result; only types 1 and 2 have a
         * follow-up, and the progress dialog is dismissed in every case that gets that far.
         */
        protected void onDownloadFinished(String outputPath) {
            try {
                // isDownloaded is set before the follow-up action, for every task type.
                // A failed download (no path) leaves the page undownloaded, with no follow-up.
                isDownloaded = !outputPath.isEmpty();
                if (isDownloaded && taskType == 1) {
                    try {
                        final File shareFile = new File(outputPath);
                        setAsWallpaper(shareFile.getAbsolutePath());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The button is briefly re-enabled before it is checked, then disabled again,
                    // leaving it checked and disabled like a page already downloaded.
                    try {
                        downloadButton.setEnabled(true);
                        downloadButton.setChecked(true);
                        downloadButton.setEnabled(false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (isDownloaded && taskType == 2) {
                    try {
                        final File shareFile = new File(outputPath);
                        shareWallpaper(shareFile.getAbsolutePath());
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
                }
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            // Runs on a background thread; the argument array is passed through unused by
            // downloadImage.
            return downloadImage((String[]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            // The result is always the String returned by downloadImage, so the cast holds.
            onDownloadFinished((String) o);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(WallPaperViewActivity.this);
                progressDialog.setTitle("Download image from Server..");
                progressDialog.setMessage("Loading...");
                progressDialog.setIndeterminate(false);
                // Not cancelable, so the dialog stays until onDownloadFinished dismisses it.
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds one page per entry of the activity's wallpapers list, reading the list live on each
     * call.
     */
    class WallpaperPagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;

        WallpaperPagerAdapter(Context context) {
            this.context = context;
            inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = inflater.inflate(R.layout.viewpager_adepter, container, false);
            try {
                ImageView imageView = view.findViewById(R.id.imageView);
                // The application context is used, so the loads are not bound to this activity's
                // lifecycle.
                Glide.with(getApplicationContext())
                        .load(wallpapers.get(position).getLabel())
                        .thumbnail(thumbnailRequest)
                        .into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return wallpapers.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == ((RelativeLayout) object);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((RelativeLayout) object);
        }
    }
}
