package standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the wallpaper API server (runs and tests only; the real one can't be had here). It
 * answers WallpaperApi's five form POSTs under /wwe/ from a data folder and serves that folder's
 * images at the URLs it puts in "wp":
 * categories/NAME/ holds one category (its id and name are NAME), premium/ the premium wallpapers.
 * firebase_token.php keeps each form it is sent in {@link #tokens}.
 */
public class ApiServer {
    public final List<Map<String, String>> tokens = new CopyOnWriteArrayList<>();
    public final String baseUrl;
    private final File data;
    private final HttpServer server;

    public ApiServer(File data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/wwe/", this::handle);
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/wwe/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring("/wwe/".length());
        Map<String, String> form = parse(exchange.getRequestBody());
        File categories = new File(data, "categories");
        List<Object> records = new ArrayList<>();
        if (name.startsWith("files/")) {
            File file = new File(data, name.substring("files/".length()));
            boolean inside = file.getCanonicalPath().startsWith(data.getCanonicalPath() + File.separator);
            send(exchange, inside && file.isFile() ? 200 : 404, inside && file.isFile() ? Files.readAllBytes(file.toPath()) : new byte[0]);
            return;
        } else if (name.equals("categories_api.php")) {
            for (File category : sorted(categories)) {
                Map<String, String> record = new HashMap<>();
                record.put("id", category.getName());
                record.put("categories_name", category.getName());
                record.put("wp", url(sorted(category).get(0)));
                records.add(record);
            }
        } else if (name.equals("categories_open_api.php")) {
            records.addAll(wallpapers(new File(categories, form.get("categories_id"))));
        } else if (name.equals("api_withads.php")) {
            for (File category : sorted(categories)) {
                records.addAll(wallpapers(category));
            }
        } else if (name.equals("premium_api.php")) {
            records.addAll(wallpapers(new File(data, "premium")));
        } else if (name.equals("firebase_token.php")) {
            tokens.add(form);
        } else {
            send(exchange, 404, new byte[0]);
            return;
        }
        send(exchange, 200, new Gson().toJson(Collections.singletonMap("records", records)).getBytes(StandardCharsets.UTF_8));
    }

    private List<Map<String, String>> wallpapers(File folder) {
        List<Map<String, String>> records = new ArrayList<>();
        for (File image : sorted(folder)) {
            records.add(Collections.singletonMap("wp", url(image)));
        }
        return records;
    }

    private String url(File image) {
        return baseUrl + "files/" + data.toPath().relativize(image.toPath()).toString().replace(File.separatorChar, '/');
    }

    private static List<File> sorted(File folder) {
        File[] files = folder.listFiles();
        List<File> list = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(list);
        return list;
    }

    private static Map<String, String> parse(InputStream body) throws IOException {
        Map<String, String> form = new HashMap<>();
        String text = new String(body.readAllBytes(), StandardCharsets.UTF_8);
        for (String pair : text.split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
