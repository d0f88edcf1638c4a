// Replacement for the recipe web service (tarifsite.example, www.recipes.example and
// recipes.example), which can't be had here. It computes each answer from stubs/service/<slug>.tsv
// (id, tarif_adi, kac_kisilik, h_sure, p_sure, malzemeler, n_yapilir per line) and listens on
// 127.0.0.1; the app reaches it through the JVM's http.proxyHost/http.proxyPort, which start() sets.
package recipes;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers HTTP requests from per-slug TSV rows: start() must run first, binding an ephemeral
 * loopback port only once and pointing the JVM's HTTP proxy properties at it. handle() then routes
 * each path to the image file, the contact-form check or recipes(), and answers 404 with no body
 * when nothing matches. Each request is added to received after routing, so a contact post's entry
 * includes its decoded fields. Lists return ten rows per page (page 1 by default) and end with the
 * total and a rounded-up page count: 23 rows give 3 pages.
 */
public class RecipeService {
    static final int PAGE_SIZE = 10;
    static final String DIR = "stubs/service/";
    static final Pattern RECIPES = Pattern.compile("/tarif/tarifler/([^/]+)/(|id\\.php|ids\\.php)");
    static final List<String> MESSAGE_TYPES = Arrays.asList("offer", "complaint", "thank");

    /** Every request received: method, path, query and, for the contact form, its decoded fields. */
    public static final List<String> received = Collections.synchronizedList(new ArrayList<String>());
    private static HttpServer server;

    public static synchronized void start() throws IOException {
        if (server != null) return;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", RecipeService::handle);
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    static void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = form(exchange.getRequestURI().getRawQuery());
        String request = exchange.getRequestMethod() + " " + path + " " + query;
        byte[] body = null;
        String type = "application/json; charset=utf-8";
        Matcher recipes = RECIPES.matcher(path);
        try {
            if (path.startsWith("/tarif/resim/")) {
                body = Files.readAllBytes(Paths.get(DIR + "resim.png"));
                type = "image/png";
            } else if (path.equals("/tarif/tarifler/iletisim/contact_form.php")) {
                Map<String, String> fields = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                request += " " + fields;
                body = contact(fields).toString().getBytes(StandardCharsets.UTF_8);
            } else if (recipes.matches() && Files.exists(Paths.get(DIR + recipes.group(1) + ".tsv"))) {
                body = recipes(recipes.group(1), recipes.group(2), query).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        received.add(request);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }

    /** The list (one page, then {"total", "page"}), ids.php (the same over the listed ids) or id.php. */
    static JSONArray recipes(String slug, String file, Map<String, String> query) throws IOException, JSONException {
        List<String> ids = file.isEmpty() ? null : Arrays.asList(query.getOrDefault("id", "").split(","));
        List<JSONObject> found = new ArrayList<>();
        for (String line : Files.readAllLines(Paths.get(DIR + slug + ".tsv"), StandardCharsets.UTF_8)) {
            String[] f = line.split("\t");
            if (ids != null && !ids.contains(f[0])) continue;
            JSONObject recipe = new JSONObject().put("id", f[0]).put("tarif_adi", f[1])
                    .put("resim", "http://recipes.example/tarif/resim/" + f[0] + ".png")
                    .put("kac_kisilik", f[2]).put("h_sure", f[3]).put("p_sure", f[4]);
            if (file.equals("id.php")) recipe.put("malzemeler", f[5]).put("n_yapilir", f[6]);
            found.add(recipe);
        }
        if (file.equals("id.php")) return new JSONArray(found);
        int page = Integer.parseInt(query.getOrDefault("page", "1"));
        JSONArray answer = new JSONArray(found.subList(Math.min((page - 1) * PAGE_SIZE, found.size()), Math.min(page * PAGE_SIZE, found.size())));
        return answer.put(new JSONObject().put("total", found.size()).put("page", (found.size() + PAGE_SIZE - 1) / PAGE_SIZE));
    }

    /** Checks the contact form and keeps the message in the log. */
    static JSONArray contact(Map<String, String> fields) throws JSONException {
        String why = fields.getOrDefault("name", "").trim().isEmpty() ? "Ad boş"
                : fields.getOrDefault("message", "").trim().isEmpty() ? "Mesaj boş"
                : !MESSAGE_TYPES.contains(fields.get("message_type")) ? "Mesaj türü geçersiz" : null;
        JSONObject answer = new JSONObject().put("success", String.valueOf(why == null));
        if (why == null) System.out.println("Mesaj alındı: " + fields);
        else answer.put("message", why);
        return new JSONArray().put(answer);
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> fields = new HashMap<>();
        for (String pair : encoded == null || encoded.isEmpty() ? new String[0] : encoded.split("&")) {
            String[] kv = pair.split("=", 2);
            fields.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return fields;
    }
}
