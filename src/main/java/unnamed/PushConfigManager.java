/*
 * Process-wide singleton that reads push settings from two stores built on the application
 * context. PushPrefStore holds string preferences: the blacklist, default level, message flag and
 * CSPT value. PushStateStore holds switch state, including an item keyed by this app's package
 * name. Each getter refreshes or creates its store before reading. Numbers that fail to parse are
 * printed and treated as 0 or skipped.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

public class PushConfigManager implements PushConfigProvider {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    public static volatile PushConfigManager instance = null;

    public static final Object instanceLock = new Object();

    public Context context = null;
    public PushStateStore pushHelper = null;
    public PushPrefStore prefStore = null;

    public PushConfigManager(Context context) {
        // The application context is stored so the long-lived singleton does not keep an activity
        // alive.
        this.context = context.getApplicationContext();
        pushHelper = new PushStateStore(this.context);
        prefStore = new PushPrefStore(this.context);
    }

    /**
     * Only the first call's context is used; every later call returns that instance, whatever
     * context it passes.
     */
    public static PushConfigManager getInstance(Context context) {
        if (instance == null) {
            synchronized (instanceLock) {
                if (instance == null) {
                    instance = new PushConfigManager(context);
                }
            }
        }
        return instance;
    }

    //判断是否阻止推送
    @Override
    public boolean isBlackListed(long id) {
        // BL holds comma-separated ids. For "12,x,34" and id 34: "12" does not match, "x" prints a
        // NumberFormatException and is skipped, and "34" returns true. A missing or empty list
        // returns false.
        String blackList = getPrefStore().getValue("BL");
        if (!TextUtils.isEmpty(blackList)) {
            String[] blackArray = blackList.split(",");
            for (String black : blackArray) {
                try {
                    if (!TextUtils.isEmpty(black) && Long.parseLong(black) == id) {
                        return true;
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    @Override
    public String getCsptConfig() {
        return getPrefStore().getValue("CSPT");
    }

    public void clearPushHelper() {
        pushHelper.clear();
    }

    //默认的推送的级别
    public int getDefaultPushLevel() {
        // Stays 0 when DPL is missing, empty or not an integer.
        int pushLevel = 0;
        PushPrefStore prefStore = getPrefStore();
        try {
            String level = prefStore.getValue("DPL");
            if (!TextUtils.isEmpty(level)) {
                try {
                    pushLevel = Integer.parseInt(level);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

        return pushLevel;
    }

    public boolean isPushMessageEnabled() {
        String messageNotificationEnable = getPrefStore().getValue("PSM");
        int enableState = 0;
        if (!TextUtils.isEmpty(messageNotificationEnable)) {
            try {
                enableState = Integer.parseInt(messageNotificationEnable);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // PSM is read as a bit mask and only the bit with value 4 counts. "6" (binary 110) gives
        // true, "3" gives false, and a missing or unparseable value gives false.
        return (enableState & 4) != 0;
    }

    public boolean isSystemPushEnabled() {
        // Refreshed first so the state check reads the store's current contents.
        pushHelper.refresh();
        return PushStateStore.isEnabled(pushHelper.getState());
    }

    public boolean isPushFlagSet(int enableState) {
        return PushStateStore.isEnabled(enableState);
    }

    public boolean isAppPushEnabled() {
        ensureHelper();
        // A missing entry for the package counts as enabled; otherwise only the exact value "1"
        // does.
        ConfigItem item = pushHelper.getItem(context.getPackageName());
        if (item != null) {
            return "1".equals(item.getValue());
        } else {
            return true;
        }
    }

    /**
     * 检查配置存储帮助类
     */
    private void ensureHelper() {
        if (pushHelper == null) {
            pushHelper = new PushStateStore(context);
        } else {
            pushHelper.refresh();
        }
    }

    /**
     * Same create-or-refresh step as ensureHelper, applied to the preference store; every
     * preference getter reads through this method.
     */
    private PushPrefStore getPrefStore() {
        if (prefStore == null) {
            prefStore = new PushPrefStore(context);
        } else {
            prefStore.refresh();
        }
        return prefStore;
    }
}
