package panorama;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the panorama lookup server, which can't be reached here. It holds a few panoramas
 * (ID, Mercator x, y) and answers qt=qsdata&x=..&y=.. with {"content":[{"ID":".."}]} for the nearest
 * one within RADIUS metres, or {"content":[]}. The app reaches it as its HTTP proxy
 * (http.proxyHost=127.0.0.1, http.proxyPort=its port), so the URL in the app stays as it is.
 */
public class PanoramaServer {

    private static final double RADIUS = 500;
    private static final String[] IDS = {"01000300001310181040428125A", "01002200001309101503358235K", "01005700001312031203237056C"};
    private static final double[][] POINTS = {{12957310, 4852683}, {13525284, 3663918}, {12615225, 2644890}};

    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            Map<String, String> query = new HashMap<>();
            for (String pair : exchange.getRequestURI().getRawQuery().split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
            }
            if (!"qsdata".equals(query.get("qt"))) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] body = ("{\"content\":[" + nearest(Double.parseDouble(query.get("x")),
                    Double.parseDouble(query.get("y"))) + "]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    private static String nearest(double x, double y) {
        String found = "";
        double best = RADIUS;
        for (int i = 0; i < IDS.length; i++) {
            double distance = Math.hypot(POINTS[i][0] - x, POINTS[i][1] - y);
            if (distance <= best) {
                best = distance;
                found = "{\"ID\":\"" + IDS[i] + "\"}";
            }
        }
        return found;
    }
}
