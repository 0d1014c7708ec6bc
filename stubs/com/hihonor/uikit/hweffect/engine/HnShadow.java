/*
 * Stand-in for the maker UI kit's com.hihonor.uikit.hweffect.engine.HnShadow (the widget shadow
 * engine). The engine is not on this platform, so no shadow is ever enabled: isShadowEnabled()
 * answers false and the group draws without one.
 */
package com.hihonor.uikit.hweffect.engine;

import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

public class HnShadow {
    public HnShadow(View view, AttributeSet attrs, int defStyleAttr) {
    }

    /** Whether a shadow is enabled for the view. */
    public boolean isShadowEnabled() {
        return false;
    }

    /** Size changed. */
    public void onSizeChanged(int width, int height) {
    }

    /** Draws the shadow. */
    public void drawShadow(Canvas canvas) {
    }
}
