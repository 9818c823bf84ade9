// Stand-in for the AMap map SDK's internal offline-config loader (not served): the members UpdateTask calls.
package unnamed;

import java.io.File;

/** Keeps one config file per offline data set in a folder. */
public class ConfigLoader {
    private final File dir;

    public ConfigLoader(File dir) {
        this.dir = dir;
    }

    /** The config file of the named data set. */
    public File find(String name) {
        return new File(dir, name);
    }

    /** Drops a config file, so the next download writes it anew. */
    public static void reset(File config) {
        if (config != null && config.exists()) {
            config.delete();
        }
    }
}
