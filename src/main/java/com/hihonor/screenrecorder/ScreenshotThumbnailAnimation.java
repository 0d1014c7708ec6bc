/*
 * Shows a floating preview of a saved video as a small system window near a bottom corner of the
 * screen, and can show a full-screen gesture guide over a blurred copy of the screen. One lazily
 * created instance inflates the layouts once and keeps all state in fields shared with the
 * listener classes. startShowAnimation stores the video Uri and posts a message to a main-looper
 * handler, and showScreenshot captures a quarter-scale screen bitmap, sizes and places the window,
 * then adds the scale layout, the thumbnail layout or the guide overlay. Static helpers are called
 * back by listeners for translation, drag, fling, key and color animation. removeScreenView undoes
 * the work: it unregisters the fold listener, removes the window and, for the guide, counts down
 * how many more times the guide may be shown.
 */
package com.hihonor.screenrecorder;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;
import com.hihonor.android.util.NoExtAPIException;
import com.hihonor.android.view.ExtDisplaySizeUtilEx;
import com.hihonor.android.view.WindowManagerEx;
import com.hihonor.android.widget.effect.engine.HwBlurEngine;
import com.hihonor.screenrecorder.util.ProtectView;
import com.hihonor.screenrecorder.util.RecordSettings;
import com.hihonor.screenrecorder.util.RecorderLog2;
import com.hihonor.screenrecorder.util.ScreenRecordUtil;
import com.hihonor.screenrecorder.util.ScreenRecorderUtil;
import com.hihonor.screenrecorder.util.VideoUtils;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import service.AnimationEndListener;
import screenrecorder.service.AnimationUpdater;
import screenrecorder.service.NotificationController;
import screenrecorder.service.ParallelSpaceManager;
import screenrecorder.service.RecordAnimationUpdater;
import screenrecorder.service.RecordDragListener;
import screenrecorder.service.RecordKeyListener;
import screenrecorder.service.RecordTouchListener;

/**
 * logic of thumbnail animation
 */
public final class ScreenshotThumbnailAnimation {
    /**
     * True when the curved-side display system property holds any non-empty value; addGuideLayout
     * then sets display side mode 1 on the guide window's params.
     */
    public static final boolean CURVED_SIDE_DISPLAY =
            !SystemPropertiesEx.get("msc.config.curved_side_disp", "").isEmpty();

    /**
     * Tag passed to every RecorderLog2 call in this class.
     */
    private static final String TAG = "ThumbnailsAnimation";

    /**
     * Message code for mHandler; showScreenshot posts it 600 ms after adding the scale layout and
     * clears any earlier copy first.
     */
    static final int SCREENSHOT_GUESTURE_GUIDEVIEW_ANIMATION = 7;

    /**
     * Message code sent by startShowAnimation with no delay.
     */
    static final int SCREENSHOT_ADD_ANIMATION = 101;

    /**
     * Message code for mHandler. Posting it with a delay acts as the thumbnail's auto-dismiss
     * timer, and drag, open and reset paths remove or re-post it.
     */
    static final int SCREENSHOT_REMOVE = 102;

    /**
     * Message code sent by notifyParallelSpaceError.
     */
    static final int SCREENSHOT_PARALLELSPACE_ERR = 104;

    /**
     * Layout type for removeScreenView, and the windowType that showScreenshot uses when
     * mScreenshotLayout is already attached to a window.
     */
    static final int SCALE_TYPE_SINGLE_IMAGE = 0;

    /**
     * Layout type for the thumbnail window. removeScreenView refuses to remove it while the
     * forward guide animation is running.
     */
    static final int SCALE_TYPE_RECOMMEND_USER = 1;

    /**
     * Layout type for the guide overlay; only this type counts down the thumbnail remains time in
     * removeScreenView.
     */
    static final int SCALE_TYPE_USER_GUIDE = 3;

    // ScreenshotCustLayout states
    static final int LAYOUT_STATE_NONE = 0;

    /**
     * Set on mScreenshotLayout by showAbbreviatedPicture just before the window is added.
     */
    static final int LAYOUT_STATE_SHOWING = 1;

    /**
     * showScreenshot compares the layout state with this value to choose the single-image flash
     * path over the thumbnail or guide path.
     */
    static final int LAYOUT_STATE_ATTACHED = 2;

    /**
     * Set when a thumbnail window is being removed through removeScreenView with
     * SCALE_TYPE_RECOMMEND_USER.
     */
    private static final int LAYOUT_STATE_DETACHING = 3;

    /**
     * Scale of the main capture. Dividing the captured size by it recovers the full-screen size,
     * so a 270 x 600 bitmap gives 1080 x 2400.
     */
    private static final float SCREENSHOT_SCALE_INIT = 0.25f;

    /**
     * Scale of an extra capture whose height becomes the height of the rounded preview drawable.
     */
    private static final float SCREENSHOT_SCALE_1 = 0.26f;

    /**
     * Scale of an extra capture whose width becomes the width of the rounded preview drawable.
     */
    private static final float SCREENSHOT_SCALE_2 = 0.265f;

    /**
     * Singleton set by the first getInstance call that passes a non-null context.
     */
    private static ScreenshotThumbnailAnimation sInstance = null;

    /**
     * Width of the quarter-scale capture, used to size the arc views and the text layout.
     */
    private int mBitmapWidth;

    /**
     * Height of the quarter-scale capture; the guide text layout takes 30% of it.
     */
    int mBitmapHeight;

    /**
     * Window height saved by showScreenshot. It is restored after a failed drag and used in the
     * vertical fling limits.
     */
    private int mWindowHeight;

    /**
     * Window width saved by showScreenshot. It is restored after a failed drag and used to centre
     * the horizontal fling limit.
     */
    private int mWindowWidth;

    /**
     * Capture width divided by 0.25, used as the screen width in the guide margin math.
     */
    private int mOriginalWidth;

    /**
     * Capture height divided by 0.25; the guide margins use fractions of it such as 0.125 and
     * 0.25.
     */
    private int mOriginalHeight;

    /**
     * Start margin of the preview window, read from resources on each showScreenshot call.
     */
    private int mPreviewMarginStart;

    /**
     * Arc color loaded in showScreenshot. animateBackgroundColor compares its start color with
     * this value to clear mIsArcColorShown.
     */
    int mArcViewColor;

    /**
     * Default background color loaded in showScreenshot. An animation starting from it clears
     * mIsBackgroundNormal, and the translation update fills the arc with it.
     */
    int mDefaultBackgroundColor;

    /**
     * Quarter-scale screen capture. The attached-flash path, the zero-remains path and
     * initViewInGuideView recycle it and set it to null, so the next showScreenshot captures a new
     * one unless refreshScreenBitmap already did.
     */
    private Bitmap mScreenBitmap;

    /**
     * Tip text container in the guide; initViewInGuideView sizes it to the capture width and 30%
     * of its height.
     */
    private View mTextViewLayout;

    /**
     * View with the drag listener. onDrag hides it when a drag ends.
     */
    View mDragListenerView;

    /**
     * Resources read once in the constructor, and only when a default display exists; the
     * dimension lookups in showScreenshot and startGuideAnimation depend on it.
     */
    Resources mResources;

    /**
     * Guide copy of the preview. It is moved by the forward guide animation and reset by
     * reverseGuideAnimation.
     */
    private LinearLayout mGuidePreviewLayout;

    /**
     * Container faded in and out by the tip alpha animators.
     */
    private LinearLayout mUserTipsLayout;

    /**
     * Finger hint that the guide animation slides and fades.
     */
    private LinearLayout mFingerGestureLayout;

    /**
     * Guide background that receives the blurred screen bitmap.
     */
    private View mGuideBackgroundLayout;

    /**
     * Guide tip text. Its alpha and color follow the guide progress in onGuideAnimationUpdate.
     */
    HwTextView mGuideTipsUp;

    /**
     * True for right-to-left layouts. It puts the window on the right and flips the margin math
     * and the fling direction.
     */
    boolean mIsOnRightSide;

    /**
     * Thumbnail image. Its drawable is also copied into the guide preview.
     */
    HwImageView mPreviewImageView;

    /**
     * Touch target of the thumbnail; the constructor attaches the shared touch and long-click
     * listener to it.
     */
    FrameLayout mPreviewLayout;

    /**
     * Root of the guide window. initViewInGuideView inflates it anew on each call.
     */
    FrameLayout mUserGuideLayout;

    /**
     * Root of the single-image window, which carries the flash animator.
     */
    HwImageScaleLinearLayout mImageScaleLayout;

    /**
     * Root of the thumbnail window. It also carries the layout state and the animation-end
     * listener.
     */
    ScreenshotCustLayout mScreenshotLayout;

    /**
     * Window x computed by showScreenshot, kept after later moves change mWindowLayoutParams.x.
     */
    int mWindowX;

    /**
     * Window y computed by showScreenshot, kept after later moves change mWindowLayoutParams.y.
     */
    int mWindowY;

    /**
     * Height reserved for the navigation bar. It keeps its earlier value, 0 at first, when the bar
     * is shown but the system dimen is not found.
     */
    private int mNavigationBarHeight;

    /**
     * Rounded drawable built from the capture; the preview view or the scale view displays it.
     */
    Drawable mScaleDrawable;

    /**
     * Uri of the video that open and share act on, set by startShowAnimation.
     */
    Uri mUri;

    /**
     * Context given to the first getInstance call; every resource, service and intent call uses
     * it.
     */
    Context mContext;

    /**
     * Real display size, filled in the constructor and again at each showScreenshot call.
     */
    private DisplayMetrics mDisplayMetrics;

    /**
     * Params of the thumbnail window, rebuilt on each showScreenshot call and used in the later
     * position and fling math.
     */
    WindowManager.LayoutParams mWindowLayoutParams;

    /**
     * Thumbnail tip text; the translation update changes its color and alpha near the end of an
     * upward move.
     */
    HwTextView mTipsUp;

    /**
     * Window manager used for every addView, updateViewLayout and removeView call here.
     */
    WindowManager mWindowManager;

    /**
     * Forward guide animation. While it is started, both a second start and removal of the
     * thumbnail are refused.
     */
    private AnimatorSet mAnimationSet;

    /**
     * Reverse guide animation; reverseGuideAnimation does nothing while it is started.
     */
    AnimatorSet mBackAnimationSet;

    /**
     * Arc over the thumbnail, sized to the capture in showScreenshot.
     */
    ArcView mArcView;

    /**
     * Arc in the guide window, driven by onGuideAnimationUpdate.
     */
    ArcView mGuideArcView;

    /**
     * Flash view. When it is null, the guide is skipped and no preview drawable is built.
     */
    HwImageView mFlashMini;

    //Lerp to calculate the alpha of shadow effect
    float mLerpAlpha = 0;

