/*
 * Stand-in for the analytics server that DispatcherIntentService posts event batches to (not
 * reachable here): a tiny HTTP receiver that logs each posted body and answers 200.
 * Run it alone with: java stubs/java/stub/analytics/AnalyticsServer.java [port]
 */
package stub.analytics;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AnalyticsServer {

    private static final byte[] OK = "OK".getBytes(StandardCharsets.UTF_8);

    private final HttpServer server;
    private final List<String> batches = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Listens on 127.0.0.1; port 0 takes a free one.
     */
    public AnalyticsServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            String batch = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            batches.add(batch);
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + batch);
            exchange.sendResponseHeaders(200, OK.length);
            try (OutputStream body = exchange.getResponseBody()) {
                body.write(OK);
            }
        });
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /**
     * The bodies received so far, oldest first.
     */
    public List<String> getBatches() {
        return new ArrayList<>(batches);
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        AnalyticsServer server = new AnalyticsServer(args.length > 0 ? Integer.parseInt(args[0]) : 4747);
        System.out.println("Analytics receiver on " + server.getUrl());
    }
}
