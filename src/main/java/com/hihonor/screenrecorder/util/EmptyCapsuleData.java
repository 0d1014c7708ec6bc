/*
 * An object that can be passed through a Parcel but carries no data: writeToParcel adds nothing,
 * so a reader reads nothing for it, and describeContents returns 0 because no file descriptors are
 * written.
 */
package com.hihonor.screenrecorder.util;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable that writes nothing to the parcel and reports no special contents.
 */
class EmptyCapsuleData implements Parcelable {
	@Override
	public final int describeContents() {
		return 0;
	}

	@Override
	public final void writeToParcel(Parcel parcel, int flags) {
	}

	EmptyCapsuleData() {
		throw null;
	}
}
