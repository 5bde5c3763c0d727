package com.lornevan.eco.sdk.service;

import com.lornevan.eco.sdk.dto.common.ApiResponse;

/**
 * OAuth2 authorization-code flow: build the authorize URL, exchange the code for a token, then
 * refresh that token.
 */
public interface AuthService {

    /**
     * 提供给前端用做单独跳转
     *
     * @param redirectUri 授权成功后接收code的地址
     * @param state       随机数(防止请求伪造，后续接口原值返回)
     * @return 获取授权码的url
     */
    String authorize(String redirectUri, String state);

    /**
     * oAuth2.0发放token
     *
     * @param authorizeCode authorize的接口返回的code
     * @param logoutUri     退出登录链接地址
     */
    ApiResponse accessToken(String authorizeCode, String logoutUri);

    /**
     * oAuth2.0刷新token
     */
    ApiResponse refreshToken(String accessToken, String refreshToken);
}
