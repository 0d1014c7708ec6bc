/*
 * Hosts the bubble in a PopupWindow of its own. showPopup lays the bubble out through
 * updateAnchorLayout, which sets targetX, targetY and the measured size, and then opens or moves
 * the window there before starting the show animation. dismiss starts the base class's dismiss
 * animation and closes the window only once that animation has had dismissDuration to run. Any
 * later showPopup cancels that pending close, so a bubble shown again mid-fade keeps its window.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * A bubble shown in its own PopupWindow, at the place updateAnchorLayout works out against the
 * anchor view or the fixed anchor point. The window closes when the dismiss animation ends.
 */
public class HnBubblePop extends HnBubbleFrameLayout {
    private final PopupWindow popupWindow;

    /**
     * Posted by dismiss and removed by showPopup; the window is never closed under a bubble that
     * is being shown again.
     */
    private final Runnable closeWindow = new Runnable() {
        @Override
        public void run() {
            popupWindow.dismiss();
        }
    };

    public HnBubblePop(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The last argument makes the window not focusable from the start; the size is set
        // properly once the bubble is measured in showPopup.
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT, false);
    }

    /**
     * One-time window setup: the bubble takes neither focus nor touches, and the window has no
     * animation of its own.
     */
    public final void initPopupWindow() {
        popupWindow.setFocusable(false);
        popupWindow.setTouchable(false);
        popupWindow.setAnimationStyle(0);
    }

    /**
     * The window is up and the bubble is not on its way out.
     */
    public final boolean isPopupShowing() {
        // A window still open only to finish its fade counts as not showing, so callers can show
        // again at once.
        return popupWindow.isShowing() && !isDismissing();
    }

    /**
     * Measures and places the bubble again against its anchor.
     */
    public final void refreshAnchorLayout() {
        updateAnchorLayout();
    }

    /**
     * Moves a showing window to the current target.
     */
    public final void updatePopupPosition() {
        if (popupWindow.isShowing()) {
            // Passes the measured size too, so a bubble whose content has grown is not clipped to
            // its old size.
            popupWindow.update(targetX, targetY, getMeasuredWidth(), getMeasuredHeight());
        }
    }

    /**
     * Places the bubble against its anchor, puts the window up there and plays the show animation.
     * The anchor view also lends its window token.
     */
    public final void showPopup() {
        // Needs the anchor view both for placement and as the window token; without it, or when
        // canShow refuses, nothing happens.
        if (anchorView == null || !canShow()) {
            return;
        }
        // Cancels a close posted by an earlier dismiss; otherwise it would shut this newly shown
        // bubble when its delay ran out.
        removeCallbacks(closeWindow);
        updateAnchorLayout();
        if (popupWindow.isShowing()) {
            updatePopupPosition();
        } else {
            // A new window takes the freshly measured size before opening; a window opened at
            // WRAP_CONTENT would not match the measured bubble.
            popupWindow.setWidth(getMeasuredWidth());
            popupWindow.setHeight(getMeasuredHeight());
            // With NO_GRAVITY, targetX and targetY are taken as plain offsets from the top-left
            // corner.
            popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, targetX, targetY);
        }
        show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // If the base class started a fade, the window stays open for dismissDuration so the fade
        // stays visible; otherwise there is nothing to wait for and the window closes now.
        if (isDismissing()) {
            postDelayed(closeWindow, dismissDuration);
        } else {
            popupWindow.dismiss();
        }
    }
}
