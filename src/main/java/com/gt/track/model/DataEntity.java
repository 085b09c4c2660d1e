/*
 * Base for the parcelable models here, reporting no special parcel contents from describeContents.
 */
package com.gt.track.model;

import android.os.Parcelable;

public abstract class DataEntity extends AbstractDataEntity implements Parcelable {

	@Override
	public int describeContents() {
		return 0;
	}
}
