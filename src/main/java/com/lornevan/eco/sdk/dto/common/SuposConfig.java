/*
 * Holds the process-wide supOS address and the ak/sk credentials, loaded once by the static
 * initializer. When the profile is "online_deploy" the values come from environment variables with
 * no checks. Any other profile reads the SDK properties file and throws SuposSDKException when a
 * value is blank. Because that throw happens during class initialization, the first access fails
 * with ExceptionInInitializerError and later accesses fail with NoClassDefFoundError.
 */
package com.lornevan.eco.sdk.dto.common;

import cn.hutool.core.util.StrUtil;

import com.lornevan.eco.sdk.excepiton.SuposSDKException;
import com.lornevan.eco.sdk.util.PropertiesUtil;

public class SuposConfig {

    private static String suposApiAddress;
    private static String ak;
    private static String sk;

    static {
        String activeProfile = PropertiesUtil.getValue("supos.sdk.active.profile");
        // Exact, case-sensitive match; any other value selects the properties-file branch.
        if (activeProfile.equals("online_deploy")) {
            // SDK_ADDRESS wins unless it is blank, in which case SUPOS_SUPOS_ADDRESS is used.
            suposApiAddress = StrUtil.isBlank(System.getenv("SDK_ADDRESS")) ? System.getenv("SUPOS_SUPOS_ADDRESS") : System.getenv("SDK_ADDRESS");
            ak = System.getenv("SUPOS_APP_ACCOUNT_ID");
            sk = System.getenv("SUPOS_SUPOS_APP_SECRET_KEY");
        } else {
            if (StrUtil.isBlank(suposApiAddress)) {
                suposApiAddress = PropertiesUtil.getValue("supos.url");
                if (StrUtil.isBlank(suposApiAddress)) {
                    throw new SuposSDKException("请在lornevan-saidk-sdk.properties中配置supos.url的值");
                }
            }
            // ak is checked before sk is read, so when both are missing only ak is reported.
            if (StrUtil.isBlank(ak) || StrUtil.isBlank(sk)) {
                ak = PropertiesUtil.getValue("supos.ak");
                if (StrUtil.isBlank(ak)) {
                    throw new SuposSDKException("请在lornevan-saidk-sdk.properties中配置supos.ak的值");
                }
                sk = PropertiesUtil.getValue("supos.sk");
                if (StrUtil.isBlank(sk)) {
                    throw new SuposSDKException("请在lornevan-saidk-sdk.properties中配置supos.sk的值");
                }
            }
        }
    }


    /**
     * These return the values fixed at class initialization; nothing reloads them.
     */
    public static String getSuposApiAddress() {
        return suposApiAddress;
    }

    public static String getAk() {
        return ak;
    }

    public static String getSk() {
        return sk;
    }
}
