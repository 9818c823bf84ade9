package unnamed;

/**
 * PermissionRequest under the name the share code uses for its storage check.
 */
public class StoragePermission extends PermissionRequest {
}
