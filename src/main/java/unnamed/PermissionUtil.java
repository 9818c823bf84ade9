package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 权限工具类
 */
public class PermissionUtil {

    /**
     * 检查是否具有某个权限.
     *
     * @param context Context.
     * @param permissionName 权限名称.
     * @return The permission check result.
     */
    public static boolean hasPermission(Context context, String permissionName) {
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // Checks against this app's own package. Any result other than PERMISSION_GRANTED yields
        // false.
        return pm.checkPermission(permissionName, packageName) ==
            PackageManager.PERMISSION_GRANTED;
    }
}
