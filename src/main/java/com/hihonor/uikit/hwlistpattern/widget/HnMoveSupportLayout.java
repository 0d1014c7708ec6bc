/*
 * Row container for list items that reacts to changes of its own width and to the screen's height
 * class. A width change in onSizeChanged sets pendingRedraw, which makes the next dispatchDraw
 * skip drawing once, update the controller's layout state and invalidate. The same change may set
 * crossedWidthThreshold, which updateTextMargin consumes to reset the title's start margin. The
 * controller built from the styled attributes is bound while the view is attached and refreshed on
 * every draw, and icon sizes come from a tracker fed in onViewAdded.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import listpattern.PatternController;
import listpattern.PatternHolder;
import listpattern.PatternHost;
import listpattern.PatternItemLayout;
import listpattern.PatternView;

import app.log.HnLogger;

import com.hihonor.screenrecorder.R;

public class HnMoveSupportLayout extends ConstraintLayout implements PatternView,
        PatternHost {
    private final IconTracker iconTracker = new IconTracker();

    /**
     * Screen height in pixels seen at the previous isHeightCrossingThreshold call. It is 0 until
     * the first call, so that call reports a crossing whenever the screen is not short.
     */
    private int lastScreenHeight;

    private boolean pendingRedraw = false;

    /**
     * Stays set until the next updateTextMargin call; no other code here clears it.
     */
    private boolean crossedWidthThreshold = false;

    private PatternController helper;

    public HnMoveSupportLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public HnMoveSupportLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        // Both attributes go into the item layout the controller is built from.
        TypedArray typedArray =
                context.obtainStyledAttributes(attributeSet, R.styleable.HnMoveSupportLayoutPattern);
        boolean hideIconExpanded = typedArray.getBoolean(R.styleable.HnMoveSupportLayoutPattern_hnListHideIconExpanded, false);
        int pattern = typedArray.getInteger(R.styleable.HnMoveSupportLayoutPattern_hnListPattern, 0);
        if (this.helper == null) {
            PatternHolder patternHolder = new PatternHolder();
            patternHolder.setPattern(new PatternItemLayout(pattern, hideIconExpanded));
            this.helper = patternHolder.getController();
        }
        typedArray.recycle();
    }

    @Override
    public final void dispatchDraw(Canvas canvas) {
        this.helper.refreshState();
        if (!this.pendingRedraw) {
            super.dispatchDraw(canvas);
            return;
        }
        // Skip this frame after a width change and redraw with the updated layout state
        this.pendingRedraw = false;
        this.helper.updateLayoutState();
        invalidate();
    }

    public final void updateTextMargin(boolean useMuchLargeL) {
        // Acts at most once per width crossing: without the flag set by onSizeChanged the call
        // does nothing.
        if (!this.crossedWidthThreshold) {
            return;
        }
        // The flag is consumed before the template checks, so a row with no icon or no title view
        // still drops the pending change.
        this.crossedWidthThreshold = false;
        if (getViewById(R.id.hwlistpattern_icon) == null) {
            HnLogger.info("HnMoveSupportLayout", "The layout template don't contains a left icon.");
            return;
        }
        View cacheView = getViewById(R.id.hwlistpattern_title);
        if (cacheView == null) {
            cacheView = getViewById(R.id.hwlistpattern_text1);
        }
        if (cacheView == null) {
            return;
        }
        ViewGroup.LayoutParams params = cacheView.getLayoutParams();
        if (params instanceof ConstraintLayout.LayoutParams) {
            Resources resources = getResources();
            ConstraintLayout.LayoutParams constraintLayoutParams = (ConstraintLayout.LayoutParams) params;
            // useMuchLargeL picks the padding_l dimension, otherwise margin_l. The gone margin is
            // zeroed, so when the view the title's start is constrained to is gone, the start
            // margin becomes 0 instead of this value.
            constraintLayoutParams.setMarginStart(resources.getDimensionPixelSize(
                            useMuchLargeL ? R.dimen.hwlistpattern_padding_l : R.dimen.hwlistpattern_margin_l));
            constraintLayoutParams.goneStartMargin = 0;
            cacheView.setLayoutParams(params);
            return;
        }
        HnLogger.warn("HnMoveSupportLayout","the layoutParams is not a Constraint LayoutParams.");
    }

    /**
     * True when the controller reports the item expanded, or when any TextView child spans more
     * than one line, ellipsizes its first line, or, with no text layout yet, measures wider than
     * its width. False otherwise, including when there are no TextView children.
     */
    public final boolean isTextTruncated() {
        if (this.helper.isExpanded()) {
            return true;
        }
        boolean isTextTruncated = false;
        for (int i = 0; i < getChildCount(); i++) {
            View childAt = getChildAt(i);
            if (childAt instanceof TextView) {
                TextView textView = (TextView) childAt;
                if (textView.getLineCount() > 1) {
                    return true;
                }
                Layout layout = textView.getLayout();
                if (layout == null) {
                    // Without a Layout the view has not been laid out yet, so the raw text width
                    // from its paint is compared with the view's current width.
                    if (textView.getPaint().measureText(textView.getText().toString()) > (float) textView.getWidth()) {
                        isTextTruncated = true;
                    }
                } else if (layout.getEllipsisCount(0) > 0) {
                    isTextTruncated = true;
                }
                if (isTextTruncated) {
                    return true;
                }
                isTextTruncated = false;
            }
        }
        return isTextTruncated;
    }

    /**
     * Sets the row's height class as its minimum height; taller content still grows the row.
     */
    public final void setItemMinHeight(int height) {
        setMinHeight(height);
    }

    public final int getIconSize(boolean isWidth) {
        return isWidth ? iconTracker.width : iconTracker.height;
    }

    /**
     * Reports whether the screen changed between short and tall, split at 480dp, since the
     * previous call, and stores the current height for the next call. At density 3 the split is
     * 1440px: previous 1200 and current 2400 give true, and calling again at 2400 gives false.
     */
    public final boolean isHeightCrossingThreshold() {
        float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480.0f, getResources().getDisplayMetrics());
        int previousHeight = this.lastScreenHeight;
        this.lastScreenHeight = getResources().getDisplayMetrics().heightPixels;
        return (!isShortScreen() && previousHeight < threshold) || (isShortScreen() && previousHeight >= threshold);
    }

    public final boolean isShortScreen() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        return ((float) displayMetrics.heightPixels)
                < TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 480.0f, displayMetrics);
    }

    @Override
    protected final void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This view serves as both the pattern view and its host while attached; detach binds
        // nulls before the superclass detaches.
        this.helper.bind(this, this);
    }

    @Override
    protected final void onDetachedFromWindow() {
        this.helper.bind(null, null);
        super.onDetachedFromWindow();
    }

    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Height-only changes are ignored.
        if (width == oldWidth) {
            return;
        }
        this.pendingRedraw = true;
        // Remember whether the width moved across the 260dp boundary
        float threshold = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 260.0f, getResources().getDisplayMetrics());
        // At density 3 the boundary is 780px: going from 900 to 700, or from 700 to 780, sets the
        // flag, while 900 to 800 does not.
        if ((width < threshold && oldWidth >= threshold)
                || (width >= threshold && oldWidth < threshold)) {
            this.crossedWidthThreshold = true;
        }
    }

    @Override
    public final void onViewAdded(View view) {
        super.onViewAdded(view);
        // Only the child with the icon id is passed to the tracker that getIconSize reads from.
        if (view.getId() == R.id.hwlistpattern_icon) {
            IconTracker.trackIcon(this.iconTracker, view);
        }
    }
}
