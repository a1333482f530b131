// Stand-in for the maker's handshake and download servers A and B, which can't be had.
// Run: java stubs/HandshakeServer.java <port> <apk file> <release notes> [other server's apk link]

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public class HandshakeServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        byte[] apk = Files.readAllBytes(Path.of(args[1]));
        String notes = args[2];
        String secondary = args.length > 3 ? args[3] : "";
        String primary = "http://127.0.0.1:" + port + "/descarga/gibravision.apk";

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            String query = "&" + exchange.getRequestURI().getRawQuery() + "&";
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI()
                    + " User-Agent: " + exchange.getRequestHeaders().getFirst("User-Agent"));
            if (path.equals("/handshake")) {
                if (!query.matches(".*&id=[^&]+&.*") || !query.matches(".*&version=[^&]+&.*")) {
                    send(exchange, 400, "faltan id o version");
                } else {
                    send(exchange, 200, "{\"enlaces_descarga\": {\"principal\": \"" + primary + "\", \"secundario\": \""
                            + secondary + "\"}, \"notas_version\": \"" + notes.replace("\\", "\\\\").replace("\"", "\\\"") + "\"}");
                }
            } else if (path.equals("/descarga/gibravision.apk")) {
                send(exchange, 200, apk);
            } else {
                send(exchange, 404, "no encontrado");
            }
        });
        server.start();
        System.out.println("Servidor en " + primary.replace("/descarga/gibravision.apk", ""));
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        send(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, byte[] bytes) throws IOException {
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
