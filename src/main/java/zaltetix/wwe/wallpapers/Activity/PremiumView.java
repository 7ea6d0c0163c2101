package zaltetix.wwe.wallpapers.Activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import zaltetix.wwe.wallpapers.MainActivity;

/**
 * One premium wallpaper, opened by PremiumFragment with the "path" extra: its copy under
 * Premium/, or its URL right after an unlock. DownloadViewActivity shows it and offers set as
 * wallpaper and share; a URL is first saved under Premium/ (the file PremiumFragment looks for)
 * and the page then stands for that copy.
 */
public class PremiumView extends DownloadViewActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        String path = getIntent().getStringExtra("path");
        File copy = new File(Environment.getExternalStorageDirectory(), MainActivity.appName + "/Premium/" + new File(path).getName());
        ArrayList<String> pages = new ArrayList<>();
        pages.add(copy.exists() ? copy.getAbsolutePath() : path);
        getIntent().putStringArrayListExtra("downloadList", pages);
        super.onCreate(savedInstanceState);
        if (!copy.exists()) {
            new SaveTask(copy).execute(path);
        }
    }

    class SaveTask extends AsyncTask<String, Void, Boolean> {
        final File copy;

        SaveTask(File copy) {
            this.copy = copy;
        }

        @Override
        protected Boolean doInBackground(String... urls) {
            try {
                copy.getParentFile().mkdirs();
                try (InputStream in = new URL(urls[0]).openStream();
                     FileOutputStream out = new FileOutputStream(copy)) {
                    byte[] buffer = new byte[8192];
                    int length;
                    while ((length = in.read(buffer)) > 0) {
                        out.write(buffer, 0, length);
                    }
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                // No half-written copy may stay, or the next tap would open it without an ad.
                copy.delete();
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean saved) {
            if (saved) {
                imagePaths.set(0, copy.getAbsolutePath());
            }
        }
    }
}
