// Stand-in for a push SDK's internal settings store (not served): the members the unnamed push pieces call, kept in SharedPreferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/** String settings of the push client; reads see what the last refresh loaded. */
public class PushPrefStore {
    protected final SharedPreferences prefs;
    private Map<String, ?> values;

    public PushPrefStore(Context context) {
        this(context, "push_config");
    }

    protected PushPrefStore(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
        refresh();
    }

    public void refresh() {
        values = prefs.getAll();
    }

    public String getValue(String key) {
        Object value = values.get(key);
        return value == null ? null : value.toString();
    }

    /** Returns whether the value was stored. */
    public boolean setValue(String key, String value) {
        boolean stored = prefs.edit().putString(key, value).commit();
        refresh();
        return stored;
    }

    public void remove(String key) {
        prefs.edit().remove(key).commit();
        refresh();
    }
}
