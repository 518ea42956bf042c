/*
 * Stand-in for the blog's WordPress REST API server, which MainActivity calls at a fixed host
 * (https://blog.writing-app.example/wp-json/wp/v2/...). That server is not reachable here, so this
 * small local server answers the two endpoints MainActivity calls, only from the posts and categories
 * added to it, in the JSON shape MainActivity parses:
 *   GET /wp-json/wp/v2/posts?per_page=N       -> [{id, date, link, title{rendered}, excerpt{rendered},
 *                                                  content{rendered}, jetpack_featured_media_url, categories[]}]
 *   GET /wp-json/wp/v2/categories?per_page=N  -> [{id, name}]
 *   GET /media/{n}.png                         -> a small image (the posts' featured media)
 * MainActivity reads its base URL from the default SharedPreferences string "WordPressBaseUrl"
 * (default: the fixed host); a run or test starts this server on 127.0.0.1 and puts baseUrl() there.
 */
package wordpress;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class WordPressServer {
    /** The preference key MainActivity reads its WordPress base URL from. */
    public static final String BASE_URL_KEY = "WordPressBaseUrl";

    /** id, name */
    private final List<String[]> categories = new CopyOnWriteArrayList<>();
    /** id, date, slug, title, excerpt, content, categories (comma-separated ids) */
    private final List<String[]> posts = new CopyOnWriteArrayList<>();

    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYGAAAAAEAAH2FzhVAAAAAElFTkSuQmCC");

    private final HttpServer server;

    private WordPressServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1 at the given port (0 picks a free one). */
    public static WordPressServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WordPressServer wp = new WordPressServer(http);
        http.createContext("/", wp::handle);
        http.start();
        return wp;
    }

    /** The base URL to store under {@link #BASE_URL_KEY}, e.g. http://127.0.0.1:8080 */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addCategory(String id, String name) {
        categories.add(new String[]{id, name});
    }

    /** Adds a post; its featured media is served at /media/{id}.png. */
    public void addPost(String id, String date, String slug, String title, String excerpt, String content,
                        String categoryIds) {
        posts.add(new String[]{id, date, slug, title, excerpt, content, categoryIds});
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int perPage = perPage(exchange.getRequestURI().getRawQuery());
        if (path.equals("/wp-json/wp/v2/posts")) {
            send(exchange, 200, "application/json", posts(perPage).getBytes(StandardCharsets.UTF_8));
        } else if (path.equals("/wp-json/wp/v2/categories")) {
            send(exchange, 200, "application/json", categories(perPage).getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/media/")) {
            send(exchange, 200, "image/png", PNG);
        } else {
            send(exchange, 404, "application/json",
                    "{\"code\":\"rest_no_route\"}".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static int perPage(String query) {
        if (query != null) {
            for (String part : query.split("&")) {
                if (part.startsWith("per_page=")) {
                    try {
                        return Integer.parseInt(part.substring("per_page=".length()));
                    } catch (NumberFormatException ignored) {
                    }
                }
            }
        }
        return 10;
    }

    private String posts(int perPage) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < posts.size() && i < perPage; i++) {
            String[] p = posts.get(i);
            items.add("{\"id\":" + p[0]
                    + ",\"date\":" + quote(p[1])
                    + ",\"link\":" + quote(baseUrl() + "/" + p[2] + "/")
                    + ",\"title\":{\"rendered\":" + quote(p[3]) + "}"
                    + ",\"excerpt\":{\"rendered\":" + quote(p[4]) + "}"
                    + ",\"content\":{\"rendered\":" + quote(p[5]) + "}"
                    + ",\"jetpack_featured_media_url\":" + quote(baseUrl() + "/media/" + p[0] + ".png")
                    + ",\"categories\":[" + p[6] + "]}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private String categories(int perPage) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < categories.size() && i < perPage; i++) {
            items.add("{\"id\":" + categories.get(i)[0] + ",\"name\":" + quote(categories.get(i)[1]) + "}");
        }
        return "[" + String.join(",", items) + "]";
    }

    private static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"").replace("/", "\\/") + "\"";
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }
}
