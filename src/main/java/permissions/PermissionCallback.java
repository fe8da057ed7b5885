package permissions;

import java.util.Map;

/**
 * Receives the answer to a runtime-permission request made through a host's requestPermissions
 * (codes: 997 location, 998 storage, 1004/1005 file chooser), with the parameters given there.
 */
public interface PermissionCallback {
    void onPermissionResult(int requestCode, boolean granted, Map<String, Object> params);
}
