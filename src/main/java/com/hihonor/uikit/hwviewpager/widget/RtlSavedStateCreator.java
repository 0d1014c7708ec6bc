/*
 * The Parcelable creator for HwViewPager$RtlSavedState. The one-argument form passes a null class
 * loader, and the other passes the loader it is given. newArray returns a typed array, so callers
 * get a HwViewPager$RtlSavedState[] rather than an Object[].
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Creates HwViewPager$RtlSavedState objects from a parcel.
 */
final class RtlSavedStateCreator implements Parcelable.ClassLoaderCreator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new HwViewPager$RtlSavedState(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new HwViewPager$RtlSavedState(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int size) {
        return new HwViewPager$RtlSavedState[size];
    }
}
