/*
 * Stand-in for the supOS openAPI server, for the tests and the example only; it is no part of the
 * library. It trusts one AK/SK pair, checks each signed call with its own code, and serves the
 * OAuth2 and webhook paths from memory. Start it (after mvn -B package) with:
 *
 *   java -cp "$(cat target/classpath.txt)" stubs/supos/SuposStubServer.java PORT AK SK
 */
package supos;

import cn.hutool.core.io.IoUtil;
import cn.hutool.core.lang.Assert;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.util.IdUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

public class SuposStubServer {

    private static final String API = "/api/openapi";

    private final String ak;
    private final String sk;
    /** codes issued and not used yet */
    private final Set<String> codes = new HashSet<>();
    /** each live access token and its refresh token */
    private final Map<String, String> tokens = new HashMap<>();
    /** the subscribing apps, by tenantId/appId */
    private final Map<String, App> apps = new LinkedHashMap<>();

    private static class App {
        final long id;
        String webhookUrl;
        final Set<String> topics = new LinkedHashSet<>();

        App(long id) {
            this.id = id;
        }
    }

    private SuposStubServer(String ak, String sk) {
        this.ak = ak;
        this.sk = sk;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), args[1], args[2]);
        System.out.println("supOS stand-in listening on http://127.0.0.1:" + args[0]);
    }

    /**
     * Listens on the loopback port (0 for any free one). Requests are handled one at a time.
     */
    public static HttpServer start(int port, String ak, String sk) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new SuposStubServer(ak, sk)::handle);
        server.start();
        return server;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Headers headers = exchange.getRequestHeaders();
        String body = IoUtil.read(exchange.getRequestBody(), StandardCharsets.UTF_8);
        // GET and DELETE carry the JSON body's fields as parameters
        boolean bodyAsQuery = "GET".equals(method) || "DELETE".equals(method);
        String rawParams = StrUtil.nullToEmpty(exchange.getRequestURI().getRawQuery()) + (bodyAsQuery ? "&" + body : "");
        Map<String, String> params = HttpUtil.decodeParamMap(rawParams, StandardCharsets.UTF_8);
        try {
            if ((API + "/oauth2/authorize").equals(path)) {
                authorize(exchange, params);
                return;
            }
            // the refresh call carries the bearer token in place of the signature
            if (!(API + "/oauth2/refresh").equals(path) && !signed(headers, method, path, params, bodyAsQuery ? "" : body)) {
                fail(exchange, 401, "missing or wrong signature, or unknown AK");
                return;
            }
            JSONObject in = bodyAsQuery ? new JSONObject(params) : JSONUtil.parseObj(StrUtil.blankToDefault(body, "{}"));
            switch (path) {
                case API + "/oauth2/token":
                    if ("authorization_code".equals(in.getStr("grantType")) && codes.remove(in.getStr("code"))) {
                        send(exchange, 200, newTokens());
                    } else {
                        fail(exchange, 400, "grantType authorization_code with an unused code is required");
                    }
                    break;
                case API + "/oauth2/refresh":
                    String accessToken = StrUtil.removePrefix(headers.getFirst("Authorization"), "Bearer ");
                    String refreshToken = tokens.get(accessToken);
                    if (refreshToken == null) {
                        fail(exchange, 401, "the bearer token is no live access token");
                    } else if (!"refresh_token".equals(in.getStr("grantType")) || !refreshToken.equals(in.getStr("refreshToken"))) {
                        fail(exchange, 400, "grantType refresh_token with the token's refreshToken is required");
                    } else {
                        tokens.remove(accessToken);
                        send(exchange, 200, newTokens());
                    }
                    break;
                case API + "/webhook/subscribe":
                    App app = apps.computeIfAbsent(appKey(in), key -> new App(apps.size() + 1));
                    app.webhookUrl = Assert.notBlank(in.getStr("webhookUrl"), "webhookUrl is required");
                    JSONArray subscribed = new JSONArray();
                    // historyStatus: the app had subscribed the topic before
                    topicList(in).forEach(topic -> subscribed.add(status(topic, !app.topics.add(topic))));
                    send(exchange, 200, JSONUtil.createObj().set("appRegisterId", app.id).set("topicHistoryStatusList", subscribed));
                    break;
                case API + "/webhook/topics/readiness":
                    App asked = apps.get(appKey(in));
                    send(exchange, 200, topicList(in).stream().map(topic -> status(topic, asked != null && asked.topics.contains(topic))).collect(Collectors.toList()));
                    break;
                case API + "/webhook/topics":
                    int current = in.getInt("current"), pageSize = in.getInt("pageSize");
                    Assert.isTrue(current > 0 && pageSize > 0, "current and pageSize must be positive");
                    List<String> all = apps.values().stream().flatMap(each -> each.topics.stream()).distinct().collect(Collectors.toList());
                    List<String> page = all.stream().skip((long) (current - 1) * pageSize).limit(pageSize).collect(Collectors.toList());
                    send(exchange, 200, JSONUtil.createObj().set("total", all.size()).set("current", current).set("pageSize", pageSize).set("list", page));
                    break;
                default:
                    fail(exchange, 404, "no such path: " + path);
            }
        } catch (RuntimeException e) {
            fail(exchange, 400, "bad request: " + e.getMessage());
        }
    }

    /**
     * Recomputes the signature from the request as received: an HMAC-SHA256 with the SK over the
     * method, the path, the sorted parameters, the body (none for GET and DELETE), X-MC-Date and
     * the AK, one a line.
     */
    private boolean signed(Headers headers, String method, String path, Map<String, String> params, String body) {
        String date = StrUtil.nullToEmpty(headers.getFirst("X-MC-Date"));
        String toSign = String.join("\n", method, path, MapUtil.sortJoin(params, "&", "=", true), body, date, ak);
        return "openAPI".equals(headers.getFirst("X-MC-Type"))
                && ("Sign " + ak + ":" + SecureUtil.hmacSha256(sk).digestHex(toSign)).equals(headers.getFirst("Authorization"));
    }

    private void authorize(HttpExchange exchange, Map<String, String> params) throws IOException {
        String redirectUri = params.get("redirectUri");
        String state = params.get("state");
        if (!"code".equals(params.get("responseType")) || StrUtil.hasBlank(redirectUri, state)) {
            fail(exchange, 400, "responseType=code, redirectUri and state are required");
            return;
        }
        String code = IdUtil.fastSimpleUUID();
        codes.add(code);
        exchange.getResponseHeaders().set("Location", redirectUri + (redirectUri.contains("?") ? "&" : "?")
                + "code=" + code + "&state=" + URLUtil.encodeAll(state));
        exchange.sendResponseHeaders(302, -1);
        exchange.close();
    }

    private JSONObject newTokens() {
        String accessToken = IdUtil.fastSimpleUUID();
        String refreshToken = IdUtil.fastSimpleUUID();
        tokens.put(accessToken, refreshToken);
        return JSONUtil.createObj().set("accessToken", accessToken).set("refreshToken", refreshToken).set("expiresIn", 7200);
    }

    private static String appKey(JSONObject in) {
        return Assert.notBlank(in.getStr("tenantId"), "tenantId is required") + "/" + Assert.notBlank(in.getStr("appId"), "appId is required");
    }

    private static List<String> topicList(JSONObject in) {
        return Assert.notNull(in.getJSONArray("topicList"), "topicList is required").toList(String.class);
    }

    private static JSONObject status(String topic, boolean historyStatus) {
        return JSONUtil.createObj().set("businessTopic", topic).set("historyStatus", historyStatus);
    }

    private static void fail(HttpExchange exchange, int status, String message) throws IOException {
        send(exchange, status, JSONUtil.createObj().set("code", status).set("message", message));
    }

    private static void send(HttpExchange exchange, int status, Object json) throws IOException {
        byte[] bytes = JSONUtil.toJsonStr(json).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
