/*
 * Asks the user at runtime for the permissions in a map whose keys are permission names and whose
 * values are integers chosen by the caller, then reports the outcome through
 * OnPermissionsResultCallback. checkForPermissions stores the map and requests only the
 * permissions not yet granted. When none are missing, or the API level is below M, it reports all
 * granted at once. The activity must pass its permission result to onRequestPermissionResult,
 * which checks the results against the list built during the request and reports the mapped
 * integers of the denied ones. The map and list are fields kept between the two calls, so a second
 * request before the result arrives replaces them.
 */
package com.gt.track;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.gt.track.utils.Constants;

import framework.core.android.logger.Log;
import framework.core.android.logger.LoggerConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PermissionHandler {

    private Activity activity;
    private OnPermissionsResultCallback permissionCallback;
    /**
     * For each denied permission, its value from this map is what the callback receives, not the
     * permission name.
     */
    private Map<String, Integer> permissionMap;
    /**
     * The permissions actually requested by the last check. It stays null until a check with a
     * non-empty map has run, and while it is null onRequestPermissionResult reports nothing.
     */
    private List<String> listRequiredPermissions;

    public PermissionHandler(Activity activity, OnPermissionsResultCallback permissionCallback) {
        this.activity = activity;
        this.permissionCallback = permissionCallback;
    }

    // request permissions
    public void checkForPermissions(Map<String, Integer> map, int PERMISSION_REQUEST_CODE) {
        permissionMap = map;
        List<String> permissions = new ArrayList<>(map.keySet());
        // Before Marshmallow, permissions are granted at install time, so there is nothing to
        // request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A false result means a system request is pending, and the outcome arrives later
            // through onRequestPermissionResult rather than here.
            if (checkAndRequestPermissions(permissions, PERMISSION_REQUEST_CODE)) {
                // request permissions success
                permissionCallback.onAllPermissionsGranted();
                Log.d(LoggerConfig.logTag(), "All permissions granted");
            }
        } else {
            permissionCallback.onAllPermissionsGranted();
        }
    }

    /**
     * Returns true when nothing needs asking: either the list is empty or every permission is
     * already granted. For example, with CAMERA granted and fine location not, the list becomes
     * [fine location], the request is issued and false is returned.
     */
    private boolean checkAndRequestPermissions(List<String> permissions, int PERMISSION_REQUEST_CODE) {
        if (permissions.size() > 0) {
            listRequiredPermissions = new ArrayList<>();
            // Ask for non-granted permissions
            for (int i = 0; i < permissions.size(); i++) {
                if (ContextCompat.checkSelfPermission(activity, permissions.get(i)) != PackageManager.PERMISSION_GRANTED) {
                    listRequiredPermissions.add(permissions.get(i));
                }
            }
            // App need to ask for permissions
            if (!listRequiredPermissions.isEmpty()) {
                ActivityCompat.requestPermissions(activity, listRequiredPermissions.toArray
                        (new String[listRequiredPermissions.size()]), PERMISSION_REQUEST_CODE);
                return false;
            }
        }
        return true;
    }

    public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Only results for request code PERMISSIONS_REQUEST_CODE are handled; other codes are
            // ignored, so checkForPermissions must be called with PERMISSIONS_REQUEST_CODE for its
            // result to be reported.
            case Constants.PERMISSIONS_REQUEST_CODE:
                if (grantResults.length > 0) {
                    // Keys the results by permission name, so the later lookup does not depend on
                    // the order of the result arrays.
                    Map<String, Integer> perms = new HashMap<>();
                    for (int i = 0; i < permissions.length; i++)
                        perms.put(permissions[i], grantResults[i]);

                    // Fill permission list with non-granted permissions
                    if(listRequiredPermissions != null) {
                        List<Integer> permissionsNotGranted = new ArrayList<>();
                        for (int i = 0; i < listRequiredPermissions.size(); i++) {
                            // Each reported value comes from permissionMap for a name stored at
                            // request time. For example, if only location was denied, the list
                            // holds just location's mapped integer.
                            if (perms.get(listRequiredPermissions.get(i)) != PackageManager.PERMISSION_GRANTED)
                                permissionsNotGranted.add(permissionMap.get(listRequiredPermissions.get(i)));
                        }
                        // Some permission denied
                        if (permissionsNotGranted.size() > 0) {
                            // The callback gets the caller's mapped integers, not permission
                            // names.
                            permissionCallback.onPartialPermissionsGranted(permissionsNotGranted);
                        } else
                            permissionCallback.onAllPermissionsGranted();
                    }
                }
                else {
                    // Permission request was cancelled
                    permissionCallback.onPermissionDenied();
                }
                break;
        }
    }
}
