/*
 * Shows the downloaded images full-screen in a swipeable pager and lets the user hand the current
 * one to another app to set as wallpaper or to share. onCreate takes the path list and the start
 * index from the launching intent and binds PagerImageAdapter, which loads each page's path with
 * Glide. It also wires the set-wallpaper and share controls to the path at the pager's current
 * item. setAsWallpaper and shareWallpaper each launch a chooser, using a FileProvider content URI
 * on Android N and later and a file URI before that. Page changes also drive the shared
 * interstitial ad counter.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v4.view.PagerAdapter;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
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
import java.util.ArrayList;

import zaltetix.wwe.wallpapers.MainActivity;
import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.ads.AdHelper;

public class DownloadViewActivity extends AppCompatActivity {
    TextView setWallpaperText;
    public RequestBuilder<Drawable> thumbnailRequest;
    RequestOptions requestOptions;
    ShineButton favoriteButton, downloadButton;
    ViewPager viewPager;
    /**
     * Paths shown by the pager, replaced in onCreate by the list passed from the grid; a page
     * index equals its list index.
     */
    ArrayList<String> imagePaths = new ArrayList<>();

    class PagerImageAdapter extends PagerAdapter {
        Context context;
        LayoutInflater inflater;

        PagerImageAdapter(Context context) {
            this.context = context;
            this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return DownloadViewActivity.this.imagePaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough; the cast expects the page layout root to be a RelativeLayout.
            return view == ((RelativeLayout) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // attachToRoot is false because the view is added to the container below, which the
            // PagerAdapter contract leaves to this method.
            View viewLayout = this.inflater.inflate(R.layout.viewpager_adepter, container, false);
            try {
                ImageView imageView = viewLayout.findViewById(R.id.imageView);
                Glide.with(DownloadViewActivity.this.getApplicationContext()).load(DownloadViewActivity.this.imagePaths.get(position)).thumbnail(DownloadViewActivity.this.thumbnailRequest).into(imageView);
            } catch (Exception e) {
                e.printStackTrace();
            }
            container.addView(viewLayout);
            return viewLayout;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same view that instantiateItem added and returned as the key.
            container.removeView((RelativeLayout) object);
        }
    }

    /**
     * Opens a "Set as" chooser so another app applies the file, or shows a toast if the file is
     * missing; every intent branch returns, so the toast is reached only when the file does not
     * exist.
     */
    public void setAsWallpaper(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        String ext = file.getName();
                        // Takes the text after the last dot: wall.png gives png and type
                        // image/png; with no dot, lastIndexOf is -1, so the whole name is used as
                        // the extension.
                        ext = ext.substring(ext.lastIndexOf(".") + 1);
                        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
                        // The authority must match a provider declared with the package name plus
                        // ".provider", or getUriForFile throws and the catch returns without
                        // opening anything.
                        Uri photoURI = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        intent.setDataAndType(photoURI, type);
                        // The read grant gives the receiving app access to the content URI; without
                        // it the target cannot open the file.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // Starts the receiving activity in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.addCategory(Intent.CATEGORY_DEFAULT);
                        startActivity(Intent.createChooser(intent, "Set as:"));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // Before N a plain file URI is used with a generic image type, given both as the
                // intent type and as a "mimeType" extra.
                try {
                    Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.setDataAndType(Uri.fromFile(file), "image/*");
                    intent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(intent, "Set as:"));
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
            Toast.makeText(getApplicationContext(), "Cresh File", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the image through an ACTION_SEND chooser with the same version split as
     * setAsWallpaper; the toast shows only when the file is missing.
     */
    public void shareWallpaper(String path) {
        try {
            File file = new File(path);
            if (file.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        Uri uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        startActivity(Intent.createChooser(intent, "Share Wallpaper"));
                        return;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                }
                // This pre-N branch has no inner try, so a failure here reaches the outer catch
                // and no toast is shown.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(shareIntent, "Share Wallpaper"));
                return;
            }
            Toast.makeText(getApplicationContext(), "Download Wallpaper Frist.", Toast.LENGTH_SHORT).show();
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
            setContentView(R.layout.activity_wallpaper);
            try {
                // Same options as the grid: original size, full disk caching, no animation.
                this.requestOptions = new RequestOptions().diskCacheStrategy(DiskCacheStrategy.ALL).override(Integer.MIN_VALUE).dontAnimate();
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.thumbnailRequest = Glide.with(this).load(R.drawable.loading).apply(this.requestOptions);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.viewPager = findViewById(R.id.wallpaper_paper);
            this.favoriteButton = findViewById(R.id.foveritebtn);
            this.downloadButton = findViewById(R.id.downloadbtn);
            this.setWallpaperText = findViewById(R.id.tv_setwallpaper);
            try {
                // The favorite and download buttons of this layout are hidden on this screen.
                this.favoriteButton.setVisibility(View.GONE);
                this.downloadButton.setVisibility(View.GONE);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // Replaces the default empty list; the pager and both click handlers index into
                // this list.
                this.imagePaths = getIntent().getStringArrayListExtra("downloadList");
            } catch (Exception e) {
                e.printStackTrace();
            }
            PagerImageAdapter pagerImageAdapter = new PagerImageAdapter(this);
            try {
                this.viewPager.setAdapter(pagerImageAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // adCounter is a static on MainActivity, so its count carries over between screens;
            // starting from 1, five page changes raise it to 6, the sixth shows the ad, and then
            // it is reset to 1 and the next ad is loaded.
            this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // every sixth page change shows an ad and restarts the count
                    if (MainActivity.adCounter == 6) {
                        AdHelper.showInterstitialAd(DownloadViewActivity.this.getApplicationContext());
                        MainActivity.adCounter = 1;
                        AdHelper.loadInterstitialAd(DownloadViewActivity.this.getApplicationContext());
                        return;
                    }
                    MainActivity.adCounter++;
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            try {
                // Set after the adapter so the index falls within the page count; a missing extra
                // opens the first page.
                this.viewPager.setCurrentItem(getIntent().getIntExtra("position", 0));
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                this.setWallpaperText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The pager's current item is also the index of its path in imagePaths.
                        DownloadViewActivity.this.setAsWallpaper(DownloadViewActivity.this.imagePaths.get(DownloadViewActivity.this.viewPager.getCurrentItem()));
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
            findViewById(R.id.iv_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Passes the absolute form of the stored path to shareWallpaper.
                    DownloadViewActivity.this.shareWallpaper(new File(DownloadViewActivity.this.imagePaths.get(DownloadViewActivity.this.viewPager.getCurrentItem())).getAbsolutePath());
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
