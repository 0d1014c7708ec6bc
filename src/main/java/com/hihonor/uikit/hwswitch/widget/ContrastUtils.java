/*
 * Keeps a static table of contrast colour sets keyed by switch style resource, filled once in the
 * static initializer. It answers whether a given colour equals the table's colour for an attribute
 * under a style. Callers pass the style in use; in night mode the base style is redirected to its
 * dark entry before the lookup.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.content.Context;
import android.content.res.Configuration;

import com.hihonor.uikit.hwswitch.R$style;

import java.util.HashMap;

class ContrastUtils {
    private static final String TAG = "HwContrastUtils";
    /**
     * Public and mutable; keys are style resource IDs, and three entries are put when the class
     * loads.
     */
    public static HashMap<Integer, ContrastColors> switchColorMap = new HashMap<>();

    /**
     * Returns true only when the style, after any night-mode remap, has an entry whose parsed
     * colour for attr equals color exactly. For example, the base style in day mode with
     * hnSwitchTrackColor matches only 0xFF256FFF. An unknown style returns false.
     */
    public static boolean matchesContrastColor(int color, int attr, int resId, Context context) {
        ContrastColors contrastColors;
        // Only the base style is swapped, so Translucent is compared as is.
        int defStyleRes = resId;
        // In night mode the default style is looked up as the dark style
        if (defStyleRes == R$style.Widget_Magic_HwSwitch && (context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            defStyleRes = R$style.Widget_Magic_HwSwitch_Dark;
        }
        // The containsKey and null checks cover both an absent key and a key mapped to null.
        if (!switchColorMap.containsKey(defStyleRes) || (contrastColors = switchColorMap.get(defStyleRes)) == null) {
            return false;
        }
        // Since getAttrColor falls back to 0, a color of 0 also matches when attr is not one of
        // the seven or the stored string fails to parse.
        if (color == contrastColors.getAttrColor(attr)) {
            return true;
        }
        return false;
    }

    static {
        // The Dark and Translucent entries share their on-state colours but differ in off-state
        // paint, track and disabled-track values.
        switchColorMap.put(R$style.Widget_Magic_HwSwitch, new ContrastColors().setPaintColor("#33256FFF").setOffPaintColor("#E5E5E5").setTrackColor("#256FFF").setTrackOffColor("#E5E5E5").setOffPaintDisableColor("#0C000000").setTrackDisableColor("#33256FFF").setTrackOffDisableColor("#7FE5E5E5"));
        switchColorMap.put(R$style.Widget_Magic_HwSwitch_Dark, new ContrastColors().setPaintColor("#333D7FFF").setOffPaintColor("#26000000").setTrackColor("#3D7FFF").setTrackOffColor("#616161").setOffPaintDisableColor("#26000000").setTrackDisableColor("#4C3D7FFF").setTrackOffDisableColor("#4C616161"));
        switchColorMap.put(R$style.Widget_Magic_HwSwitch_Translucent, new ContrastColors().setPaintColor("#333D7FFF").setOffPaintColor("#19000000").setTrackColor("#3D7FFF").setTrackOffColor("#60FFFFFF").setOffPaintDisableColor("#0C000000").setTrackDisableColor("#4C3D7FFF").setTrackOffDisableColor("#33FFFFFF"));
    }
}
