package com.lornevan.eco.sdk.api;

import cn.hutool.http.Method;

/**
 * One openAPI endpoint: its URL relative to the supOS address, which may hold String.format
 * placeholders for path params, and its HTTP method.
 */
public class SuposApiEntity {

    private final String url;

    private final Method method;

    public SuposApiEntity(String url, Method method) {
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
