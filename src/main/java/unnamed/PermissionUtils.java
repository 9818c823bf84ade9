package unnamed;

import android.Manifest;

/**
 * Camera and storage checks; see PermissionRequest for when a missing one is asked for.
 */
public class PermissionUtils {

    public static boolean checkCameraPermission(PermissionRequest request) {
        return request.check(Manifest.permission.CAMERA);
    }

    public static boolean checkStoragePermission(PermissionRequest request) {
        return request.check(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }
}
