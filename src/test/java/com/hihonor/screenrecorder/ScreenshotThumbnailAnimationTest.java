/*
 * Robolectric tests for the floating video preview, driving startShowAnimation the way a finished
 * save would and then feeding it taps, swipes, keys, configuration and display changes. Each test
 * starts from a fresh singleton bound to the test application, and show() runs the main looper
 * until no task is due. Results are read from the windows the shadow window manager holds, the
 * latest toast, the next started activity and the count of end-of-save callbacks. Timed steps such
 * as auto-dismiss, the gesture guide and the flash of a second save are reached by advancing the
 * looper clock with idleFor.
 */
package com.hihonor.screenrecorder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.hihonor.android.screenrecorder.activities.SurfaceControlEx;
import com.hihonor.screenrecorder.util.RecordSettings;

import screenrecorder.service.ParallelSpaceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Locale;

/**
 * The floating preview shown after a save, from startShowAnimation as StopFileCallback calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenshotThumbnailAnimationTest {
    /**
     * Every test shows this saved video, and the tap and share tests expect it back as the intent
     * data or stream.
     */
    private static final Uri VIDEO = Uri.parse("content://media/external/video/media/1");

    private Application app;
    private ScreenshotThumbnailAnimation preview;
    /**
     * Counts calls of the end-of-save callback given to startShowAnimation; tests expect exactly
     * 1, so the callback must fire once and not on each dismiss path.
     */
    private int ended;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        RecordSettings.init(app);
        // The guide tests set 3 and then see the gesture guide, so setting 0 here sends every
        // other test straight to the preview.
        RecordSettings.getInstance().setThumbnailRemainsTime(0);
        // Clearing the singleton makes getInstance build a new object on this test's application
        // instead of reusing one from an earlier test.
        ReflectionHelpers.setStaticField(ScreenshotThumbnailAnimation.class, "sInstance", null);
        preview = ScreenshotThumbnailAnimation.getInstance(app);
    }

    /** A window left with a traversal pending would run its posts in a later test. */
    @After
    public void tearDown() {
        // Every window still attached is removed at once, so none is left behind with pending
        // posts.
        for (View window : windows()) {
            app.getSystemService(WindowManager.class).removeViewImmediate(window);
        }
    }

    private void show(Uri uri) {
        preview.startShowAnimation(uri, () -> ended++);
        // idle runs only tasks due now, so delayed steps such as auto-dismiss still wait for
        // idleFor.
        looper().idle();
    }

    private static ShadowLooper looper() {
        return shadowOf(Looper.getMainLooper());
    }

    private List<View> windows() {
        ShadowWindowManagerImpl windowManager = Shadow.extract(app.getSystemService(WindowManager.class));
        return windowManager.getViews();
    }

    /**
     * Points are x,y pairs sent 20 ms apart: the first is DOWN, the last UP and any between MOVE.
     * For example, touch(40, 300, 41, 301) gives last = 1, so DOWN at (40,300) at 0 ms and UP at
     * (41,301) at 20 ms.
     */
    private void touch(float... points) {
        View.OnTouchListener listener = shadowOf(preview.mPreviewLayout).getOnTouchListener();
        int last = points.length / 2 - 1;
        for (int i = 0; i <= last; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == last ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            listener.onTouch(preview.mPreviewLayout, MotionEvent.obtain(0, i * 20L, action, points[2 * i], points[2 * i + 1], 0));
        }
    }

    @Test
    public void savedVideoShowsAPreviewThatLeavesByItselfAndEndsTheSave() {
        show(VIDEO);
        assertTrue(windows().contains(preview.mScreenshotLayout));
        assertTrue(preview.mPreviewImageView.getDrawable() != null);

        // Three seconds of looper time lets the timed auto-dismiss run, which must also fire the
        // callback.
        looper().idleFor(Duration.ofSeconds(3));
        assertFalse(preview.isShowing());
        assertEquals(1, ended);
    }

    /** A display that cannot be captured. */
    @Implements(SurfaceControlEx.class)
    public static class NoCapture {
        @Implementation
        protected static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
            // A null bitmap stands for a display whose capture fails.
            return null;
        }
    }

    @Test
    @Config(instrumentedPackages = "com.hihonor.android.screenrecorder", shadows = NoCapture.class)
    public void failedCaptureConfirmsTheSaveByToastAndEndsTheSave() {
        show(VIDEO);

        assertFalse(preview.isShowing());
        assertEquals(app.getString(R.string.recorder_file_saved_toast), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ended);
        // A failed capture also stops the recorder service with the Stop action.
        assertEquals("com.hihonor.screenrecorder.Stop", shadowOf(app).getNextStoppedService().getAction());
    }

    @Test
    public void inParallelSpaceTheSaveIsConfirmedByTheParallelSpaceToast() {
        // The singleton's visible flag puts the app in parallel space, and the finally block
        // clears it so later tests do not inherit it.
        ReflectionHelpers.setField(ParallelSpaceManager.getInstance(), "visible", true);
        try {
            show(VIDEO);
        } finally {
            ReflectionHelpers.setField(ParallelSpaceManager.getInstance(), "visible", false);
        }

        assertFalse(preview.isShowing());
        assertEquals(app.getString(R.string.parallelspace_save_success), ShadowToast.getTextOfLatestToast());
        assertEquals(1, ended);
    }

    @Test
    public void tapOpensTheVideo() {
        show(VIDEO);
        // A one-pixel move between DOWN and UP still counts as a tap.
        touch(40, 300, 41, 301);
        looper().idle();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals(VIDEO, started.getData());
        assertEquals("video/*", started.getType());
        assertFalse(preview.isShowing());
        assertEquals(1, ended);
    }

    @Test
    public void swipeUpPastTheThresholdSharesTheVideo() {
        show(VIDEO);
        // The swipe climbs 350 px, from y 400 to 50, which is past the share threshold.
        touch(40, 400, 40, 300, 40, 100, 40, 50);
        assertEquals(View.VISIBLE, preview.mArcView.getVisibility());
        assertEquals(app.getString(R.string.global_videorecord_share), preview.mTipsUp.getText().toString());

        ThumbnailTouchListener listener = (ThumbnailTouchListener) shadowOf(preview.mPreviewLayout).getOnTouchListener();
        // Ending the exit animation by hand runs the share step that follows it, since the test
        // reaches the chooser only after this call.
        new LayoutAnimationListener(listener).onAnimationEnd(preview.mPreviewLayout.getAnimation());
        looper().idle();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        // The chooser carries the ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(VIDEO, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertFalse(preview.isShowing());
    }

    /** Short of the share threshold, past it and back below it, the Share tip differs from the arc under it. */
    @Test
    public void shareTipStaysReadableOnTheArc() {
        show(VIDEO);
        View.OnTouchListener listener = shadowOf(preview.mPreviewLayout).getOnTouchListener();
        listener.onTouch(preview.mPreviewLayout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 400, 0));
        // Each row is one stage of moves from DOWN at y 400: short of the threshold, then past it,
        // then back below it. Only stage 1 should leave the background not normal.
        float[][] moves = {{380, 360}, {200, 150}, {300, 350}};
        for (int i = 0; i < moves.length; i++) {
            for (float y : moves[i]) {
                listener.onTouch(preview.mPreviewLayout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 40, y, 0));
            }
            looper().idleFor(Duration.ofMillis(200));
            assertEquals(i == 1, !preview.mIsBackgroundNormal);
            assertEquals(View.VISIBLE, preview.mArcView.getVisibility());
            // The arc draws its colour at its own alpha.
            int arc = ReflectionHelpers.getField(preview.mArcView, "fillColor");
            // Only the RGB bits are compared, because the arc's alpha is its own and masking
            // 0xFFFFFF drops it.
            assertTrue((arc & 0xFFFFFF) != (preview.mTipsUp.getCurrentTextColor() & 0xFFFFFF));
        }
    }

    @Test
    public void shortSwipeUpSpringsBack() {
        show(VIDEO);
        int home = preview.mWindowY;
        // A 30 px climb is short of the threshold, so the window must spring back to mWindowY
        // within 400 ms and start nothing.
        touch(40, 400, 40, 380, 40, 370);
        looper().idleFor(Duration.ofMillis(400));

        assertEquals(home, preview.mWindowLayoutParams.y);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertTrue(preview.isShowing());
    }

    @Test
    public void sidewaysSwipeDismisses() {
        show(VIDEO);
        // An 80 px move to the left with no vertical change dismisses the preview and ends the
        // save.
        touch(200, 400, 160, 400, 120, 400);
        looper().idle();

        assertFalse(preview.isShowing());
        assertEquals(1, ended);
    }

    @Test
    public void rotationDismisses() {
        show(VIDEO);
        Configuration rotated = new Configuration(app.getResources().getConfiguration());
        rotated.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The configuration change goes to the preview's root view, which is where the preview
        // reacts to it.
        preview.mScreenshotLayout.dispatchConfigurationChanged(rotated);
        looper().idle();

        assertFalse(preview.isShowing());
    }

    @Test
    public void backKeyDismisses() {
        show(VIDEO);
        preview.mScreenshotLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        looper().idle();

        assertFalse(preview.isShowing());
        assertEquals(1, ended);
    }

    @Test
    public void localeChangeDismisses() {
        show(VIDEO);
        Configuration french = new Configuration(app.getResources().getConfiguration());
        french.setLocale(Locale.FRENCH);
        preview.mScreenshotLayout.dispatchConfigurationChanged(french);
        looper().idle();

        assertFalse(preview.isShowing());
    }

    @Test
    public void screenOffDismisses() {
        show(VIDEO);
        // Turning the shadow display off, then idling, lets the preview's display-state handling
        // run.
        shadowOf(app.getSystemService(WindowManager.class).getDefaultDisplay()).setState(Display.STATE_OFF);
        looper().idle();

        assertFalse(preview.isShowing());
    }

    @Test
    public void longPressPutsTheWindowBackBeforeDragging() {
        show(VIDEO);
        ThumbnailTouchListener listener = (ThumbnailTouchListener) shadowOf(preview.mPreviewLayout).getOnTouchListener();
        listener.onTouch(preview.mPreviewLayout, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 400, 0));
        listener.onTouch(preview.mPreviewLayout, MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 40, 370, 0));
        // A 30 px upward move has already lifted the window above its home y.
        assertTrue(preview.mWindowLayoutParams.y < preview.mWindowY);

        // The long click returns false, so it does not consume the gesture. It also puts the
        // window back at mWindowY and hides the arc.
        assertFalse(listener.onLongClick(preview.mPreviewLayout));
        assertEquals(preview.mWindowY, preview.mWindowLayoutParams.y);
        assertEquals(View.GONE, preview.mArcView.getVisibility());
    }

    @Test
    public void firstUseShowsTheGestureGuideThenThePreview() {
        RecordSettings.getInstance().setThumbnailRemainsTime(3);
        show(VIDEO);
        assertTrue(windows().contains(preview.mUserGuideLayout));
        assertEquals(View.VISIBLE, preview.mUserGuideLayout.findViewById(R.id.guide_preview_layout).getVisibility());

        // The guide lasts within 300 ms, after which its window is swapped for the preview.
        looper().idleFor(Duration.ofMillis(300));
        assertFalse(windows().contains(preview.mUserGuideLayout));
        assertTrue(windows().contains(preview.mScreenshotLayout));
        // Each time the guide is shown, the remaining count drops by one, here from 3 to 2.
        assertEquals(2, RecordSettings.getInstance().getThumbnailRemainsTime());
    }

    @Test
    public void touchRewindsTheGuideAndThePreviewFollows() {
        RecordSettings.getInstance().setThumbnailRemainsTime(3);
        preview.startShowAnimation(VIDEO, () -> ended++);
        // Running only the first task puts the guide on screen before its timed steps run.
        looper().runOneTask();
        View guide = preview.mUserGuideLayout;
        assertTrue(windows().contains(guide));
        shadowOf(guide).getOnTouchListener().onTouch(guide, MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 50, 0));

        looper().idleFor(Duration.ofMillis(300));
        assertFalse(windows().contains(guide));
        assertTrue(windows().contains(preview.mScreenshotLayout));
    }

    @Test
    public void guideArcColourGoesBackBelowTheShareThreshold() {
        RecordSettings.getInstance().setThumbnailRemainsTime(3);
        preview.startShowAnimation(VIDEO, () -> ended++);
        looper().runOneTask();
        // With fraction 0 the animator's value is 0.9, which shows the arc colour. With fraction 1
        // it is 0.5, which must clear it again.
        ValueAnimator progress = ValueAnimator.ofFloat(0.9f, 0.5f);
        progress.setCurrentFraction(0f);
        // The guide update step is static and takes the preview explicitly, so the test calls it
        // with a hand-made animator.
        ScreenshotThumbnailAnimation.onGuideAnimationUpdate(preview, progress);
        assertTrue(preview.mIsArcColorShown);

        progress.setCurrentFraction(1f);
        ScreenshotThumbnailAnimation.onGuideAnimationUpdate(preview, progress);
        assertFalse(preview.mIsArcColorShown);
    }

    @Test
    public void secondSaveFlashesTheNewPictureIntoThePreview() {
        show(VIDEO);
        // A second save arrives while the first preview is still showing, so it reuses that
        // preview instead of opening a new one.
        show(Uri.parse("content://media/external/video/media/2"));
        assertTrue(windows().contains(preview.mImageScaleLayout));

        // Within 700 ms the scale window is gone, and its drawable has become the preview image
        // while the preview stays up.
        looper().idleFor(Duration.ofMillis(700));
        assertFalse(windows().contains(preview.mImageScaleLayout));
        assertSame(preview.mScaleDrawable, preview.mPreviewImageView.getDrawable());
        assertTrue(preview.isShowing());
    }
}
