/*
 * Gives the switch package its style ids, each equal to the app's R.style id of the same name, so
 * both refer to the same resource.
 */
package com.hihonor.uikit.hwswitch;

import com.hihonor.screenrecorder.R;

/**
 * The switch styles, as the app's R numbers them.
 */
public final class R$style {
    public static final int Widget_Magic_HwSwitch = R.style.Widget_Magic_HwSwitch;
    public static final int Widget_Magic_HwSwitch_Dark = R.style.Widget_Magic_HwSwitch_Dark;
    public static final int Widget_Magic_HwSwitch_Translucent = R.style.Widget_Magic_HwSwitch_Translucent;

    private R$style() {
    }
}
