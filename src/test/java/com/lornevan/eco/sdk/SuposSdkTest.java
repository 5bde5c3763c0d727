package com.lornevan.eco.sdk;

import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.URLUtil;
import cn.hutool.http.HttpRequest;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;
import cn.hutool.json.JSONArray;
import cn.hutool.json.JSONObject;
import cn.hutool.json.JSONUtil;

import com.lornevan.eco.sdk.api.SuposApiEntity;
import com.lornevan.eco.sdk.api.SuposApiEnum;
import com.lornevan.eco.sdk.api.SuposRequest;
import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.common.SdkConstants;
import com.lornevan.eco.sdk.dto.common.SuposConfig;
import com.lornevan.eco.sdk.dto.webhook.AppRegisterResponse;
import com.lornevan.eco.sdk.service.impl.AuthServiceImpl;
import com.lornevan.eco.sdk.service.impl.WebhookServiceImpl;
import com.sun.net.httpserver.HttpServer;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import supos.SuposStubServer;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Each job of the library as an application calls it, against the supOS stand-in on the port that
 * the test lornevan-saidk-sdk.properties names.
 */
class SuposSdkTest {

    private static HttpServer supos;

    private final AuthServiceImpl auth = new AuthServiceImpl();

    private final WebhookServiceImpl webhook = new WebhookServiceImpl();

    @BeforeAll
    static void startSupos() throws IOException {
        // The port comes from the configured address, so the services, which call that address,
        // reach this server.
        supos = SuposStubServer.start(URLUtil.url(SuposConfig.getSuposApiAddress()).getPort(), SuposConfig.getAk(), SuposConfig.getSk());
    }

    @AfterAll
    static void stopSupos() {
        supos.stop(0);
    }

    @Test
    void authorizeBuildsTheUrlFromTheConfiguredAddress() {
        // The expected URL shows the redirect URI appended verbatim after responseType and state,
        // with no second encoding; host and port come from the test properties.
        assertEquals("http://127.0.0.1:18089/api/openapi/oauth2/authorize?responseType=code&state=s1&redirectUri=http%3A%2F%2Fapp%2Fcb",
                auth.authorize("http%3A%2F%2Fapp%2Fcb", "s1"));
    }

    @Test
    void accessTokenExchangesTheCodeOnce() {
        String code = authorizeCode();
        ApiResponse token = auth.accessToken(code, "http://app/logout");
        assertEquals(200, token.getStatus());
        assertTrue(JSONUtil.parseObj(token.getBody()).containsKey(SdkConstants.ACCESS_TOKEN_NAME));
        // The same code a second time gets 400, because a code is used up by its first exchange.
        assertEquals(400, auth.accessToken(code, null).getStatus());
    }

    @Test
    void refreshTokenReplacesThePair() {
        JSONObject pair = JSONUtil.parseObj(auth.accessToken(authorizeCode(), null).getBody());
        ApiResponse refreshed = auth.refreshToken(pair.getStr("accessToken"), pair.getStr("refreshToken"));
        assertEquals(200, refreshed.getStatus());
        assertNotEquals(pair.getStr("accessToken"), JSONUtil.parseObj(refreshed.getBody()).getStr("accessToken"));
        // Resending the old pair gets 401: the refresh retired the old access token, which is sent
        // as the bearer.
        assertEquals(401, auth.refreshToken(pair.getStr("accessToken"), pair.getStr("refreshToken")).getStatus());
    }

    @Test
    void subscribeAnswersEachTopic() {
        ApiResponse response = webhook.subscribe("t1", "app-subscribe", "http://app/hook", Arrays.asList("a", "b"));
        assertEquals(200, response.getStatus());
        AppRegisterResponse registered = JSONUtil.toBean(response.getBody(), AppRegisterResponse.class);
        // Statuses come back in topicList order, so index 1 is "b".
        assertEquals("b", registered.getTopicHistoryStatusList().get(1).getBusinessTopic());
    }

