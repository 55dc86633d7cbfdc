/*
 * Gson helpers that share one Gson instance: typed parsing by Class or by Type, and a forgiving
 * lookup of a single top-level key.
 */
package payment.dialog;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

public class JsonUtil {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> cls) {
        return gson.fromJson(json, cls);
    }

    /**
     * Takes a Type, such as one from Gson's TypeToken, for generic targets like lists that a Class
     * cannot express.
     */
    public static <T> T fromJson(String json, Type type) {
        return gson.fromJson(json, type);
    }

    // 取 json 对象中 key 的值; 对象和数组返回原始 json 文本, 没有时返回 ""
    public static String getString(String json, String key) {
        try {
            JsonElement e = JsonParser.parseString(json).getAsJsonObject().get(key);
            if (e == null || e.isJsonNull()) {
                return "";
            }
            // For example, {"a":5} gives "5" and {"a":[1]} gives "[1]".
            return e.isJsonPrimitive() ? e.getAsString() : e.toString();
        } catch (JsonParseException | IllegalStateException | NullPointerException e) {
            return "";
        }
    }
}
