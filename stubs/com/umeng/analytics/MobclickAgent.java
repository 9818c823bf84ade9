// Stand-in for the Umeng analytics SDK type MobclickAgent, whose served build fails JVM verification: only the members this app calls.
package com.umeng.analytics;

import android.content.Context;

/**
 * Analytics agent. Nothing is collected here, so there is nothing to save before the process
 * is killed.
 */
public class MobclickAgent {
    private MobclickAgent() {
    }

    /**
     * Called right before the app ends its own process.
     */
    public static void onKillProcess(Context context) {
    }
}
