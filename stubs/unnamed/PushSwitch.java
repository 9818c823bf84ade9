// Stand-in for a push SDK's internal system switch (not served): the members AccountSwitchHandler calls.
package unnamed;

import android.content.Context;

/** Turns the system-wide push switch of PushStateStore on or off. */
public final class PushSwitch {
    private PushSwitch() {
    }

    /** Returns whether the switch was stored. */
    public static boolean enable(Context context) {
        return new PushStateStore(context).setValue("state", "1");
    }

    public static boolean disable(Context context) {
        return new PushStateStore(context).setValue("state", "0");
    }
}
