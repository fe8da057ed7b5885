package permissions;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.Map;

/**
 * One runtime-permission request: asks for the permissions that the request code needs and tells
 * the host (which implements {@link PermissionHandler}) whether all were granted. When nothing is
 * missing the host is told at once.
 */
public final class PermissionHandler2 {
    private final Activity activity;
    private final int requestCode;
    private final PermissionCallback callback;
    private final Map<String, Object> params;

    public PermissionHandler2(Activity activity, int requestCode, PermissionCallback callback, Map<String, Object> params) {
        this.activity = activity;
        this.requestCode = requestCode;
        this.callback = callback;
        this.params = params;
        String[] permissions = permissionsFor(requestCode);
        boolean missing = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                missing = true;
            }
        }
        if (missing) {
            ActivityCompat.requestPermissions(activity, permissions, requestCode);
        } else {
            answer(true);
        }
    }

    /** 997 location; 1004/1005 reading files (below API 33); 998 and others writing storage (below API 29). */
    static String[] permissionsFor(int requestCode) {
        switch (requestCode) {
            case 997:
                return new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
            case 1004:
            case 1005:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU ? new String[0]
                        : new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};
            default:
                return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q ? new String[0]
                        : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }
    }

    /** To be called from the host's onRequestPermissionsResult; other request codes are ignored. */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != this.requestCode) {
            return;
        }
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        answer(granted);
    }

    private void answer(boolean granted) {
        if (activity instanceof PermissionHandler) {
            ((PermissionHandler) activity).OnPermissionResult(requestCode, granted, callback, params);
        } else if (callback != null) {
            callback.onPermissionResult(requestCode, granted, params);
        }
    }
}
