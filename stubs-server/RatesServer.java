// Stand-in for the exchange-rate server, which cannot be had here: a small HTTP server on the loopback address that
// serves a rates file, by default stubs-server/rates.json at http://127.0.0.1:8765/rates.json, the address the app's
// ExchangeRates asks by default (preference "exchange_rates_url"). The file is read on every request, so edits show
// at the next refresh. Not part of the app's build (stubs-server/ is no source root).
//
// Start from the project root:   java stubs-server/RatesServer.java [port] [rates file]
// With it down, a refresh fails and the app keeps the rates it last fetched.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

public class RatesServer {
    public static void main(String[] args) throws IOException {
        // The port comes from the first argument, or is 8765 when none is given; a non-number
        // throws NumberFormatException.
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8765;
        Path file = Paths.get(args.length > 1 ? args[1] : "stubs-server/rates.json");
        // Bound to loopback only, so only this machine can connect; backlog 0 means the system
        // default.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        // Only this path is served; other paths get the HttpServer's own 404.
        server.createContext("/rates.json", exchange -> serve(exchange, file));
        server.start();
        System.out.println("Rates server: http://127.0.0.1:" + port + "/rates.json serves " + file.toAbsolutePath());
    }

    /**
     * The file is read anew on each request. A read failure becomes a 500 whose body is the error
     * text.
     */
    static void serve(HttpExchange exchange, Path file) throws IOException {
        byte[] body;
        int status = 200;
        try {
            body = Files.readAllBytes(file);
        } catch (IOException e) {
            body = ("cannot read " + file + ": " + e).getBytes("UTF-8");
            status = 500;
        }
        exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/json; charset=utf-8" : "text/plain");
        // HttpServer treats length 0 as chunked, so an empty rates file goes out chunked with an
        // empty body.
        exchange.sendResponseHeaders(status, body.length);
        // Closing the body stream ends the exchange.
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
