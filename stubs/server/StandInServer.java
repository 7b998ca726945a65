/*
 * Stand-in for the servers the app talks to (licence lookup, action lookup, app events, SCMS log,
 * content hosts): those servers are not served here. One JDK HTTP server on this machine, at the
 * address the app's settings file in assets/ gives; its answers are written from the app's own
 * parsers (HttpResultParse, HttpResultParser, AppEventResponseParser, ScmsLogHelper and the JSON
 * handlers) and computed from each request and from the folder of content it serves.
 *
 *   POST /spauth.php  licence lookup: a licence server that always refuses (the licence expired).
 *   POST /cert        DRM certificate request: always refused.
 *   GET  /action      the action a link names (?license=&type=&folder=&user=): the media files of
 *                     content/<folder>, encrypted with the licence; JSON when the request carries
 *                     the header format: json, else XML.
 *   POST /event       app events, learning history, downloaded and content checks (field "event").
 *   POST /scms        SCMS log (field "method").
 *   GET  /content/... the files of the content folder (ranges, HLS playlists and segments, images).
 *
 * Every POST is recorded, with its form fields, in received().
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import kr.co.tellalio.axissupportlibrary.lib.cert.crypto.StringCrypto;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Starting the server binds a loopback HttpServer in the constructor and runs every handler on a
 * cached thread pool, so handlers can run at once and stop must be called to end both. Each POST
 * handler first goes through record, which reads the whole body, keeps form-urlencoded fields or
 * else the raw text under "body", and appends it to a copy-on-write list that the caller can read
 * while handlers add to it. fileUrl turns a file into a /content/ URL relative to the content
 * folder. file maps such a path back with path and answers 404 for anything whose canonical path
 * falls outside that folder.
 */
public final class StandInServer {

    /** One POST the server received: its path, its "format" header and its form fields. */
    public static final class Received {
        public final String path;
        public final String format;
        public final Map<String, String> fields;

        Received(String path, String format, Map<String, String> fields) {
            this.path = path;
            this.format = format;
            this.fields = fields;
        }
    }

    private static final List<String> MEDIA = Arrays.asList("mp4", "m4v", "mkv", "avi", "mp3", "m4a", "m3u8");
    private static final List<String> IMAGES = Arrays.asList("jpg", "png");

    private final HttpServer http;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final File content;
    private final List<Received> received = new CopyOnWriteArrayList<>();
    private final AtomicInteger sessions = new AtomicInteger();

    private StandInServer(int port, File content) throws IOException {
        this.content = content;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.setExecutor(executor);
        http.createContext("/spauth.php", this::licence);
        http.createContext("/cert", this::cert);
        http.createContext("/action", exchange -> {
            try {
                action(exchange);
            } catch (JSONException e) {
                throw new IOException(e);
            }
        });
        http.createContext("/event", this::event);
        http.createContext("/scms", this::scms);
        http.createContext("/content/", this::file);
        http.start();
    }

    /** Serves the files under content on 127.0.0.1:port until stop. */
    public static StandInServer start(int port, File content) throws IOException {
        return new StandInServer(port, content);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + http.getAddress().getPort() + path;
    }

