/*
 * Tests HwViewPager's layout of a decor child, its touch, key and wheel handling, window inset
 * dispatch, saved state and spring scrolling. setUp gives each test a pager whose first child is a
 * 150 px decor pinned top-left and whose second child is a plain page. It also attaches a listener
 * that records every scroll state change in states. Several tests make the layout right-to-left by
 * setting the default locale to Arabic, and tearDown puts the locale back.
 */
package com.hihonor.uikit.hwviewpager.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;

import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import animation.SpringAnimator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class HwViewPagerTest {
    /**
     * The PagerDecor annotation makes the pager treat this view as decor rather than as a page; it
     * is clickable so it can take touches.
     */
    @PagerDecor
    static class Decor extends View {
        Decor(Activity activity) {
            super(activity);
            setClickable(true);
        }
    }

    /**
     * Captured before any test changes the default locale, so tearDown can restore it and RTL does
     * not leak into other tests.
     */
    private final Locale locale = Locale.getDefault();

    private Activity activity;

    private HwViewPager pager;

    private View decor;

    private final List<Integer> states = new ArrayList<>();

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        pager = new HwViewPager(activity, null);
        pager.addOnPageChangeListener(new OnPageChangeListener() {
            @Override
            public void onPageScrolled(float offset, int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                states.add(state);
            }
        });
        decor = new Decor(activity);
        // A fixed 150 px height at the top leaves the pages the rest of the pager's height.
        HwViewPager$LayoutParams lp = new HwViewPager$LayoutParams();
        lp.height = 150;
        lp.gravity = Gravity.TOP | Gravity.LEFT;
        pager.addView(decor, lp);
        pager.addView(new View(activity));
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
    }

    private void layout() {
        pager.measure(MeasureSpec.makeMeasureSpec(1080, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(1920, MeasureSpec.EXACTLY));
        pager.layout(0, 0, 1080, 1920);
    }

    private MotionEvent touch(int action, float x, float y) {
        return MotionEvent.obtain(0, 0, action, x, y, 0);
    }

    @Test
    public void decorIsLaidOutAtItsGravityAndStaysFixedWhileScrolling() {
        lpOf(decor).width = 200;
        layout();
        assertEquals(0, pager.getOrientation());
        assertTrue(pager.isFocusable());
        assertEquals(View.IMPORTANT_FOR_ACCESSIBILITY_YES, pager.getImportantForAccessibility());
        assertEquals(0, decor.getLeft());
        assertEquals(0, decor.getTop());
        assertEquals(150, decor.getHeight());

        // The decor's left edge follows scrollX (0 to 540), so it stays at the same place on
        // screen while the pages move.
        pager.scrollTo(540, 0);
        pager.handlePageScrolled(540);
        assertEquals(540, decor.getLeft());
    }

    @Test
    public void pagesAreMeasuredToTheSpaceLeftByTheDecor() {
        layout();
        View page = pager.getChildAt(1);
        assertEquals(1080, page.getMeasuredWidth());
        // 1920 − 150 = 1770: the decor's height is taken out of what each page is measured to.
        assertEquals(1770, page.getMeasuredHeight());
    }

    @Test
    public void focusSearchAndFocusRequestsReachThePageContents() {
        View field = new View(activity);
        field.setFocusableInTouchMode(true);
        pager.addView(field);
        // Focus can only be requested once the pager is attached to a window.
        activity.setContentView(pager);
        ArrayList<View> focusables = new ArrayList<>();
        pager.addFocusables(focusables, View.FOCUS_FORWARD);
        assertTrue(focusables.contains(field));

        // Even an upward focus request lands on the page's focusable content.
        assertTrue(pager.requestFocus(View.FOCUS_UP));
        assertTrue(field.isFocused());
    }

    @Test
    public void leftDecorMovesToTheRightInRtl() {
        Locale.setDefault(new Locale("ar"));
        lpOf(decor).width = 200;
        layout();
        // In RTL, left gravity puts the decor at the right edge: 1080 − 200 = 880.
        assertEquals(880, decor.getLeft());
    }

    @Test
    public void horizontalDragReportsDraggingToListeners() {
        layout();
        assertTrue(pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 75)));
        // This move is 100 px sideways and 3 px down, so the pager starts dragging and reports
        // state 1.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600, 78));
        assertEquals(List.of(1), states);
        assertEquals(1, pager.mScrollState);
    }

    @Test
    public void verticalMoveIsLeftToTheChildren() {
        layout();
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 75));
        // The first move is mostly vertical (5 px sideways, 65 px down), so the gesture goes to
        // the children. The later sideways move no longer starts a drag.
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 505, 140));
        pager.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 600, 145));
        assertTrue(states.isEmpty());
    }

    @Test
    public void altLeftTurnsThePageOnlyInRtl() {
        KeyEvent altLeft = new KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT, 0,
                KeyEvent.META_ALT_ON);
        // In LTR, Alt+Left is not consumed and the page does not change; in RTL, it moves forward
        // to item 1.
        assertFalse(pager.dispatchKeyEvent(altLeft));
        assertEquals(0, pager.getCurrentItem());

        Locale.setDefault(new Locale("ar"));
        assertTrue(pager.dispatchKeyEvent(altLeft));
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void wheelIsConsumedWhileIdleAndTurnsThePageInRtl() {
        Locale.setDefault(new Locale("ar"));
        // In RTL, a negative wheel value moves forward to item 1; a positive one is still consumed
        // while idle but leaves the item at 1.
        assertTrue(pager.onGenericMotionEvent(wheel(-1f)));
        assertEquals(1, pager.getCurrentItem());
        assertTrue(pager.onGenericMotionEvent(wheel(1f)));
        assertEquals(1, pager.getCurrentItem());

        // Once dragging (state 1), wheel events are not consumed.
        pager.setScrollState(1);
        assertFalse(pager.onGenericMotionEvent(wheel(-1f)));
    }

    /**
     * Builds a mouse wheel ACTION_SCROLL with the given vertical scroll value.
     */
    private static MotionEvent wheel(float value) {
        MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
        properties.toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
        coords.setAxisValue(MotionEvent.AXIS_VSCROLL, value);
        return MotionEvent.obtain(0, 0, MotionEvent.ACTION_SCROLL, 1,
                new MotionEvent.PointerProperties[] {properties}, new MotionEvent.PointerCoords[] {coords},
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0);
    }

    @Test
    public void insetsReachEveryChildAndTheSmallestRemainderIsReported() {
        List<View> reached = new ArrayList<>();
        View consumer = new View(activity);
        // This child zeroes the left inset and keeps the top, right and bottom insets.
        consumer.setOnApplyWindowInsetsListener((v, insets) -> {
            reached.add(v);
            return insets.replaceSystemWindowInsets(0, insets.getSystemWindowInsetTop(),
                    insets.getSystemWindowInsetRight(), insets.getSystemWindowInsetBottom());
        });
        pager.addView(consumer);
        WindowInsetsCompat insets = new WindowInsetsCompat.Builder()
                .setSystemWindowInsets(Insets.of(24, 48, 0, 96)).build();

        // Insets of 24, 48, 0 and 96 go to every child. The consumer leaves 0 on the left and the
        // others leave 24; the smallest of these, 0, is what the pager reports, while top and
        // bottom stay 48 and 96.
        WindowInsetsCompat result = ViewCompat.dispatchApplyWindowInsets(pager, insets);

        assertEquals(consumer, reached.get(0));
        assertEquals(0, result.getSystemWindowInsetLeft());
        assertEquals(48, result.getSystemWindowInsetTop());
        assertEquals(96, result.getSystemWindowInsetBottom());
    }

    @Test
    public void savedPositionIsReappliedWhenTheDirectionChanged() {
        // The view id is the key its state is saved under in the container.
        pager.setId(7);
        pager.setCurrentItem(3);
        SparseArray<Parcelable> container = new SparseArray<>();
        pager.saveHierarchyState(container);
        // Round-tripping through a Parcel checks that the saved state can be written and read
        // back.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(container.get(7), 0);
        parcel.setDataPosition(0);
        HwViewPager$RtlSavedState state = parcel.readParcelable(getClass().getClassLoader());
        assertEquals(3, state.mPosition);
        assertFalse(state.mIsRtl);
        container.put(7, state);

        HwViewPager sameDirection = new HwViewPager(activity, null);
        sameDirection.setId(7);
        sameDirection.restoreHierarchyState(container);
        // Restoring in the same direction keeps the new pager at item 0; the saved position is
        // applied only when the restoring pager is RTL.
        assertEquals(0, sameDirection.getCurrentItem());

        Locale.setDefault(new Locale("ar"));
        HwViewPager mirrored = new HwViewPager(activity, null);
        mirrored.setId(7);
        mirrored.restoreHierarchyState(container);
        assertEquals(3, mirrored.getCurrentItem());
    }

    /**
     * Attaches the pager and pauses the choreographer, so frames advance only as the looper clock
     * moves. It then sets state 2 and returns the private spring, read through reflection.
     */
    private SpringAnimator attachWithSpring() throws Exception {
        activity.setContentView(pager);
        shadowOf(Looper.getMainLooper()).idle();
        ShadowChoreographer.setPaused(true);
        Field field = HwViewPager.class.getDeclaredField("mSpringAnimator");
        field.setAccessible(true);
        pager.setScrollState(2);
        return (SpringAnimator) field.get(pager);
    }

    @Test
    public void springSettlesOnItsTargetAndCompleteScrollEndsIt() throws Exception {
        SpringAnimator spring = attachWithSpring();
        // Springs the scroll towards 1080; after 60 ms it is still running and partway there, and
        // after 3 s it has stopped exactly on 1080.
        spring.startSpring(pager, SpringAnimator.HORIZONTAL, 200, 28, 1080, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        assertTrue(spring.isRunning());
        assertTrue(pager.getScrollX() > 0 && pager.getScrollX() < 1080);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertFalse(spring.isRunning());
        assertEquals(1080, pager.getScrollX());

        spring.startSpring(pager, SpringAnimator.HORIZONTAL, 200, 28, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // Completing the scroll mid-spring stops the spring and leaves scrollX on the spring's
        // target, 0.
        pager.completeScroll(false);
        assertFalse(spring.isRunning());
        assertEquals(0, pager.getScrollX());
        // Across both springs, only two states are reported: the 2 set in attachWithSpring and
        // then 0.
        assertEquals(List.of(2, 0), states);
    }

    @Test
    public void touchDownCatchesARunningSpringWhereItIs() throws Exception {
        SpringAnimator spring = attachWithSpring();
        spring.startSpring(pager, SpringAnimator.HORIZONTAL, 200, 28, 1080, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        int caught = pager.getScrollX();

        // A touch down during the spring is intercepted and stops the spring where it is. The
        // state goes to 0 and then to dragging, 1, and scrollX keeps the caught value.
        assertTrue(pager.onInterceptTouchEvent(touch(MotionEvent.ACTION_DOWN, 500, 500)));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(spring.isRunning());
        assertEquals(caught, pager.getScrollX());
        assertEquals(List.of(2, 0, 1), states);
    }

    /**
     * The cast holds for views added with HwViewPager$LayoutParams, as the decor is in setUp.
     */
    private static HwViewPager$LayoutParams lpOf(View view) {
        return (HwViewPager$LayoutParams) view.getLayoutParams();
    }
}
