package com.fenvavel.GODpMall.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Stand-in for the shop's servers, which can't be reached from here. It answers every endpoint the
 * app calls from its own state, seeded from stubs/shop/shop-data.json: member login, the cart
 * count, the push API's tasks, goods image lists and the images, the OurApps list and uploads.
 * {@link #routeAppTraffic()} sends the app's HTTP(S) requests, whatever their host, to it on
 * 127.0.0.1, so the app keeps its own URLs.
 */
public class ShopServer {
    public static final String PORT_PROPERTY = "shop.stub.port";

    private final HttpServer server;
    private final JSONObject data;

    /** Push devices by token: their user and their flags. */
    public final Map<String, JSONObject> devices = new HashMap<>();
    /** Uploaded files by the name they were stored under. */
    public final Map<String, byte[]> uploads = new LinkedHashMap<>();
    /** Each request as "METHOD host/path?query", for a caller to look at. */
    public final List<String> requests = new ArrayList<>();
    /** False: text goes out as raw UTF-8, as json_encode does with JSON_UNESCAPED_UNICODE. */
    public volatile boolean escapeUnicode = true;
    /** While set, goods images are sent only once it is counted down (10 s at most): a slow network. */
    public volatile CountDownLatch imagesHeld;
    /** While true, a goods image stops halfway and the line stays silent past the app's timeout. */
    public volatile boolean imagesStalled;

    public ShopServer() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile())), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(PORT_PROPERTY, String.valueOf(server.getAddress().getPort()));
    }

    private static String dataFile() {
        String base = System.getProperty("maven.multiModuleProjectDirectory", System.getProperty("user.dir"));
        return base + "/stubs/shop/shop-data.json";
    }

    public void stop() {
        server.stop(0);
    }

    /** Puts goods in a member's (or a guest's hit number's) cart. */
    public synchronized void addToCart(String un, String gcode) throws Exception {
        JSONObject carts = data.getJSONObject("carts");
        if (!carts.has(un)) carts.put(un, new JSONArray());
        carts.getJSONArray(un).put(gcode);
    }

    /**
     * Sends every https URL the app opens to the running stand-in, as plain http on 127.0.0.1;
     * the original host goes along as the X-Shop-Host header.
     */
    public static void routeAppTraffic() {
        if (System.getProperty("shop.stub.routed") != null) return;
        System.setProperty("shop.stub.routed", "yes");
        URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("https") ? null : new URLStreamHandler() {
            @Override
            protected URLConnection openConnection(URL u) throws IOException {
                URL target = new URL("http", "127.0.0.1", Integer.parseInt(System.getProperty(PORT_PROPERTY)), u.getFile());
                URLConnection conn = target.openConnection(Proxy.NO_PROXY);
                conn.setRequestProperty("X-Shop-Host", u.getHost());
                return conn;
            }
        });
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String host = ex.getRequestHeaders().getFirst("X-Shop-Host");
        String path = ex.getRequestURI().getPath();
        String query = ex.getRequestURI().getRawQuery();
        byte[] body = readAll(ex.getRequestBody());
        requests.add(ex.getRequestMethod() + " " + host + path + (query == null ? "" : "?" + query));

        Map<String, String> params = form(query);
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        if (contentType == null || !contentType.startsWith("multipart/")) {
            params.putAll(form(new String(body, StandardCharsets.UTF_8)));
        }

        try {
            if (path.endsWith("/login_for_app_2013.html")) {
                send(ex, 200, "application/json", login(params.get("user_id"), params.get("pwd")).toString());
            } else if (path.endsWith("/_json_item_su_in_cart.php")) {
                JSONArray cart = data.getJSONObject("carts").optJSONArray(params.getOrDefault("un", ""));
                send(ex, 200, "application/json", new JSONObject().put("cartin_su", String.valueOf(cart == null ? 0 : cart.length())).toString());
            } else if (path.endsWith("/forApp_api.xxx")) {
                String reply = (contentType != null && contentType.startsWith("application/json"))
                        ? pushTask(new JSONObject(new String(body, StandardCharsets.UTF_8))).toString()
                        : pushForm(params).toString();
                send(ex, 200, "application/json", reply);
            } else if (path.endsWith("/app_get_images.html")) {
                send(ex, 200, "application/json", imageList(params.get("gcode")).toString());
            } else if (path.startsWith("/goods/")) {
                if (imagesHeld != null) imagesHeld.await(10, TimeUnit.SECONDS);
                if (imagesStalled) {
                    byte[] png = image(path);
                    ex.sendResponseHeaders(200, png.length);
                    ex.getResponseBody().write(png, 0, png.length / 2);
                    ex.getResponseBody().flush();
                    Thread.sleep(9000);
                    ex.close();
                    return;
                }
                send(ex, 200, "image/png", image(path));
            } else if (path.endsWith("/api_get_our_apps_4a.xxx")) {
                send(ex, 200, "application/json", new JSONObject().put("@List", data.getJSONObject("our_apps")).toString());
            } else if (path.endsWith("/_upload_file.php")) {
                send(ex, 200, "application/json", upload(contentType, body).toString());
            } else {
                send(ex, 404, "text/plain", "not found");
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e));
        }
    }

    private JSONObject login(String userId, String pwd) throws Exception {
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (user.getString("user_id").equals(userId) && user.getString("pwd").equals(pwd)) {
                return new JSONObject().put("err_code", 0)
                        .put("user_n", user.getString("user_n"))
                        .put("user_id", userId)
                        .put("name", user.getString("name"))
                        .put("GLOBALVAL", user.getString("GLOBALVAL"))
                        .put("logtime", now());
            }
        }
        return new JSONObject().put("err_code", 1);
    }

    private JSONObject pushTask(JSONObject req) throws Exception {
        String token = req.optString("token");
        JSONObject device = devices.get(token);
        switch (req.optString("task")) {
            case "register":
                devices.put(token, new JSONObject().put("user_id", req.optString("user_id"))
                        .put("allowpush", "enabled").put("allowadvert", "disabled").put("allowquiz", "disabled"));
                return new JSONObject().put("registratedToken", token);
            case "matching_user":
                if (device == null) return new JSONObject().put("result", "fail");
                device.put("user_id", req.optString("user_id"));
                return new JSONObject().put("result", "success");
            case "get_allow_rcv_push":
                if (device == null) return new JSONObject().put("result", "fail");
                return flags(device);
            case "set_allow_rcv_push":
                if (device == null) return new JSONObject().put("result", "fail");
                device.put("allowpush", req.optString("allowpush"))
                        .put("allowadvert", req.optString("allowadvert"))
                        .put("allowquiz", req.optString("allowquiz"));
                return flags(device).put("confirmed", "처리일시: " + now());
            case "set_apps_permit":
                return new JSONObject().put("permittedVersion", req.optString("permitversion")).put("permittedDate", now());
            case "set_confirm_advertise":
                if (device != null) device.put("allowadvert", req.optString("confirm"));
                return new JSONObject().put("result", "success");
            default:
                return new JSONObject().put("result", "fail");
        }
    }

    private JSONObject pushForm(Map<String, String> params) throws Exception {
        return new JSONObject().put("result", params.containsKey("task") ? "success" : "fail");
    }

    private static JSONObject flags(JSONObject device) throws Exception {
        return new JSONObject().put("allowpush", device.optString("allowpush"))
                .put("allowadvert", device.optString("allowadvert"))
                .put("allowquiz", device.optString("allowquiz"));
    }

    private JSONArray imageList(String gcode) throws Exception {
        JSONArray result = new JSONArray();
        JSONArray images = data.getJSONObject("goods").optJSONArray(gcode == null ? "" : gcode);
        for (int i = 0; images != null && i < images.length(); i++) {
            result.put(new JSONObject().put("title", images.getJSONObject(i).getString("title"))
                    .put("path", String.format("https://img.shopsite.example/goods/%s/%d.png", gcode, i + 1)));
        }
        return result;
    }

    // /goods/<gcode>/<n>.png: a solid picture in the colour the data gives that image
    private byte[] image(String path) throws Exception {
        String[] parts = path.split("/");
        int index = Integer.parseInt(parts[3].replace(".png", "")) - 1;
        Color color = Color.decode(data.getJSONObject("goods").getJSONArray(parts[2]).getJSONObject(index).getString("color"));
        BufferedImage img = new BufferedImage(120, 80, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < img.getWidth(); x++) {
            for (int y = 0; y < img.getHeight(); y++) img.setRGB(x, y, color.getRGB());
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    private JSONObject upload(String contentType, byte[] body) throws Exception {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int nameAt = text.indexOf("filename=\"");
        int headEnd = text.indexOf("\r\n\r\n");
        int end = text.indexOf("\r\n" + boundary, headEnd);
        if (nameAt < 0 || headEnd < 0 || end < 0) return new JSONObject().put("result", "fail");

        String name = text.substring(nameAt + 10, text.indexOf('"', nameAt + 10));
        String stored = String.format("up%03d_%s", uploads.size() + 1, name);
        uploads.put(stored, text.substring(headEnd + 4, end).getBytes(StandardCharsets.ISO_8859_1));
        return new JSONObject().put("result", "success").put("filename", stored);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (text == null || text.isEmpty()) return map;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return map;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] block = new byte[4096];
        for (int n; (n = in.read(block)) > 0; ) out.write(block, 0, n);
        return out.toByteArray();
    }

    // written as PHP's json_encode does by default: each non-ASCII character as a backslash-u escape
    private void send(HttpExchange ex, int code, String type, String text) throws IOException {
        if (!escapeUnicode) {
            send(ex, code, type, text.getBytes(StandardCharsets.UTF_8));
            return;
        }
        StringBuilder ascii = new StringBuilder();
        // Unlike json_encode's default, a slash is not escaped as \/; JSON readers take both forms
        // alike.
        for (char c : text.toCharArray()) ascii.append(c < 0x80 ? String.valueOf(c) : String.format("\\u%04x", (int) c));
        send(ex, code, type, ascii.toString().getBytes(StandardCharsets.US_ASCII));
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }
}
