package com.lornevan.eco.sdk.dto.common;

/**
 * The HTTP status and the body of one openAPI call. Non-2xx statuses arrive here too.
 */
public class ApiResponse {

    private final int status;

    private final String body;

    public ApiResponse(int status, String body) {
        this.status = status;
        this.body = body;
    }

    public int getStatus() {
        return status;
    }

    public String getBody() {
        return body;
    }
}