    /**
     * Not assigned in the code here; createTranslationAnimation returns its animator to the
     * caller.
     */
    ValueAnimator mTranslationAnimator;

    /**
     * Bound to the main looper, so every message sent from any thread is handled on the UI thread.
     */
    Handler mHandler = new ScreenshotHandler(this, Looper.getMainLooper());

    /**
     * Passed to the fold display mode registration, guarded by mFoldListenerRegistered.
     */
    private final HwFoldScreenManagerEx.FoldDisplayModeListener mFoldDisplayModeListener =
            new FoldModeListener(this);

    /**
     * Latch for the guide color change. It is cleared when a color animation starts from the
     * default color and set again when the guide progress leaves the upper band.
     */
    boolean mIsBackgroundNormal = true;

    /**
     * Latch set while the arc color is shown and cleared by an animation that starts from the arc
     * color, so the reverse color change runs once.
     */
    boolean mIsArcColorShown = false;

    /**
     * Keeps the fold listener from being registered twice and lets removeScreenView unregister it
     * only when needed.
     */
    private boolean mFoldListenerRegistered = false;

    /**
     * Image inside mImageScaleLayout that receives mScaleDrawable on the attached-flash path.
     */
    private HwImageView mScaleImageView;

    /**
     * Builds both window layouts once and wires their listeners. Each early return leaves the
     * later fields null.
     */
    private ScreenshotThumbnailAnimation(Context parameter) {
        mContext = parameter;
        // getIdentifier returns 0 when the theme is not found, so the theme is applied to the
        // application context only if it exists.
        int resourceId = parameter.getApplicationContext().getResources()
                .getIdentifier("androidhnext:style/Theme.Magic", null, null);
        if (resourceId != 0) {
            mContext.getApplicationContext().setTheme(resourceId);
        }
        if (mContext == null) {
            RecorderLog2.error(TAG, "initScreenshotLayout mContext is null! return");
            return;
        }
        LayoutInflater layoutInflater = mContext.getSystemService(LayoutInflater.class);
        if (layoutInflater == null) {
            RecorderLog2.error(TAG, "initScreenshotLayout layoutInflater is null! return");
            return;
        }
        // Inflated without a parent, so the root keeps no layout params until
        // WindowManager.addView supplies window params.
        View screenshotView = layoutInflater.inflate(R.layout.global_screenshot, null);
        if (screenshotView instanceof ScreenshotCustLayout) {
            mScreenshotLayout = (ScreenshotCustLayout) screenshotView;
        }
        View scaleView = layoutInflater.inflate(R.layout.single_image_scale, null);
        if (scaleView instanceof HwImageScaleLinearLayout) {
            mImageScaleLayout = (HwImageScaleLinearLayout) scaleView;
        }
        if (mImageScaleLayout == null) {
            RecorderLog2.error(TAG, "initScreenshotLayout mImageScaleLayout is null! return");
            return;
        }
        mScaleImageView = (HwImageView) mImageScaleLayout.findViewById(R.id.scale_image);
        if (mScreenshotLayout == null) {
            RecorderLog2.error(TAG, "initScreenshotLayout mScreenshotLayout is null! return");
            return;
        }
        mPreviewLayout = (FrameLayout) mScreenshotLayout.findViewById(R.id.global_screenshot_preview_layout);
        mFlashMini = (HwImageView) mScreenshotLayout.findViewById(R.id.global_screenshot_flash_mini);
        mArcView = (ArcView) mScreenshotLayout.findViewById(R.id.global_screenshot_arc_view);
        mPreviewImageView = (HwImageView) mScreenshotLayout.findViewById(R.id.global_screenshot_preview_imageview);
        mTipsUp = (HwTextView) mScreenshotLayout.findViewById(R.id.global_screenshot_tips_up);
        mDragListenerView = mScreenshotLayout.findViewById(R.id.drag_listener_view);
        // Starts with empty tip text; only color and alpha are changed later in this class.
        mTipsUp.setText("");
        // Focusable and focused so the key listener set below can receive the back key.
        mScreenshotLayout.setFocusable(true);
        mScreenshotLayout.setVisibility(View.VISIBLE);
        mScreenshotLayout.requestFocus();

        if (mContext == null) {
            RecorderLog2.error(TAG, "setWindowManager mContext is null! return");
        } else {
            mWindowManager = mContext.getSystemService(WindowManager.class);
            mDisplayMetrics = new DisplayMetrics();
            if (mWindowManager == null) {
                RecorderLog2.error(TAG, "setWindowManager mWindowManager is null! return");
            } else {
                Display display = mWindowManager.getDefaultDisplay();
                if (display != null) {
                    // Real metrics give the full display size, including areas that system bars
                    // cover.
                    display.getRealMetrics(mDisplayMetrics);
                    mResources = mContext.getResources();
                } else {
                    RecorderLog2.error(TAG, "setWindowManager display is null! return");
                }
            }
        }
        // One object serves as both touch and long-click listener for the preview.
        ThumbnailTouchListener touchListener = new ThumbnailTouchListener(this, mContext);
        mPreviewLayout.setOnTouchListener(touchListener);
        mPreviewLayout.setOnLongClickListener(touchListener);
        mDragListenerView.setOnDragListener(new RecordDragListener(this));
        RecorderLog2.info(TAG, "setOnKeyListener ");
        mScreenshotLayout.setOnKeyListener(new RecordKeyListener(this));
    }

    /**
     * Builds a 300 ms, 0 to 1 decelerating progress animator; the updater gets the start and end
     * positions and turns progress into a window position. The params are read once, here, from
     * the thumbnail window.
     */
    static ValueAnimator createTranslationAnimation(ScreenshotThumbnailAnimation thumbnail, int start, int end) {
        WindowManager.LayoutParams layoutParams =
                (WindowManager.LayoutParams) thumbnail.mScreenshotLayout.getLayoutParams();
        ValueAnimator translationAnimator = ValueAnimator.ofFloat(0f, 1f);
        translationAnimator.setDuration(300L);
        translationAnimator.setInterpolator(new DecelerateInterpolator());
        translationAnimator.addUpdateListener(
                new RecordAnimationUpdater(thumbnail, start, end, layoutParams, translationAnimator));
        // The same flash listener class, with mode 1, is notified of this animator's lifecycle.
        translationAnimator.addListener(new FlashAnimationListener(thumbnail, 1));
        return translationAnimator;
    }

    /**
     * Lets listeners mark the arc color as shown, so the next guide progress below the upper band
     * animates the color back.
     */
    static void setArcColorShown(ScreenshotThumbnailAnimation thumbnail) {
        thumbnail.mIsArcColorShown = true;
    }

    /**
     * Animates the thumbnail window, not the guide window, because isVertical is false.
     */
    static void animateScreenshotBackgroundColor(ScreenshotThumbnailAnimation thumbnail, int fromColor,
            int toColor) {
        thumbnail.animateBackgroundColor(fromColor, toColor, false);
    }

    /**
     * Sends the video to a system chooser. On failure it only logs, and an
     * ActivityNotFoundException keeps the first message.
     */
    static void shareVideo(ScreenshotThumbnailAnimation thumbnail, Context context) {
        RecorderLog2.info(TAG, "shareVideo");
        // Called before the Uri check, so it runs even when no share follows.
        ScreenRecorderUtil.prepareForLaunch(thumbnail.mContext);
        String errorMsg;
        if (thumbnail.mUri != null) {
            errorMsg = "shareVideo catch ActivityNotFoundException: ";
            try {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("video/*");
                intent.putExtra(Intent.EXTRA_STREAM, thumbnail.mUri);
                // setFlags replaces all flags, leaving only the read grant on the share intent so
                // the receiver can open the Uri.
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Intent chooserIntent = Intent.createChooser(intent, "share");
                // NEW_TASK is needed to start an activity from a non-Activity context; CLEAR_TASK
                // empties any existing chooser task.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(chooserIntent);
                return;
            } catch (ActivityNotFoundException e) {
                // keeps the ActivityNotFoundException message
            } catch (Exception e) {
                errorMsg = "shareVideo catch Exception: " + e.getClass();
            }
        } else {
            errorMsg = "shareVideo, mUri is null";
        }
        RecorderLog2.error(TAG, errorMsg);
    }

    /**
     * Tells the user the file could not be saved to the parallel space, then stops the service.
     */
    static void handleParallelSpaceError(ScreenshotThumbnailAnimation thumbnail) {
        NotificationController.getInstance(thumbnail.mContext).showSaveErrorNotification();
        thumbnail.stopScreenService();
    }

    /**
     * Sends message 103 now and posts worker task 5 on the guide layout 200 ms later;
     * mUserGuideLayout must not be null here.
     */
    static void sendGuideMessage(ScreenshotThumbnailAnimation thumbnail) {
        thumbnail.mHandler.sendEmptyMessage(103);
        thumbnail.mUserGuideLayout.postDelayed(new WorkerTask(5, thumbnail), 200L);
    }

