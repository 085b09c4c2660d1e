/*
 * Callback pair reporting whether a location became available or failed.
 */
package com.gt.track;

public interface ILocationAware {
  void onLocationAvailable();
  
  void onLocationFailure();
}
