/*
 * osmdroid MapView subclass that adds no behaviour of its own. Each constructor passes its
 * arguments straight to the matching MapView constructor. It can be inflated from a layout with
 * attributes, or built in code with a custom tile provider, handler and hardware acceleration
 * flag.
 */
package com.gt.track.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import org.osmdroid.tileprovider.MapTileProviderBase;
import org.osmdroid.views.MapView;

public class OsmMapView extends MapView {

	public OsmMapView(Context context, MapTileProviderBase tileProvider,
			Handler tileRequestCompleteHandler, AttributeSet attrs) {
		super(context, tileProvider, tileRequestCompleteHandler, attrs);
	}

	public OsmMapView(Context context, MapTileProviderBase aTileProvider,
			Handler tileRequestCompleteHandler, AttributeSet attrs,
			boolean hardwareAccelerated) {
		super(context, aTileProvider, tileRequestCompleteHandler, attrs, hardwareAccelerated);
	}

	public OsmMapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OsmMapView(Context context) {
		super(context);
	}

	public OsmMapView(Context context, MapTileProviderBase tileProvider) {
		super(context, tileProvider);
	}

	public OsmMapView(Context context, MapTileProviderBase tileProvider,
			Handler tileRequestCompleteHandler) {
		super(context, tileProvider, tileRequestCompleteHandler);
	}
	
	/**
	 * Only calls the MapView version, so clicks behave as in the parent.
	 */
	@Override
	public boolean performClick() {
		return super.performClick();
	}

}
