/*
 * Stand-in for the site-list API that the category pages fetch from (shop-api.example, catalog.example and
 * sitelist.example, which this machine cannot reach; stubs/hosts points them at 127.0.0.1). It listens for
 * HTTPS on 127.0.0.1 port 443, as the pages' URLs carry no port, with the key and certificate for those hosts
 * that the build makes in target/sitelist.p12 (the tests' JVM trusts that file), and answers:
 *   GET /api/product/<category>.php  {"response":[{"sub_id":..,"subcat_title":..,"category_type":..,"link":..,
 *                                    "image":..},...]}, the rows of that category in the data file, or 404
 *   GET /api/image/<name>            the image of that name in stubs/, or 404
 * The data file (stubs/sites.tsv) has a row a site, its columns named by its first line, and is read at each
 * request, so a change to it shows on the next fetch.
 */
package sitelist;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.conscrypt.Conscrypt;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SiteListServer {

    public static final Path STUBS = Paths.get("stubs");
    public static final Path SITES = STUBS.resolve("sites.tsv");
    public static final String KEY_STORE = "target/sitelist.p12";
    public static final char[] KEY_STORE_PASSWORD = "sitelist".toCharArray();

    private final HttpsServer server;

    public SiteListServer(final Path data) throws IOException, GeneralSecurityException {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        InputStream in = new FileInputStream(KEY_STORE);
        keys.load(in, KEY_STORE_PASSWORD);
        in.close();
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keys, KEY_STORE_PASSWORD);
        // TLS by Conscrypt, as on Android: the JDK's own fails once Robolectric puts Conscrypt first
        SSLContext tls = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        tls.init(keyManagers.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/api/product/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String category = lastPart(exchange).replaceFirst("\\.php$", "");
                List<String> lines = Files.readAllLines(data, StandardCharsets.UTF_8);
                String[] columns = lines.get(0).split("\t");
                JSONArray rows = new JSONArray();
                for (String line : lines.subList(1, lines.size())) {
                    String[] values = line.split("\t");
                    if (values[0].equals(category)) {
                        Map<String, String> row = new HashMap<String, String>();
                        for (int i = 1; i < columns.length; i++) {
                            row.put(columns[i], values[i]);
                        }
                        rows.put(new JSONObject(row));
                    }
                }
                Map<String, JSONArray> response = new HashMap<String, JSONArray>();
                response.put("response", rows);
                send(exchange, rows.length() == 0 ? null
                        : new JSONObject(response).toString().getBytes(StandardCharsets.UTF_8));
            }
        });
        server.createContext("/api/image/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                Path image = STUBS.resolve(lastPart(exchange));
                send(exchange, Files.isRegularFile(image) ? Files.readAllBytes(image) : null);
            }
        });
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private static String lastPart(HttpExchange exchange) {
        return Paths.get(exchange.getRequestURI().getPath()).getFileName().toString();
    }

    // a null body answers 404
    private static void send(HttpExchange exchange, byte[] body) throws IOException {
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            exchange.sendResponseHeaders(200, body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
