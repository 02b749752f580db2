/*
 * Converts between JSON text and objects through one shared Gson instance, turning parse errors
 * into a null result instead of an exception.
 */
package cn.ralbevel.saigcn.util;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON 工具（Gson）
 */
public class JsonUtils {

    private static final Gson GSON = new Gson();

    /** 解析失败返回 null */
    public static <T> T fromJson(String json, Class<T> cls) {
        try {
            return GSON.fromJson(json, cls);
        } catch (JsonParseException e) {
            return null;
        }
    }

    /** 解析 JSON 数组；解析失败返回 null */
    public static <T> List<T> parseList(String json, Class<T> cls) {
        try {
            // The parameterized List type makes Gson build elements of cls; a plain List.class
            // would give generic maps instead.
            return GSON.fromJson(json, TypeToken.getParameterized(List.class, cls).getType());
        } catch (JsonParseException e) {
            return null;
        }
    }

    public static String toJson(Object obj) {
        return GSON.toJson(obj);
    }
}
