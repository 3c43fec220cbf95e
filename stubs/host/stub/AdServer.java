package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

import mobi.zendanix.sdk.ad.Constants;

/**
 * Stand-in for the ad server at http://ad.adsdk.example/, which can't be had.
 * A JDK HttpServer on 127.0.0.1; the JVM proxy setting (http.proxyHost and
 * http.proxyPort) sends the SDK's requests for that host here unchanged.
 * POSTs are answered by protocol, as mobi.zendanix.sdk.ad.Constants names
 * them, from the inventory in stubs/inventory.json; every posted request is
 * recorded in {@link #requests}. A GET serves /img/*.png and /apk/*.apk bytes.
 */
public class AdServer {
    private static final String HOST = "http://ad.adsdk.example";

    /** Every request posted so far, in order. */
    public final List<JSONObject> requests = new CopyOnWriteArrayList<>();

    /** What init answers as push_time_list ("HH:mm," entries). */
    public volatile String pushTimeList;

    private final JSONObject inventory;
    private final Map<String, String> deviceIds = new ConcurrentHashMap<>();
    private final HttpServer server;

    private AdServer(JSONObject inventory) throws Exception {
        this.inventory = inventory;
        pushTimeList = inventory.getString("push_time_list");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Starts a server and points the JVM's HTTP proxy setting at it. */
    public static AdServer start() throws Exception {
        AdServer adServer = new AdServer(new JSONObject(new String(
                Files.readAllBytes(Paths.get("stubs/inventory.json")), StandardCharsets.UTF_8)));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(adServer.server.getAddress().getPort()));
        return adServer;
    }

    public void stop() {
        server.stop(0);
    }

    /** The posted requests of one protocol. */
    public List<JSONObject> requests(int protocol) {
        List<JSONObject> result = new CopyOnWriteArrayList<>();
        for (JSONObject request : requests) {
            if (request.optInt("protocol") == protocol) {
                result.add(request);
            }
        }
        return result;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body;
        int status = 200;
        try {
            if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request = new JSONObject(new String(
                        exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                requests.add(request);
                body = answer(request).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                body = fileBytes(exchange.getRequestURI().getPath());
            }
        } catch (Exception ex) {
            body = null;
        }
        if (body == null) {
            status = 404;
            body = new byte[0];
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(body);
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        JSONObject response = new JSONObject().put("code", 0);
        switch (request.optInt("protocol")) {
            case Constants.PROTOCOL_INIT:
                String deviceId = request.optString("device_id");
                JSONObject deviceInfo = request.optJSONObject("device_info");
                if (deviceId.isEmpty() && deviceInfo == null) {
                    return error("no device");
                }
                if (deviceId.isEmpty()) {
                    deviceId = deviceIds.computeIfAbsent(deviceInfo.optString("device_id"),
                            key -> "dev-" + (deviceIds.size() + 1));
                }
                return response.put("device_id", deviceId)
                        .put("banner_interval", inventory.getInt("banner_interval"))
                        .put("push_time_list", pushTimeList);
            case Constants.PROTOCOL_BANNER:
                return response.put("advertises", inventory.getJSONArray("banner"));
            case Constants.PROTOCOL_COVER_SCREEN:
                return response.put("advertises", inventory.getJSONArray("cover"));
            case Constants.PROTOCOL_EXIT_AD:
                return response.put("advertises", inventory.getJSONArray("exit"));
            case Constants.PROTOCOL_APP_WALL:
                return response.put("advertises", inventory.getJSONArray("wall"));
            case Constants.PROTOCOL_PUSH_AD: // the ads after last_push_id
                JSONArray all = inventory.getJSONArray("push");
                JSONArray after = new JSONArray();
                for (int i = 0; i < all.length(); i++) {
                    if (all.getJSONObject(i).getInt("id") > request.optInt("last_push_id")) {
                        after.put(all.getJSONObject(i));
                    }
                }
                return response.put("advertises", after);
            case Constants.PROTOCOL_REPORT_VIEW:
            case Constants.PROTOCOL_REPORT_CLICK:
            case Constants.PROTOCOL_REPORT_DOWNLOAD:
            case Constants.PROTOCOL_REPORT_INSTALL:
            case Constants.PROTOCOL_REPORT_DOWNLOAD_COMPLETE:
                return response;
            case Constants.PROTOCOL_APP_INFO:
                JSONObject app = inventory.getJSONObject("apps")
                        .optJSONObject(request.optString("package_name"));
                if (app == null) {
                    return error("unknown package");
                }
                return new JSONObject(app.toString()).put("code", 0);
            default:
                return error("unknown protocol");
        }
    }

    private static JSONObject error(String message) throws Exception {
        return new JSONObject().put("code", 1).put("message", message);
    }

    /** The bytes served at a URL of this host, or null where none are. */
    public static byte[] fileBytes(String url) throws IOException {
        String path = url.startsWith(HOST) ? url.substring(HOST.length()) : url;
        String name = path.substring(path.lastIndexOf('/') + 1);
        if (path.startsWith("/img/") && name.endsWith(".png")) {
            BufferedImage image = new BufferedImage(480, 160, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = image.createGraphics();
            g.setColor(new Color(Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.6f, 0.9f)));
            g.fillRect(0, 0, 480, 160);
            g.dispose();
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            ImageIO.write(image, "png", bos);
            return bos.toByteArray();
        }
        if (path.startsWith("/apk/") && name.endsWith(".apk")) {
            byte[] bytes = new byte[300 * 1024];
            for (int i = 0; i < bytes.length; i++) {
                bytes[i] = (byte) (i * 31 + name.hashCode());
            }
            return bytes;
        }
        return null;
    }
}
