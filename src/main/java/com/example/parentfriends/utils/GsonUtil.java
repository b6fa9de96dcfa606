/*
 * Thin wrappers over one shared Gson instance and JsonParser for parsing and serializing JSON.
 */
package com.example.parentfriends.utils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Gson 解析与序列化
 */
public class GsonUtil {
    private static final Gson gson = new Gson();

    public static JsonObject getJsonValue(String json) {
        // Throws if the text is not JSON or its top level is not an object.
        return JsonParser.parseString(json).getAsJsonObject();
    }

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }
}
