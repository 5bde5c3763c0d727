/*
 * The library's short example: what an application does with it, here against the supOS stand-in
 * in stubs/. Its settings are the lornevan-saidk-sdk.properties beside it. Run it as the README says.
 */
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lornevan.eco.sdk.api.SuposApiEnum;
import com.lornevan.eco.sdk.api.SuposRequest;
import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.common.SuposConfig;
import com.lornevan.eco.sdk.service.AuthService;
import com.lornevan.eco.sdk.service.WebhookService;
import com.lornevan.eco.sdk.service.impl.AuthServiceImpl;
import com.lornevan.eco.sdk.service.impl.WebhookServiceImpl;

import java.util.Arrays;
import java.util.List;

/**
 * Runs each library job once against the configured supOS address and prints the status and body
 * of every call.
 */
public class Example {

    public static void main(String[] args) {
        AuthService auth = new AuthServiceImpl();
        WebhookService webhook = new WebhookServiceImpl();

        // The redirect URI is passed already percent-encoded, because authorize puts it into the
        // query as given, as the test's expected URL shows.
        String authorizeUrl = auth.authorize("http%3A%2F%2Flocalhost%3A8080%2Fcallback", "example-state");
        System.out.println("authorize URL: " + authorizeUrl);
        // The browser's hop: supOS redirects to the callback with the code.
        String callback = HttpRequest.get(authorizeUrl).execute().header("Location");
        System.out.println("redirected to: " + callback);
        // decodeParamMap reads only the query of the whole Location URL, so the code comes out
        // without splitting the URL first.
        String code = HttpUtil.decodeParamMap(callback, CharsetUtil.CHARSET_UTF_8).get("code");

        // print hands back the same response, so its JSON body can be parsed inline, and its
        // accessToken and refreshToken feed the refresh call.
        JSONObject token = JSONUtil.parseObj(print("access token", auth.accessToken(code, "http://localhost:8080/logout")).getBody());
        // After a refresh this old pair is no longer accepted; the test gets a 401 when it is sent
        // again.
        print("refresh token", auth.refreshToken(token.getStr("accessToken"), token.getStr("refreshToken")));

        List<String> topics = Arrays.asList("device.alarm", "device.state");
        print("subscribe", webhook.subscribe("tenant1", "app1", "http://localhost:8080/webhook", topics));
        // Subscribing first makes both topics report historyStatus true here.
        print("topic readiness", webhook.topicReadiness("tenant1", "app1", topics));
        print("topics", webhook.topics(1, 10));

        // The two path params fill the WEBHOOK_TOPICS placeholders in order, giving
        // current=2&pageSize=1.
        print("SuposRequest", new SuposRequest(SuposApiEnum.WEBHOOK_TOPICS).pathParams(Arrays.asList(2, 1))
                .suposApiAddress(SuposConfig.getSuposApiAddress()).execRequest());
    }

    /**
     * Logs a response and returns it unchanged, so calls can be wrapped in place.
     */
    private static ApiResponse print(String job, ApiResponse response) {
        System.out.println(job + ": " + response.getStatus() + " " + response.getBody());
        return response;
    }
}
