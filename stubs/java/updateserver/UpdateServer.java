/*
 * Stand-in for the app's update server, which can't be had here: a small HTTP server on this
 * machine over a folder of release files named <cus>-<t>-<versionCode>.apk. For p=autoupdate it
 * answers {"status":"200","link":...} when the newest release for cus and t has a version code
 * above v, else {"status":"304"}; under /files/ it serves the release files, with byte ranges.
 * Run: mvn -q compile exec:java -Dexec.mainClass=updateserver.UpdateServer -Dexec.args="<folder> <port>"
 */
package updateserver;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class UpdateServer {
    private final File folder;
    private final HttpServer server;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/files/", this::serveFile);
        server.createContext("/", this::checkUpdate);
    }

    public static void main(String[] args) throws IOException {
        UpdateServer server = new UpdateServer(new File(args[0]), Integer.parseInt(args[1]));
        server.start();
        System.out.println("Update server on http://localhost:" + server.getPort() + "/");
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    private void checkUpdate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        if (!"autoupdate".equals(query.get("p"))) {
            send(exchange, 400, "unknown request".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String prefix = query.get("cus") + "-" + query.get("t") + "-";
        String newest = null;
        long newestCode = parseCode(query.get("v"));
        File[] files = folder.listFiles();
        for (File file : files == null ? new File[0] : files) {
            String name = file.getName();
            if (name.startsWith(prefix) && name.endsWith(".apk")) {
                long code = parseCode(name.substring(prefix.length(), name.length() - 4));
                if (code > newestCode) {
                    newestCode = code;
                    newest = name;
                }
            }
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", newest != null ? "200" : "304");
        if (newest != null) {
            answer.addProperty("link", "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + newest);
        }
        send(exchange, 200, answer.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static long parseCode(String code) {
        try {
            return Long.parseLong(code);
        } catch (NumberFormatException | NullPointerException e) {
            return -1;
        }
    }

    private void serveFile(HttpExchange exchange) throws IOException {
        File file = new File(folder, exchange.getRequestURI().getPath().substring("/files/".length()));
        if (!file.isFile()) {
            send(exchange, 404, new byte[0]);
            return;
        }
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            long length = in.length(), from = 0, to = length - 1;
            String range = exchange.getRequestHeaders().getFirst("Range");
            if (range != null && range.startsWith("bytes=")) {
                String[] bounds = range.substring(6).split("-", 2);
                from = Long.parseLong(bounds[0]);
                if (!bounds[1].isEmpty()) {
                    to = Math.min(Long.parseLong(bounds[1]), length - 1);
                }
                exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + length);
            }
            byte[] body = new byte[(int) (to - from + 1)];
            in.seek(from);
            in.readFully(body);
            send(exchange, range != null ? 206 : 200, body);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
