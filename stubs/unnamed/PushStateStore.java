// Stand-in for a push SDK's internal switch store (not served): the members PushConfigManager calls.
package unnamed;

import android.content.Context;

/**
 * The push switches: "state" holds the system-wide switch, and each app's package holds its own
 * ("1" is on).
 */
public class PushStateStore extends PushPrefStore {

    public PushStateStore(Context context) {
        super(context, "push_state");
    }

    public void clear() {
        prefs.edit().clear().commit();
        refresh();
    }

    /** The system-wide switch; 0 when unset or not a number. */
    public int getState() {
        try {
            return Integer.parseInt(getValue("state"));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean isEnabled(int state) {
        return state == 1;
    }

    /** The entry stored under key, or null. */
    public ConfigItem getItem(String key) {
        String value = getValue(key);
        return value == null ? null : new ConfigItem(key, value);
    }
}
