package tv;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the network TV (a device): it takes the remote's keys as the TV does, a SOAP
 * X_SendKey action posted to /nrc/control_0, and prints each key, one a line.
 * Run: java stubs/tv/tv/TvStandIn.java
 */
public final class TvStandIn {

    static final String SERVICE = "urn:panasonic-com:service:p00NetworkControl:1";
    static final Pattern KEY = Pattern.compile("<X_KeyEvent>([^<]+)</X_KeyEvent>");

    /** Listens on loopback at port and hands every key it gets to onKey, in the order they come. */
    public static HttpServer start(int port, Consumer<String> onKey) throws IOException {

        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/nrc/control_0", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String action = exchange.getRequestHeaders().getFirst("SOAPACTION");
            Matcher key = KEY.matcher(body);
            if (!"POST".equals(exchange.getRequestMethod()) || action == null
                    || !action.equals("\"" + SERVICE + "#X_SendKey\"") || !key.find()) {
                reply(exchange, 400, "");
                return;
            }
            onKey.accept(key.group(1));
            reply(exchange, 200, "<u:X_SendKeyResponse xmlns:u=\"" + SERVICE + "\"></u:X_SendKeyResponse>");
        });
        server.start();
        return server;
    }

    private static void reply(HttpExchange exchange, int code, String content) throws IOException {

        byte[] envelope = ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<s:Envelope xmlns:s=\"http://schemas.xmlsoap.org/soap/envelope/\" s:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\">"
                + "<s:Body>" + content + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=\"utf-8\"");
        exchange.sendResponseHeaders(code, envelope.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(envelope);
        }
    }

    public static void main(String[] args) throws IOException {

        start(55000, key -> System.out.println(key));
        System.err.println("TV stand-in listening on 127.0.0.1:55000");
    }
}
