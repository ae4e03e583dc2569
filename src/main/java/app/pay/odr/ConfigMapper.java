/*
 * Converts objects to JSON with one shared Gson and reads JSON arrays back as typed lists; map
 * just returns the JSON string.
 */
package app.pay.odr;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

/**
 * JSON of the config, the lists and their caches.
 */
public class ConfigMapper {
    public static final Gson GSON = new Gson();

    public static String toJson(Object o) {
        return GSON.toJson(o);
    }

    public static Object map(Object config) {
        return toJson(config);
    }

    public static <T> List<T> fromJson(String json, Class<T> clazz) {
        // The parameterized List type makes Gson build T elements rather than generic maps.
        return GSON.fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
    }

    public static <T> List<T> fromJsonList(String json, Class<T> clazz) {
        return fromJson(json, clazz);
    }
}
