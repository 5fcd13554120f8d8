// Stand-in for the ad SDK's ad server (the real one is the maker's service and cannot be had).
// A small HTTP server on loopback that answers the paths the SDK calls under its config's
// server_url: registration, ads and instructions from a JSON file the run gives it (each
// "{{base}}" in it becomes this server's URL), uploads of analytics, trackers, opt-out events,
// FCM token, phone number and data dump (all kept in `received`), VAS subscribe and acknowledge,
// tracker hits, and the asset files of a folder the run gives it.
// Start: java -cp <classes> standin.ad.AdServer <port> <ads.json> <asset folder>
package standin.ad;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AdServer {

    /**
     * One request the server received: the first path segment after /api/ (or "track",
     * "assets"), the whole path and the body.
     */
    public static class Received {
        public final String kind;
        public final String path;
        public final String body;

        Received(String kind, String path, String body) {
            this.kind = kind;
            this.path = path;
            this.body = body;
        }
    }

    public final List<Received> received = Collections.synchronizedList(new ArrayList<Received>());
    /** deviceStatus of the registration reply. */
    public volatile String deviceStatus = "REGISTERED";
    /** The device's phone number; none makes the phone-number call fail. */
    public volatile String phoneNumber;
    /** File whose content answers the ads and instructions calls. */
    private final File adsFile;
    private final File assetFolder;
    private final HttpServer server;

    public AdServer(int port, File adsFile, File assetFolder) throws IOException {
        this.adsFile = adsFile;
        this.assetFolder = assetFolder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public AdServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The bodies received for one kind of call, oldest first. */
    public List<String> bodies(String kind) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (Received r : received) {
                if (r.kind.equals(kind)) {
                    bodies.add(r.body);
                }
            }
        }
        return bodies;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String[] parts = path.split("/");
        String kind = parts.length > 2 && parts[1].equals("api") ? parts[2] : parts.length > 1 ? parts[1] : "";
        if (kind.equals("subscription") && path.endsWith("/ack")) {
            kind = "ack";
        }
        received.add(new Received(kind, path, body));
        switch (kind) {
            case "register":
                reply(exchange, 200, "{\"deviceStatus\":\"" + deviceStatus + "\",\"currentId\":\"" + parts[parts.length - 1] + "\"}");
                break;
            case "ads":
            case "instructions":
                reply(exchange, 200, new String(Files.readAllBytes(adsFile.toPath()), StandardCharsets.UTF_8).replace("{{base}}", url()));
                break;
            case "phonenumber":
                if (phoneNumber == null) {
                    reply(exchange, 404, "{}");
                } else {
                    reply(exchange, 200, "{\"phoneNumber\":\"" + phoneNumber + "\"}");
                }
                break;
            case "playstore":
                String otherUrl = body.replaceAll(".*\"otherUrl\"\\s*:\\s*\"([^\"]*)\".*", "$1");
                reply(exchange, 200, "{\"url\":\"" + url() + "/store/" + otherUrl + "\"}");
                break;
            case "subscription":
                reply(exchange, 200, "{\"status\":\"Success\",\"message\":\"Subscription Success\"}");
                break;
            case "assets":
                File file = new File(assetFolder, parts[parts.length - 1]);
                if (file.isFile()) {
                    exchange.sendResponseHeaders(200, file.length());
                    try (OutputStream out = exchange.getResponseBody()) {
                        Files.copy(file.toPath(), out);
                    }
                } else {
                    reply(exchange, 404, "");
                }
                break;
            default:
                // callhome, optout, fcmtoken, datadump, ack and tracker hits are only kept
                reply(exchange, 200, "{}");
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    private static void reply(HttpExchange exchange, int code, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        AdServer server = new AdServer(Integer.parseInt(args[0]), new File(args[1]), new File(args[2])).start();
        System.out.println("Ad stand-in server at " + server.url());
    }
}
