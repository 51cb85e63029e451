// Stands in for the competitions REST API (NetworkModule's base URL, the routes of RetrofitClientService): a local HTTP server on 127.0.0.1.
package com.fenlator.JustPlay.stubs.competitionserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Serves every route of RetrofitClientService under http://127.0.0.1:port/api/v1/ (each with
 * ?apiVersion=1.1), answering in the BaseResponse envelope (responseCode / responseData /
 * responseMessage) from its own data, competitions.json, and keeping in memory what the PATCH/POST
 * routes change. start() also points NetworkModule at it through the system property
 * {@link #BASE_URL_PROPERTY}.
 * <p>
 * Billing stand-in: the url that POST payments answers is a page that ends unpaid, by a redirect to
 * payments/{id}/cancel (payments/{id}/success when paid). {@link #paymentOutcome} decides that; only tests replace it.
 */
public class CompetitionServer {

    /** Read by NetworkModule; start() sets it, stop() clears it. */
    public static final String BASE_URL_PROPERTY = "justplay.api.baseUrl";
    static final String API_PATH = "/api/v1/";
    static final int SUCCESS = 100;
    /** The code SellingPlanFragment takes for an accepted promo code. */
    static final int PROMO_ACCEPTED = 1;

    /** Decides how a payment page ends; gets a copy of the payment (leagueId, planId, amount, userDetails ...). */
    public interface PaymentOutcome {
        boolean paid(JsonObject payment);
    }

    /** A billing stand-in takes no money. */
    public static final PaymentOutcome UNPAID = payment -> false;

    /** How payment pages end: unpaid unless a test puts another outcome here. */
    public volatile PaymentOutcome paymentOutcome = UNPAID;

    private HttpServer server;
    private ExecutorService executor;
    private CompetitionStore store;
    private String origin;

    /** Starts on a free port; returns the base URL, http://127.0.0.1:port/api/v1/. */
    public String start() throws IOException {
        return start(0);
    }

    /** Starts on the given port (0: a free one), with the data as the file holds it; returns the base URL. */
    public synchronized String start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        origin = "http://127.0.0.1:" + server.getAddress().getPort();
        store = new CompetitionStore(baseUrl());
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "competition-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        server.start();
        System.setProperty(BASE_URL_PROPERTY, baseUrl());
        return baseUrl();
    }

    public String baseUrl() {
        return origin + API_PATH;
    }

    public synchronized void stop() {
        if (server == null) return;
        server.stop(0);
        executor.shutdownNow();
        if (baseUrl().equals(System.getProperty(BASE_URL_PROPERTY))) System.clearProperty(BASE_URL_PROPERTY);
        server = null;
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            String body = read(ex.getRequestBody());
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> query = query(ex.getRequestURI().getRawQuery());
            if (path.startsWith(API_PATH)) {
                reply = route(ex.getRequestMethod(), segments(path.substring(API_PATH.length())), query, body);
            } else if (path.startsWith("/l/") && segments(path.substring(3)).size() == 1) {
                // a shortened league link leads to the league link the app opens (data?staticLeagueItem=)
                allow(ex.getRequestMethod(), "GET");
                reply = Reply.redirect(origin + "/data?staticLeagueItem=" + path.substring(3));
            } else {
                throw ApiError.notFound("No route " + path);
            }
        } catch (ApiError e) {
            reply = Reply.json(e.httpStatus, envelope(e.code, e.data, e.getMessage()));
        } catch (RuntimeException e) {
            reply = Reply.json(500, envelope(ApiError.SERVER, null, "Server error: " + e));
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", reply.type);
        if (reply.location != null) ex.getResponseHeaders().set("Location", reply.location);
        ex.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    private Reply route(String method, List<String> s, Map<String, String> q, String body) {
        int n = s.size();
        String root = n > 0 ? s.get(0) : "";
        // pages a WebView opens
        if (root.equals("pages") && n == 2) {
            allow(method, "GET");
            return Reply.html(store.page(s.get(1)));
        }
        if (root.equals("payments") && n == 3 && s.get(2).equals("checkout")) {
            allow(method, "GET");
            String status = store.checkout(s.get(1), paymentOutcome);
            return Reply.redirect(baseUrl() + "payments/" + encode(s.get(1)) + ("paid".equals(status) ? "/success" : "/cancel"));
        }
        if (root.equals("payments") && n == 3 && (s.get(2).equals("success") || s.get(2).equals("cancel"))) {
            allow(method, "GET");
            return Reply.html(store.paymentResultPage(s.get(1)));
        }
        // the API, every route with ?apiVersion=1.1
        if (!"1.1".equals(q.get("apiVersion"))) throw ApiError.bad("apiVersion=1.1 is required");
        switch (root) {
            case "leagues":
                if (n == 1) {
                    allow(method, "GET");
                    return ok(store.leagueSections(q.get("cityNameId")));
                }
                if (n == 2) {
                    allow(method, "GET");
                    return ok(store.league(s.get(1)));
                }
                if (n == 3 && s.get(2).equals("stats")) {
                    allow(method, "GET");
                    return ok(store.topScorers(s.get(1), limit(q.get("limit"))));
                }
                if (n == 3 && s.get(2).equals("shorten-url")) {
                    allow(method, "POST");
                    store.league(s.get(1));
                    return ok(new JsonPrimitive(origin + "/l/" + encode(s.get(1))));
                }
                if (n == 4 && s.get(2).equals("promocodes") && s.get(3).equals("validate")) {
                    allow(method, "POST");
                    JsonObject data = store.validatePromo(s.get(1), json(body));
                    return Reply.json(200, envelope(PROMO_ACCEPTED, data, "Promo code is valid"));
                }
                break;
            case "fixtures":
                if (n == 3 && s.get(1).equals("leagues")) {
                    allow(method, "GET");
                    return ok(store.fixtures(s.get(2), q.get("show")));
                }
                if (n == 2) {
                    allow(method, "PATCH");
                    return ok(store.updateStatus(s.get(1), json(body)));
                }
                break;
            case "events":
                if (n == 4 && s.get(1).equals("goals")) {
                    allow(method, "PATCH");
                    return ok(store.updateGoal(s.get(2), s.get(3), json(body)));
                }
                break;
            case "referees":
                if (n == 2) {
                    allow(method, "GET");
                    return ok(store.referee(s.get(1), q.get("leagueId")));
                }
                break;
            case "standings":
                if (n == 1) {
                    allow(method, "GET");
                    return ok(store.standings(q.get("leagueId")));
                }
                break;
            case "teams":
                if (n == 2) {
                    allow(method, "GET");
                    return ok(store.team(s.get(1)));
                }
                break;
            case "players":
                if (n == 1) {
                    allow(method, "POST");
                    return ok(store.addPlayer(json(body)));
                }
                break;
            case "payments":
                if (n == 1) {
                    allow(method, "POST");
                    String id = store.createPayment(json(body));
                    return ok(new JsonPrimitive(baseUrl() + "payments/" + encode(id) + "/checkout"));
                }
                break;
            default:
        }
        throw ApiError.notFound("No route " + method + " " + String.join("/", s));
    }

    private static void allow(String method, String expected) {
        if (!expected.equals(method)) throw new ApiError(405, ApiError.WRONG_METHOD, method + " not allowed here; use " + expected, null);
    }

    private static Reply ok(JsonElement data) {
        return Reply.json(200, envelope(SUCCESS, data, "Success"));
    }

    private static String envelope(int code, JsonElement data, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("responseCode", code);
        o.add("responseData", data);
        o.addProperty("responseMessage", message);
        return o.toString();
    }

    private static int limit(String value) {
        if (value == null) return Integer.MAX_VALUE;
        try {
            return Math.max(0, Integer.parseInt(value));
        } catch (NumberFormatException e) {
            throw ApiError.bad("limit must be a number");
        }
    }

    private static JsonObject json(String body) {
        try {
            JsonElement e = JsonParser.parseString(body);
            if (e.isJsonObject()) return e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // answered below
        }
        throw ApiError.bad("The body must be a JSON object");
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int r; (r = in.read(buffer)) > 0; ) out.write(buffer, 0, r);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static List<String> segments(String rawPath) {
        List<String> out = new ArrayList<>();
        for (String seg : rawPath.split("/")) if (!seg.isEmpty()) out.add(decode(seg.replace("+", "%2B")));
        return out;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new HashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) out.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
        }
        return out;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String encode(String s) {
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Reply {
        final int status;
        final String type;
        final String body;
        final String location;

        private Reply(int status, String type, String body, String location) {
            this.status = status;
            this.type = type;
            this.body = body;
            this.location = location;
        }

        static Reply json(int status, String body) {
            return new Reply(status, "application/json; charset=utf-8", body, null);
        }

        static Reply html(String body) {
            return new Reply(200, "text/html; charset=utf-8", body, null);
        }

        static Reply redirect(String location) {
            return new Reply(302, "text/html; charset=utf-8", "", location);
        }
    }
}
