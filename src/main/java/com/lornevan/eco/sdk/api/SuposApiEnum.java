package com.lornevan.eco.sdk.api;

import cn.hutool.http.Method;

import com.lornevan.eco.sdk.dto.common.SdkConstants;

/**
 * The openAPI endpoints the services call. Each URL is relative to the supOS address.
 */
public enum SuposApiEnum {

    /**
     * 获取授权码, opened by the browser rather than called
     */
    OAUTH2_GET_AUTHORIZE_CODE(SdkConstants.OPEN_API_PATH + "/oauth2/authorize", Method.GET),

    OAUTH2_GET_ACCESS_TOKEN(SdkConstants.OPEN_API_PATH + "/oauth2/token", Method.POST),

    OAUTH2_REFRESH_TOKEN(SdkConstants.OPEN_API_PATH + "/oauth2/refresh", Method.POST),

    /**
     * Path params: current page (from 1), then page size.
     */
    WEBHOOK_TOPICS(SdkConstants.OPEN_API_PATH + "/webhook/topics?current=%s&pageSize=%s", Method.GET),

    WEBHOOK_SUBSCRIBE(SdkConstants.OPEN_API_PATH + "/webhook/subscribe", Method.POST),

    WEBHOOK_TOPIC_READINESS(SdkConstants.OPEN_API_PATH + "/webhook/topics/readiness", Method.POST);

    private final String url;

    private final Method method;

    SuposApiEnum(String url, Method method) {
        this.url = url;
        this.method = method;
    }

    public String getUrl() {
        return url;
    }

    public Method getMethod() {
        return method;
    }
}
