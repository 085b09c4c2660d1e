/*
 * Callback told when an activity is added to or removed from a stack.
 */
package com.gt.track.view;

import android.app.Activity;

public interface OnActivityStackChangeListener {

    public void onActivityAdded(Activity activity);

    public void onActivityRemoved(Activity activity);
	
}
