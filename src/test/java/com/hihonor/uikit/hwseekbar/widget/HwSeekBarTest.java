/*
 * Tests how HwSeekBar turns touches, wheel and rotary input, and accessibility actions into
 * progress and listener calls, and how it changes its track while pressed or disabled. Most tests
 * build the bar through bar(), with max 100 and 20 px side padding, and lay it out 300 by 60 px,
 * so touch x maps to progress as (x − 20) / 260 × 100. The shared recorder writes every listener
 * call into calls, and each test asserts the exact sequence. Tests that need attachment or timed
 * behaviour add the bar to the activity and advance the main looper.
 */
package com.hihonor.uikit.hwseekbar.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.LayerDrawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.FrameLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HwSeekBarTest {
    private Activity activity;

    /**
     * Entries are "start", "stop", or the progress number followed by " user" when the change came
     * from the user.
     */
    private final List<String> calls = new ArrayList<>();

    private final SeekBar.OnSeekBarChangeListener recorder = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            calls.add(progress + (fromUser ? " user" : ""));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
            calls.add("start");
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            calls.add("stop");
        }
    };

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * With 20 px padding on each side of a 300 px layout, the track spans 260 px starting at x 20;
     * all touch coordinates below are chosen against that span.
     */
    private HwSeekBar bar(AttributeSet attrs) {
        HwSeekBar bar = new HwSeekBar(activity, attrs);
        bar.setMax(100);
        bar.setOnSeekBarChangeListener(recorder);
        bar.setPadding(20, 0, 20, 0);
        return bar;
    }

    /**
     * Every test bar is measured and laid out at exactly 300 by 60 px.
     */
    private static void layout(View view) {
        view.measure(MeasureSpec.makeMeasureSpec(300, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(60, MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 60);
    }

    /**
     * Down and event time are both 0; the tests depend only on position and action.
     */
    private static void touch(View view, int action, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    @Test
    public void dragTellsTheListenerStartChangesAndStop() {
        HwSeekBar bar = bar(null);
        layout(bar);
        // x 85 gives (85 − 20) / 260 = 0.25, so progress 25; x 215 gives 195 / 260 = 0.75, so
        // progress 75.
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        touch(bar, MotionEvent.ACTION_MOVE, 215, 30);
        touch(bar, MotionEvent.ACTION_UP, 215, 30);
        assertEquals(List.of("start", "25 user", "75 user", "stop"), calls);

        // 150 is clamped to the maximum of 100 and reported once with fromUser false. Setting 100
        // again makes no change and adds no entry, so the log holds five entries.
        bar.setProgress(150);
        bar.setProgress(100);
        assertEquals("100", calls.get(4));
        assertEquals(5, calls.size());
    }

    @Test
    public void tapInsideAScrollingParentRunsAWholeDragOnRelease() {
        HwSeekBar bar = bar(null);
        // Inside a ScrollView, a press is held back until release, and only then does the full
        // start, change and stop sequence run.
        ScrollView scroller = new ScrollView(activity);
        scroller.addView(bar);
        layout(bar);
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        assertTrue(calls.isEmpty());
        touch(bar, MotionEvent.ACTION_UP, 85, 30);
        assertEquals(List.of("start", "25 user", "stop"), calls);
    }

    @Test
    public void tapIsMirroredInRtl() {
        // Without the RTL support flag, the layout direction set on the next lines would not take
        // effect.
        activity.getApplicationInfo().flags |= ApplicationInfo.FLAG_SUPPORTS_RTL;
        HwSeekBar bar = bar(null);
        bar.setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        layout(bar);
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        // Mirrored, x 85 sits a quarter of the way in from the right end, so progress is 75.
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void scrollInterceptWaitsForAHorizontalMove() {
        HwSeekBar bar = bar(attrs(R.attr.hwseekbar_f_scroll_intercept, "true"));
        layout(bar);
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        // This move goes 5 px sideways and 50 px down, so the gesture is treated as vertical. The
        // bar never starts tracking, even when a later move is far to the side.
        touch(bar, MotionEvent.ACTION_MOVE, 90, 80);
        touch(bar, MotionEvent.ACTION_MOVE, 215, 80);
        assertTrue(calls.isEmpty());

        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        // A new gesture whose first move is 130 px sideways and 2 px down starts tracking straight
        // away.
        touch(bar, MotionEvent.ACTION_MOVE, 215, 32);
        assertEquals(List.of("start", "75 user"), calls);
    }

    @Test
    public void pressDoublesTheTrackAndReleaseRestoresIt() {
        HwSeekBar bar = bar(null);
        layout(bar);
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        // The 300 ms advance lets the press animation finish before the drawn track height is
        // compared with the laid-out height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        int base = bar.progressBounds.height();
        assertTrue(base > 0);
        assertEquals(2 * base, bar.progressDrawBounds.height());

        touch(bar, MotionEvent.ACTION_UP, 85, 30);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(base, bar.progressDrawBounds.height());
    }

    @Test
    public void pressedHalvesClipOnlyToThisFramesThumbPosition() {
        // Supplying both half drawables enables the clipping path recorded by the canvas subclass
        // below.
        AttributeSet halves = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hwseekbar_j_left_half, "@drawable/hwseekbar_thumb")
                .addAttribute(R.attr.hwseekbar_k_right_half, "@drawable/hwseekbar_thumb").build();
        HwSeekBar bar = bar(halves);
        layout(bar);
        List<Float> clipRights = new ArrayList<>();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean clipPath(Path path) {
                RectF bounds = new RectF();
                path.computeBounds(bounds, true);
                clipRights.add(bounds.right);
                return super.clipPath(path);
            }
        };
        // x 33 gives progress 5 and x 5 clamps to 0. The second draw must clip further left, which
        // shows the clip follows the thumb position of the frame being drawn.
        touch(bar, MotionEvent.ACTION_DOWN, 33, 30);
        bar.draw(canvas);
        touch(bar, MotionEvent.ACTION_MOVE, 5, 30);
        bar.draw(canvas);
        // Each draw clips exactly once.
        assertEquals(2, clipRights.size());
        assertTrue(clipRights.get(1) < clipRights.get(0));
    }

    @Test
    public void touchAtAnEndPlaysTheEdgeHaptic() {
        HwSeekBar bar = bar(null);
        bar.setProgress(50);
        layout(bar);
        // x 5 lies inside the left padding, so the bar moves to 0 and sends haptic feedback
        // constant 16.
        touch(bar, MotionEvent.ACTION_DOWN, 5, 30);
        assertEquals(0, bar.getProgress());
        assertEquals(16, shadowOf(bar).lastHapticFeedbackPerformed());
    }

    @Test
    public void accessibilityScrollStepsByATwentiethOfTheRange() {
        HwSeekBar bar = bar(null);
        bar.setProgress(50);
        layout(bar);
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null));
        // A twentieth of the range 0–100 is 5, so one forward step goes from 50 to 55 and one
        // backward step returns to 50.
        assertEquals(55, bar.getProgress());
        assertTrue(bar.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_BACKWARD, null));
        assertEquals(50, bar.getProgress());

        HwSeekBar unlaid = bar(null);
        unlaid.setProgress(50);
        unlaid.performAccessibilityAction(AccessibilityNodeInfo.ACTION_SCROLL_FORWARD, null);
        assertEquals(0, unlaid.getProgress());
    }

    @Test
    public void disablingMidPressStopsTrackingAndDimsTheTrack() {
        HwSeekBar bar = bar(null);
        layout(bar);
        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        bar.setEnabled(false);
        // Disabling while pressed ends tracking and appends "stop" immediately.
        assertEquals("stop", calls.get(calls.size() - 1));
        LayerDrawable track = (LayerDrawable) bar.getProgressDrawable();
        // The disabled track has alpha 76 on the progress layer and 96 on the background layer,
        // and the bar then refuses new touches.
        assertEquals(76, track.findDrawableByLayerId(android.R.id.progress).getAlpha());
        assertEquals(96, track.findDrawableByLayerId(android.R.id.background).getAlpha());
        assertFalse(bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 85, 30, 0)));
    }

    /**
     * Builds a one-pointer ACTION_SCROLL event with a single axis value, from the given input
     * source.
     */
    private static MotionEvent scroll(int source, int axis, float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(axis, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, source, 0);
    }

    @Test
    public void wheelAndRotaryStepOnceAndStopHalfASecondAfterTheLast() {
        HwSeekBar bar = new com.hihonor.uikit.phone.hwseekbar.widget.HwSeekBar(activity, null);
        bar.setMax(100);
        bar.setProgress(50);
        bar.setOnSeekBarChangeListener(recorder);
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(300, 60));
        activity.setContentView(root);
        // Idling runs the pending layout so the bar has its size before any events arrive.
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(bar.onGenericMotionEvent(scroll(InputDevice.SOURCE_MOUSE, MotionEvent.AXIS_VSCROLL, 1f)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(bar.onGenericMotionEvent(scroll(InputDevice.SOURCE_ROTARY_ENCODER, MotionEvent.AXIS_SCROLL, 1f)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        // Each event reports "start" again and moves one step; a positive rotary value lowers
        // progress (51 to 50) where a positive mouse wheel value raised it. No "stop" arrives
        // within 400 ms of the last event.
        assertEquals(List.of("start", "51 user", "start", "50 user"), calls);
        // 500 ms after the last event, tracking stops.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("stop", calls.get(4));
        // A zero-valued scroll is not consumed.
        assertFalse(bar.onGenericMotionEvent(scroll(InputDevice.SOURCE_MOUSE, MotionEvent.AXIS_VSCROLL, 0f)));
    }

    @Test
    public void bubbleShowsTheValueWhileDraggingWhenTheStyleTurnsItOn() throws Exception {
        HwSeekBar bar = bar(attrs(R.attr.hwseekbar_n_bubble_enabled, "true"));
        FrameLayout root = new FrameLayout(activity);
        root.addView(bar, new FrameLayout.LayoutParams(300, 60));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        // The popup is a private field, so reflection is the only way to reach it.
        Field field = HwSeekBar.class.getDeclaredField("bubblePop");
        field.setAccessible(true);
        HnBubblePop pop = (HnBubblePop) field.get(bar);
        TextView message = pop.findViewById(R.id.hnbubble_message);

        touch(bar, MotionEvent.ACTION_DOWN, 85, 30);
        // x 150 gives (150 − 20) / 260 = 0.5, so the bubble shows "50".
        touch(bar, MotionEvent.ACTION_MOVE, 150, 30);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(pop.isPopupShowing());
        assertEquals("50", message.getText().toString());

        touch(bar, MotionEvent.ACTION_UP, 150, 30);
        // One second after release, the popup is hidden and detached from the window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(pop.isPopupShowing());
        assertFalse(pop.isAttachedToWindow());
    }
}
