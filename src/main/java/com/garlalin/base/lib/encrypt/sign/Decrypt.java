/*
 * Turns the encrypted data field of a ResponseBean into objects. Both public methods share one
 * path: Base64-decode the text, decrypt it with AES in ECB mode with PKCS5 padding under the fixed
 * key, then parse the UTF-8 JSON with a shared Gson into the class or list type the caller names.
 * Missing data and every failure along the way come back as null.
 */
package com.garlalin.base.lib.encrypt.sign;

import android.text.TextUtils;
import android.util.Base64;

import com.garlalin.base.lib.encrypt.ResponseBean;
import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads the data of a server response: JSON encrypted with AES under the key the app and its
 * server share, in Base64.
 */
public class Decrypt {

    public static final String LOCAL_KEY = "garlalin_editor!";

    /**
     * One Gson is shared by every call, since parsing keeps no state between calls.
     */
    private static final Gson GSON = new Gson();

    /**
     * The order is fixed: Base64 first, because the cipher needs raw bytes, then decryption, then
     * the result is read as UTF-8 text for Gson.
     */
    private static String decrypt(String data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(LOCAL_KEY.getBytes(StandardCharsets.UTF_8), "AES"));
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
    }

    /**
     * @return the data as a bean of that class, or null when the response holds none or it cannot be read
     */
    public static <T> T decryptByLocalKey(ResponseBean response, Class<T> cls) {
        return decrypt(response, cls);
    }

    /**
     * listType is a full generic type, for example one built with Gson's TypeToken, so the
     * elements parse as beans and not as maps.
     */
    public static List decryptList(ResponseBean response, Type listType) {
        return decrypt(response, listType);
    }

    /**
     * Missing data returns before any decryption. Any failure is logged and gives null, whether
     * bad Base64, wrong padding or JSON that does not fit the type, so callers cannot tell a
     * failure from an empty response.
     */
    private static <T> T decrypt(ResponseBean response, Type type) {
        if (response == null || TextUtils.isEmpty(response.data)) {
            return null;
        }
        try {
            return GSON.fromJson(decrypt(response.data), type);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
