/*
 * Stand-in for the picture API (its v1 "recent media" endpoints, not to be had here): an HTTP
 * server on this machine that serves the media items of a JSON file (an array of items, each with
 * "user":{"id":...}, "tags":[...] and "created_time"), newest first, a page at a time.
 *
 *   GET /v1/users/{user id}/media/recent/?client_id=...   the items of that user
 *   GET /v1/tags/{tag}/media/recent/?client_id=...        the items with that tag
 *
 * Each page is {"pagination":{"next_url":...},"data":[...]}; the last page has no next_url. Any
 * other path answers 404. Start it with: PictureApiServer ITEMS.json [PORT [PAGE_SIZE]].
 */
package pictureapi;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Each request is matched against the recent-media path, and the loaded items are filtered by user
 * id or tag, sorted by descending created_time and sliced by the page parameter. The next_url
 * keeps the other query parameters and adds page+1, unlike the public service, which pages by
 * media ids.
 */
public class PictureApiServer {

    /** The port the app's picture url strings name. */
    public static final int PORT = 18080;

    private static final Pattern RECENT = Pattern.compile("/v1/(users|tags)/([^/]+)/media/recent/?");
    private static final Pattern PAGE = Pattern.compile("(?:^|&)page=(\\d+)");

    private final JsonArray items;
    private final int pageSize;
    private HttpServer server;

    public PictureApiServer(String itemsFile, int pageSize) throws IOException {
        try (Reader reader = Files.newBufferedReader(Paths.get(itemsFile), StandardCharsets.UTF_8)) {
            items = JsonParser.parseReader(reader).getAsJsonArray();
        }
        this.pageSize = pageSize;
    }

    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Matcher path = RECENT.matcher(exchange.getRequestURI().getPath());
        if (!path.matches()) {
            send(exchange, 404, "{\"meta\":{\"code\":404}}");
            return;
        }
        // The query is read only for page, so client_id is never checked, unlike the public
        // service, which rejects a missing or unknown client id.
        String query = exchange.getRequestURI().getRawQuery() == null ? "" : exchange.getRequestURI().getRawQuery();
        Matcher pageParam = PAGE.matcher(query);
        int page = pageParam.find() ? Integer.parseInt(pageParam.group(1)) : 0;

        List<JsonObject> found = new ArrayList<JsonObject>();
        boolean byUser = path.group(1).equals("users");
        for (JsonElement element : items) {
            JsonObject item = element.getAsJsonObject();
            if (byUser ? path.group(2).equals(item.getAsJsonObject("user").get("id").getAsString())
                    : item.has("tags") && item.getAsJsonArray("tags").contains(new JsonPrimitive(path.group(2)))) {
                found.add(item);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject item) -> item.get("created_time").getAsLong()).reversed());

        JsonArray data = new JsonArray();
        int from = Math.min(page * pageSize, found.size());
        int to = Math.min(from + pageSize, found.size());
        for (JsonObject item : found.subList(from, to)) {
            data.add(item);
        }
        JsonObject pagination = new JsonObject();
        if (to < found.size()) {
            String rest = query.replaceAll("(^|&)page=\\d+", "");
            pagination.addProperty("next_url", "http://" + exchange.getRequestHeaders().getFirst("Host")
                    + exchange.getRequestURI().getRawPath() + "?" + (rest.isEmpty() ? "" : rest.replaceFirst("^&", "") + "&")
                    + "page=" + (page + 1));
        }
        JsonObject body = new JsonObject();
        body.add("pagination", pagination);
        body.add("data", data);
        send(exchange, 200, body.toString());
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        PictureApiServer server = new PictureApiServer(args[0], args.length > 2 ? Integer.parseInt(args[2]) : 20);
        int port = args.length > 1 ? Integer.parseInt(args[1]) : PORT;
        server.start(port);
        System.out.println("Picture API stand-in on http://localhost:" + port + "/v1/");
    }
}
