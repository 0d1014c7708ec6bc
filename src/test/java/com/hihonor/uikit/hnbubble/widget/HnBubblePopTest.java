/*
 * Checks HnBubblePop, inflated from hwseekbar_bubble, as a popup window tied to an anchor at left
 * 150 and top 600. setUp lays out the anchor, inflates the pop, sets the anchor and calls
 * initPopupWindow before any show. Tests show the pop, read its window layout params, move it to a
 * fixed point, dismiss it, show it again while it is dismissing, and try to show it with a
 * detached anchor.
 */
package com.hihonor.uikit.hnbubble.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.hihonor.screenrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class HnBubblePopTest {
    private View anchor;

    private HnBubblePop pop;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 40);
        lp.leftMargin = 150;
        lp.topMargin = 600;
        root.addView(anchor, lp);
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // Inflated without a parent; the layout's root is the pop itself.
        pop = (HnBubblePop) LayoutInflater.from(activity).inflate(R.layout.hwseekbar_bubble, null);
        pop.setAnchorView(anchor);
        pop.initPopupWindow();
    }

    private WindowManager.LayoutParams windowParams() {
        // Valid only while the pop is attached to its window.
        return (WindowManager.LayoutParams) pop.getRootView().getLayoutParams();
    }

    @Test
    public void showsAboveTheAnchorFollowsItAndCloses() {
        pop.showPopup();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.isPopupShowing());
        assertTrue(pop.isAttachedToWindow());
        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // Placed above the anchor: bubble bottom is at or above the anchor top, and the window y
        // equals targetY.
        assertTrue(pop.targetY + pop.getMeasuredHeight() <= location[1]);
        assertEquals(pop.targetY, windowParams().y);

        // refreshAnchorLayout recomputes targetY for (200, 500), and updatePopupPosition copies it
        // into the window params; bubble bottom plus point space must equal 500.
        pop.setFixedAnchor(200, 500);
        pop.refreshAnchorLayout();
        pop.updatePopupPosition();
        assertEquals(500, pop.targetY + pop.getMeasuredHeight() + getPointSpace());
        assertEquals(pop.targetY, windowParams().y);

        // isPopupShowing turns false at once, but the window is removed only after the exit
        // animation has run.
        pop.dismiss();
        assertFalse(pop.isPopupShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pop.isAttachedToWindow());
    }

    private int getPointSpace() {
        return pop.getResources().getDimensionPixelSize(R.dimen.hnbubble_arrow_point_space);
    }

    @Test
    public void showingAgainWhileDismissingKeepsTheWindow() {
        pop.showPopup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Showing again with animation off while the exit runs must keep the window, ending at
        // scale 1.
        pop.dismiss();
        pop.setAnimationEnabled(false);
        pop.showPopup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(pop.isPopupShowing());
        assertEquals(1f, pop.getScaleX(), 0.001f);
    }

    @Test
    public void detachedAnchorIsNotShown() {
        ((FrameLayout) anchor.getParent()).removeView(anchor);
        pop.showPopup();
        assertFalse(pop.isPopupShowing());
    }
}
