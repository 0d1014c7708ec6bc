/*
 * Holds seven switch colour strings for one style and converts the one matching a requested
 * attribute into a packed ARGB int. The setters return this, so a complete set can be built in one
 * chained expression, as the static table in ContrastUtils does. Strings are stored as given and
 * parsed again on every getAttrColor call. An unmatched attribute or an unparseable string yields
 * 0.
 */
package com.hihonor.uikit.hwswitch.widget;

import android.graphics.Color;
import android.util.Log;

import com.hihonor.uikit.hwswitch.R$attr;

class ContrastColors {
    private String offPaintColor;
    private String offPaintDisableColor;
    private String paintColor;
    private String trackColor;
    private String trackDisableColor;
    private String trackOffColor;
    private String trackOffDisableColor;

    /**
     * Compares attr against seven attribute IDs in turn and parses the matching string with
     * Color.parseColor. For example, "#256FFF" becomes 0xFF256FFF because the six-digit form gets
     * full alpha, while "#33256FFF" keeps alpha 0x33. Any other attribute returns 0, which is the
     * same int as a fully transparent #00000000.
     */
    public int getAttrColor(int attr) {
        String tag = "HwContrastUtils";
        try {
            if (attr == R$attr.hnSwitchPaintColor) {
                return Color.parseColor(paintColor);
            } else if (attr == R$attr.hnSwitchOffPaintColor) {
                return Color.parseColor(offPaintColor);
            } else if (attr == R$attr.hnSwitchTrackColor) {
                return Color.parseColor(trackColor);
            } else if (attr == R$attr.hnSwitchTrackOffColor) {
                return Color.parseColor(trackOffColor);
            } else if (attr == R$attr.hnSwitchOffPaintDisableColor) {
                return Color.parseColor(offPaintDisableColor);
            } else if (attr == R$attr.hnSwitchTrackDisableColor) {
                return Color.parseColor(trackDisableColor);
            } else if (attr == R$attr.hnSwitchTrackOffDisableColor) {
                return Color.parseColor(trackOffDisableColor);
            } else {
                return 0;
            }
        } catch (IllegalArgumentException e) {
            StringBuilder sb = new StringBuilder();
            sb.append("getAttrColor");
            sb.append(e.getMessage());
            Log.e(tag, sb.toString());
            return 0;
        }
    }

    /**
     * Like the other setters, this stores the raw string without checking it, so a malformed value
     * only shows up when getAttrColor parses it.
     */
    public ContrastColors setOffPaintColor(String offPaintColor) {
        this.offPaintColor = offPaintColor;
        return this;
    }

    public ContrastColors setOffPaintDisableColor(String offPaintDisableColor) {
        this.offPaintDisableColor = offPaintDisableColor;
        return this;
    }

    public ContrastColors setPaintColor(String paintColor) {
        this.paintColor = paintColor;
        return this;
    }

    public ContrastColors setTrackColor(String trackColor) {
        this.trackColor = trackColor;
        return this;
    }

    public ContrastColors setTrackDisableColor(String trackDisableColor) {
        this.trackDisableColor = trackDisableColor;
        return this;
    }

    public ContrastColors setTrackOffColor(String trackOffColor) {
        this.trackOffColor = trackOffColor;
        return this;
    }

    public ContrastColors setTrackOffDisableColor(String trackOffDisableColor) {
        this.trackOffDisableColor = trackOffDisableColor;
        return this;
    }
}
