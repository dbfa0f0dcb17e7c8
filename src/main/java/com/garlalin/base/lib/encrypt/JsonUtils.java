/*
 * Converts beans to and from JSON with one shared Gson instance, which is safe to use from several
 * threads.
 */
package com.garlalin.base.lib.encrypt;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

/**
 * Bean and JSON conversion through Gson.
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    public static String javaBeanToJson(Object bean) {
        return GSON.toJson(bean);
    }

    /**
     * @return the bean, or null when the text is not JSON of that shape
     */
    public static <T> T jsonStrToBean(String json, Class<T> cls) {
        // Only syntax errors are caught. Gson returns null for a null or empty string.
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonSyntaxException e) {
            return null;
        }
    }
}
