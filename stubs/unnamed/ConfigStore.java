// Stand-in for the Tencent open SDK's internal per-app config (not served): the members ReportConfig calls, kept in SharedPreferences.
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK settings of one app id; a setting never stored reads as 0. */
public class ConfigStore {
    private final SharedPreferences prefs;

    private ConfigStore(SharedPreferences prefs) {
        this.prefs = prefs;
    }

    /** Without a context nothing can be read, and every setting reads as 0. */
    public static ConfigStore getInstance(Context context, String appId) {
        return new ConfigStore(context == null ? null
                : context.getSharedPreferences("open_config_" + appId, Context.MODE_PRIVATE));
    }

    public int getInt(String key) {
        return prefs == null ? 0 : prefs.getInt(key, 0);
    }
}
