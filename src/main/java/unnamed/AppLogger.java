package unnamed;

import android.util.Log;

import top.misalor.patient.BuildConfig;

/**
 * The app's log. Non-release builds also append each line to the day's log file that the
 * developer screens list (LogFileHelper).
 */
public final class AppLogger {

    /** A release build is one built without DEBUG. */
    public static boolean isRelease() {
        return !BuildConfig.DEBUG;
    }

    public static void log(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
        if (!isRelease()) LogFileHelper.append(tag, msg);
    }

    public static void debug(String tag, String msg) {
        log(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
        if (!isRelease()) LogFileHelper.append(tag, msg);
    }
}
