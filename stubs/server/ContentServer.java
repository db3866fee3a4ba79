/*
 * Stand-in for the app's content and licence server, which can't be had here. Run from the
 * project folder with `java stubs/server/ContentServer.java [port] [bundle folder]`; it listens on
 * localhost at port 8642 (the app's server_url setting) and serves stubs/assets/contentBundle:
 *   GET  /update?version=V  "1" when V is not the bundle's currentVersion.txt, else "0"
 *   GET  /version           the bundle's currentVersion.txt
 *   GET  /content.zip       the bundle folder, zipped
 *   POST /purchase          records a store purchase (productId, token) in its log
 *   POST /subscription, /redeem, /license, /deactivate: the licence endpoints, which always refuse.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class ContentServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        Path bundle = Paths.get(args.length > 1 ? args[1] : "stubs/assets/contentBundle");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);

        server.createContext("/update", exchange -> {
            String asked = URLDecoder.decode(exchange.getRequestURI().getRawQuery().replaceFirst("^version=", ""),
                    StandardCharsets.UTF_8);
            reply(exchange, 200, asked.trim().equals(version(bundle)) ? "0" : "1");
        });
        server.createContext("/version", exchange -> reply(exchange, 200, version(bundle)));
        server.createContext("/content.zip", exchange -> reply(exchange, 200, zip(bundle)));
        server.createContext("/purchase", exchange -> {
            System.out.println("Purchase recorded: " + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            reply(exchange, 200, "recorded");
        });
        for (String licence : new String[]{"/subscription", "/redeem", "/license", "/deactivate"}) {
            server.createContext(licence, exchange ->
                    reply(exchange, 403, "The licence server refused this request: no code or subscription is valid here."));
        }
        server.start();
        System.out.println("Content server on http://localhost:" + port + "/ serving " + bundle.toAbsolutePath());
    }

    private static String version(Path bundle) throws IOException {
        return Files.readString(bundle.resolve("currentVersion.txt")).trim();
    }

    private static byte[] zip(Path bundle) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes); Stream<Path> walk = Files.walk(bundle)) {
            List<Path> files = walk.filter(Files::isRegularFile).collect(Collectors.toList());
            for (Path file : files) {
                zip.putNextEntry(new ZipEntry(bundle.relativize(file).toString().replace('\\', '/')));
                zip.write(Files.readAllBytes(file));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        reply(exchange, status, body.getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
