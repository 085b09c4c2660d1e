/*
 * Callback set for the outcome of a runtime permission request.
 */
package com.gt.track;

import java.util.List;

public interface OnPermissionsResultCallback {
  void onAllPermissionsGranted();
  
  void onNeverAskAgain();
  
  void onPartialPermissionsGranted(List<Integer> permissionList);
  
  void onPermissionDenied();
}
