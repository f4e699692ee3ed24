/*
 * Stand-in for the servers the game downloads its files from: serves the files put here, kept in
 * memory, at /files/<name>. HEAD answers with Content-Length and an ETag (a digest of the
 * content, so a file put anew gets a new one); GET sends the file, or for "Range: bytes=N-" its
 * rest (206). /slow/<name> sends the same 16 KB each 50 ms, so that a download can be paused;
 * /whole/<name> ignores Range and sends the whole file (200); /moved/<name> redirects (302) to
 * /files/<name>. Unknown names give 404.
 */
package stubserver;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadServer {
    private static final int CHUNK = 16 * 1024;
    private static final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private static volatile String lastRange;

    private DownloadServer() {
    }

    public static void put(String name, byte[] content) {
        files.put(name, content);
    }

    /** The Range header of the latest GET that had one. */
    public static String lastRange() {
        return lastRange;
    }

    static void register(HttpServer server) {
        server.createContext("/files/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false, true);
            }
        });
        server.createContext("/slow/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, true, true);
            }
        });
        server.createContext("/whole/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                serve(exchange, false, false);
            }
        });
        server.createContext("/moved/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                exchange.getResponseHeaders().set("Location", "http://" + exchange.getRequestHeaders().getFirst("Host")
                        + "/files/" + name(exchange));
                exchange.sendResponseHeaders(302, -1);
                exchange.close();
            }
        });
    }

    private static String name(HttpExchange exchange) {
        String path = exchange.getRequestURI().getPath();
        return path.substring(path.indexOf('/', 1) + 1);
    }

    private static void serve(HttpExchange exchange, boolean slow, boolean ranges) throws IOException {
        byte[] file = files.get(name(exchange));
        if (file == null) {
            StubServer.send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        Headers headers = exchange.getResponseHeaders();
        headers.set("Content-Type", "application/octet-stream");
        headers.set("Accept-Ranges", "bytes");
        headers.set("ETag", etag(file));
        if (exchange.getRequestMethod().equals("HEAD")) {
            headers.set("Content-Length", String.valueOf(file.length));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
            return;
        }
        String range = ranges ? exchange.getRequestHeaders().getFirst("Range") : null;
        int from = 0;
        if (range != null) {
            lastRange = range;
            from = Integer.parseInt(range.substring("bytes=".length(), range.indexOf('-')));
            headers.set("Content-Range", "bytes " + from + "-" + (file.length - 1) + "/" + file.length);
        }
        exchange.sendResponseHeaders(range == null ? 200 : 206, file.length - from);
        OutputStream out = exchange.getResponseBody();
        try {
            try {
                for (int at = from; at < file.length; at += CHUNK) {
                    out.write(file, at, Math.min(CHUNK, file.length - at));
                    if (slow) {
                        out.flush();
                        Thread.sleep(50);
                    }
                }
            } finally {
                out.close();
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private static String etag(byte[] file) {
        try {
            return "\"" + new BigInteger(1, MessageDigest.getInstance("MD5").digest(file)).toString(16) + "\"";
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
