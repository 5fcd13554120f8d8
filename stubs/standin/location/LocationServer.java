// Stand-in for the location SDK's server (com.torromex.flowsensesdk.Network.WebClient's paths),
// which cannot be had: a small HTTP server on loopback. It registers devices, serves the geofences
// and the in-app messages of a JSON data file, answers segmentation checks from that file, keeps
// what the SDK sends (check-ins, departures, key values, push tokens, and the analytics records of
// the Firehose stand-in in stubs/com/amazonaws) for a run to read back, and serves solid-colour
// PNG images. Not the SDK maker's server.
//
// The data file (e.g. stubs/standin/location/data.json):
//   "partner": {"partner_id", "campaign_id"}      ids given to each device registered
//   "geofences": [{id, name, type, score, max_latitude, min_latitude, min_longitude,
//                  max_longitude, loitering_delay (ms), modified_at (ms, default 0)}]
//   "deleted_geofences": [id, ...]
//   "inapp_messages": [message as the SDK stores it, plus modified_at], "deleted_inapp_messages",
//   "inapp_update_interval" (ms)
//   "segments": {message id: [partner user ids in its segmentation]}
// "{base}" in the data stands for this server's base URL.
//
// Start: java -cp target/classes:<gson jar> standin.location.LocationServer <data file> [port]
// (port 8085 by default, the one the manifest names). GET /received/<path> lists what was kept.
package standin.location;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class LocationServer {
    // Given by the server; a device's own fields do not change them.
    private static final List<String> IDS = Arrays.asList("torromex_id", "install_id", "partner_id", "campaign_id");
    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> devices = new HashMap<>();
    private final Map<String, List<JsonObject>> received = new HashMap<>();

    public LocationServer(File dataFile, int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        data = JsonParser.parseString(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8)
                .replace("{base}", getBaseUrl())).getAsJsonObject();
        server.createContext("/", this::handle);
        server.start();
    }

    public String getBaseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * What the SDK sent to a path (e.g. "checkins", "firehose/inapp_analytics"), oldest first.
     */
    public List<JsonObject> received(String path) {
        synchronized (received) {
            return new ArrayList<>(received.getOrDefault(path, new ArrayList<JsonObject>()));
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String query = exchange.getRequestURI().getQuery();
        long since = query != null && query.startsWith("since=") ? Long.parseLong(query.substring(6)) : 0;
        String installId = exchange.getRequestHeaders().getFirst("X-Torromex-Install");
        String key = exchange.getRequestHeaders().getFirst("X-Torromex-Key");
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            if (path.startsWith("images/")) {
                image(exchange, path.substring(7).replace(".png", ""));
            } else if (path.startsWith("received/")) {
                JsonArray list = new JsonArray();
                received(path.substring(9)).forEach(list::add);
                answer(exchange, 200, list.toString());
            } else if (path.startsWith("firehose/")) {
                // Each record is a JSON object followed by a comma.
                for (JsonElement record : JsonParser.parseString("[" + body.replaceAll(",\\s*$", "") + "]").getAsJsonArray()) {
                    // Firehose itself takes records as base64 blobs inside an AWS JSON request and
                    // answers with record ids. This path takes the bare JSON records, each
                    // followed by a comma, and answers {}.
                    keep(path, record.getAsJsonObject());
                }
                answer(exchange, 200, "{}");
            } else if (key == null || key.isEmpty()) {
                answer(exchange, 401, "{\"error\":\"no app key\"}");
            } else if (path.equals("devices")) {
                answer(exchange, 200, register(JsonParser.parseString(body).getAsJsonObject()).toString());
            } else if (path.equals("geofences")) {
                answer(exchange, 200, changedSince(data.getAsJsonArray("geofences"), since).toString());
            } else if (path.equals("geofences/deleted")) {
                answer(exchange, 200, data.getAsJsonArray("deleted_geofences").toString());
            } else if (path.equals("inapp_messages")) {
                JsonObject messages = new JsonObject();
                messages.add("update_interval", data.get("inapp_update_interval"));
                messages.add("include", changedSince(data.getAsJsonArray("inapp_messages"), since));
                messages.add("delete", data.getAsJsonArray("deleted_inapp_messages"));
                answer(exchange, 200, messages.toString());
            } else if (path.equals("segmentations")) {
                answer(exchange, 200, segmentation(JsonParser.parseString(body).getAsJsonObject(), installId).toString());
            } else if (path.equals("checkins") || path.equals("departures") || path.equals("key_values") || path.equals("push_token")) {
                JsonObject sent = JsonParser.parseString(body).getAsJsonObject();
                sent.addProperty("install_id", installId);
                keep(path, sent);
                answer(exchange, 200, "{}");
            } else {
                answer(exchange, 404, "{}");
            }
        } catch (RuntimeException e) {
            answer(exchange, 400, "{\"error\":\"" + e.getClass().getSimpleName() + "\"}");
        }
    }

    /**
     * A device without a known install id is new and gets its ids; a known one is updated.
     */
    private JsonObject register(JsonObject device) {
        synchronized (devices) {
            JsonElement installId = device.get("install_id");
            JsonObject known = installId == null ? null : devices.get(installId.getAsString());
            if (known == null) {
                int number = devices.size() + 1;
                known = new JsonObject();
                known.addProperty("torromex_id", "torromex-" + number);
                known.addProperty("install_id", "install-" + number);
                JsonObject partner = data.getAsJsonObject("partner");
                known.add("partner_id", partner.get("partner_id"));
                known.add("campaign_id", partner.get("campaign_id"));
                devices.put(known.get("install_id").getAsString(), known);
            }
            for (Map.Entry<String, JsonElement> field : device.entrySet()) {
                if (!IDS.contains(field.getKey())) {
                    known.add(field.getKey(), field.getValue());
                }
            }
            keep("devices", known.deepCopy());
            JsonObject ids = new JsonObject();
            for (String id : IDS) {
                ids.add(id, known.get(id));
            }
            return ids;
        }
    }

    private JsonObject segmentation(JsonObject request, String installId) {
        JsonObject device;
        synchronized (devices) {
            device = installId == null ? null : devices.get(installId);
        }
        JsonObject answer = new JsonObject();
        if (device == null) {
            answer.addProperty("code", "404");
            return answer;
        }
        JsonArray segment = data.getAsJsonObject("segments").getAsJsonArray(request.get("message_id").getAsString());
        answer.addProperty("code", "200");
        answer.addProperty("result", segment != null && device.has("partner_user_id") && segment.contains(device.get("partner_user_id")));
        return answer;
    }

    private static JsonArray changedSince(JsonArray items, long since) {
        JsonArray changed = new JsonArray();
        for (JsonElement item : items) {
            JsonElement modifiedAt = item.getAsJsonObject().get("modified_at");
            if ((modifiedAt == null ? 0 : modifiedAt.getAsLong()) >= since) {
                changed.add(item);
            }
        }
        return changed;
    }

    private void keep(String path, JsonObject item) {
        synchronized (received) {
            received.computeIfAbsent(path, p -> new ArrayList<>()).add(item);
        }
    }

    /**
     * An 8 by 8 PNG of one colour, named by its hex value (e.g. images/1565c0.png).
     */
    private static void image(HttpExchange exchange, String hex) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(Integer.parseInt(hex, 16)).getRGB();
        for (int x = 0; x < 8; x++) {
            for (int y = 0; y < 8; y++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        send(exchange, 200, png.toByteArray());
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(exchange, code, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        LocationServer server = new LocationServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8085);
        System.out.println("Location SDK stand-in server at " + server.getBaseUrl());
    }
}
