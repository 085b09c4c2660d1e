/*
 * Marker interface with no members; classes are only tagged by implementing it.
 */
package com.gt.track.view;

public interface ILandscapeActivity {
	
}
