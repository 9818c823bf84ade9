package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.dalritec.core.base.BaseApplication;

/**
 * One permission check. Made with a page, a missing permission is also asked for through it,
 * and the answer reaches the page's onPermissionResult; made without, it only checks.
 */
public class PermissionRequest {
    private final FragmentHost<?> host;

    public PermissionRequest() {
        this(null);
    }

    public PermissionRequest(FragmentHost<?> host) {
        this.host = host;
    }

    boolean check(String permission) {
        Context context = host != null && host.getContext() != null ? host.getContext() : BaseApplication.getApp();
        if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED) return true;
        if (host != null) host.requestPermission(permission);
        return false;
    }
}
