/*
 * Supplies a view outline copied from one fixed drawable, whatever the view's own size or
 * background, so clipping to the outline follows that drawable's shape.
 */
package com.hihonor.uikit.hwimageview.widget;

import android.graphics.Outline;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewOutlineProvider;

final class DrawableOutlineProvider extends ViewOutlineProvider {
    private final Drawable drawable;

    DrawableOutlineProvider(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public final void getOutline(View view, Outline outline) {
        drawable.getOutline(outline);
    }
}
