// Stand-in for a push SDK's internal client manager (not served): the members PushBindListener calls.
package unnamed;

import android.content.Context;

/** Keeps the app's push token, in memory and as "APP_TOKEN" in the settings store. */
public class PushManagerCore {
    private final PushPrefStore store;
    private String token;

    public PushManagerCore(Context context) {
        store = new PushPrefStore(context);
        token = store.getValue("APP_TOKEN");
    }

    public void onTokenReceived(String token) {
        this.token = token;
        store.setValue("APP_TOKEN", token);
    }

    public static void setToken(PushManagerCore manager, String token) {
        manager.token = token;
    }

    public static PushPrefStore getStore(PushManagerCore manager) {
        return manager.store;
    }

    /** A request sent to the push service; its results are set when the answer comes. */
    public static class PendingRequest {
        private Object[] results;

        public void setResults(Object... results) {
            this.results = results;
        }

        public Object[] getResults() {
            return results;
        }
    }
}
