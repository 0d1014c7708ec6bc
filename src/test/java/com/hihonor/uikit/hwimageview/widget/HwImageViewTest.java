/*
 * Tests mouse zoom on HwImageView and its phone subclass, plus its hover background, outline
 * clipping and pointer icon. attached gives a 100×100 laid-out view with a green image. wheel
 * builds a mouse ACTION_SCROLL event at a point, with Ctrl held and a vertical scroll amount. Zoom
 * is driven either through onGenericMotionEvent or through the static handleScaleEvent, and the
 * tests then read the view's scale and translation.
 */
package com.hihonor.uikit.hwimageview.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HwImageViewTest {
    /**
     * JUnit makes a new test instance for each test, so every test gets a fresh activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private HwImageView attached(HwImageView view) {
        view.setImageDrawable(new ColorDrawable(0xFF00FF00));
        // After setContentView the view is measured and laid out explicitly, so its size is known
        // without running the looper.
        activity.setContentView(view, new FrameLayout.LayoutParams(100, 100));
        view.measure(exactly(100), exactly(100));
        view.layout(0, 0, 100, 100);
        return view;
    }

    private static int exactly(int size) {
        return android.view.View.MeasureSpec.makeMeasureSpec(size, android.view.View.MeasureSpec.EXACTLY);
    }

    /**
     * steps goes on AXIS_VSCROLL and the event carries META_CTRL_ON with a mouse source. These
     * tests pass 1 to zoom in and −1 to zoom out.
     */
    private static MotionEvent wheel(float x, float y, float steps) {
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.x = x;
        coords.y = y;
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, steps);
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, props,
                new MotionEvent.PointerCoords[]{coords}, KeyEvent.META_CTRL_ON, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void ctrlWheelOnPhoneViewZoomsAboutThePointer() {
        HwImageView view = attached(new com.hihonor.uikit.phone.hwimageview.widget.HwImageView(
                activity, Robolectric.buildAttributeSet().build()));
        // One step scales by 1.1. The translation of −5 on each axis equals 50 × (1 − 1.1) for a
        // pointer at (50, 50).
        assertTrue(view.onGenericMotionEvent(wheel(50, 50, 1)));
        assertEquals(1.1f, view.getScaleX(), 1e-4f);
        assertEquals(-5f, view.getTranslationX(), 1e-3f);
        assertEquals(-5f, view.getTranslationY(), 1e-3f);
    }

    @Test
    public void zoomStopsBelow2point6AndOutSnapsBackToIdentity() {
        HwImageView view = attached(new HwImageView(activity, Robolectric.buildAttributeSet().build()));
        // 1.1^10 ≈ 2.5937, and one more step would give about 2.853, which is past the 2.6 limit.
        // So the scale stops after ten steps and the other ten calls leave it unchanged.
        for (int i = 0; i < 20; i++) {
            HwImageView.handleScaleEvent(view, true, wheel(50, 50, 1));
        }
        assertEquals(2.5937f, view.getScaleX(), 1e-3f);
        // Zooming out multiplies by 0.9, and 2.5937 × 0.9^10 ≈ 0.904 falls below 1. An exact 1.0
        // with zero translation shows the view snaps to identity instead.
        for (int i = 0; i < 10; i++) {
            HwImageView.handleScaleEvent(view, false, wheel(50, 50, -1));
        }
        assertEquals(1.0f, view.getScaleX(), 0f);
        assertEquals(0f, view.getTranslationX(), 0f);
    }

    @Test
    public void zoomOutPinsTheLeftEdge() {
        HwImageView view = attached(new HwImageView(activity, Robolectric.buildAttributeSet().build()));
        HwImageView.handleScaleEvent(view, true, wheel(10, 50, 1));
        HwImageView.handleScaleEvent(view, true, wheel(10, 50, 1));
        HwImageView.handleScaleEvent(view, false, wheel(90, 50, -1));
        // Two zoom-ins give 1.21, and one zoom-out gives 1.21 × 0.9 = 1.089, not 1.21 / 1.1 = 1.1.
        assertEquals(1.089f, view.getScaleX(), 1e-4f);
        assertEquals(0f, view.getTranslationX(), 0f);
    }

    @Test
    public void hoverLayersWrapTheCallersBackground() {
        HwImageView view = new HwImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hwImageHoverEnabled, "true").build());
        // With hover enabled but no background attribute, there is no background.
        assertNull(view.getBackground());
        ColorDrawable background = new ColorDrawable(0xFFFF0000);
        view.setBackground(background);
        // getBackground returns the exact drawable the caller set, even with hover enabled.
        assertSame(background, view.getBackground());
    }

    @Test
    public void clipAndPointerIconFollowTheirAttributes() {
        HwImageView view = attached(new HwImageView(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "@android:color/black")
                .addAttribute(R.attr.hwImageHoverEnabled, "true")
                .addAttribute(R.attr.hwImageOutlineClip, "true").build()));
        // hwImageOutlineClip turns on clipping to the outline, and the background still reports as
        // the ColorDrawable from the attribute.
        assertTrue(view.getClipToOutline());
        assertTrue(view.getBackground() instanceof ColorDrawable);
        view.setClickable(true);
        // A zero-step wheel event is used only as a mouse-source event for resolving the pointer
        // icon.
        MotionEvent hover = wheel(50, 50, 0);
        assertNotNull(view.onResolvePointerIcon(hover, 0));
        view.setClickable(false);
        assertNull(view.onResolvePointerIcon(hover, 0));
    }
}
