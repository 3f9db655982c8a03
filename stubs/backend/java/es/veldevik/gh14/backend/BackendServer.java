// Stand-in for the content backend GH14 talks to, which these machines can't reach: the MDS web service under
// /mdswebservice/ (app configuration, home document, ads documents, galleries, talents, characters, sms votes,
// contents by id and the content search that DataManagerContent, HomeFeedMapper and the content SDK's
// MDSContentService call) and the live-stream services the app follows from a channel (channel, GreenBox,
// Caronte, Cerbero token), plus the files their documents point to (images, HLS playlists, the votes XML, web
// pages). It serves the files of a data folder by request path (data/<path>), query strings ignored, answers
// the content search from the stored contents (data/mdswebservice/content/*.json) filtered by sectionId,
// contentTypes, items and page, newest first, and adds to contents the fields a request asks for (stripFields,
// htmlTemplate). Signature and appId parameters are accepted as sent. In text documents {{BASE_URL}} becomes
// the server's own base URL and {{NOW}} / {{NOW+seconds}} / {{NOW-seconds}} the current UNIX time in seconds.
// A variant (data/variants/<name>/) lays its files over the data folder: a JSON file there is merged into the
// document of the same path (objects key by key, anything else replaced), any other file replaces it.
// Unknown paths answer 404.
package es.veldevik.gh14.backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {

    public static final String BASE_URL_PLACEHOLDER = "{{BASE_URL}}";

    private static final Pattern NOW_PLACEHOLDER = Pattern.compile("\\{\\{NOW([+-][0-9]+)?\\}\\}");
    private static final Pattern CONTENT_ID =
            Pattern.compile("^([A-Z]{3})([A-Z]{3})([0-9]{4})([0-9]{2})([0-9]{2})_([0-9]{4})$");

    private static final String SEARCH_PATH = "/mdswebservice/content/search/last.json";
    private static final String CONTENT_PATH = "/mdswebservice/content/";
    private static final String CONTENT_DIR = "mdswebservice/content";

    private final List<Path> layers = new ArrayList<>();
    private final Map<String, Integer> requestCounts = new ConcurrentHashMap<>();
    private HttpServer server;
    private ExecutorService executor;
    private String baseUrl;

    /**
     * Starts serving dataDir (with the named variants of data/variants/ laid over it, later ones on top)
     * on 127.0.0.1.
     *
     * @param port the port, 0 for a free one
     * @return the base URL, "http://127.0.0.1:&lt;port&gt;"
     */
    public String start(Path dataDir, int port, String... variants) throws IOException {
        Path root = dataDir.toAbsolutePath().normalize();
        layers.add(root);
        for (String variant : variants) {
            Path variantDir = root.resolve("variants").resolve(variant).normalize();
            if (!Files.isDirectory(variantDir)) {
                throw new IllegalArgumentException("No variant folder " + variantDir);
            }
            layers.add(variantDir);
        }

        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "backend-stand-in");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();

        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        return baseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** How many requests have asked for this path (tests count what the app's caches spare the backend). */
    public int requestCount(String path) {
        return requestCounts.getOrDefault(path, 0);
    }

    public void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
        }
    }

    /**
     * Runs the server until the process is ended: BackendServer &lt;dataDir&gt; [port] [variant ...]
     */
    public static void main(String[] args) throws IOException {
        if (args.length == 0) {
            System.err.println("usage: BackendServer <dataDir> [port] [variant ...]");
            System.exit(2);
        }
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        String[] variants = args.length > 2 ? Arrays.copyOfRange(args, 2, args.length) : new String[0];
        System.out.println(new BackendServer().start(Path.of(args[0]), port, variants));
    }

    // ------------------------------------------------------------------------------------------------
    // Requests
    // ------------------------------------------------------------------------------------------------

    private void handle(HttpExchange exchange) throws IOException {
        try {
            try (InputStream body = exchange.getRequestBody()) {
                body.readAllBytes();
            }
            String path = exchange.getRequestURI().getPath();
            requestCounts.merge(path, 1, Integer::sum);
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());

            if (path.equals(SEARCH_PATH)) {
                sendJson(exchange, search(query));
            } else if (path.startsWith(CONTENT_PATH) && isContentId(contentIdOf(path))) {
                JsonObject content = content(contentIdOf(path));
                if (content == null) {
                    sendNotFound(exchange);
                } else {
                    sendJson(exchange, withRequestedFields(content, query));
                }
            } else {
                sendFile(exchange, path.startsWith("/") ? path.substring(1) : path);
            }
        } catch (RuntimeException e) {
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            query.put(decode(key), decode(value));
        }
        return query;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return text;
        }
    }

    // ------------------------------------------------------------------------------------------------
    // Contents and the content search
    // ------------------------------------------------------------------------------------------------

    private static String contentIdOf(String path) {
        String id = path.substring(CONTENT_PATH.length());
        return id.endsWith(".json") ? id.substring(0, id.length() - ".json".length()) : id;
    }

    private static boolean isContentId(String id) {
        return CONTENT_ID.matcher(id).matches();
    }

    private static String contentType(String contentId) {
        Matcher matcher = CONTENT_ID.matcher(contentId);
        return matcher.matches() ? matcher.group(2) : "";
    }

    private JsonObject content(String contentId) throws IOException {
        String text = document(CONTENT_DIR + "/" + contentId + ".json");
        return text == null ? null : JsonParser.parseString(text).getAsJsonObject();
    }

    private List<JsonObject> allContents() throws IOException {
        TreeSet<String> names = new TreeSet<>();
        for (Path layer : layers) {
            Path dir = layer.resolve(CONTENT_DIR);
            if (!Files.isDirectory(dir)) {
                continue;
            }
            try (DirectoryStream<Path> files = Files.newDirectoryStream(dir, "*.json")) {
                for (Path file : files) {
                    names.add(file.getFileName().toString());
                }
            }
        }
        List<JsonObject> contents = new ArrayList<>();
        for (String name : names) {
            String id = name.substring(0, name.length() - ".json".length());
            if (isContentId(id)) {
                contents.add(content(id));
            }
        }
        return contents;
    }

    /**
     * The content search: contents in one of the requested sections (sectionId, comma-separated; a content's
     * "sectionIds" lists its section first, then its other sections and their parents, which count only with
     * includeDescendantSections=1) and of one of the requested contentTypes, newest "publishedDate" first,
     * "items" per "page".
     */
    private JsonObject search(Map<String, String> query) throws IOException {
        List<String> sections = listParameter(query.get("sectionId"));
        List<String> types = listParameter(query.get("contentTypes"));
        boolean descendants = "1".equals(query.get("includeDescendantSections"));
        int items = intParameter(query.get("items"), 20);
        int page = intParameter(query.get("page"), 1);

        List<JsonObject> found = new ArrayList<>();
        for (JsonObject content : allContents()) {
            String id = content.get("contentId").getAsString();
            if (!types.isEmpty() && !types.contains(contentType(id))) {
                continue;
            }
            if (!sections.isEmpty() && !inSections(content, sections, descendants)) {
                continue;
            }
            found.add(content);
        }
        found.sort(Comparator.comparingLong(BackendServer::publishedDate).reversed());

        JsonArray pageContents = new JsonArray();
        for (int i = (page - 1) * items; i < Math.min(found.size(), page * items); i++) {
            pageContents.add(withRequestedFields(found.get(i), query));
        }

        JsonObject result = new JsonObject();
        result.addProperty("page", page);
        result.addProperty("items", items);
        result.addProperty("totalItems", found.size());
        result.addProperty("totalPages", (found.size() + items - 1) / items);
        result.add("pageContents", pageContents);
        return result;
    }

    private static boolean inSections(JsonObject content, List<String> sections, boolean descendants) {
        JsonArray sectionIds = content.has("sectionIds") ? content.getAsJsonArray("sectionIds") : new JsonArray();
        for (int i = 0; i < sectionIds.size(); i++) {
            if (sections.contains(sectionIds.get(i).getAsString())) {
                return true;
            }
            if (!descendants) {
                return false;
            }
        }
        return false;
    }

    private static long publishedDate(JsonObject content) {
        return content.has("publishedDate") ? content.get("publishedDate").getAsLong() : 0L;
    }

    private static List<String> listParameter(String value) {
        List<String> list = new ArrayList<>();
        if (value != null) {
            for (String part : value.split(",")) {
                if (!part.trim().isEmpty()) {
                    list.add(part.trim());
                }
            }
        }
        return list;
    }

    private static int intParameter(String value, int fallback) {
        try {
            int number = Integer.parseInt(value);
            return number > 0 ? number : fallback;
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    /**
     * Adds what the request asks of a content: "strip&lt;Field&gt;" (the field without markup) for each of
     * stripFields, and the rendered "htmlTemplate" when an htmlTemplate is named and the content has none.
     */
    private static JsonObject withRequestedFields(JsonObject content, Map<String, String> query) {
        JsonObject result = content.deepCopy();
        for (String field : listParameter(query.get("stripFields"))) {
            JsonElement value = content.get(field);
            if (value != null && value.isJsonPrimitive()) {
                String stripped = value.getAsString().replaceAll("<[^>]*>", " ").replaceAll("\\s+", " ").trim();
                result.addProperty("strip" + Character.toUpperCase(field.charAt(0)) + field.substring(1), stripped);
            }
        }
        if (query.containsKey("htmlTemplate") && !content.has("htmlTemplate")) {
            result.addProperty("htmlTemplate", renderHtml(content));
        }
        return result;
    }

    private static String renderHtml(JsonObject content) {
        String id = content.get("contentId").getAsString();
        StringBuilder html = new StringBuilder("<div class=\"content\">");
        html.append("<h1>").append(escape(text(content, "title"))).append("</h1>");
        if (content.has("signatureAuthorName")) {
            html.append("<p class=\"author\">").append(escape(text(content, "signatureAuthorName"))).append("</p>");
        }
        if (content.has("mobileImage")) {
            html.append("<img src=\"").append(text(content.getAsJsonObject("mobileImage"), "url")).append("\" />");
        }
        if (contentType(id).equals("VID")) {
            html.append("<p><a href=\"bkm://videoplayer?contentId=").append(id).append("\">Ver vídeo</a></p>");
        } else if (contentType(id).equals("AUD")) {
            html.append("<p><a href=\"bkm://audioplayer?contentId=").append(id).append("\">Escuchar</a></p>");
        }
        if (content.has("summary")) {
            html.append("<div class=\"summary\">").append(text(content, "summary")).append("</div>");
        }
        if (content.has("body")) {
            html.append("<div class=\"body\">").append(text(content, "body")).append("</div>");
        }
        return html.append("</div>").toString();
    }

    private static String text(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ------------------------------------------------------------------------------------------------
    // Stored documents and files
    // ------------------------------------------------------------------------------------------------

    private List<Path> filesOf(String relativePath) {
        List<Path> files = new ArrayList<>();
        for (Path layer : layers) {
            Path file = layer.resolve(relativePath).normalize();
            boolean variantOfBase = layer == layers.get(0) && file.startsWith(layer.resolve("variants"));
            if (file.startsWith(layer) && !variantOfBase && Files.isRegularFile(file)) {
                files.add(file);
            }
        }
        return files;
    }

    /**
     * The text document at a data path with its variants laid over and its placeholders filled, or null.
     */
    private String document(String relativePath) throws IOException {
        String text = null;
        for (Path file : filesOf(relativePath)) {
            String layerText = fillPlaceholders(Files.readString(file, StandardCharsets.UTF_8));
            if (text != null && relativePath.endsWith(".json")) {
                text = merge(JsonParser.parseString(text), JsonParser.parseString(layerText)).toString();
            } else {
                text = layerText;
            }
        }
        return text;
    }

    private static JsonElement merge(JsonElement base, JsonElement over) {
        if (base == null || !base.isJsonObject() || !over.isJsonObject()) {
            return over;
        }
        JsonObject merged = base.getAsJsonObject().deepCopy();
        for (Map.Entry<String, JsonElement> entry : over.getAsJsonObject().entrySet()) {
            merged.add(entry.getKey(), merge(merged.get(entry.getKey()), entry.getValue()));
        }
        return merged;
    }

    private String fillPlaceholders(String text) {
        text = text.replace(BASE_URL_PLACEHOLDER, baseUrl);
        Matcher matcher = NOW_PLACEHOLDER.matcher(text);
        StringBuffer filled = new StringBuffer();
        long now = System.currentTimeMillis() / 1000L;
        while (matcher.find()) {
            long offset = matcher.group(1) == null ? 0L : Long.parseLong(matcher.group(1).replace("+", ""));
            matcher.appendReplacement(filled, String.valueOf(now + offset));
        }
        matcher.appendTail(filled);
        return filled.toString();
    }

    private void sendFile(HttpExchange exchange, String relativePath) throws IOException {
        List<Path> files = filesOf(relativePath);
        if (files.isEmpty()) {
            sendNotFound(exchange);
            return;
        }
        String type = mediaType(relativePath);
        if (type.startsWith("image/") || type.startsWith("audio/") || type.startsWith("video/")) {
            send(exchange, 200, type, Files.readAllBytes(files.get(files.size() - 1)));
        } else {
            send(exchange, 200, type, document(relativePath).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static String mediaType(String path) {
        String name = path.toLowerCase();
        if (name.endsWith(".json")) return "application/json; charset=utf-8";
        if (name.endsWith(".xml")) return "text/xml; charset=utf-8";
        if (name.endsWith(".html")) return "text/html; charset=utf-8";
        if (name.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (name.endsWith(".png")) return "image/png";
        if (name.endsWith(".jpg") || name.endsWith(".jpeg")) return "image/jpeg";
        if (name.endsWith(".wav")) return "audio/wav";
        if (name.endsWith(".ts")) return "video/mp2t";
        return "text/plain; charset=utf-8";
    }

    private static void sendJson(HttpExchange exchange, JsonObject json) throws IOException {
        send(exchange, 200, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void sendNotFound(HttpExchange exchange) throws IOException {
        send(exchange, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equalsIgnoreCase(exchange.getRequestMethod());
        exchange.sendResponseHeaders(status, head || body.length == 0 ? -1 : body.length);
        if (!head && body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
