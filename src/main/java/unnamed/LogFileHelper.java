/*
 * Writes log lines into one file per day under the app's files/logs directory and lists those
 * files for display. append builds the file name from the current date and appends one timestamped
 * line to it. getLogFileItems reads the directory on TaskRunner and passes the name and absolute
 * path of each file to the callback, newest modified first.
 */
package unnamed;

import android.content.Context;

import com.dalritec.core.base.BaseApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The app's log files: one a day under files/logs, written by AppLogger, listed newest first.
 */
public final class LogFileHelper {

    public static class LogFileItem {
        public String name;
        public String path;
    }

    public interface Callback {
        void onLogFileItems(List<LogFileItem> items);
    }

    /** Lists the log files on a background thread and hands them to the callback there. */
    public static void getLogFileItems(Callback callback) {
        TaskRunner.execute(() -> {
            List<LogFileItem> items = new ArrayList<>();
            File dir = logDir();
            // If there is no application yet, or the directory is missing or can't be listed, the
            // callback gets an empty list.
            File[] files = dir == null ? null : dir.listFiles();
            if (files != null) {
                Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
                for (File file : files) {
                    LogFileItem item = new LogFileItem();
                    item.name = file.getName();
                    item.path = file.getAbsolutePath();
                    items.add(item);
                }
            }
            callback.onLogFileItems(items);
        });
    }

    /**
     * Synchronized so that each line from concurrent threads is written whole. An IOException
     * drops the line without any report.
     */
    static synchronized void append(String tag, String msg) {
        File dir = logDir();
        // Returns without writing when the directory neither exists nor can be created.
        if (dir == null || (!dir.isDirectory() && !dir.mkdirs())) return;
        Date now = new Date();
        File file = new File(dir, new SimpleDateFormat("yyyy-MM-dd", Locale.CHINESE).format(now) + ".log");
        try (FileWriter writer = new FileWriter(file, true)) {
            writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.CHINESE).format(now) + " " + tag + ": " + msg + "\n");
        } catch (IOException ignored) {
        }
    }

    private static File logDir() {
        Context app = BaseApplication.getApp();
        return app == null ? null : new File(app.getFilesDir(), "logs");
    }
}
