/*
 * Carries a pager's saved state through a parcel together with the page position and whether the
 * layout was right-to-left when it was saved. The parcel constructor reads the fields in the same
 * order writeToParcel writes them: the nested state, then the position, then the direction as one
 * byte. HwViewPager compares the stored direction with the current one on restore to decide
 * whether to reapply the position.
 */
package com.hihonor.uikit.hwviewpager.widget;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rtl SavedState class.
 */
public class HwViewPager$RtlSavedState implements Parcelable {
    /**
     * Parcelable creator.
     */
    public static final Parcelable.ClassLoaderCreator CREATOR = new RtlSavedStateCreator();

    /**
     * superState.
     */
    Parcelable mSuperState;

    /**
     * position.
     */
    int mPosition;

    /**
     * Constructs a new rtl saved state.
     *
     * @param superState The superState.
     * @param position The position.
     * @param isRtl Whether isRtl.
     */
    public HwViewPager$RtlSavedState(HwViewPager$SavedState superState, int position, boolean isRtl) {
        mSuperState = superState;
        this.mPosition = position;
        mIsRtl = isRtl;
    }

    /**
     * When no class loader is passed, this class's own loader is used so the nested parcelable can
     * still be resolved.
     */
    HwViewPager$RtlSavedState(Parcel in, ClassLoader loader) {
        ClassLoader computedLoader = loader;
        if (loader == null) {
            computedLoader = getClass().getClassLoader();
        }
        mSuperState = in.readParcelable(computedLoader);
        mPosition = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 or 0 byte that writeToParcel writes.
        mIsRtl = in.readByte() != 0;
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel out, int flags) {
        // A null parcel is skipped and nothing is written.
        if (out == null) {
            return;
        }
        out.writeParcelable(mSuperState, flags);
        out.writeInt(mPosition);
        out.writeByte((byte) (mIsRtl ? 1 : 0));
    }

    /**
     * Is Rtl.
     */
    boolean mIsRtl;
}
