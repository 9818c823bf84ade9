// Stand-in for the Qiniu Pili player SDK type AVOptions, which no registry serves (its player is native): only the members this app calls.
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

/** Player options, such as "timeout", "live-streaming", "mediacodec" and "log-level". */
public class AVOptions {
    private final Map<String, Integer> integers = new HashMap<>();

    public AVOptions() {
    }

    public void setInteger(String key, int value) {
        integers.put(key, value);
    }

    /** The value set for the key, or 0 when none was set. */
    public int getInteger(String key) {
        Integer value = integers.get(key);
        return value == null ? 0 : value;
    }
}
