/*
 * Parcelable creator that rebuilds HwViewPager$SavedState from a parcel, passing the given class
 * loader or null in the one-argument form, and makes arrays of that type for newArray.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 创建SavedState对象类
 *
 */
final class SavedStateCreator implements Parcelable.ClassLoaderCreator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new HwViewPager$SavedState(parcel, null);
    }

    @Override
    public Object createFromParcel(Parcel parcel, ClassLoader classLoader) {
        return new HwViewPager$SavedState(parcel, classLoader);
    }

    @Override
    public Object[] newArray(int size) {
        return new HwViewPager$SavedState[size];
    }
}
