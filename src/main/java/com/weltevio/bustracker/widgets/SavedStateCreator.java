/*
 * Parcelable factory for SplitPaneLayout.SavedState: createFromParcel hands the Parcel to the
 * SavedState constructor, and newArray allocates an array of nulls.
 */
package com.weltevio.bustracker.widgets;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rebuilds a SplitPaneLayout.SavedState from a Parcel.
 */
class SavedStateCreator implements Parcelable.Creator<SplitPaneLayout.SavedState> {

	@Override
	public SplitPaneLayout.SavedState createFromParcel(Parcel in) {
		return new SplitPaneLayout.SavedState(in);
	}

	@Override
	public SplitPaneLayout.SavedState[] newArray(int size) {
		return new SplitPaneLayout.SavedState[size];
	}
}
