package zaltetix.wwe.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.AdapterView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import org.junit.Assert;
import org.robolectric.Robolectric;

import standin.ApiServer;
import standin.MediaStoreProvider;
import zaltetix.wwe.wallpapers.Activity.CategoriesActivity;
import zaltetix.wwe.wallpapers.fragments.AllWallpapersFragment;
import zaltetix.wwe.wallpapers.network.ApiClient;

/**
 * What the tests and the start command share: the API stand-in on stubs/host/data, the media
 * store stand-in, a fresh start for the app's shared lists and counters, and looper waiting.
 */
public class Host {
    public static ApiServer server;

    public static ApiServer start() throws Exception {
        if (server == null) {
            server = new ApiServer(new File("stubs/host/data"));
        }
        pointAt(server.baseUrl);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // FileProvider keeps the roots it read, so a later test would see an earlier test's storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((java.util.Map<?, ?>) roots.get(null)).clear();
        MainActivity.categoryItems = new ArrayList<>();
        MainActivity.wallpaperNames = new ArrayList<>();
        AllWallpapersFragment.allWallpapers = new ArrayList<>();
        CategoriesActivity.categoryWallpapers = new ArrayList<>();
        CategoriesActivity.needsRefresh = false;
        MainActivity.adCounter = 3;
        MainActivity.viewerAdCounter = 3;
        return server;
    }

    /** Points ApiClient at a server that answers every call with this body; null: at one that is down. */
    public static void serve(String body) throws Exception {
        serve(200, body);
    }

    public static void serve(int status, String body) throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        other.start();
        pointAt("http://127.0.0.1:" + other.getAddress().getPort() + "/wwe/");
        if (body == null) {
            other.stop(0);
        }
    }

    private static void pointAt(String baseUrl) throws Exception {
        System.setProperty("wallpaper.api", baseUrl);
        Field client = ApiClient.class.getDeclaredField("client");
        client.setAccessible(true);
        client.set(null, null);
    }

    /** A file in the app's download folder, which the folder holds from then on. */
    public static File saved(String name) {
        File folder = new File(Environment.getExternalStorageDirectory(), MainActivity.appName);
        folder.mkdirs();
        return new File(folder, name);
    }

    public static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** The main screen's tab of this class. */
    public static <T extends Fragment> T tab(MainActivity main, Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        throw new AssertionError(type + " not shown");
    }

    /** Taps the item at this position as the adapter binds it. */
    public static void tap(AdapterView<?> list, int position) {
        list.getAdapter().getView(position, null, list).performClick();
    }

    /** Starts the activity that this one asked for, which must be of this class. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().visible().get();
    }

    /**
     * Checks the chooser this activity started last: it offers this action (ATTACH_DATA or SEND) on
     * the FileProvider uri of this file in the app folder, with a read grant.
     */
    public static Intent chosen(Activity from, String action, String file) {
        Intent chooser = shadowOf(from).getNextStartedActivity();
        Assert.assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent offered = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Assert.assertEquals(action, offered.getAction());
        Object uri = action.equals(Intent.ACTION_SEND) ? offered.getParcelableExtra(Intent.EXTRA_STREAM) : offered.getData();
        Assert.assertEquals("content://zaltetix.wwe.wallpapers.provider/external/Wwe%20Wallpapers/" + file, uri.toString());
        Assert.assertTrue((offered.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        return offered;
    }

    /** Waits until the tasks run so far (AsyncTask's serial executor) and what they posted are done. */
    public static void waitForTasks() throws InterruptedException {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        waitFor(done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds: the network, loaders and tasks answer on other threads. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
