/*
 * Shows the about screen and lets the user open the privacy policy page in a browser, but only
 * when AdHelper reports a network connection; otherwise a long toast says there is none.
 */
package zaltetix.wwe.wallpapers.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import zaltetix.wwe.wallpapers.R;
import zaltetix.wwe.wallpapers.ads.AdHelper;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        LinearLayout privacyPolicy = findViewById(R.id.lv_privacy_policy);
        privacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The connection is checked on every tap, so the result follows the network state
                // at that moment, not at screen creation.
                if (AdHelper.isNetworkAvailable(getApplicationContext())) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://site.example/privacypolicy.html")));
                } else {
                    Toast.makeText(getApplicationContext(), "No internet connection", Toast.LENGTH_LONG).show();
                }
            }
        });

    }
}
