package unnamed;

/**
 * PermissionUtils under the name the save-image page uses: check is the storage check.
 */
public class PermissionChecker extends PermissionUtils {

    public static boolean check(PermissionRequest request) {
        return checkStoragePermission(request);
    }
}
