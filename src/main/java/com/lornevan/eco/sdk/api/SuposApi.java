package com.lornevan.eco.sdk.api;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;
import cn.hutool.core.date.format.FastDateFormat;
import cn.hutool.core.map.MapUtil;
import cn.hutool.core.net.url.UrlQuery;
import cn.hutool.core.util.CharsetUtil;
import cn.hutool.core.util.StrUtil;
import cn.hutool.crypto.SecureUtil;
import cn.hutool.http.HttpUtil;
import cn.hutool.http.Method;
import cn.hutool.json.JSONUtil;

import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.common.SdkConstants;
import com.lornevan.eco.sdk.dto.common.SuposConfig;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Signs openAPI calls, and runs the services' calls through SuposRequest.
 */
public class SuposApi {

    private static final FastDateFormat MC_DATE_FORMAT = FastDateFormat.getInstance(SdkConstants.DATE_FORMAT_MC_DATE, TimeZone.getTimeZone("UTC"));

    /**
     * The signature is an HMAC-SHA256 keyed with the configured SK, in hex, over these lines: the
     * method, the path of apiUrl, its query parameters sorted by name as name=value joined by
     * '&amp;' (for GET and DELETE the JSON body's too, as they travel as query parameters), the
     * body of any other method, the X-MC-Date and the AK. It goes out as "Sign AK:signature".
     *
     * @param apiUrl the URL relative to the supOS address, path params applied
     * @return a mutable map of the signature headers
     */
    public static Map<String, String> getSignatureHeader(String jsonBody, Method method, String apiUrl) {
        String date = DateUtil.format(DateUtil.date(), MC_DATE_FORMAT);
        Map<String, String> params = new HashMap<>(HttpUtil.decodeParamMap(StrUtil.subAfter(apiUrl, "?", false), CharsetUtil.CHARSET_UTF_8));
        boolean bodyAsQuery = method == Method.GET || method == Method.DELETE;
        if (bodyAsQuery) {
            UrlQuery.of(JSONUtil.parseObj(jsonBody, true)).getQueryMap().forEach((name, value) -> params.put(StrUtil.str(name), StrUtil.str(value)));
        }
        String canonical = StrUtil.join("\n", method, StrUtil.subBefore(apiUrl, "?", false), MapUtil.sortJoin(params, "&", "=", true),
                bodyAsQuery ? "" : StrUtil.nullToEmpty(jsonBody), date, SuposConfig.getAk());

        Map<String, String> headers = new HashMap<>(8);
        headers.put(SdkConstants.AUTHORIZATION_HEADER, "Sign " + SuposConfig.getAk() + SdkConstants.COLON + SecureUtil.hmacSha256(SuposConfig.getSk()).digestHex(canonical));
        headers.put(SdkConstants.X_MC_DATE, date);
        headers.put(SdkConstants.X_MC_TYPE, SdkConstants.OPEN_API_MC);
        headers.put(SdkConstants.CONTENT_TYPE, "application/json;charset=" + SdkConstants.UTF8);
        return headers;
    }

    public static ApiResponse doRequest(SuposApiEnum apiEnum, String jsonBody) {
        return doRequest(apiEnum, jsonBody, null);
    }

    /**
     * @param headers added to the signature headers, replacing any of the same name; may be null
     */
    public static ApiResponse doRequest(SuposApiEnum apiEnum, String jsonBody, Map<String, String> headers) {
        return new SuposRequest(apiEnum).jsonBody(jsonBody).headers(headers).execRequest();
    }

    /**
     * The path params fill the URL's placeholders in order. The first stands apart from the rest so
     * that doRequest(apiEnum, jsonBody, null) means no headers.
     */
    public static ApiResponse doRequest(SuposApiEnum apiEnum, String jsonBody, Object pathParam, Object... morePathParams) {
        List<Object> pathParams = CollUtil.newArrayList(pathParam);
        Collections.addAll(pathParams, morePathParams);
        return new SuposRequest(apiEnum).jsonBody(jsonBody).pathParams(pathParams).execRequest();
    }
}
