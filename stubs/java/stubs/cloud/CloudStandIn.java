/*
 * Stand-in for the cloud project service and its sign-in (not to be had): a small HTTP server on
 * loopback serving the calls of app.network.HttpClient from a JSON data file (sample:
 * stubs/java/stubs/cloud/sample-cloud.json). Point the app at it with the system property
 * welsatix.url=http://127.0.0.1:<port>.
 *  - POST /v1/signin, body {"type": "basic","value": "<URL-safe Base64 of email:password>"}:
 *    200 with the user's organizations [{"id","name","token"}], else 401 (400 for a bad body);
 *  - GET /v1/projects?limit=L&offset=N[&status=S] and GET /v1/projects/{id}/setMaps/, signed with
 *    Basic "epson-<organization id>:<organization token>": 200 with a JSON array (the page of the
 *    organization's projects with that status, or the project's set maps), else 401 or 404.
 * Data file: {"users": [{"email","password","organizations": [ids]}],
 *             "organizations": [{"id","name","token","projects": [{"id","name","status",
 *             "customer","setMaps": [...]}]}]}
 * Run alone: java stubs.cloud.CloudStandIn <data.json> [port] (org.json on the class path).
 */
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class CloudStandIn {
    private final JSONObject data;
    private final HttpServer server;

    public CloudStandIn(String dataFile, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The value for the app's welsatix.url setting. */
    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        CloudStandIn standIn = new CloudStandIn(args[0], args.length > 1 ? Integer.parseInt(args[1]) : 0);
        System.out.println("welsatix.url=" + standIn.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (exchange.getRequestMethod().equals("POST") && path.equals("/v1/signin")) {
                signIn(exchange);
                return;
            }
            JSONObject organization = organization(exchange.getRequestHeaders().getFirst("Authorization"));
            if (organization == null) {
                send(exchange, 401, "Not signed in.");
            } else if (path.equals("/v1/projects")) {
                projects(exchange, organization);
            } else if (path.startsWith("/v1/projects/") && path.endsWith("/setMaps/")) {
                JSONObject project = find(organization.getJSONArray("projects"),
                        path.substring("/v1/projects/".length(), path.length() - "/setMaps/".length()));
                if (project == null) send(exchange, 404, "No such project.");
                else send(exchange, 200, project.optJSONArray("setMaps") == null ? "[]" : project.getJSONArray("setMaps").toString());
            } else {
                send(exchange, 404, "Not found.");
            }
        } catch (JSONException | IllegalArgumentException e) {
            send(exchange, 400, "Bad request.");
        }
    }

    private void signIn(HttpExchange exchange) throws IOException, JSONException {
        String value = new JSONObject(read(exchange.getRequestBody())).getString("value");
        String credentials = new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        JSONArray users = data.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.getJSONObject(i);
            if (colon > 0 && user.getString("email").equals(credentials.substring(0, colon))
                    && user.getString("password").equals(credentials.substring(colon + 1))) {
                JSONArray answer = new JSONArray();
                JSONArray ids = user.getJSONArray("organizations");
                for (int j = 0; j < ids.length(); j++) {
                    JSONObject organization = find(data.getJSONArray("organizations"), ids.getString(j));
                    answer.put(new JSONObject().put("id", organization.getString("id"))
                            .put("name", organization.getString("name")).put("token", organization.getString("token")));
                }
                send(exchange, 200, answer.toString());
                return;
            }
        }
        send(exchange, 401, "Incorrect email address or password.");
    }

    private void projects(HttpExchange exchange, JSONObject organization) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] keyValue = pair.split("=", 2);
                query.put(keyValue[0], keyValue.length > 1 ? URLDecoder.decode(keyValue[1], "UTF-8") : "");
            }
        }
        int limit = Integer.parseInt(query.getOrDefault("limit", "100"));
        int offset = Integer.parseInt(query.getOrDefault("offset", "0"));
        String status = query.get("status");
        JSONArray all = organization.getJSONArray("projects");
        JSONArray page = new JSONArray();
        int matched = 0;
        for (int i = 0; i < all.length() && page.length() < limit; i++) {
            JSONObject project = all.getJSONObject(i);
            if (status != null && !status.equals(project.getString("status"))) continue;
            if (matched++ < offset) continue;
            JSONObject summary = new JSONObject().put("id", project.getString("id"))
                    .put("status", project.getString("status")).put("name", project.getString("name"));
            page.put(project.isNull("customer") ? summary : summary.put("customer", project.getString("customer")));
        }
        send(exchange, 200, page.toString());
    }

    /** The organization whose "epson-<id>:<token>" the Basic header carries, or null. */
    private JSONObject organization(String authorization) throws JSONException {
        if (authorization == null || !authorization.startsWith("Basic ")) return null;
        String credentials = new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8);
        int colon = credentials.indexOf(':');
        if (colon < 0 || !credentials.startsWith("epson-")) return null;
        JSONObject organization = find(data.getJSONArray("organizations"), credentials.substring(6, colon));
        return organization != null && organization.getString("token").equals(credentials.substring(colon + 1)) ? organization : null;
    }

    private static JSONObject find(JSONArray array, String id) throws JSONException {
        for (int i = 0; i < array.length(); i++) {
            if (array.getJSONObject(i).getString("id").equals(id)) return array.getJSONObject(i);
        }
        return null;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toString("UTF-8");
    }

    private static void send(HttpExchange exchange, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", code == 200 ? "application/json" : "text/plain");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
