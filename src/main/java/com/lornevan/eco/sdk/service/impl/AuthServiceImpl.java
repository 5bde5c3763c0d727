/*
 * OAuth2 authorization-code support. authorize builds the login URL locally and sends no request,
 * using the address from SuposConfig rather than any per-request override. accessToken and
 * refreshToken send JSON bodies through SuposApi.doRequest and return its raw ApiResponse without
 * parsing the tokens.
 */
package com.lornevan.eco.sdk.service.impl;

import cn.hutool.json.JSONObject;

import com.lornevan.eco.sdk.api.SuposApi;
import com.lornevan.eco.sdk.api.SuposApiEnum;
import com.lornevan.eco.sdk.dto.common.ApiResponse;
import com.lornevan.eco.sdk.dto.common.SdkConstants;
import com.lornevan.eco.sdk.dto.common.SuposConfig;
import com.lornevan.eco.sdk.service.AuthService;

import java.util.HashMap;
import java.util.Map;

/**
 * oauth2.0 统一入口
 *
 */
public class AuthServiceImpl implements AuthService {

    @Override
    public String authorize(String redirectUri, String state) {
        // Values are appended exactly as given, with no URL encoding; a null state or redirectUri
        // makes concat throw NullPointerException.
        return SuposConfig.getSuposApiAddress().concat(SuposApiEnum.OAUTH2_GET_AUTHORIZE_CODE.getUrl())
                .concat("?responseType=code")
                .concat("&state=").concat(state)
                .concat("&redirectUri=").concat(redirectUri);
    }

    @Override
    public ApiResponse accessToken(String authorizeCode, String logoutUri) {
        JSONObject requestBody = new JSONObject();
        requestBody.put("grantType", "authorization_code");
        requestBody.put("code", authorizeCode);
        requestBody.put("logoutUri", logoutUri);
        // Passes no extra headers, only the body with the authorization code.
        return SuposApi.doRequest(SuposApiEnum.OAUTH2_GET_ACCESS_TOKEN, requestBody.toString(), null);
    }

    @Override
    public ApiResponse refreshToken(String accessToken, String refreshToken) {
        JSONObject requestBody = new JSONObject();
        requestBody.put("grantType", "refresh_token");
        requestBody.put("refreshToken", refreshToken);
        // The 10 is only the initial map capacity.
        Map<String, String> header = new HashMap<>(10);
        //不是authorization_code发放token
        header.put(SdkConstants.AUTHORIZATION_HEADER, SdkConstants.AUTHORIZATION_HEADER_BEARER.concat(accessToken));
        // The current access token goes in a Bearer Authorization header beside the refresh token
        // in the body.
        return SuposApi.doRequest(SuposApiEnum.OAUTH2_REFRESH_TOKEN, requestBody.toString(), header);
    }
}
