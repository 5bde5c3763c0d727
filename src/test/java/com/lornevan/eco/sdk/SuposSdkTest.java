package com.lornevan.eco.sdk;

import com.lornevan.eco.sdk.service.impl.AuthServiceImpl;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.assertEquals;

/**
 * Each job of the library as an application calls it.
 */
class SuposSdkTest {

    @Test
    void authorizeBuildsTheUrlFromTheConfiguredAddress() {
        assertEquals("http://127.0.0.1:18089/api/openapi/oauth2/authorize?responseType=code&state=s1&redirectUri=http%3A%2F%2Fapp%2Fcb",
                new AuthServiceImpl().authorize("http%3A%2F%2Fapp%2Fcb", "s1"));
    }
}
