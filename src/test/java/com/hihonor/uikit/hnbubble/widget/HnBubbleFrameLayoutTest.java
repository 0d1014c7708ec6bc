/*
 * Checks how HnBubbleFrameLayout places itself and its arrow around an anchor inside a 411×891 dp
 * window. setUp lays out a 100×40 px anchor at left 110 and top 700 and idles so its window
 * location is real; bubble() wraps a text view in a new bubble. Tests read targetX, targetY and
 * bubblePath after updateAnchorLayout, whose arrow side shows up as padding equal to the arrow
 * height. Others cover the style-set direction, the show and dismiss animations, saving the arrow
 * offset and the shadow level range.
 */
package com.hihonor.uikit.hnbubble.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.Bundle;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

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
public class HnBubbleFrameLayoutTest {
    private Activity activity;

    private View anchor;

    private TextView text;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        anchor = new View(activity);
        // 100 px wide, so the anchor's centre is location[0] + 50.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(100, 40);
        lp.leftMargin = 110;
        lp.topMargin = 700;
        root.addView(anchor, lp);
        activity.setContentView(root);
        // Lays out the window so getLocationInWindow returns the margins-based position.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HnBubbleFrameLayout bubble(AttributeSet attrs) {
        HnBubbleFrameLayout bubble = new HnBubbleFrameLayout(activity, attrs);
        text = new TextView(activity);
        text.setText("Tip");
        bubble.addView(text);
        return bubble;
    }

    private int px(int dimen) {
        return activity.getResources().getDimensionPixelSize(dimen);
    }

    @Test
    public void bubbleAboveALowAnchorGetsABottomArrowAndIsDrawn() {
        HnBubbleFrameLayout bubble = bubble(null);
        bubble.setAnchorView(anchor);
        bubble.updateAnchorLayout();

        int[] location = new int[2];
        anchor.getLocationInWindow(location);
        // A low anchor puts the bubble above it: the arrow height becomes bottom padding, and
        // bubble bottom plus point space lands on the anchor top.
        assertEquals(px(R.dimen.hnbubble_default_arrow_height), bubble.getPaddingBottom());
        assertEquals(location[1], bubble.targetY + bubble.getMeasuredHeight() + px(R.dimen.hnbubble_arrow_point_space));
        // Centred horizontally on the anchor: bubble centre equals anchor left + 50.
        assertEquals(location[0] + 50, bubble.targetX + bubble.getMeasuredWidth() / 2);
        RectF bounds = new RectF();
        bubble.bubblePath.computeBounds(bounds, true);
        // The path reaches into the bottom padding, so it covers the arrow as well as the body.
        assertTrue(bounds.height() > bubble.getMeasuredHeight() - bubble.getPaddingBottom());

        bubble.layout(0, 0, bubble.getMeasuredWidth(), bubble.getMeasuredHeight());
        // Draws onto a 400×200 bitmap; the test only needs this not to throw.
        bubble.draw(new Canvas(Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void fixedAnchorNearTheTopPutsTheBubbleBelowIt() {
        HnBubbleFrameLayout bubble = bubble(null);
        bubble.setAnchorView(anchor);
        // A fixed point at (160, 30) is used instead of the anchor view; with y = 30 the bubble
        // goes below, top padding is the arrow height, and targetY = 30 + point space.
        bubble.setFixedAnchor(160, 30);
        bubble.updateAnchorLayout();
        assertEquals(px(R.dimen.hnbubble_default_arrow_height), bubble.getPaddingTop());
        assertEquals(30 + px(R.dimen.hnbubble_arrow_point_space), bubble.targetY);
    }

    @Test
    public void fixedDirectionFromTheStyleIsApplied() {
        // Direction left from attributes sets the left padding at construction, before any anchor
        // is given.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnbubble_a_arrow_direction, "left").build();
        HnBubbleFrameLayout bubble = bubble(attrs);
        assertEquals(px(R.dimen.hnbubble_default_arrow_height), bubble.getPaddingLeft());
        bubble.setAnchorView(anchor);
        bubble.setFixedAnchor(50, 200);
        bubble.updateAnchorLayout();
        // The bubble sits right of x = 50 by the point space and is centred vertically on y = 200.
        assertEquals(50 + px(R.dimen.hnbubble_arrow_point_space), bubble.targetX);
        assertEquals(200, bubble.targetY + bubble.getMeasuredHeight() / 2);
    }

    @Test
    public void showGrowsInAndDismissShrinksOut() {
        HnBubbleFrameLayout bubble = bubble(null);
        bubble.show();
        // One second runs the grow animation to its end: scale 1 and text alpha 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1f, bubble.getScaleX(), 0.001f);
        assertEquals(1f, text.getAlpha(), 0.001f);

        bubble.dismiss();
        // isDismissing is true right after the call; the exit ends at scale 0.6 and text alpha 0.
        assertTrue(bubble.isDismissing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(0.6f, bubble.getScaleX(), 0.001f);
        assertEquals(0f, text.getAlpha(), 0.001f);

        // With animation off, show sets scale back to 1 at once and isShowing is false right after
        // the call.
        bubble.setAnimationEnabled(false);
        bubble.show();
        assertFalse(bubble.isShowing());
        assertEquals(1f, bubble.getScaleX(), 0.001f);
    }

    @Test
    public void arrowOffsetSurvivesSaveAndRestore() {
        HnBubbleFrameLayout bubble = bubble(null);
        bubble.setAnchorView(anchor);
        // The arrow offset computed for x = 5 is saved under arrow_position and must survive a
        // restore into a new bubble.
        bubble.setFixedAnchor(5, 200);
        bubble.updateAnchorLayout();
        Bundle state = (Bundle) bubble.onSaveInstanceState();
        int offset = state.getInt("arrow_position");

        HnBubbleFrameLayout restored = bubble(null);
        restored.onRestoreInstanceState(state);
        assertEquals(offset, ((Bundle) restored.onSaveInstanceState()).getInt("arrow_position"));
    }

    @Test
    public void shadowLevelOutsideTheTableIsRejected() {
        HnBubbleFrameLayout bubble = bubble(null);
        // Level 3 is accepted, 4 throws IllegalArgumentException.
        bubble.setShadowLevel(3);
        assertThrows(IllegalArgumentException.class, () -> bubble.setShadowLevel(4));
    }
}
