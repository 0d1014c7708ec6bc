/*
 * Hosts one child in a FrameLayout and draws that child's outline after the child itself. When the
 * child implements OutlineDrawer, drawChild calls drawOutline with the canvas moved to the child's
 * top-left corner. Clipping is turned off on this layout and, on attach, on its parent, so an
 * outline reaching past the child's bounds is not cut off.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import shape.OutlineDrawer;

public class HwOutLineLayout extends FrameLayout {
    public HwOutLineLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HwOutLineLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        this.setClipChildren(false);
        this.setClipToPadding(false);
    }

    // Only a single child is accepted.
    @Override
    public final void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Extra children are dropped without an error; the other addView overloads of ViewGroup
        // pass through this one.
        if (this.getChildCount() > 0) {
            return;
        }
        super.addView(child, index, params);
    }

    @Override
    protected final boolean drawChild(Canvas canvas, View child, long drawingTime) {
        if (canvas != null && child != null) {
            boolean result = super.drawChild(canvas, child, drawingTime);
            if (child instanceof OutlineDrawer) {
                // Saving and restoring keeps the translation from affecting later drawing.
                canvas.save();
                canvas.translate(child.getLeft(), child.getTop());
                ((OutlineDrawer) child).drawOutline(canvas);
                canvas.restore();
            }

            return result;
        } else {
            return false;
        }
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        ViewParent parent = this.getParent();
        if (parent != null && parent instanceof ViewGroup) {
            ((ViewGroup) parent).setClipChildren(false);
            ((ViewGroup) parent).setClipToPadding(false);
        }

    }
}
