// Stand-in for the publisher's web server (plain Java, no Android): serves the "more apps" JSON from a data file,
// a placeholder icon (icon.png beside the data file) for each of its app_icon paths, and records app-name reports.
// Run: java publisher.PublisherServer PORT DATA_FILE [REPORT_FILE]
package publisher;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PublisherServer {
    /* path of the app's serviceUrl; requests come as paths or, through a proxy, as absolute URIs */
    public static final String APPS_PATH = "/json_data/global_11.php";
    private static final List<String> reports = new CopyOnWriteArrayList<>();
    private static HttpServer server;

    public static synchronized int start(int port, Path dataFile) throws IOException {
        return start(port, dataFile, null);
    }

    /* returns the bound port (useful with port 0) */
    public static synchronized int start(int port, Path dataFile, final Path reportFile) throws IOException {
        final byte[] apps = Files.readAllBytes(dataFile);
        final byte[] icon = Files.readAllBytes(dataFile.resolveSibling("icon.png"));
        final Set<String> iconPaths = new HashSet<>();
        Matcher m = Pattern.compile("\"app_icon\"\\s*:\\s*\"([^\"]+)\"").matcher(new String(apps, StandardCharsets.UTF_8));
        while (m.find()) {
            iconPaths.add(URI.create(m.group(1)).getPath());
        }
        server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", exchange -> {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = exchange.getRequestBody().read(buffer)) > 0; ) {
                bytes.write(buffer, 0, n);
            }
            String body = bytes.toString("UTF-8");
            if (exchange.getRequestMethod().equals("GET") && exchange.getRequestURI().getPath().equals(APPS_PATH)) {
                reply(exchange, 200, "application/json; charset=utf-8", apps);
                return;
            }
            if (exchange.getRequestMethod().equals("GET") && iconPaths.contains(exchange.getRequestURI().getPath())) {
                reply(exchange, 200, "image/png", icon);
                return;
            }
            String query = exchange.getRequestURI().getRawQuery();
            String name = URLDecoder.decode(body.isEmpty() && query != null ? query : body, "UTF-8")
                    .replaceFirst("^[\\w.]+=", "").trim();
            if (name.isEmpty()) {
                reply(exchange, 404, "text/plain", new byte[0]);
                return;
            }
            reports.add(name);
            if (reportFile != null) {
                Files.write(reportFile, (name + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
            }
            reply(exchange, 200, "text/plain", "1".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int status, String type, byte[] data) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(data);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /* app names reported so far, oldest first */
    public static List<String> reports() {
        return reports;
    }

    public static void main(String[] args) throws IOException {
        int port = start(Integer.parseInt(args[0]), Paths.get(args[1]), args.length > 2 ? Paths.get(args[2]) : null);
        System.out.println("publisher server on port " + port);
    }
}
