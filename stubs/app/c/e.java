package c;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.Button;
import android.widget.TextView;

/**
 * Stand-in for the back-press rating dialog library that MainActivity calls as c.e (not served
 * and not identified), written from those calls. The builder {@link a_2} takes five colours (a:
 * title bar, b: dialog, c: Rate, d: Feedback, e: Exit; text stays dark on each), a(String) the
 * title, b(String) the feedback address, a(boolean) whether back may cancel it, and a() builds.
 * a(Activity) shows the dialog; static a(Context), called at each start, remembers the app's
 * context; static a() says whether the user has rated already.
 */
public class e {
    private static final String PREFS = "rating_dialog";
    private static Context appContext;
    private final a_2 options;

    private e(a_2 options) {
        this.options = options;
    }

    public static void a(Context context) {
        appContext = context.getApplicationContext();
    }

    public static boolean a() {
        return appContext != null && appContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean("rated", false);
    }

    public void a(final Activity activity) {
        TextView title = new TextView(activity);
        title.setText(options.title);
        title.setTextSize(20);
        title.setTextColor(Color.BLACK);
        title.setBackgroundColor(options.titleColor);
        title.setPadding(48, 32, 48, 32);
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(title)
                .setMessage("Enjoying the app? Rate it, or tell us what to improve.")
                .setCancelable(options.cancelable)
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean("rated", true).apply();
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://play.google.com/store/apps/details?id=" + activity.getPackageName())));
                    }
                })
                .setNeutralButton("Feedback", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + options.email)));
                    }
                })
                .setNegativeButton("Exit", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.finish();
                    }
                })
                .create();
        dialog.show();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(options.background));
        int[] buttons = {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_NEGATIVE};
        int[] fills = {options.rateColor, options.feedbackColor, options.exitColor};
        for (int i = 0; i < buttons.length; i++) {
            Button button = dialog.getButton(buttons[i]);
            button.setBackgroundColor(fills[i]);
            button.setTextColor(Color.BLACK);
        }
    }

    public static class a_2 {
        int titleColor = Color.LTGRAY;
        int background = Color.WHITE;
        int rateColor = Color.LTGRAY;
        int feedbackColor = Color.LTGRAY;
        int exitColor = Color.LTGRAY;
        String title = "";
        String email = "";
        boolean cancelable;

        public a_2 a(int color) {
            titleColor = color;
            return this;
        }

        public a_2 b(int color) {
            background = color;
            return this;
        }

        public a_2 c(int color) {
            rateColor = color;
            return this;
        }

        public a_2 d(int color) {
            feedbackColor = color;
            return this;
        }

        public a_2 e(int color) {
            exitColor = color;
            return this;
        }

        public a_2 a(String title) {
            this.title = title;
            return this;
        }

        public a_2 b(String email) {
            this.email = email;
            return this;
        }

        public a_2 a(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public e a() {
            return new e(this);
        }
    }
}
