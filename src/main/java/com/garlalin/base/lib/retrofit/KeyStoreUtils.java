/*
 * Holds the password that opens the keystore.p12 asset for RetrofitManager.
 */
package com.garlalin.base.lib.retrofit;

public class KeyStoreUtils {
    public static final String KEYSTORE_PASSWORD = "KEYSTORE_PASSWORD_PLACEHOLDER";
}
