// Stand-in for a push SDK's internal account store (not served): the member AccountSwitchHandler calls.
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public final class PushAccountStore {
    private PushAccountStore() {
    }

    /** The push account stored as "ACCOUNT_ID" in the settings store, or null without one. */
    public static PushAccountInfo read(Context context) {
        String id = new PushPrefStore(context).getValue("ACCOUNT_ID");
        return TextUtils.isEmpty(id) ? null : new PushAccountInfo(id);
    }
}
