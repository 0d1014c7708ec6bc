/*
 * Stand-in for the device maker's com.hihonor.android.widget.effect.engine.HwBlurEngine. Blurs by
 * shrinking the picture by the radius and scaling it back with filtering (a box blur).
 */
package com.hihonor.android.widget.effect.engine;

import android.graphics.Bitmap;

public class HwBlurEngine {
    public static Bitmap blur(Bitmap source, int radius, int mode) {
        if (source == null || radius <= 1) {
            return source;
        }
        int width = Math.max(1, source.getWidth() / radius);
        int height = Math.max(1, source.getHeight() / radius);
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }
}
