package zaltetix.wwe.wallpapers;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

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
        MainActivity.downloadItems = new ArrayList<>();
        MainActivity.wallpaperNames = new ArrayList<>();
        AllWallpapersFragment.allWallpapers = new ArrayList<>();
        CategoriesActivity.categoryWallpapers = new ArrayList<>();
        MainActivity.adCounter = 3;
        MainActivity.tabCount = 3;
        return server;
    }

    /** Points ApiClient at a server that answers every call with this body; null: at one that is down. */
    public static void serve(String body) throws Exception {
        HttpServer other = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        other.createContext("/", exchange -> {
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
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