    public List<Received> received() {
        return Collections.unmodifiableList(received);
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    // Licence server: refuses every licence, as an expired one (error 1, which parseAuthXml
    // returns without reading the rest).
    private void licence(HttpExchange exchange) throws IOException {
        Map<String, String> form = record(exchange);
        String code = form.getOrDefault("license_code", "");
        send(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<response><error>1</error>"
                + "<message>licence " + xml(code) + " expired</message></response>");
    }

    // DRM certificate request: the CertResponse fields, refused.
    private void cert(HttpExchange exchange) throws IOException {
        record(exchange);
        send(exchange, 200, "application/json", "{\"result\":\"fail\",\"ok\":\"n\",\"err\":\"1\",\"message\":\"licence refused\"}");
    }

    private void action(HttpExchange exchange) throws IOException, JSONException {
        Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
        String license = query.get("license");
        String type = query.getOrDefault("type", "");
        String folder = query.getOrDefault("folder", "");
        String user = query.getOrDefault("user", "");
        File dir = new File(content, folder);
        if (license == null || !dir.isDirectory()) {
            send(exchange, 404, "text/plain", "no such action");
            return;
        }
        List<File> items = new ArrayList<>();
        File[] files = dir.listFiles();
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile() && MEDIA.contains(extension(file.getName()))) {
                items.add(file);
            }
        }
        String category = folder.isEmpty() ? "content" : folder;
        String folderThumb = thumbnail(dir, "folder");
        boolean json = "json".equals(exchange.getRequestHeaders().getFirst("format"));
        StringBuilder body = new StringBuilder();
        if (json) {
            JSONArray list = new JSONArray();
            for (File item : items) {
                list.put(new JSONObject().put("id", id(item)).put("url", fileUrl(item)).put("title", title(item))
                        .put("category", category));
            }
            JSONObject folders = new JSONObject().put("path", category).put("thumbnail", folderThumb);
            body.append(new JSONObject().put("axis-app", new JSONObject().put("action-type", type).put("user-id", user)
                    .put("security", "false").put("content", list).put("folders", new JSONArray().put(folders))));
        } else {
            body.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<axis-app><action-type>").append(xml(type))
                    .append("</action-type><user-id>").append(xml(user)).append("</user-id><security>false</security>");
            for (File item : items) {
                body.append("<content><id>").append(id(item)).append("</id><url>").append(xml(fileUrl(item)))
                        .append("</url><title>").append(xml(title(item))).append("</title><category>")
                        .append(xml(category)).append("</category>");
                String thumb = thumbnail(dir, title(item));
                if (!thumb.isEmpty()) {
                    body.append("<thumb-url>").append(xml(thumb)).append("</thumb-url>");
                }
                body.append("</content>");
            }
            body.append("<folders><category path=\"").append(xml(category)).append("\" thumbnail=\"")
                    .append(xml(folderThumb)).append("\"/></folders></axis-app>");
        }
        send(exchange, 200, json ? "application/json" : "application/xml",
                StringCrypto.getEncryptedString(body.toString(), license));
    }

    // App events answer as HttpResultParser and AppEventResponseParser read them: error 0 when
    // the fields an event identifies itself by are there, else error 1 and a message naming
    // the missing one. Learning history, downloaded and content checks answer JSON.
    private void event(HttpExchange exchange) throws IOException {
        Map<String, String> form = record(exchange);
        String event = form.getOrDefault("event", "");
        if (event.equals("learninghistory") || event.equals("downloaded")) {
            send(exchange, 200, "application/json", "{\"error\":\"0\",\"message\":\"\"}");
            return;
        }
        if ("validation".equals(form.get("type"))) {
            boolean found = new File(content, path(form.getOrDefault("content_url", ""))).isFile();
            send(exchange, 200, "application/json", found ? "{\"result\":\"success\"}"
                    : "{\"result\":\"fail\",\"message\":\"no such content\"}");
            return;
        }
        String missing = null;
        for (String field : Arrays.asList("event", "user_id", "device_id", "license")) {
            if (form.getOrDefault(field, "").isEmpty()) {
                missing = field;
                break;
            }
        }
        String error = missing == null ? "0" : "1";
        String message = missing == null ? "" : "missing " + missing;
        if ("json".equals(exchange.getRequestHeaders().getFirst("format"))) {
            send(exchange, 200, "application/json", "{\"error\":\"" + error + "\",\"message\":\"" + message + "\"}");
        } else {
            send(exchange, 200, "application/xml", "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<axis-app><error>"
                    + error + "</error><message>" + message + "</message></axis-app>");
        }
    }

    // SCMS log, as ScmsLogHelper and the delete handlers read it.
    private void scms(HttpExchange exchange) throws IOException {
        Map<String, String> form = record(exchange);
        String method = form.getOrDefault("method", "");
        String session = form.getOrDefault("session-id", "");
        String body;
        switch (method) {
            case "connect":
                body = "{\"id\":\"s" + sessions.incrementAndGet() + "\",\"status\":\"Connected\"}";
                break;
            case "block":
                body = "{\"desc\":" + JSONObject.quote(form.getOrDefault("desc", "")) + "}";
                break;
            case "delete_file":
            case "delete_category":
                body = "{\"" + method + "\":\"ok\"}";
                break;
            default:
                body = "{\"id\":" + JSONObject.quote(session) + ",\"status\":" + JSONObject.quote(method) + "}";
        }
        send(exchange, 200, "application/json", body);
    }

    private void file(HttpExchange exchange) throws IOException {
        File file = new File(content, path(exchange.getRequestURI().getRawPath()));
        if (!file.isFile() || !file.getCanonicalPath().startsWith(content.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "not found");
            return;
        }
        long length = file.length();
        long from = 0;
        long to = length - 1;
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range != null && range.startsWith("bytes=")) {
            String[] parts = range.substring(6).split("-", -1);
            from = Long.parseLong(parts[0]);
            if (!parts[1].isEmpty()) {
                to = Math.min(to, Long.parseLong(parts[1]));
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
        }
        exchange.getResponseHeaders().set("Content-Type", contentType(file.getName()));
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Disposition", "attachment; filename=\"" + file.getName() + "\"");
        long count = Math.max(0, to - from + 1);
        exchange.sendResponseHeaders(range == null ? 200 : 206, count == 0 ? -1 : count);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(from);
            byte[] buffer = new byte[64 * 1024];
            while (count > 0) {
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, count));
                if (read < 0) {
                    break;
                }
                out.write(buffer, 0, read);
                count -= read;
            }
        }
    }

    private Map<String, String> record(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = exchange.getRequestBody()) {
            byte[] buffer = new byte[8192];
            for (int read; (read = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, read);
            }
        }
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        Map<String, String> form = type != null && type.startsWith("application/x-www-form-urlencoded")
                ? parse(body.toString("UTF-8")) : Collections.singletonMap("body", body.toString("UTF-8"));
        received.add(new Received(exchange.getRequestURI().getPath(), exchange.getRequestHeaders().getFirst("format"), form));
        return form;
    }

    private static Map<String, String> parse(String encoded) throws IOException {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) {
            return map;
        }
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            map.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // The part of a content URL below /content/, e.g. "lesson/1.mp4".
    private static String path(String url) throws IOException {
        int at = url.indexOf("/content/");
        return at < 0 ? "" : URLDecoder.decode(url.substring(at + "/content/".length()), "UTF-8");
    }

    private String fileUrl(File file) throws IOException {
        String relative = content.toURI().relativize(file.toURI()).getPath();
        StringBuilder url = new StringBuilder();
        for (String part : relative.split("/")) {
            url.append('/').append(URLEncoder.encode(part, "UTF-8").replace("+", "%20"));
        }
        return url("/content" + url);
    }

    private String thumbnail(File dir, String name) throws IOException {
        for (String ext : IMAGES) {
            File image = new File(dir, name + "." + ext);
            if (image.isFile()) {
                return fileUrl(image);
            }
        }
        return "";
    }

    private String id(File file) {
        return content.toURI().relativize(file.toURI()).getPath().replace('/', '_');
    }

    private static String title(File file) {
        String name = file.getName();
        return name.substring(0, name.lastIndexOf('.'));
    }

    private static String extension(String name) {
        return name.substring(name.lastIndexOf('.') + 1).toLowerCase();
    }

    private static String contentType(String name) {
        switch (extension(name)) {
            case "m3u8":
                return "application/vnd.apple.mpegurl";
            case "ts":
                return "video/mp2t";
            case "mp4":
                return "video/mp4";
            default:
                String guess = URLConnection.guessContentTypeFromName(name);
                return guess == null ? "application/octet-stream" : guess;
        }
    }

    private static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
