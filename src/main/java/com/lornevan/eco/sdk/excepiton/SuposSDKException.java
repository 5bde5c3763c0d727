/*
 * Unchecked SDK error, thrown for instance by SuposConfig when configuration is missing; its three
 * constructors mirror RuntimeException's.
 */
package com.lornevan.eco.sdk.excepiton;

public class SuposSDKException extends RuntimeException {

    public SuposSDKException(String message) {
        super(message);
    }

    public SuposSDKException(String message, Throwable cause) {
        super(message, cause);
    }

    public SuposSDKException(Throwable cause) {
        super(cause);
    }
}
