package unnamed;

import android.content.Context;

import com.dalritec.core.base.BaseApplication;

import java.io.File;

/**
 * The app's cache directory.
 */
public final class CacheManager {
    private static final CacheManager INSTANCE = new CacheManager();

    public static CacheManager getInstance() {
        return INSTANCE;
    }

    /** Deletes everything under the app's cache dir; the dir itself stays. */
    public void clearAll() {
        Context app = BaseApplication.getApp();
        File[] files = app == null ? null : app.getCacheDir().listFiles();
        if (files != null) {
            for (File file : files) delete(file);
        }
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) delete(child);
        }
        file.delete();
    }
}
