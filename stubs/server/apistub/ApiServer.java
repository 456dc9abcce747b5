/*
 * Replaces the app's HTTP API server (Urls.root), which can't be had: a small working server on
 * this machine (127.0.0.1) that answers each request from its own data file, stubs/server/data.json,
 * by the request's parameters. Each image url answers with stubs/server/placeholder.png.
 */
package apistub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    /** The setting that Urls.root reads; start() points it at this server. */
    public static final String ROOT_PROPERTY = "calvonix.root";

    private static ApiServer running;

    /** The data file's content; each request is answered from it as it stands. */
    public final JSONObject data;
    public final String root;
    private final byte[] placeholder;

    private ApiServer(String dir) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dir, "data.json")), StandardCharsets.UTF_8));
        placeholder = Files.readAllBytes(Paths.get(dir, "placeholder.png"));
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
        root = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /**
     * Starts the server once (on a free port) and sets the calvonix.root setting to it.
     */
    public static synchronized ApiServer start() throws IOException, JSONException {
        if (running == null) {
            running = new ApiServer("stubs/server");
        }
        System.setProperty(ROOT_PROPERTY, running.root);
        return running;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        if ("POST".equals(exchange.getRequestMethod())) { // a form's fields count as parameters too
            query.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
        }
        try {
            if (path.startsWith("/images/")) {
                send(exchange, 200, "image/png", placeholder);
                return;
            }
            JSONObject answer = answer(path, query);
            if (answer == null) {
                send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 200, "application/json; charset=utf-8", answer.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            send(exchange, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private JSONObject answer(String path, Map<String, String> query) throws JSONException {
        JSONObject out = new JSONObject();
        switch (path) {
            case "/api":
            case "/api/":
                JSONArray subjects = new JSONArray();
                for (JSONObject subject : list("subjects")) {
                    subjects.put(copy(subject, "Image").put("count",
                            select("categories", "SupjectID", subject.getString("SupjectID"), "Parent", "0").size()));
                }
                return out.put("data", subjects).put("ads", images(list("ads"), "image"));
            case "/api/cate.php":
                if (query.containsKey("supjectID")) {
                    return out.put("data", categories(select("categories", "SupjectID", query.get("supjectID"), "Parent", "0")));
                }
                String cateID = query.getOrDefault("cateID", "");
                return out.put("data", categories(select("categories", "Parent", cateID, null, null)))
                        .put("books", images(select("books", "CateID", cateID, null, null), "image"));
            case "/api/search.php":
                String q = query.getOrDefault("q", "");
                JSONArray books = new JSONArray();
                for (JSONObject book : list("books")) {
                    if (book.getString("Name").contains(q)) books.put(copy(book, "image"));
                }
                return out.put("books", books);
            case "/api/notifications.php":
                return out.put("data", data.getJSONArray("notifications"));
            case "/api/optionsV3.php":
                JSONObject options = copy(data.getJSONObject("options"), "image");
                return options.put("time", System.currentTimeMillis());
            case "/api/updates.php":
                long since = Long.parseLong(query.getOrDefault("time", "0"));
                return out.put("categories", updatedSince("categories", "CateID", since))
                        .put("subjects", updatedSince("subjects", "SupjectID", since))
                        .put("time", System.currentTimeMillis());
            default:
                return null;
        }
    }

    /** Categories with their count: child categories plus books. */
    private JSONArray categories(List<JSONObject> categories) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject category : categories) {
            String id = category.getString("CateID");
            int count = select("categories", "Parent", id, null, null).size() + select("books", "CateID", id, null, null).size();
            out.put(copy(category, "image").put("count", count));
        }
        return out;
    }

    private JSONArray updatedSince(String table, String idKey, long since) throws JSONException {
        JSONArray ids = new JSONArray();
        for (JSONObject row : list(table)) {
            if (row.getLong("updated_at") > since) ids.put(row.getString(idKey));
        }
        return ids;
    }

    /** Rows of a table whose key equals value (and key2 equals value2 when given). */
    private List<JSONObject> select(String table, String key, String value, String key2, String value2) throws JSONException {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject row : list(table)) {
            if (row.getString(key).equals(value) && (key2 == null || row.getString(key2).equals(value2))) rows.add(row);
        }
        return rows;
    }

    private JSONArray images(List<JSONObject> rows, String imageKey) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject row : rows) out.put(copy(row, imageKey));
        return out;
    }

    /** A copy of the row with its image path made a full url on this server. */
    private JSONObject copy(JSONObject row, String imageKey) throws JSONException {
        JSONObject out = new JSONObject(row.toString());
        return out.put(imageKey, root + "/" + row.getString(imageKey));
    }

    private List<JSONObject> list(String table) throws JSONException {
        JSONArray rows = data.getJSONArray(table);
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) out.add(rows.getJSONObject(i));
        return out;
    }

    private static Map<String, String> parseQuery(String raw) throws IOException {
        Map<String, String> params = new HashMap<>();
        if (raw == null) return params;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
