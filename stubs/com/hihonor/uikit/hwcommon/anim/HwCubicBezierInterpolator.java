/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator: a
 * cubic Bezier easing curve from (0,0) to (1,1) through the two control points.
 */
package com.hihonor.uikit.hwcommon.anim;

import android.view.animation.PathInterpolator;

public class HwCubicBezierInterpolator extends PathInterpolator {
    public HwCubicBezierInterpolator(float x1, float y1, float x2, float y2) {
        super(x1, y1, x2, y2);
    }
}
