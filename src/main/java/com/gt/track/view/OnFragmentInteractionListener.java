/*
 * Untyped fragment-to-host callback; AbstractFragment picks up hosts that implement it.
 */
package com.gt.track.view;

public interface OnFragmentInteractionListener {

    void onFragmentInteraction(Object data);

	
}
