/*
 * Shared literals for the SDK: header names, the signing date pattern, OAuth token naming,
 * open-API path pieces and language codes, plus two numeric values used in token timing. Other
 * classes read them statically.
 */
package com.lornevan.eco.sdk.dto.common;

public class SdkConstants {

    public static final String SLASH = "/";

    public static final String COLON = ":";


    public static final String UTF8 = "UTF-8";

    /**
     * oAuth2.0授权码模式access_token
     */
    public static final String ACCESS_TOKEN_NAME = "accessToken";

    /**
     * Written in the URL placeholder style with braces, not in String.format style.
     */
    public static final String DEFAULT_PLACE_HOLDER = "{9999}";
    /**
     * 10分钟
     */
    public static final Integer ACCESS_TOKEN_EXPIRES_IN_OFFSET_SECOND = 10 * 60;

    /**
     * Multiplier from seconds to milliseconds; the 600-second token offset becomes 600000 ms.
     */
    public static final int SECOND_TO_MILL = 1000;

    public static final String AUTHORIZATION_HEADER = "Authorization";

    public static final String AUTHORIZATION_HEADER_BEARER = "Bearer ";

    public static final String X_MC_DATE = "X-MC-Date";

    public static final String X_MC_TYPE = "X-MC-Type";
    /**
     * 租户
     */
    public static final String X_Tenant_Id = "X-Tenant-Id";


    /**
     * The T and Z are quoted literals, so the formatter does not convert to UTC on its own; the
     * caller's formatter time zone decides the value.
     */
    public static final String DATE_FORMAT_MC_DATE = "yyyyMMdd'T'HHmmss'Z'";

    public static final String OPENAPI_PORT = "8088";

    public static final String OPEN_API_MC = "openAPI";

    public static final String OPENAPI_TAG = "openapi";
    /**
     * 用于区分实例
     */
    public static final String OPENAPI_HEADER_INSTANCE = "x-Instance-name";

    /**
     * Value used for the instance header when no instance is named.
     */
    public static final String OPENAPI_HEADER_INSTANCE_DEFAULT = "default";

    /**
     * Evaluates to "/api/openapi".
     */
    public static final String OPEN_API_PATH = "/api/"+OPENAPI_TAG;

    public static final String CONTENT_TYPE = "Content-Type";

    public static final String ACCEPT_LANGUAGE = "Accept-Language";

    public static final String SUPOS_EN_US  = "en-us";

    public static final String SUPOS_ZH_CN = "zh-cn";

}
