package permissions;

import java.util.Map;

/**
 * A host (activity or fragment) that receives the answer of a {@link PermissionHandler2} request
 * and passes it on to the callback.
 */
public interface PermissionHandler {
    void OnPermissionResult(int requestCode, boolean granted, PermissionCallback callback, Map<String, Object> params);
}
