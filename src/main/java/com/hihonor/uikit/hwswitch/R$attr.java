/*
 * Gives the switch package its attribute ids under the names its code uses. Each one is equal to
 * the app's R.attr id of the same name, so both lookups reach the same resource.
 */
package com.hihonor.uikit.hwswitch;

import com.hihonor.screenrecorder.R;

/**
 * The switch colour attributes, as the app's R numbers them (their ids are those R$styleable lists).
 */
public final class R$attr {
    public static final int hnSwitchOffPaintColor = R.attr.hnSwitchOffPaintColor;
    public static final int hnSwitchOffPaintDisableColor = R.attr.hnSwitchOffPaintDisableColor;
    public static final int hnSwitchPaintColor = R.attr.hnSwitchPaintColor;
    public static final int hnSwitchTrackColor = R.attr.hnSwitchTrackColor;
    public static final int hnSwitchTrackDisableColor = R.attr.hnSwitchTrackDisableColor;
    public static final int hnSwitchTrackOffColor = R.attr.hnSwitchTrackOffColor;
    public static final int hnSwitchTrackOffDisableColor = R.attr.hnSwitchTrackOffDisableColor;

    private R$attr() {
    }
}
