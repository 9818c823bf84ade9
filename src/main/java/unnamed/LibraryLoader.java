/*
 * Picks, once when the class is first initialised, the native library name exposed through the
 * public static libraryName, based on the device's primary ABI from Build.CPU_ABI. Arm64, x86 and
 * x86_64 each get a suffixed name. Anything else, including a null or empty ABI, keeps the base
 * name. Each branch logs the detected architecture.
 */
package unnamed;

import android.os.Build;

public class LibraryLoader extends OpenApiBase {
    public static String libraryName;
    // Picks the native library variant matching the device ABI
    static {
        libraryName = "libwbsafeedit";
        String fileName = libraryName + ".so";
        String abi = Build.CPU_ABI;
        if (abi != null && !abi.equals("")) {
            // Matching ignores case, so "ARM64-V8A" selects the same name as "arm64-v8a".
            if (abi.equalsIgnoreCase("arm64-v8a")) {
                libraryName = "libwbsafeedit_64";
                fileName = libraryName + ".so";
                SdkLog.info("openSDK_LOG.AuthAgent", "is arm64-v8a architecture");
            } else if (abi.equalsIgnoreCase("x86")) {
                libraryName = "libwbsafeedit_x86";
                fileName = libraryName + ".so";
                SdkLog.info("openSDK_LOG.AuthAgent", "is x86 architecture");
            } else if (abi.equalsIgnoreCase("x86_64")) {
                libraryName = "libwbsafeedit_x86_64";
                fileName = libraryName + ".so";
                SdkLog.info("openSDK_LOG.AuthAgent", "is x86_64 architecture");
            } else {
                libraryName = "libwbsafeedit";
                fileName = libraryName + ".so";
                SdkLog.info("openSDK_LOG.AuthAgent", "is arm(default) architecture");
            }
        } else {
            libraryName = "libwbsafeedit";
            fileName = libraryName + ".so";
            SdkLog.info("openSDK_LOG.AuthAgent", "is arm(default) architecture");
        }
    }

    protected LibraryLoader() {
        super(null);
    }
}
