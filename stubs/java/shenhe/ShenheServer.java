package shenhe;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the app server's review switch (Constants.shenheUrl). Every request gets
 * {"data":{"audit_switch_info":N}} with the N it was started with (1 normal, 0 review).
 * Run: java stubs/java/shenhe/ShenheServer.java N [port, default 8765]
 */
public class ShenheServer {

    public static HttpServer start(int port, final int auditSwitch) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] body = ("{\"data\":{\"audit_switch_info\":" + auditSwitch + "}}").getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 1 ? Integer.parseInt(args[1]) : 8765, Integer.parseInt(args[0]));
    }
}
