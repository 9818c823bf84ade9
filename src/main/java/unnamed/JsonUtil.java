package unnamed;

import com.google.gson.Gson;

/**
 * Gson serialisation of beans handed to web pages.
 */
public final class JsonUtil {
    private static final Gson GSON = new Gson();

    public static String toJson(Object object) {
        return GSON.toJson(object);
    }
}
