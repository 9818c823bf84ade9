// Stand-in for the JPush Android SDK type JPushMessageReceiver, which no registry serves: only the members this app calls.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Base of the app's JPush callback receiver. No push service runs here, so a broadcast that
 * reaches it is taken and left unhandled, as with a receiver that overrides no callback.
 */
public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
