// Stand-in for a push SDK's internal registration store (not served): the member AliasCommandProcessor calls.
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class RegistrationStore {
    private RegistrationStore() {
    }

    /** The stored registration (the token PushManagerCore keeps as "APP_TOKEN"), or null without one. */
    public static AppRegistration load(Context context) {
        String token = new PushPrefStore(context).getValue("APP_TOKEN");
        if (TextUtils.isEmpty(token)) {
            return null;
        }
        return new AppRegistration(token, !PushConfigManager.getInstance(context).isAppPushEnabled());
    }
}
