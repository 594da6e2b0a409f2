// Stand-in for the app's servers: one local HTTP server for the shop backend (ShopBackend, any
// path containing "/r/"), the SMS verification service (SmsService, paths under /v1/sms/) and the
// images (/files/<name>: placeholders it draws at start for the seed's URLs and for the diamond
// detail's certificate image at CERT_IMAGE, and uploads).
// Runs in-process for tests (start(0)) or alone: java stubs.StubServer [port, default 8080].
package stubs;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** The fixed path of the certificate image on the diamond detail's banner (DiamondDetailActivity.DiamondObserver). */
    private static final String CERT_IMAGE = "/shop/userfiles/default/cert_gia.jpg";

    private final HttpServer http;
    private final ShopBackend backend;
    private final SmsService sms = new SmsService();

    private StubServer(int port) throws IOException {
        String seed = new String(readAll(StubServer.class.getResourceAsStream("/gtjewel-seed.json")), StandardCharsets.UTF_8);
        backend = new ShopBackend(new JsonParser().parse(seed).getAsJsonObject());
        Matcher m = Pattern.compile("/files/([\\w.-]+\\.(png|jpg))").matcher(seed);
        while (m.find()) backend.files.put(m.group(1), placeholder(m.group(1), m.group(2)));
        backend.files.put("cert_gia.jpg", placeholder("cert_gia.jpg", "jpg"));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts a server on 127.0.0.1 at this port (0 = a free one), with a fresh copy of the seed. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public ShopBackend backend() {
        return backend;
    }

    public SmsService sms() {
        return sms;
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws IOException {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("Stand-in server at " + server.url());
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            int r = path.indexOf("/r/");
            if (path.startsWith("/files/") || path.equals(CERT_IMAGE)) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] file = backend.files.get(name);
                if (file == null) json(ex, 404, "{\"result\":\"404\"}");
                else send(ex, 200, name.endsWith(".png") ? "image/png" : "image/jpeg", file);
            } else if (r >= 0) {
                Map<String, String> params = form(ex.getRequestURI().getRawQuery());
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                if (type != null && type.contains("x-www-form-urlencoded")) params.putAll(form(new String(body, StandardCharsets.UTF_8)));
                JsonObject answer = backend.handle(path.substring(r + 3), params);
                String host = ex.getRequestHeaders().getFirst("Host"), base = host != null ? "http://" + host : url();
                // stored image URLs are relative ("/files/x.png"); answers carry them absolute
                if (answer == null) json(ex, 404, "{\"result\":\"404\"}");
                else json(ex, 200, answer.toString().replace("\"/files/", "\"" + base + "/files/").replace(",/files/", "," + base + "/files/"));
            } else if (path.startsWith("/v1/sms/")) {
                JsonObject answer = sms.handle(path, new String(body, StandardCharsets.UTF_8));
                json(ex, answer == null ? 404 : 200, answer == null ? "{\"error\":{\"code\":404,\"message\":\"not found\"}}" : answer.toString());
            } else {
                json(ex, 404, "{\"result\":\"404\"}");
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            json(ex, 500, "{\"result\":\"01\"}");
        } finally {
            ex.close();
        }
    }

    private static Map<String, String> form(String encoded) throws UnsupportedEncodingException {
        Map<String, String> params = new HashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
        return params;
    }

    private static void json(HttpExchange ex, int status, String json) throws IOException {
        send(ex, status, "application/json;charset=UTF-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange ex, int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(data);
        }
    }

    /** A 200x200 image of one colour derived from the name. */
    private static byte[] placeholder(String name, String format) throws IOException {
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(new Color(0x808080 | name.hashCode() & 0x7F7F7F));
        g.fillRect(0, 0, 200, 200);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        in.close();
        return out.toByteArray();
    }
}
