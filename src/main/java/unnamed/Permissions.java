package unnamed;

/**
 * PermissionUtils under the name the share code uses: isGranted is the storage check.
 */
public class Permissions extends PermissionUtils {

    public static boolean isGranted(StoragePermission request) {
        return checkStoragePermission(request);
    }
}