    @Test
    void topicReadinessTellsSubscribedTopics() {
        // Only "ready" is subscribed, so readiness must answer true for it and false for "other",
        // in that order.
        webhook.subscribe("t1", "app-ready", "http://app/hook", Arrays.asList("ready"));
        JSONArray statuses = JSONUtil.parseArray(webhook.topicReadiness("t1", "app-ready", Arrays.asList("ready", "other")).getBody());
        assertEquals(Arrays.asList(true, false), Arrays.asList(statuses.getJSONObject(0).getBool("historyStatus"), statuses.getJSONObject(1).getBool("historyStatus")));
    }

    @Test
    void topicsArePaged() {
        webhook.subscribe("t1", "app-topics", "http://app/hook", Arrays.asList("x", "y", "z"));
        // A page of 100 holds every topic subscribed so far by all tests, which gives the total to
        // compare against.
        List<String> all = JSONUtil.parseObj(webhook.topics(1, 100).getBody()).getJSONArray("list").toList(String.class);
        JSONObject second = JSONUtil.parseObj(webhook.topics(2, 1).getBody());
        assertEquals(all.size(), second.getInt("total"));
        // Page 2 of size 1 skips (2-1)*1 = 1 topic, so it holds the element at index 1 of the full
        // list.
        assertEquals(all.subList(1, 2), second.getJSONArray("list").toList(String.class));
    }

    @Test
    void suposRequestTakesPathParamsAndAnotherAddress() throws IOException {
        // Port 0 takes any free port; getAddress().getPort() gives the one chosen.
        HttpServer other = SuposStubServer.start(0, SuposConfig.getAk(), SuposConfig.getSk());
        try {
            ApiResponse response = new SuposRequest(SuposApiEnum.WEBHOOK_TOPICS).pathParams(Arrays.asList(3, 7))
                    .suposApiAddress("http://127.0.0.1:" + other.getAddress().getPort()).execRequest();
            assertEquals(200, response.getStatus());
            // Path params 3 and 7 become current=3&pageSize=7; the echoed pageSize of 7 shows they
            // reached the server, even though page 3 may be empty.
            assertEquals(7, JSONUtil.parseObj(response.getBody()).getInt("pageSize"));
        } finally {
            other.stop(0);
        }
    }

    @Test
    void callSignedWithAnotherSkIsAnswered401() throws IOException {
        HttpServer otherSk = SuposStubServer.start(0, SuposConfig.getAk(), "another-sk");
        try {
            // The call is signed with the configured SK while this server holds another, so the
            // signature check rejects it with 401.
            ApiResponse response = new SuposRequest(SuposApiEnum.WEBHOOK_SUBSCRIBE).jsonBody("{}")
                    .suposApiAddress("http://127.0.0.1:" + otherSk.getAddress().getPort()).execRequest();
            assertEquals(401, response.getStatus());
        } finally {
            otherSk.stop(0);
        }
    }

    @Test
    void getBodyTravelsAsSignedQueryParameters() {
        // The entity has no placeholders; the GET's JSON body travels as signed query parameters,
        // so the 200 and the echoed current of 2 show that they were signed and read.
        ApiResponse response = new SuposRequest(new SuposApiEntity(SdkConstants.OPEN_API_PATH + "/webhook/topics", Method.GET))
                .jsonBody("{\"current\":2,\"pageSize\":5}").execRequest();
        assertEquals(200, response.getStatus());
        assertEquals(2, JSONUtil.parseObj(response.getBody()).getInt("current"));
    }

    /**
     * Opens the authorize URL as a browser would and takes the code from the redirect.
     */
    private String authorizeCode() {
        // The 302 itself is read rather than followed, so the code is taken from its Location
        // header.
        String location = HttpRequest.get(auth.authorize("http%3A%2F%2Fapp%2Fcb", "s1")).execute().header("Location");
        Map<String, String> callback = HttpUtil.decodeParamMap(location, CharsetUtil.CHARSET_UTF_8);
        // The state sent to authorize must come back unchanged in the callback.
        assertEquals("s1", callback.get("state"));
        return callback.get("code");
    }
}
