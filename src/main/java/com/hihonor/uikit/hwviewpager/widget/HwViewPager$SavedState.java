/*
 * Extends the AndroidX saved-state base class with a page position and an optional child state.
 * The base class writes and reads its super state first. For that reason the parcel constructor
 * and writeToParcel must both handle the position int next and the child parcelable last, in that
 * order.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.customview.view.AbsSavedState;

/**
 * SavedState class.
 */
public class HwViewPager$SavedState extends AbsSavedState {
    /**
     * Parcelable creator.
     */
    public static final Creator CREATOR = new SavedStateCreator();

    /**
     * Position.
     */
    int mPosition;

    /**
     * Parcelable childState.
     */
    Parcelable mChildState;

    /**
     * Constructs a new AbsSavedState with a Parcelable superState.
     *
     * @param superState superState
     */
    public HwViewPager$SavedState(Parcelable superState) {
        super(superState);
    }

    /**
     * Constructs a new AbsSavedState.
     *
     * @param in in
     * @param loader loader
     */
    HwViewPager$SavedState(Parcel in, ClassLoader loader) {
        // The base constructor consumes the super state, which leaves the parcel positioned at the
        // position int.
        super(in, loader);
        ClassLoader computedLoader = loader;
        if (loader == null) {
            computedLoader = getClass().getClassLoader();
        }
        mPosition = in.readInt();
        // The child state is read with the computed loader, so a null loader falls back to this
        // class's loader.
        mChildState = in.readParcelable(computedLoader);
    }

    @Override
    public final String toString() {
        return "FragmentPager.SavedState{"
                + Integer.toHexString(System.identityHashCode(this))
                + " position=" + mPosition + "}";
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(mPosition);
        out.writeParcelable(mChildState, flags);
    }
}
