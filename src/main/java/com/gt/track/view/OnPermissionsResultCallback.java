/*
 * Permission request outcomes: all granted, some granted (listed as integers), denied, or never
 * ask again.
 */
package com.gt.track.view;

import java.util.List;

public interface OnPermissionsResultCallback {

    void onAllPermissionsGranted();

    void onPartialPermissionsGranted(List<Integer> permissions);

    void onPermissionDenied();

    void onNeverAskAgain();

	
}
