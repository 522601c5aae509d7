/*
 * Stand-in for the app's web server, which can't be had here: a small HTTP server on 127.0.0.1 that
 * computes each answer from the request and the rows of data.tsv beside it.
 * Start from the project's root: java stubs/server/StubServer.java [port]  (8765, MApplication.SERVER_URL)
 */
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubServer {
    /** The rows of data.tsv, split by tabs; a save adds a "reg" row. */
    public static final List<String[]> rows = new CopyOnWriteArrayList<String[]>();
    private static HttpServer server;
    private static int port;

    public static void main(String[] args) throws Exception {
        Start(args.length > 0 ? Integer.parseInt(args[0]) : 8765);
        System.out.println("stand-in server on http://127.0.0.1:" + port + "/");
    }

    public static void Start(int port) throws IOException {
        StubServer.port = port;
        rows.clear();
        for (String line : Files.readAllLines(Paths.get("stubs/server/data.tsv"), StandardCharsets.UTF_8)) {
            if (!line.isEmpty() && !line.startsWith("#")) {
                rows.add(line.split("\t"));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                String path = exchange.getRequestURI().getPath();
                byte[] body;
                try {
                    body = path.startsWith("/img/") ? Files.readAllBytes(Paths.get("stubs/server", path))
                            : Answer(path, Query(exchange.getRequestURI().getRawQuery())).getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                } catch (Exception e) {
                    body = new byte[0];
                    exchange.sendResponseHeaders(404, -1);
                }
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
    }

    public static void Stop() {
        server.stop(0);
    }

    private static Map<String, String> Query(String query) throws IOException {
        Map<String, String> values = new HashMap<String, String>();
        for (String pair : query == null ? new String[0] : query.split("&")) {
            String[] parts = pair.split("=", 2);
            values.put(parts[0], parts.length > 1 ? URLDecoder.decode(parts[1], "UTF-8") : "");
        }
        return values;
    }

    private static List<String[]> Rows(String kind) {
        List<String[]> found = new ArrayList<String[]>();
        for (String[] row : rows) {
            if (row[0].equals(kind)) {
                found.add(row);
            }
        }
        return found;
    }

    /** The row of that kind with the highest number in its second field, null when there is none. */
    private static String[] Newest(String kind) {
        String[] newest = null;
        for (String[] row : Rows(kind)) {
            if (newest == null || Integer.parseInt(row[1]) > Integer.parseInt(newest[1])) {
                newest = row;
            }
        }
        return newest;
    }

    private static String Answer(String path, Map<String, String> query) {
        StringBuilder list = new StringBuilder();
        String actid = query.get("actid"), mobile = query.get("mobile");
        if (path.equals("/items") || path.equals("/worth") || path.equals("/brand")) {
            // A row's fields before its title and price match these values of the query, in this order.
            String[] keys = path.equals("/items") ? new String[] {"channel", "catid"}
                    : new String[] {path.equals("/worth") ? "bigclass" : "bclass"};
            for (String[] row : Rows(path.substring(1))) {
                boolean match = true;
                for (int i = 0; i < keys.length; i++) {
                    match &= row[i + 1].equals(query.get(keys[i]));
                }
                if (match) {
                    Add(list, "{\"title\":\"" + row[keys.length + 1] + "\",\"price\":\"" + row[keys.length + 2] + "\"}");
                }
            }
            return "[" + list + "]";
        } else if (path.equals("/brandsale")) {
            // The app's sale classes 1 to 9 stand for brand classes 1 to 5 and 7 to 10: brand class 6 has none.
            for (int sale = 1; sale <= 9; sale++) {
                String bclass = String.valueOf(sale < 6 ? sale : sale + 1);
                int total = 0;
                for (String[] row : Rows("brand")) {
                    total += row[1].equals(bclass) ? 1 : 0;
                }
                Add(list, "{\"bclass\":" + sale + ",\"total\":" + total + "}");
            }
            return "[" + list + "]";
        } else if (path.equals("/version")) {
            String[] version = Newest("version");
            return "{\"version\":" + version[1] + ",\"url\":\"" + version[2] + "\"}";
        } else if (path.equals("/ad")) {
            String[] ad = Newest("ad");
            if (ad == null) {
                return "{\"Id\":0,\"StartDate\":\"\",\"adList\":[]}";
            }
            for (String image : ad[3].split(",")) {
                Add(list, "{\"imgUrl\":\"http://127.0.0.1:" + port + "/img/" + image + "\"}");
            }
            return "{\"Id\":" + ad[1] + ",\"StartDate\":\"" + ad[2] + "\",\"adList\":[" + list + "]}";
        } else if (path.equals("/pop/save")) {
            if (actid == null || mobile == null || !mobile.matches("1\\d{10}")) {
                return "-1";
            }
            rows.add(new String[] {"reg", actid, mobile});
            return "1";
        } else if (path.equals("/pop/status")) {
            String drawn = "0";
            for (String[] row : Rows("draw")) {
                drawn = row[1].equals(actid) ? row[2] : drawn;
            }
            boolean registered = false;
            for (String[] row : Rows("reg")) {
                registered |= row[1].equals(actid) && row[2].equals(mobile);
            }
            String winStatus = "0";
            // The winners are made known once the draw is made; a registered mobile among them has their prize class.
            for (String[] row : drawn.equals("1") ? Rows("win") : new ArrayList<String[]>()) {
                if (row[1].equals(actid)) {
                    Add(list, "{\"winCls\":" + row[3] + ",\"mobile\":\"" + row[2] + "\"}");
                    winStatus = registered && row[2].equals(mobile) ? row[3] : winStatus;
                }
            }
            return "{\"lotteStatus\":" + drawn + ",\"winStatus\":" + winStatus + ",\"winArray\":[" + list + "]}";
        }
        throw new IllegalArgumentException("no such path: " + path);
    }

    private static void Add(StringBuilder list, String item) {
        list.append(list.length() > 0 ? "," : "").append(item);
    }
}