    /**
     * Adds the guide as a full-display window sized from mDisplayMetrics, not focusable, with its
     * orientation locked. It does nothing when the layout is null or already attached.
     */
    private void addGuideLayout() {
        WindowManager.LayoutParams guideViewParams = new WindowManager.LayoutParams(mDisplayMetrics.widthPixels,
                mDisplayMetrics.heightPixels, 2036,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // Zero fit-insets types keeps system bars from insetting this window, so it covers the
        // whole display.
        guideViewParams.setFitInsetsTypes(0);
        guideViewParams.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        // The locked orientation keeps the guide from rotating while it is shown.
        guideViewParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LOCKED;
        guideViewParams.setTitle("com.hihonor.screenrecorder:screenshot.guide");

        if (CURVED_SIDE_DISPLAY) {
            WindowManagerEx.LayoutParamsEx layoutParamsEx = new WindowManagerEx.LayoutParamsEx(guideViewParams);
            layoutParamsEx.setDisplaySideMode(1);
        }
        if (mUserGuideLayout == null) {
            RecorderLog2.error(TAG, "addGuideLayout mUserGuideLayout is null");
            return;
        }
        if (!mUserGuideLayout.isAttachedToWindow()) {
            RecorderLog2.info(TAG, "mWindowManager.addView addGuideLayout  "
                    + mUserGuideLayout);
            // addView exceptions are not caught here; addGestureGuideView catches them.
            mWindowManager.addView(mUserGuideLayout, guideViewParams);
        }
    }

    /**
     * Runs a 200 ms ARGB animation from the first color to the second on the guide window params
     * when isVertical is true, or on the thumbnail params otherwise. params stays null when the
     * view has no window params.
     */
    final void animateBackgroundColor(final int targetColor, final int nowColor, final boolean isVertical) {
        WindowManager.LayoutParams params = null;
        if (isVertical) {
            if (mUserGuideLayout.getLayoutParams() instanceof WindowManager.LayoutParams) {
                params = (WindowManager.LayoutParams) mUserGuideLayout.getLayoutParams();
            }
        } else {
            if (mScreenshotLayout.getLayoutParams() instanceof WindowManager.LayoutParams) {
                params = (WindowManager.LayoutParams) mScreenshotLayout.getLayoutParams();
            }
        }
        // The first argument is the start color and the second the end color, whatever their names
        // say.
        ValueAnimator screenShotAnimator = ValueAnimator.ofObject(new ArgbEvaluator(), targetColor, nowColor);
        screenShotAnimator.setDuration(200L);
        screenShotAnimator.addUpdateListener(
                new ScreenshotUpdateListener(this, isVertical, params, screenShotAnimator));
        screenShotAnimator.addListener(new ScreenshotEndListener(this, isVertical, nowColor));
        screenShotAnimator.start();
        // Clears a latch by the start color. Starting from the default color clears
        // mIsBackgroundNormal; starting from the arc color clears mIsArcColorShown. Either way one
        // guide transition is not repeated on every frame.
        if (targetColor == mDefaultBackgroundColor) {
            mIsBackgroundNormal = false;
        } else if (targetColor == mArcViewColor) {
            mIsArcColorShown = false;
        } else {
            RecorderLog2.debug(TAG, "Undefined color");
        }
    }

    /**
     * Fades mUserTipsLayout from alphaFrom to alphaTo over 500 ms after startDelay; the int alphas
     * are widened to float.
     */
    private ObjectAnimator createTipsAlphaAnimator(int alphaFrom, int alphaTo, int startDelay) {
        HwTextView userTipsTextView = (HwTextView) mUserTipsLayout.findViewById(R.id.user_tips_textview);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(mUserTipsLayout, "alpha",
                alphaFrom, alphaTo).setDuration(500);

        alphaAnimator.addListener(new RecommendAnimListener(this, userTipsTextView));
        alphaAnimator.setStartDelay(startDelay);
        return alphaAnimator;
    }

    /**
     * Turns progress into a window position and applies it. For example, start 100, end 400 and
     * progress 0.5 give 250. Only vertical upward moves, where start < end, also drive the arc and
     * tip color.
     */
    public static void onTranslationUpdate(ScreenshotThumbnailAnimation thumbnail, int start, int end,
            boolean isVertical, WindowManager.LayoutParams params, ValueAnimator translationAnimator,
            ValueAnimator animation) {
        // A detached window cannot be updated, so the driving animator is cancelled instead of
        // letting updateViewLayout throw.
        if (!thumbnail.mScreenshotLayout.isAttachedToWindow()) {
            RecorderLog2.warn(TAG,
                    "createTranslationAnimation() mScreenshotLayout not AttachedToWindow Animation cancel");
            translationAnimator.cancel();
            return;
        }
        float progress = 0f;
        if (animation == null) {
            RecorderLog2.warn(TAG, "createTranslationAnimation() addUpdateListener animation is null");
            return;
        }
        Object animatedValue = animation.getAnimatedValue();
        // A non-Float value leaves progress at 0, which puts the window at start.
        if (animatedValue instanceof Float) {
            progress = (Float) animatedValue;
        }
        float distance = end - start;
        float position = distance * progress + start;
        if (isVertical) {
            params.y = (int) position;
            if (start < end) {
                if (thumbnail.mContext == null) {
                    RecorderLog2.error(TAG, "judgeMovePosition mContext is null");
                } else {
                    float remainProgress = 1f - progress;
                    // Switches to the normal colors within the last 35 dp of travel. With a
                    // distance of 600 px and 35 dp = 105 px, this happens once remainProgress <
                    // 0.175, so progress > 0.825.
                    if (distance * remainProgress < ScreenRecorderUtil.dpToPx(thumbnail.mContext, 35)) {
                        thumbnail.mArcView.setFillColor(thumbnail.mDefaultBackgroundColor);
                        thumbnail.mTipsUp.setTextColor(thumbnail.mContext.getColor(R.color.arc_view_color_normal));
                        // Tip alpha is 0.8 plus mLerpAlpha scaled by the remaining progress.
                        thumbnail.mTipsUp.setAlpha(thumbnail.mLerpAlpha * remainProgress + 0.8f);
                    }
                    thumbnail.mArcView.animateArc(thumbnail.mLerpAlpha * remainProgress);
                }
            }
        } else {
            params.x = (int) position;
        }
        thumbnail.mWindowManager.updateViewLayout(thumbnail.mScreenshotLayout, params);
    }

    /**
     * Back removes the thumbnail window; removeScreenView ignores this while the forward guide
     * animation runs.
     */
    public static void handleKey(ScreenshotThumbnailAnimation thumbnail, int keyCode) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            thumbnail.removeScreenView(thumbnail.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
        }
    }

    /**
     * Synchronized so two threads cannot build two instances. A null context returns the current
     * instance, which is null until a first call with a context.
     */
    public static synchronized ScreenshotThumbnailAnimation getInstance(Context context) {
        if (context == null) {
            return sInstance;
        }
        if (sInstance == null) {
            sInstance = new ScreenshotThumbnailAnimation(context);
        }
        return sInstance;
    }

    /**
     * Runs the forward guide loop. The tips fade in 300 ms after the set starts and finish 500 ms
     * later. The preview slide, finger slide, finger fade and background progress then start
     * together and run 2300 ms, and the tips fade out 1150 ms into that. The whole set waits 350
     * ms first.
     */
    public static void startGuideAnimation(ScreenshotThumbnailAnimation thumbnail) {
        // Returns while a previous run is started, so the overlapping animators of two runs do not
        // fight.
        if (thumbnail.mAnimationSet != null && thumbnail.mAnimationSet.isStarted()) {
            RecorderLog2.info(TAG, "mAnimationSet is Running !");
            return;
        }

        thumbnail.mAnimationSet = new AnimatorSet();

        Animation animation = AnimationUtils.loadAnimation(thumbnail.mContext,
                R.anim.animator_scale_screenshot_guide);
        thumbnail.mGuidePreviewLayout.startAnimation(animation);
        thumbnail.mGuidePreviewLayout.setVisibility(View.VISIBLE);

        Animation backgroundAnimation = AnimationUtils.loadAnimation(thumbnail.mContext,
                R.anim.animator_alpha_screenshot_guide);
        thumbnail.mGuideBackgroundLayout.startAnimation(backgroundAnimation);
        thumbnail.mGuideBackgroundLayout.setVisibility(View.VISIBLE);

        int startPos = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_guide_preview_up_start);
        int endPos = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_guide_preview_up_end);

        // Four keyframes, start, end, end, start, split 2300 ms into three segments of about 767
        // ms: rise, hold, return.
        ObjectAnimator previewTrans = ObjectAnimator.ofFloat(thumbnail.mGuidePreviewLayout,
                "translationY", startPos, endPos, endPos, startPos);
        previewTrans.setDuration(2300L);
        previewTrans.setStartDelay(0);
        previewTrans.setInterpolator(new AccelerateDecelerateInterpolator());

        ObjectAnimator fingerTrans = ObjectAnimator.ofFloat(thumbnail.mFingerGestureLayout,
                "translationY", startPos, endPos, endPos, startPos);
        fingerTrans.setDuration(2300L);
        fingerTrans.setStartDelay(0);
        fingerTrans.setInterpolator(new AccelerateDecelerateInterpolator());

        // Fades the finger in and out over 1150 ms, half the slide time, so it is hidden again
        // when the slide returns.
        ObjectAnimator fingerAlpha = ObjectAnimator.ofFloat(thumbnail.mFingerGestureLayout,
                "alpha", 0f, 1f, 1f, 0f);
        fingerAlpha.setDuration(1150L);
        fingerAlpha.setDuration(1150L);
        fingerAlpha.setStartDelay(0);
        fingerAlpha.setInterpolator(new AccelerateDecelerateInterpolator());

        // Progress 0 to 1 and back to 0; the update listener gets the current value on each frame.
        ValueAnimator backgroundAnimator = ValueAnimator.ofFloat(0f, 1f, 1f, 0f);
        backgroundAnimator.setDuration(2300L);
        backgroundAnimator.setStartDelay(0);
        backgroundAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        //add animation listener
        backgroundAnimator.addUpdateListener(new AnimationUpdater(0, thumbnail));
        backgroundAnimator.addListener(new ThumbnailAnimListener(thumbnail, 0));

        ObjectAnimator guideTipsUpAnim = thumbnail.createTipsAlphaAnimator(0, 1, 0);

        ObjectAnimator guideTipsHideAnim = thumbnail.createTipsAlphaAnimator(1, 0, 1150);

        // Builder.after(long) starts the tip fade-in 300 ms into the set.
        thumbnail.mAnimationSet.play(guideTipsUpAnim).after(300L);
        // The slide starts only once the fade-in has ended and 500 ms have passed, that is at 800
        // ms.
        thumbnail.mAnimationSet.play(previewTrans).after(guideTipsUpAnim).after(500L);
        thumbnail.mAnimationSet.play(backgroundAnimator).with(previewTrans).with(fingerTrans).with(fingerAlpha);
        // The hide animator starts with the background progress but has its own 1150 ms delay, so
        // it fades out at the hold point.
        thumbnail.mAnimationSet.play(guideTipsHideAnim).with(backgroundAnimator);

        thumbnail.mAnimationSet.setStartDelay(350L);
        thumbnail.mAnimationSet.addListener(new ThumbnailAnimListener(thumbnail, 2));
        thumbnail.mAnimationSet.start();
        RecorderLog2.info(TAG, " mAnimatorSet start");
    }

    /**
     * Returns a mutable ARGB_8888 copy of the capture and recycles the source. It returns null
     * when the capture is null or throws any Exception or Error.
     */
    private Bitmap captureScreenshot(float scale) {
        Bitmap bitmap = null;
        try {
            Bitmap targetBitmap = ScreenRecordUtil.captureScreenBitmap(mContext, scale, true);
            if (targetBitmap == null) {
                RecorderLog2.info(TAG, "SurfaceControlEx.screenshot return null");
                return null;
            }
            bitmap = targetBitmap.copy(Bitmap.Config.ARGB_8888, true);
            targetBitmap.recycle();
            RecorderLog2.info(TAG, "screenShotBitmap end");
        } catch (Exception e) {
            RecorderLog2.errorWithException(TAG, "screenShot , Exception", e);
        } catch (Error e) {
            RecorderLog2.error(TAG, "startBlurScreenshotThread Error er");
        }
        return bitmap;
    }

    /**
     * Maps guide progress to arc, tip alpha and color. From 0.773 to 1 it switches to the arc
     * color; below that it switches back. The latches make each color animation run once per
     * crossing.
     */
    public static void onGuideAnimationUpdate(
            ScreenshotThumbnailAnimation thumbnail, ValueAnimator animator) {
        if (thumbnail.mContext == null) {
            RecorderLog2.error(TAG, "addUpdateListener mContext is null");
            return;
        }
        float progress = 0f;
        int arcViewColor = thumbnail.mContext.getColor(R.color.arc_view_color);
        if (animator != null) {
            Object animationValue = animator.getAnimatedValue();
            if (animationValue instanceof Float) {
                progress = (float) animationValue;
            }
            thumbnail.mGuideArcView.animateArc(progress);
            thumbnail.mGuideTipsUp.setAlpha(progress);
            int textUpColor = thumbnail.mContext.getColor(R.color.text_up_color);
            int arcViewNormalColor = thumbnail.mContext.getColor(R.color.arc_view_color_normal);
            //the code tells when to change background and textUp color
            if (progress >= 0.773 && progress <= 1f) {
                thumbnail.mIsArcColorShown = true;
                if (thumbnail.mIsBackgroundNormal) {
                    thumbnail.animateBackgroundColor(thumbnail.mDefaultBackgroundColor, arcViewColor, true);
                }
                thumbnail.mGuideTipsUp.setTextColor(textUpColor);
                thumbnail.mGuideArcView.animateArc(progress);
                // Stretches the band 0.773 to 1 to alpha 0 to 1: 0.773 / 0.227 - 3.405 is 0, and 1
                // / 0.227 - 3.405 is about 1.
                thumbnail.mGuideTipsUp.setAlpha((float) ((progress / 0.22699999999999998) - 3.4052863436123353));
            } else {
                // Re-arms the upper branch. The color animation back to the default color is gated
                // by mIsArcColorShown, which the upper branch sets to true.
                thumbnail.mIsBackgroundNormal = true;
                if (thumbnail.mIsArcColorShown) {
                    thumbnail.animateBackgroundColor(arcViewColor, thumbnail.mDefaultBackgroundColor, true);
                }
                thumbnail.mGuideTipsUp.setTextColor(arcViewNormalColor);
                thumbnail.mGuideArcView.animateArc(progress);
                thumbnail.mGuideTipsUp.setAlpha(progress + 0.8f);
            }
        } else {
            RecorderLog2.error(TAG, "addUpdateListener animation is null");
        }
    }

    /**
     * Handles drag start and end and returns true only for those two actions.
     */
    public static boolean onDrag(ScreenshotThumbnailAnimation thumbnail, DragEvent dragEvent) {
        boolean eatEvent = false;
        switch (dragEvent.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                // Stops the auto-dismiss timer while a drag is in progress.
                thumbnail.mHandler.removeMessages(SCREENSHOT_REMOVE);
                eatEvent = true;
                break;
            case DragEvent.ACTION_DRAG_ENDED:
                thumbnail.mDragListenerView.setVisibility(View.GONE);
                if (!dragEvent.getResult()) {
                    //reset ui if drag failed here
                    thumbnail.mWindowLayoutParams.width = thumbnail.mWindowWidth;
                    thumbnail.mWindowLayoutParams.height = thumbnail.mWindowHeight;
                    thumbnail.mWindowManager.updateViewLayout(thumbnail.mScreenshotLayout, thumbnail.mWindowLayoutParams);
                    thumbnail.mHandler.removeMessages(SCREENSHOT_REMOVE);
                    thumbnail.mHandler.sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
                } else {
                    // A successful drop dismisses the thumbnail at once.
                    thumbnail.mHandler.sendEmptyMessage(SCREENSHOT_REMOVE);
                }
                eatEvent = true;
                break;
            default:
                break;
        }
        return eatEvent;
    }

    /**
     * Shows a short toast on the display context; it only logs when the context or its resources
     * are null.
     */
    private void showToast(int resId) {
        RecorderLog2.info(TAG, " makeToast");
        if (mContext == null) {
            RecorderLog2.error(TAG, "makeToast mContext is null");
            return;
        }
        Resources resources = mContext.getResources();
        if (resources == null) {
            RecorderLog2.error(TAG, "makeToast resources is null");
            return;
        }
        Toast.makeText(ScreenRecordUtil.getDisplayContext(mContext), resources.getString(resId),
                Toast.LENGTH_SHORT).show();
    }

    /**
     * Returns the guide preview to its rest position over 300 ms and fades and moves the finger
     * over 400 ms, starting from their current values. It then cancels the forward set; mode 1 of
     * the listener is tied to the preview's vertical reset.
     */
    public static void reverseGuideAnimation(ScreenshotThumbnailAnimation thumbnail) {
        // Returns while a reverse run is started, so repeated triggers do not restart it.
        if (thumbnail.mBackAnimationSet != null && thumbnail.mBackAnimationSet.isStarted()) {
            return;
        }
        thumbnail.mGuideTipsUp.setText("");
        // Current values are captured before any change so the reverse starts where the forward
        // run left off.
        float guidePreviousLayoutTranslationX = thumbnail.mGuidePreviewLayout.getTranslationX();
        float guidePreviousLayoutTranslationY = thumbnail.mGuidePreviewLayout.getTranslationY();
        float fingerGestureLayoutPreviousY = thumbnail.mFingerGestureLayout.getY();
        float fingerGestureLayoutPreviousAlpha = thumbnail.mFingerGestureLayout.getAlpha();

        thumbnail.mBackAnimationSet = new AnimatorSet();

        ObjectAnimator previewReverseTransY = ObjectAnimator.ofFloat(thumbnail.mGuidePreviewLayout,
                "translationY", guidePreviousLayoutTranslationY, 0f);
        previewReverseTransY.setDuration(300);

        ObjectAnimator previewReverseTransX = ObjectAnimator.ofFloat(thumbnail.mGuidePreviewLayout,
                "translationX", guidePreviousLayoutTranslationX, 0f);
        previewReverseTransX.setDuration(300);

        ObjectAnimator fingerReverseAlpha = ObjectAnimator.ofFloat(thumbnail.mFingerGestureLayout,
                "alpha", fingerGestureLayoutPreviousAlpha, 0f);
        fingerReverseAlpha.setDuration(400);

        ObjectAnimator fingerReverseTrans = ObjectAnimator.ofFloat(thumbnail.mFingerGestureLayout,
                "translationY", fingerGestureLayoutPreviousY, ScreenRecorderUtil.
                        dpToPx(thumbnail.mContext, 29) + thumbnail.mWindowLayoutParams.y
                        + (int) ((float) thumbnail.mOriginalHeight * 0.125f));
        fingerReverseTrans.setDuration(400);

        thumbnail.mBackAnimationSet.playTogether(previewReverseTransX, previewReverseTransY,
                fingerReverseAlpha, fingerReverseTrans);

        previewReverseTransY.addListener(new ThumbnailAnimListener(thumbnail, 1));

        // Started before the forward set is cancelled, so mBackAnimationSet already reports
        // started while the forward set's cancel listeners run.
        thumbnail.mBackAnimationSet.start();
        if (thumbnail.mAnimationSet != null) {
            thumbnail.mAnimationSet.cancel();
        }
    }

    /**
     * Main show path. It checks preconditions, captures the screen, builds the preview drawable,
     * sizes and places the window, then adds the single-image window, the guide or the thumbnail.
     * Most early exits end the animation and stop the service.
     */
    static void showScreenshot(ScreenshotThumbnailAnimation thumbnail) {
        if (thumbnail.mWindowManager == null) {
            RecorderLog2.error(TAG, "addScreenView mWindowManager is null! return");
            thumbnail.stopScreenService();
            return;
        }
        Display display = thumbnail.mWindowManager.getDefaultDisplay();
        // Re-reads the real size on each call, so placement follows the current rotation.
        display.getRealMetrics(thumbnail.mDisplayMetrics);
        if (ParallelSpaceManager.getInstance().isVisible()) {
            RecorderLog2.info(TAG, "parallelsapce toast show");
            thumbnail.showToast(R.string.parallelspace_save_success);
            // With parallel space visible, nothing is shown. The listener is told the animation
            // ended and the service is stopped.
            thumbnail.mScreenshotLayout.notifyAnimationEnd();
            thumbnail.stopScreenService();
            return;
        }
        if (thumbnail.mScreenshotLayout == null) {
            RecorderLog2.error(TAG, "addScreenView mScreenshotLayout is null! return");
            thumbnail.stopScreenService();
            return;
        }
        int windowType = SCALE_TYPE_SINGLE_IMAGE;
        // An already attached thumbnail leads to the single-image window; otherwise the thumbnail
        // window is used.
        if (!thumbnail.mScreenshotLayout.isAttachedToWindow()) {
            windowType = SCALE_TYPE_RECOMMEND_USER;
        }
        if (thumbnail.mScreenBitmap == null) {
            RecorderLog2.info(TAG, "mScreenBitmap is null, getScreenShotBitmap");
            // Uses a capture from refreshScreenBitmap when one exists, otherwise captures now at
            // 0.25.
            thumbnail.mScreenBitmap = thumbnail.captureScreenshot(SCREENSHOT_SCALE_INIT);
        }

        if (thumbnail.mContext == null) {
            RecorderLog2.error(TAG, "addScreenView mContext is null! return");
            return;
        }

        // On a half-open foldable, only the toast is shown and the preview ends at once. The
        // service is not stopped here, unlike the other early exits.
        if (ScreenRecorderUtil.isFoldable() && ScreenRecordUtil.isFoldHalfOpenMode()) {
            thumbnail.showToast(R.string.recorder_file_saved_toast);
            thumbnail.mScreenshotLayout.notifyAnimationEnd();
            return;
        }
        boolean isNeedGuideAnimation;
        // Registered at most once per shown thumbnail. removeScreenView, or the exit without a
        // screenshot below, unregisters the listener and clears the flag.
        if (!thumbnail.mFoldListenerRegistered) {
            RecorderLog2.info(TAG, "registerFoldDisplayModeObserver");
            HwFoldScreenManagerEx.registerFoldDisplayMode(thumbnail.mFoldDisplayModeListener);
            thumbnail.mFoldListenerRegistered = true;
        }
        //initialize background color and arcview color
        thumbnail.mDefaultBackgroundColor = thumbnail.mContext.getColor(R.color.default_background_color);
        thumbnail.mArcViewColor = thumbnail.mContext.getColor(R.color.arc_view_color);

        // No capture means no preview. This path undoes the fold registration made just above
        // before ending.
        if (thumbnail.mScreenBitmap == null) {
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(thumbnail.mFoldDisplayModeListener);
            thumbnail.mFoldListenerRegistered = false;
            thumbnail.showToast(R.string.recorder_file_saved_toast);
            thumbnail.mScreenshotLayout.notifyAnimationEnd();
            thumbnail.stopScreenService();
            return;
        }
        thumbnail.mBitmapWidth = thumbnail.mScreenBitmap.getWidth();
        thumbnail.mBitmapHeight = thumbnail.mScreenBitmap.getHeight();
        // Recovers the screen size from the quarter-scale capture; 270 x 600 gives 1080 x 2400.
        thumbnail.mOriginalWidth = (int) (thumbnail.mBitmapWidth / SCREENSHOT_SCALE_INIT);
        thumbnail.mOriginalHeight = (int) (thumbnail.mBitmapHeight / SCREENSHOT_SCALE_INIT);
        RecorderLog2.info(TAG, "mOriginalWidth = " + thumbnail.mOriginalWidth + "  mOriginalHeight = "
                + thumbnail.mOriginalHeight);
        ViewGroup.LayoutParams layoutParams = thumbnail.mArcView.getLayoutParams();
        // The thumbnail arc is sized to exactly cover the capture.
        layoutParams.width = thumbnail.mBitmapWidth;
        layoutParams.height = thumbnail.mBitmapHeight;
        thumbnail.mArcView.setLayoutParams(layoutParams);

        if (thumbnail.mFlashMini == null) {
            RecorderLog2.error(TAG, "isNeedGuideAnimation mScreenshotFlashMini is null");
            isNeedGuideAnimation = false;
        } else {
            thumbnail.mFlashMini.setMinimumWidth(thumbnail.mBitmapWidth);
            thumbnail.mFlashMini.setMinimumHeight(thumbnail.mBitmapHeight);
            // These two captures supply only sizes: the 0.265 width and the 0.26 height set the
            // rounded drawable's dimensions.
            Bitmap scale1Bitmap = thumbnail.captureScreenshot(SCREENSHOT_SCALE_1);
            Bitmap scale2Bitmap = thumbnail.captureScreenshot(SCREENSHOT_SCALE_2);
            boolean isBitmapInvalid = true;
            if (scale1Bitmap == null) {
                RecorderLog2.error(TAG, "scale1Bitmap is null");
            } else if (scale2Bitmap == null) {
                RecorderLog2.error(TAG, "scale2Bitmap is null");
            } else {
                Bitmap screenBitmap = thumbnail.mScreenBitmap;
                int baseWidth = scale2Bitmap.getWidth();
                int baseHeight = scale1Bitmap.getHeight();
                RoundedBitmapDrawable roundedDrawable;
                if (screenBitmap == null) {
                    roundedDrawable = null;
                } else {
                    // Rescales the 0.25 capture to the slightly larger base size and rounds its
                    // corners by 4 dp.
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(screenBitmap, baseWidth, baseHeight, true);
                    roundedDrawable = RoundedBitmapDrawableFactory.create(thumbnail.mContext
                            .getResources(), scaledBitmap);
                    roundedDrawable.setCornerRadius((float) ScreenRecorderUtil.dpToPx(thumbnail.mContext, 4));
                    roundedDrawable.setAntiAlias(true);
                }
                thumbnail.mScaleDrawable = roundedDrawable;

                if (thumbnail.mScaleDrawable == null) {
                    RecorderLog2.error(TAG, "ThumbnailsAnimation isNeedGuideAnimation mScaleBitmap is null!"
                            + " return false");
                } else {
                    isBitmapInvalid = false;
                }
            }
            if (isBitmapInvalid) {
                isNeedGuideAnimation = false;
            } else {
                // An attached layout state means a thumbnail is already up. The new preview goes
                // into the scale view with a 150 ms flash, and the capture is freed at once
                // because no guide will need it.
                if (thumbnail.mScreenshotLayout != null
                        && thumbnail.mScreenshotLayout.getLayoutState() == LAYOUT_STATE_ATTACHED) {
                    RecorderLog2.info(TAG, "mScreenshotLayout.getLayoutState() == ScreenshotCustLayout"
                            + ".STATE_ATTACHED");
                    thumbnail.mScaleImageView.setImageDrawable(thumbnail.mScaleDrawable);

                    //initialization blink animation controller
                    final SinePulseInterpolator sinePulseInterpolator = new SinePulseInterpolator();

                    //initialization blink animation logic to change the alpha of shadow
                    ValueAnimator flashMiniAnim = ValueAnimator.ofFloat(0f, 1f);
                    //setting blink animation duration
                    flashMiniAnim.setDuration(150L);
                    //add animation listener
                    flashMiniAnim.addListener(new FlashAnimationListener(thumbnail, 0));
                    //update alpha logic
                    flashMiniAnim.addUpdateListener(new FlashAlphaUpdateListener(
                            thumbnail, sinePulseInterpolator));
                    //set blink animation
                    thumbnail.mImageScaleLayout.setFlashAnimator(flashMiniAnim);
                    thumbnail.mScreenBitmap.recycle();
                    thumbnail.mScreenBitmap = null;
                    RecorderLog2.info(TAG,
                            "mImageScaleLayout.setScaleAnimation(mScreenshotFlashMiniAnim);");
                    isNeedGuideAnimation = false;
                } else {
                    RecorderLog2.info(TAG, "mScreenshotLayout.getLayoutState() != "
                            + "ScreenshotCustLayout.STATE_ATTACHED");
                    if (thumbnail.mPreviewImageView != null) {
                        thumbnail.mPreviewImageView.destroyDrawingCache(); //reduce RAM footprint
                        thumbnail.mPreviewImageView.setImageDrawable(thumbnail.mScaleDrawable);
                    }
                    // the guide is shown while thumbnail remains time is left
                    if (RecordSettings.getInstance().getThumbnailRemainsTime() > 0) {
                        isNeedGuideAnimation = true;
                    } else {
                        // No guide showings are left, so the capture is freed now.
                        thumbnail.mScreenBitmap.recycle();
                        thumbnail.mScreenBitmap = null;
                        isNeedGuideAnimation = false;
                    }
                }
            }
        }

        //initialize screenshot layout params
        thumbnail.mPreviewMarginStart =
                thumbnail.mResources.getDimensionPixelSize(R.dimen.screenshot_preview_marginstart);
        // The window is sized below from the capture and shadow paddings; it never takes focus, so
        // touches outside reach other apps.
        thumbnail.mWindowLayoutParams = new WindowManager.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                2036,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                        | WindowManager.LayoutParams.FLAG_FULLSCREEN
                        | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                        | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);
        thumbnail.mWindowLayoutParams.layoutInDisplayCutoutMode
                = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        thumbnail.mWindowLayoutParams.gravity = Gravity.TOP | Gravity.START;

        // A right-to-left layout puts the thumbnail on the right, which flips the x math and the
        // enter animation.
        thumbnail.mIsOnRightSide = ScreenRecorderUtil.isRtlLanguage(thumbnail.mPreviewImageView);
        boolean notchSkipped = ProtectView.getInstance(thumbnail.mContext).isNotchSkipped();
        int animationStyle = 0;
        // Picks one of eight window animations by type, notch and side. The thumbnail type uses
        // the ordinary styles; the single-image type uses styles named without fade-out.
        // Notch-skipped devices use the small variants.
        if (windowType == SCALE_TYPE_RECOMMEND_USER) {
            // start abbreviated animation
            if (notchSkipped) {
                animationStyle = thumbnail.mIsOnRightSide ? R.style.Animation_ScreenShotRightSmall
                        : R.style.Animation_ScreenShotLeftSmall;
            } else {
                animationStyle = thumbnail.mIsOnRightSide ? R.style.Animation_ScreenShotRight
                        : R.style.Animation_ScreenShotLeft;
            }
        } else {
            if (notchSkipped) {
                animationStyle = thumbnail.mIsOnRightSide ? R.style.Animation_ScreenShotWithoutFadeOutSmall
                        : R.style.Animation_ScreenShotWithoutFadeOutLeftSmall;
            } else {
                animationStyle = thumbnail.mIsOnRightSide ? R.style.Animation_ScreenShotWithoutFadeOut
                        : R.style.Animation_ScreenShotWithoutFadeOutLeft;
            }
        }
        if (windowType != SCALE_TYPE_USER_GUIDE) {
            thumbnail.mWindowLayoutParams.windowAnimations = animationStyle;
        }
        thumbnail.mWindowLayoutParams.setTitle(
                windowType == SCALE_TYPE_RECOMMEND_USER ? "ScreenshotAnimation" : "ImageScale");
        int shadowPaddingLeft = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_preview_shadow_padding_left);
        int shadowPaddingTop = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_preview_shadow_padding_top);
        int shadowPaddingRight = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_preview_shadow_padding_right);
        int shadowPaddingBottom = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_preview_shadow_padding_bottom);
        int shadowStrokeWidth = thumbnail.mResources.getDimensionPixelSize(
                R.dimen.screenshot_preview_shadow_stroke_width);
        // Quarter-scale screen width plus the shadow: 2 x left padding, 2 x stroke and right
        // padding. For example 1080 x 0.25 + 2 x 10 + 2 x 1 + 10 = 302.
        thumbnail.mWindowLayoutParams.width = (int) (
                thumbnail.mOriginalWidth * SCREENSHOT_SCALE_INIT + (shadowPaddingLeft * 2 + shadowStrokeWidth * 2
                        + shadowPaddingRight));
        thumbnail.mWindowLayoutParams.height = (int) (
                thumbnail.mOriginalHeight * SCREENSHOT_SCALE_INIT + (shadowPaddingTop * 2 + shadowStrokeWidth * 2
                        + shadowPaddingBottom));
        int marginBottom;
        // Reads the system navigation bar height when the bar is shown, otherwise an app dimen.
        // Either way the value lands in mNavigationBarHeight for the margins below.
        if (ScreenRecorderUtil.isNavigationBarShown(thumbnail.mContext)) {
            int resourceId = thumbnail.mContext.getResources()
                    .getIdentifier("navigation_bar_frame_height", "dimen", "android");
            if (resourceId > 0) {
                marginBottom = thumbnail.mContext.getResources().getDimensionPixelSize(resourceId);
                thumbnail.mNavigationBarHeight = marginBottom;
            }
        } else {
            marginBottom = thumbnail.mContext.getResources()
                    .getDimensionPixelSize(R.dimen.navigation_bar_height);
            thumbnail.mNavigationBarHeight = marginBottom;
        }
        int previewMarginBottom = thumbnail.mResources
                .getDimensionPixelSize(R.dimen.screenshot_preview_marginbottom);
        // Landscape x: on the right side it is width - window - gap - navigation bar, where the
        // gap is the start margin when the navigation bar rotation is 90, otherwise the notch
        // offset if the notch is skipped. On the left it is the start margin, plus the notch
        // offset when the notch is skipped and rotation is 90.
        if (ScreenRecorderUtil.isLandscape(thumbnail.mContext)) {
            // horizontal screen layout
            thumbnail.mWindowLayoutParams.x = thumbnail.mIsOnRightSide
                    ? ((VideoUtils.getNavigationBarRotation(thumbnail.mContext) == Surface.ROTATION_90)
                    ? (thumbnail.mDisplayMetrics.widthPixels - thumbnail.mWindowLayoutParams.width
                    - thumbnail.mPreviewMarginStart - thumbnail.mNavigationBarHeight)
                    : ((thumbnail.mDisplayMetrics.widthPixels - thumbnail.mWindowLayoutParams.width
                    - (ProtectView.getInstance(thumbnail.mContext).isNotchSkipped()
                    ? ProtectView.getInstance(thumbnail.mContext).getNotchOffset()
                    : thumbnail.mPreviewMarginStart)) - thumbnail.mNavigationBarHeight))
                    : (((ProtectView.getInstance(thumbnail.mContext).isNotchSkipped())
                    && (VideoUtils.getNavigationBarRotation(thumbnail.mContext)
                        == Surface.ROTATION_90))
                    ? ProtectView.getInstance(thumbnail.mContext).getNotchOffset()
                        + thumbnail.mPreviewMarginStart : thumbnail.mPreviewMarginStart);
            // Landscape y sits the window above the preview bottom margin. With height 1080, a 270
            // px preview, padding 10 and margin 40, y = 1080 - 270 - 50 = 760.
            thumbnail.mWindowLayoutParams.y = (int) (thumbnail.mDisplayMetrics.heightPixels
                    - thumbnail.mOriginalHeight * SCREENSHOT_SCALE_INIT
                    - (shadowPaddingLeft + previewMarginBottom));
        } else { // vertical screen layout
            // Portrait x: the start margin from the left, or width - window - margin from the
            // right.
            thumbnail.mWindowLayoutParams.x =
                    thumbnail.mIsOnRightSide ? (thumbnail.mDisplayMetrics.widthPixels
                            - thumbnail.mWindowLayoutParams.width - thumbnail.mPreviewMarginStart) : thumbnail.mPreviewMarginStart;
            // Portrait y lifts the window 1.7 navigation bars above the bottom. For example 2400 -
            // 600 - (int)(126 x 1.7) = 2400 - 600 - 214 = 1586.
            thumbnail.mWindowLayoutParams.y =
                    thumbnail.mDisplayMetrics.heightPixels - thumbnail.mWindowLayoutParams.height - (int) (
                            thumbnail.mNavigationBarHeight * 1.7f);
        }
        RecorderLog2.info(TAG, "mWindowLayoutParams.x = " + thumbnail.mWindowLayoutParams.x
                + "   mWindowLayoutParams.y = " + thumbnail.mWindowLayoutParams.y + "   "
                + "mWindowLayoutParams.width = " + thumbnail.mWindowLayoutParams.width + "   "
                + "mWindowLayoutParams.height = " + thumbnail.mWindowLayoutParams.height);
        // Saved copies; the params themselves change later as the window moves.
        thumbnail.mWindowX = thumbnail.mWindowLayoutParams.x;
        thumbnail.mWindowY = thumbnail.mWindowLayoutParams.y;
        thumbnail.mWindowWidth = thumbnail.mWindowLayoutParams.width;
        thumbnail.mWindowHeight = thumbnail.mWindowLayoutParams.height;
        // Adds the scale window, schedules the guide message after 600 ms and auto-dismiss after 3
        // s. Any add failure only logs.
        if (windowType == SCALE_TYPE_SINGLE_IMAGE) {
            RecorderLog2.info(TAG, "windowType == SCALE_TYPE_SINGLE_IMAGE");
            RecorderLog2.info(TAG, "windowType == SCALE_TYPE_SINGLE_IMAGE");
            String errorMsg = "addSingleImage mImageScaleLayout is null";
            if (thumbnail.mImageScaleLayout != null) {
                try {
                    RecorderLog2.info(TAG, "mWindowManager.addView(mImageScaleLayout = "
                            + thumbnail.mImageScaleLayout);
                    if (thumbnail.mWindowManager == null) {
                        RecorderLog2.error(TAG, "addSingleImage mWindowManager is null");
                        return;
                    }
                    thumbnail.mWindowManager.addView(thumbnail.mImageScaleLayout,
                            thumbnail.mWindowLayoutParams);
                    RecorderLog2.info(TAG, "addView = "
                            + thumbnail.mImageScaleLayout.getLayoutParams().toString());
                    thumbnail.mHandler.removeMessages(SCREENSHOT_GUESTURE_GUIDEVIEW_ANIMATION);
                    thumbnail.mHandler.sendEmptyMessageDelayed(SCREENSHOT_GUESTURE_GUIDEVIEW_ANIMATION, 600L);
                    thumbnail.mHandler.removeMessages(SCREENSHOT_REMOVE);
                    thumbnail.mHandler.sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
                    return;
                } catch (WindowManager.BadTokenException e) {
                    // start recorder without waiting
                    errorMsg = "addSingleImage failed , start "
                            + "recorder without waiting ! BadTokenException!";
                } catch (WindowManager.InvalidDisplayException e) {
                    errorMsg = "addSingleImage failed , start recorder without waiting ! "
                            + "InvalidDisplayException!";
                } catch (Exception e) {
                    errorMsg = "addSingleImage exception!";
                }
            }
            RecorderLog2.error(TAG, errorMsg);
        } else {
            RecorderLog2.info(TAG, "isNeedGuideAnimation = " + isNeedGuideAnimation);
            // The guide replaces the plain thumbnail when a guide showing is left and the capture
            // was kept for it.
            if (isNeedGuideAnimation) {
                thumbnail.addGestureGuideView();
            } else {
                thumbnail.showAbbreviatedPicture();
            }
        }
    }

    /**
     * Builds and adds the guide window, then posts task 2 and installs the touch listener. It does
     * nothing when a guide is already attached, and stops at the first add failure.
     */
    private void addGestureGuideView() {
        if (mUserGuideLayout != null && mUserGuideLayout.isAttachedToWindow()) {
            RecorderLog2.info(TAG, "addGestureGuideView gesture guide already running, return");
            return;
        }

        // Must run after showScreenshot has set the capture, window params and preview drawable,
        // because the guide build reads all three.
        initViewInGuideView();
        if (mUserGuideLayout != null) {
            try {
                addGuideLayout();
            } catch (WindowManager.BadTokenException exception) {
                RecorderLog2.error(TAG, "mUserGuideLayout addView failed catch : "
                        + exception.getClass());
                return;
            } catch (WindowManager.InvalidDisplayException exception) {
                RecorderLog2.error(TAG, "mUserGuideLayout addView failed catch : "
                        + exception.getClass());
                return;
            } catch (Exception exception) {
                // Any other add failure is logged as an already added view.
                RecorderLog2.error(TAG, "mUserGuideLayout already added to window");
                return;
            }
            // Posted, not run inline, so task 2 runs on a later main-thread turn after the guide
            // window is added.
            mGuidePreviewLayout.post(new TaskRunnable(2, this));
            mUserGuideLayout.setOnTouchListener(new RecordTouchListener(this));
        } else {
            RecorderLog2.info(TAG, "addGestureGuideView failed, mUserGuideLayout is null");
        }
    }

    /**
     * Inflates a fresh guide, builds its blurred background from the capture and places the
     * preview, finger and tips to line up with the thumbnail window. It frees the capture on the
     * way.
     */
    private void initViewInGuideView() {
        if (mContext == null) {
            RecorderLog2.error(TAG, "initViewInGuideView context is null");
            return;
        }
        LayoutInflater layoutInflater = mContext.getSystemService(LayoutInflater.class);
        if (layoutInflater == null) {
            RecorderLog2.error(TAG, "initViewInGuideView layoutInflater is null");
            return;
        }
        View guideView = layoutInflater.inflate(R.layout.screenshot_user_guide_new, null);
        if (!(guideView instanceof FrameLayout)) {
            RecorderLog2.error(TAG, "initViewInGuideView userGuideLayout is null");
            return;
        }
        mUserGuideLayout = (FrameLayout) guideView;
        mGuideBackgroundLayout = mUserGuideLayout.findViewById(R.id.guide_background_layout);
        mGuideTipsUp = (HwTextView) mUserGuideLayout.findViewById(R.id.guide_tips_up);
        mTextViewLayout = mUserGuideLayout.findViewById(R.id.text_view_layuot);
        mGuidePreviewLayout = (LinearLayout) mUserGuideLayout.findViewById(R.id.guide_preview_layout);
        mGuideArcView = (ArcView) mUserGuideLayout.findViewById(R.id.guide_arc_view);
        RecorderLog2.info(TAG, "mUserGuideLayout.setBackground start");

        Context context = mContext;
        Matrix matrix = new Matrix();
        matrix.setScale(SCREENSHOT_SCALE_INIT, SCREENSHOT_SCALE_INIT);
        // The notch counts as shown when the secure setting is non-zero; a missing setting reads
        // as 0.
        boolean isNotchShown = mContext != null
                && Settings.Secure.getInt(mContext.getContentResolver(), "display_notch_status", 0) != 0;
        int notchOffset = ProtectView.getInstance(mContext).getNotchOffset();
        int offsetX;
        int offsetY;
        int cropWidth;
        int cropHeight;
        // With the notch shown, crops it from the capture: its columns at the left for rotation
        // 90, at the right for rotation 270, its rows at the top for rotation 0.
        if (isNotchShown && VideoUtils.getNavigationBarRotation(mContext) == Surface.ROTATION_90) {
            offsetX = notchOffset;
            offsetY = 0;
            cropWidth = mScreenBitmap.getWidth() - notchOffset;
            cropHeight = mScreenBitmap.getHeight();
        } else if (isNotchShown && VideoUtils.getNavigationBarRotation(mContext) == Surface.ROTATION_270) {
            offsetX = 0;
            offsetY = 0;
            cropWidth = mScreenBitmap.getWidth() - notchOffset;
            cropHeight = mScreenBitmap.getHeight();
        } else if (isNotchShown && VideoUtils.getNavigationBarRotation(mContext) == Surface.ROTATION_0) {
            // reserve the notch area on top of the guide background
            if (mUserGuideLayout == null) {
                RecorderLog2.info(TAG, "updateNotchStatusBackground return layout invalid.");
            } else {
                View offsetView = mUserGuideLayout.findViewById(R.id.guide_background_offset);
                if (offsetView != null) {
                    int backgroundOffset = ProtectView.getInstance(mContext).getNotchOffset();
                    ViewGroup.LayoutParams offsetParams = offsetView.getLayoutParams();
                    if (offsetParams == null) {
                        RecorderLog2.error(TAG, "layoutParams is null !!!");
                    } else {
                        RecorderLog2.info(TAG, "updateNotchStatusBackground notchOffset:" + backgroundOffset
                                + " layoutParams.height:" + offsetParams.height);
                        // The offset view is resized only when its height differs, which avoids an
                        // extra layout pass.
                        if (offsetParams.height != backgroundOffset) {
                            offsetParams.height = backgroundOffset;
                            offsetView.setLayoutParams(offsetParams);
                        }
                        offsetView.setVisibility(View.VISIBLE);
                    }
                } else {
                    RecorderLog2.info(TAG, "updateNotchStatusBackground return as offset view invalid.");
                }
            }
            offsetX = 0;
            offsetY = notchOffset;
            cropWidth = mScreenBitmap.getWidth();
            cropHeight = mScreenBitmap.getHeight() - notchOffset;
        } else {
            offsetX = 0;
            offsetY = 0;
            cropWidth = mScreenBitmap.getWidth();
            cropHeight = mScreenBitmap.getHeight();
        }
        // The matrix scales the crop by another 0.25, so the background source is a sixteenth of
        // the screen width before blurring.
        Bitmap bitmap = Bitmap.createBitmap(mScreenBitmap, offsetX, offsetY, cropWidth, cropHeight, matrix, true);
        int blurRadius = 25;
        // Blurring holds the class lock, so blurs from different threads run one at a time.
        synchronized (ScreenshotThumbnailAnimation.class) {
            if (context != null && bitmap != null && blurRadius > 0) {
                try {
                    Bitmap blurredBitmap = HwBlurEngine.blur(bitmap, blurRadius, 1);
                    if (blurredBitmap != null) {
                        // The unblurred crop is used when the blur returns null or the extension
                        // API is missing.
                        bitmap = blurredBitmap;
                    }
                } catch (NoExtAPIException e) {
                    RecorderLog2.error(TAG, "HwBlurEngine noExtAPIException !");
                }
            } else {
                RecorderLog2.warn(TAG, "blurImage() parameter is incorrect:" + context + ","
                        + bitmap + ",25");
            }
        }
        BitmapDrawable drawable = new BitmapDrawable(bitmap);
        mGuideBackgroundLayout.setBackground(drawable);
        // The capture is freed after the blurred copy is made; later code must not read
        // mScreenBitmap.
        mScreenBitmap.recycle();
        mScreenBitmap = null;
        ((HwImageView) mUserGuideLayout.findViewById(R.id.guide_preview_imageview))
                .setImageDrawable(mPreviewImageView.getDrawable());
        ViewGroup.LayoutParams arcParams = mGuideArcView.getLayoutParams();
        arcParams.width = mBitmapWidth;
        arcParams.height = mBitmapHeight;
        mGuideArcView.setLayoutParams(arcParams);
        ViewGroup.LayoutParams textParams = mTextViewLayout.getLayoutParams();
        textParams.width = mBitmapWidth;
        textParams.height = (int) (mBitmapHeight * 0.3f);
        mTextViewLayout.setLayoutParams(textParams);
        mGuideTipsUp.setText("");
        HwImageView shadowBackground = (HwImageView) mUserGuideLayout.findViewById(R.id.shadow_background);
        // The shadow is kept at least as large as the thumbnail window, with its shadow paddings.
        shadowBackground.setMinimumHeight(mWindowHeight);
        shadowBackground.setMinimumWidth(mWindowWidth);
        mUserTipsLayout = (LinearLayout) mUserGuideLayout.findViewById(R.id.user_tips_textview_layout);
        mFingerGestureLayout = (LinearLayout) mUserGuideLayout.findViewById(R.id.finger_gesture);

        if (mIsOnRightSide) {
            // Right side: the preview's right margin is the gap from the window's right edge to
            // the screen edge, minus 3 dp; for width 1080, x 788 and window 272 the gap is 20 px.
            setLayoutMargins(mGuidePreviewLayout, 0,
                    ScreenRecorderUtil.dpToPx(mContext, 1) + mWindowLayoutParams.y,
                    mDisplayMetrics.widthPixels - (mWindowLayoutParams.x + mWindowLayoutParams.width)
                            - ScreenRecorderUtil.dpToPx(mContext, 3), 0);
            LinearLayout fingerLayout;
            int fingerTop;
            int fingerRight;
            // Portrait rotations add the display safe inset to the tips margin; rotations 90 and
            // 270 use fixed dp offsets instead.
            if (VideoUtils.getNavigationBarRotation(mContext) != Surface.ROTATION_90
                    && VideoUtils.getNavigationBarRotation(mContext) != Surface.ROTATION_270) {
                new ExtDisplaySizeUtilEx();
                Rect displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
                int safeInset = mIsOnRightSide ? displaySafeInsets.right : displaySafeInsets.left;
                // The bottom margin leaves the tips a band a quarter of the screen tall, starting
                // an eighth below the window top.
                setLayoutMargins(mUserTipsLayout, ScreenRecorderUtil.dpToPx(mContext, 24) + safeInset,
                        mWindowLayoutParams.y + (int) (mOriginalHeight * 0.125f),
                        ScreenRecorderUtil.dpToPx(mContext, 24) + (mOriginalWidth - mWindowLayoutParams.x),
                        mOriginalHeight - (int) (mOriginalHeight * 0.25f
                                + (ScreenRecorderUtil.dpToPx(mContext, 16) + mWindowLayoutParams.y)));
                fingerLayout = mFingerGestureLayout;
                fingerTop = ScreenRecorderUtil.dpToPx(mContext, 29) + mWindowLayoutParams.y
                        + (int) (mOriginalHeight * 0.125f);
                // Finger right margin: screen width minus the window x plus an eighth of the width
                // and 8 dp, less 5 dp more.
                fingerRight = mOriginalWidth - (mWindowLayoutParams.x + (int) (mOriginalWidth * 0.125f
                        + ScreenRecorderUtil.dpToPx(mContext, 8))) - ScreenRecorderUtil.dpToPx(mContext, 5);
            } else {
                setLayoutMargins(mGuidePreviewLayout, 0, mWindowLayoutParams.y,
                        mDisplayMetrics.widthPixels - (mWindowLayoutParams.x + mWindowLayoutParams.width)
                                - ScreenRecorderUtil.dpToPx(mContext, 1), 0);
                setLayoutMargins(mUserTipsLayout, ScreenRecorderUtil.dpToPx(mContext, 24),
                        mWindowLayoutParams.y + (int) (mOriginalHeight * 0.125f),
                        ScreenRecorderUtil.dpToPx(mContext, 48) + (mOriginalWidth - mWindowLayoutParams.x),
                        mOriginalHeight - (int) (mOriginalHeight * 0.25f
                                + (ScreenRecorderUtil.dpToPx(mContext, 16) + mWindowLayoutParams.y)));
                fingerLayout = mFingerGestureLayout;
                fingerTop = ScreenRecorderUtil.dpToPx(mContext, 29) + mWindowLayoutParams.y
                        + (int) (mOriginalHeight * 0.125f) - ScreenRecorderUtil.dpToPx(mContext, 28);
                fingerRight = mOriginalWidth - (mWindowLayoutParams.x + (int) (mOriginalWidth * 0.1875f)
                        - ScreenRecorderUtil.dpToPx(mContext, 20)) + ScreenRecorderUtil.dpToPx(mContext, 40);
            }
            setLayoutMargins(fingerLayout, 0, fingerTop, fingerRight, 0);
        } else {
            // Left side: margins start at the window's x and y, 1 dp lower, mirroring the
            // right-side math.
            setLayoutMargins(mGuidePreviewLayout, mWindowLayoutParams.x,
                    ScreenRecorderUtil.dpToPx(mContext, 1) + mWindowLayoutParams.y, 0, 0);
            LinearLayout tipsLayout;
            int tipsLeft;
            int tipsTop;
            int tipsRight;
            if (VideoUtils.getNavigationBarRotation(mContext) != Surface.ROTATION_90
                    && VideoUtils.getNavigationBarRotation(mContext) != Surface.ROTATION_270) {
                // Finger sits an eighth of the width plus 8 dp right of the window, and 29 dp plus
                // an eighth of the height below its top.
                setLayoutMargins(mFingerGestureLayout, (int) (mOriginalWidth * 0.125f
                                + ScreenRecorderUtil.dpToPx(mContext, 8)) + mWindowLayoutParams.x,
                        ScreenRecorderUtil.dpToPx(mContext, 29) + mWindowLayoutParams.y
                                + (int) (mOriginalHeight * 0.125f), 0, 0);
                tipsLayout = mUserTipsLayout;
                tipsLeft = (int) (mOriginalWidth * 0.25f + ScreenRecorderUtil.dpToPx(mContext, 40))
                        + mWindowLayoutParams.x;
                tipsTop = (int) (mOriginalHeight * 0.125f) + mWindowLayoutParams.y;
                new ExtDisplaySizeUtilEx();
                Rect displaySafeInsets = ExtDisplaySizeUtilEx.getDisplaySafeInsets();
                int safeInset = mIsOnRightSide ? displaySafeInsets.right : displaySafeInsets.left;
                tipsRight = ScreenRecorderUtil.dpToPx(mContext, 24) + safeInset;
            } else {
                // In landscape the tips keep clear of the notch only when the notch is skipped.
                int notchInset = ProtectView.getInstance(mContext).isNotchSkipped()
                        ? ProtectView.getInstance(mContext).getNotchOffset() : 0;
                setLayoutMargins(mGuidePreviewLayout, mWindowLayoutParams.x, mWindowLayoutParams.y, 0, 0);
                setLayoutMargins(mFingerGestureLayout, mWindowLayoutParams.x + (int) (mOriginalWidth * 0.1875f)
                                - ScreenRecorderUtil.dpToPx(mContext, 20),
                        ScreenRecorderUtil.dpToPx(mContext, 29) + mWindowLayoutParams.y
                                + (int) (mOriginalHeight * 0.125f) - ScreenRecorderUtil.dpToPx(mContext, 28),
                        0, 0);
                tipsLayout = mUserTipsLayout;
                tipsLeft = mWindowLayoutParams.x + (int) (mOriginalWidth * 0.25f
                        + ScreenRecorderUtil.dpToPx(mContext, 40));
                tipsTop = mWindowLayoutParams.y + (int) (mOriginalHeight * 0.125f);
                tipsRight = ScreenRecorderUtil.dpToPx(mContext, 24) + notchInset;
            }
            // Shared bottom margin: screen height minus (a quarter of the height + 16 dp + window
            // y).
            setLayoutMargins(tipsLayout, tipsLeft, tipsTop, tipsRight,
                    mOriginalHeight - (int) (mOriginalHeight * 0.25f
                            + (ScreenRecorderUtil.dpToPx(mContext, 16) + mWindowLayoutParams.y)));
        }
    }

    /**
     * Adds the thumbnail window and arms the 3 s auto-dismiss. The state is set to showing before
     * addView; addView errors are not caught here.
     */
    private void showAbbreviatedPicture() {
        String errorMsg;
        if (mScreenshotLayout == null) {
            errorMsg = "showAbbreviatedPicture mScreenshotLayout is null";
        } else {
            mScreenshotLayout.setVisibility(View.VISIBLE);
            mScreenshotLayout.setLayoutState(LAYOUT_STATE_SHOWING);
            if (mWindowManager != null) {
                mWindowManager.addView(mScreenshotLayout, mWindowLayoutParams);
                RecorderLog2.info(TAG, "addViewed = " + mScreenshotLayout.getLayoutParams().toString());
                mHandler.removeMessages(SCREENSHOT_REMOVE);
                mHandler.sendEmptyMessageDelayed(SCREENSHOT_REMOVE, 3000L);
                return;
            }
            errorMsg = "showAbbreviatedPicture mWindowManager is null";
        }
        RecorderLog2.error(TAG, errorMsg);
    }

    /**
     * Removes a window and updates the state for its type. The fold listener is unregistered
     * first, even when the removal is then refused or the layout is null.
     */
    final void removeScreenView(FrameLayout layout, int layoutType) {
        if (mFoldListenerRegistered) {
            RecorderLog2.info(TAG, "unRegisterFoldDisplayModeObserve");
            HwFoldScreenManagerEx.unregisterFoldDisplayMode(mFoldDisplayModeListener);
            mFoldListenerRegistered = false;
        }
        if (layout == null) {
            RecorderLog2.error(TAG, "remove null View return");
            return;
        }
        RecorderLog2.info(TAG, "remove type:" + layoutType);
        if (layout.isAttachedToWindow()) {
            if (layoutType == SCALE_TYPE_RECOMMEND_USER) {
                // The thumbnail stays while the forward guide animation runs.
                if (mAnimationSet != null && mAnimationSet.isStarted()) {
                    RecorderLog2.info(TAG, "guide animation is started cancel remove");
                    return;
                }

            }

            if (mImageScaleLayout != null) {
                if (layoutType == SCALE_TYPE_RECOMMEND_USER) {
                    // Marked detaching before removeView, only when the scale layout exists.
                    mScreenshotLayout.setLayoutState(LAYOUT_STATE_DETACHING);
                } else if (layoutType != SCALE_TYPE_SINGLE_IMAGE) {
                    RecorderLog2.info(TAG, "setViewState, no layoutType matches ,do nothing");
                }
            }

            try {
                RecorderLog2.info(TAG, "mWindowManager.removeView(view) = " + layout);
                if (mWindowManager == null) {
                    RecorderLog2.error(TAG, "removeView mWindowManager is null");
                    return;
                }
                mWindowManager.removeView(layout);
            } catch (WindowManager.BadTokenException exception) {
                RecorderLog2.error(TAG, "removeView failed , BadTokenException!");
                return;
            } catch (WindowManager.InvalidDisplayException exception) {
                RecorderLog2.error(TAG, "removeView failed , InvalidDisplayException!");
                return;
            } catch (Exception remove) {
                RecorderLog2.error(TAG, "removeView failed exception!");
            }
            // view has been shown, decrement thumbnailRemainsTime
            if (layoutType == SCALE_TYPE_USER_GUIDE) {
                // Each removed guide uses up one showing; showScreenshot skips the guide once this
                // reaches 0.
                int thumbnailRemainsTime = RecordSettings.getInstance().getThumbnailRemainsTime();
                RecordSettings.getInstance().setThumbnailRemainsTime(thumbnailRemainsTime - 1);
            }
        } else {
            RecorderLog2.warn(TAG, "view not attached to window remove cancel");
            if (mImageScaleLayout != null) {
                if (layoutType == SCALE_TYPE_RECOMMEND_USER) {
                    // A thumbnail that was never attached goes back to the none state.
                    mScreenshotLayout.setLayoutState(LAYOUT_STATE_NONE);
                } else if (layoutType != SCALE_TYPE_SINGLE_IMAGE) {
                    RecorderLog2.info(TAG, "setViewState, no layoutType matches ,do nothing");
                }
            }
        }
    }

    /**
     * Sets margins only when the params support them; otherwise the call silently does nothing.
     */
    private static void setLayoutMargins(LinearLayout guideLayout, int left, int top, int right, int bottom) {
        if (guideLayout.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) guideLayout.getLayoutParams()).setMargins(left, top,
                    right, bottom);
            guideLayout.requestLayout();
        }
    }

    /**
     * Stops the recorder service by its explicit class, so the stop reaches only that service.
     */
    private void stopScreenService() {
        RecorderLog2.info(TAG, "stopScreenService");
        Intent intent = new Intent();
        intent.setAction("com.hihonor.screenrecorder.Stop");
        intent.setClassName(mContext.getApplicationContext(), "com.hihonor.screenrecorder.ScreenRecordService");
        mContext.stopService(intent);
    }

    /**
     * Allows a vertical fling only when it is mostly vertical and the window y lies between the
     * screen middle less half the window and the screen bottom less the window. For height 2400
     * and window 600 that is 900 to 1800.
     */
    static boolean canFlingVertically(ScreenshotThumbnailAnimation thumbnail, float startX, float startY,
            float endX, float endY) {
        float distanceX = Math.abs(startX - endX);
        float distanceY = Math.abs(startY - endY);
        String message;
        if (distanceX >= distanceY) {
            message = "slide Fling X , Y stand still";
        } else {
            int windowY = thumbnail.mWindowLayoutParams.y;
            int heightPixels = thumbnail.mDisplayMetrics.heightPixels;
            // Integer division: 2400 / 2 - 600 / 2 = 900.
            if (windowY < heightPixels / 2 - thumbnail.mWindowHeight / 2) {
                message = "reach Top limit Y";
            } else {
                if (windowY <= heightPixels - thumbnail.mWindowHeight) {
                    return true;
                }
                message = "reach Bottom limit Y";
            }
        }
        RecorderLog2.info(TAG, message);
        return false;
    }

    /**
     * Allows a horizontal fling only when it is mostly horizontal and the window is still on its
     * own side of the centre: right of it for right-side windows, left of it otherwise.
     */
    static boolean canFlingHorizontally(ScreenshotThumbnailAnimation thumbnail, float startX, float startY,
            float endX, float endY) {
        float distanceX = Math.abs(startX - endX);
        float distanceY = Math.abs(startY - endY);
        if (distanceX <= distanceY) {
            RecorderLog2.info(TAG, "slid Fling X");
            return false;
        }
        // Window x that would centre the window, for example 1080 / 2 - 302 / 2 = 389.
        int centerX = thumbnail.mDisplayMetrics.widthPixels / 2 - thumbnail.mWindowWidth / 2;
        int windowX = thumbnail.mWindowLayoutParams.x;
        return thumbnail.mIsOnRightSide ? windowX > centerX : windowX < centerX;
    }

    /**
     * Hides and removes the thumbnail, then opens the video. In the China region an explicit
     * gallery component is used; elsewhere the system resolves the view intent. Failures are only
     * logged.
     */
    static void openTheVideo(ScreenshotThumbnailAnimation thumbnail) {
        RecorderLog2.info(TAG, "openTheVideo ");
        ScreenRecorderUtil.prepareForLaunch(thumbnail.mContext);
        thumbnail.mScreenshotLayout.setVisibility(View.INVISIBLE);
        // Cancels auto-dismiss so a late message does not act on the removed window.
        thumbnail.mHandler.removeMessages(SCREENSHOT_REMOVE);
        thumbnail.removeScreenView(thumbnail.mScreenshotLayout, SCALE_TYPE_RECOMMEND_USER);
        String errorMsg = "startActivity failed ";
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(thumbnail.mUri, "video/*");
            if (RecordSettings.isChinaRegion) {
                intent.setComponent(new ComponentName("com.hihonor.photos",
                        "com.hihonor.gallery.app.SinglePhotoGalleryActivity"));
            } else {
                RecorderLog2.info(TAG, "open The oversea photos");
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK
                    | Intent.FLAG_ACTIVITY_TASK_ON_HOME);
            ScreenRecorderUtil.prepareForLaunch(thumbnail.mContext);
            ScreenRecordUtil.startActivitySafely(thumbnail.mContext, intent);
            return;
        } catch (ActivityNotFoundException e) {
            errorMsg = "RuntimeException startActivity failed ";
        } catch (Exception e) {
            // keeps the default message
        }
        RecorderLog2.error(TAG, errorMsg);
    }

    /**
     * Captures now at 0.25 so that showScreenshot can reuse this bitmap instead of capturing its
     * own.
     */
    public final void refreshScreenBitmap() {
        mScreenBitmap = captureScreenshot(SCREENSHOT_SCALE_INIT);
    }

    /**
     * True when either the thumbnail or the single-image window is attached.
     */
    public final boolean isShowing() {
        if (mScreenshotLayout != null && mScreenshotLayout.isAttachedToWindow()) {
            return true;
        }
        return mImageScaleLayout != null && mImageScaleLayout.isAttachedToWindow();
    }

    /**
     * Despite its name, on outward-fold devices it replaces the pending dismiss with an immediate
     * one; elsewhere it does nothing.
     */
    public final void resetAutoDismissTimer() {
        if (!isShowing()) {
            return;
        }
        if (ScreenRecordUtil.isOutwardFoldDevice()) {
            mHandler.removeMessages(SCREENSHOT_REMOVE);
            mHandler.sendEmptyMessage(SCREENSHOT_REMOVE);
        }
    }

    /**
     * Stores the Uri and end listener and hands the rest to the main-looper handler. A null Uri is
     * rejected before any state changes.
     */
    public final void startShowAnimation(Uri uri, AnimationEndListener animationEndListener) {
        if (uri == null) {
            RecorderLog2.error(TAG, "startAnimate uri or animationEndListener is null");
            return;
        }

        RecorderLog2.info(TAG, "startAnimate");
        mUri = uri;
        mScreenshotLayout.setAnimationEndListener(animationEndListener);

        mHandler.sendEmptyMessage(SCREENSHOT_ADD_ANIMATION);
        RecorderLog2.info(TAG, "sendEmptyMessage(MSG_ADD_ANIMATION_VIEW)");
    }

    /**
     * Posts the parallel-space error to the main-looper handler rather than acting on the caller's
     * thread.
     */
    public final void notifyParallelSpaceError() {
        mHandler.sendEmptyMessage(SCREENSHOT_PARALLELSPACE_ERR);
        RecorderLog2.info(TAG, "sendEmptyMessage(MSG_PARALLELSPACE_ERR_NOTIFICATION)");
    }
}
