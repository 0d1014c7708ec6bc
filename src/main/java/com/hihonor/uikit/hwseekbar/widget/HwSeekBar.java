/*
 * Extends the platform SeekBar with its own drawing: a padded track drawn mirrored in RTL, split
 * half-caps shown while pressed, and a thumb with a soft shadow. It animates track and thumb
 * height on press and release, can show a value bubble, and plays haptics when progress crosses
 * the last notified value or reaches either end. Touch handling runs from onTouchEvent through
 * startTouch and updateProgressFromEvent into setProgressInternal. That method vibrates, calls
 * super.setProgress, notifies the wrapped listener and moves the bubble. The touching, tracking,
 * thumbPressed and haptic-done flags carry gesture state between these steps. startAnimator
 * captures the base track and thumb bounds that adjustThumbBounds and clipRoundRect rely on.
 */
package com.hihonor.uikit.hwseekbar.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.provider.Settings;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import anim.CurveInterpolator;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hnbubble.widget.HnBubblePop;

import gesture.GestureHelper;

import haptic.HapticHelper;

import java.util.Locale;

import listener.SeekBarListener;

import app.log.HnLogger;

import res.BubbleStyle;

import theme.ThemeContextHelper;

public class HwSeekBar extends SeekBar {
    /**
     * Width of the press-sensitive zone around the thumb inside a delaying parent, in dp;
     * ACTION_DOWN multiplies it by density.
     */
    private static final float EXPLORER_HOVER_AREA_RANGE_DP = 40.0f;

    /**
     * Only setOnSeekBarChangeListener assigns this, to a SeekBarChangeListenerWrapper or null.
     * Every caller therefore casts it back and calls the wrapped listener.
     */
    private SeekBarListener changeListener;

    /**
     * When non-null, onDraw swaps it among the pressed, normal and disabled thumbs, and
     * drawableStateChanged forwards the view's drawable state to it.
     */
    private Drawable overlayDrawable;

    private Context context;

    /**
     * Read from the style in the constructor. When false, neither bubble object is built, and
     * every bubble path checks this flag first.
     */
    private boolean bubbleEnabled = false;

    private int bubbleLayoutRes;

    private int bubbleBackgroundRes;

    private int bubbleTextSize;

    private int bubbleTextSizeAttr;

    private int bubbleTextColor;

    private int bubbleColorNormal;

    /**
     * Built only when useBubblePop is true; otherwise bubblePopup is used, and exactly one of the
     * two exists while bubbles are enabled.
     */
    private HnBubblePop bubblePop;

    private SeekBarPopupWindow bubblePopup;

    private TextView bubbleText;

    private int bubbleWidth;

    private int bubbleHeight;

    private int leftProgressColor;

    private int rightProgressColor;

    /**
     * Haptic id passed to HapticHelper for crossings between the ends; the end-stop fallback in
     * vibrateOnThumb passes 16 instead.
     */
    private int hapticConstant = 18;

    private int leftProgressPressedColor;

    private int rightProgressPressedColor;

    private int shadowColor;

    /**
     * Selects the pressed thumb, the split half-caps in onDraw and the pressed shadow color;
     * ACTION_DOWN, UP, CANCEL and setEnabled set it.
     */
    private boolean thumbPressed = false;

    private int touchSlop;

    private float touchDownX;

    private float touchDownY;

    private float disabledAlpha;

    /**
     * True from startTouch, or from the tap path in ACTION_UP, until stopTouch; MOVE events only
     * update progress while it is set.
     */
    private boolean tracking;

    /**
     * Progress as read back from the framework after the last setProgressInternal; the constructor
     * seeds it and currentProgress.
     */
    private int lastProgress = 0;

    private int currentProgress = 0;

    private int shadowRightColor;

    private Drawable leftHalfDrawable;

    private Drawable rightHalfDrawable;

    private Drawable normalThumb;

    private float pressedScale;

    private Drawable disabledThumb;

    private Drawable pressedThumb;

    /**
     * Track and thumb heights captured by startAnimator the first time progressBounds is empty;
     * they serve as the animation start heights.
     */
    float progressHeightBase;

    float thumbHeightBase;

    private Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private float thumbRadius;

    private Path clipPath = new Path();

    private int outlineColor;

    /**
     * Stays empty until startAnimator copies the progress layer bounds into it, so its emptiness
     * marks the bounds as not yet captured.
     */
    Rect progressBounds = new Rect();

    Rect progressDrawBounds = new Rect();

    private Rect thumbBounds = new Rect();

    private RectF thumbRectF = new RectF();

    /**
     * Haptic reference point for setProgressInternal. The long casts there keep Math.abs from
     * overflowing while it holds Integer.MIN_VALUE.
     */
    private int lastNotifiedProgress = Integer.MIN_VALUE;

    /**
     * Each flag stops the end-stop haptic from repeating while the thumb stays at that end. They
     * are cleared when progress leaves the ends or on ACTION_UP.
     */
    private boolean rightHapticDone;

    private boolean leftHapticDone;

    /**
     * Float.MIN_VALUE marks these three shadow values as unresolved; onDraw fills them with
     * density-scaled defaults the first time.
     */
    private float shadowRadius = Float.MIN_VALUE;

    private float shadowDx = Float.MIN_VALUE;

    private float shadowDy = Float.MIN_VALUE;

    private GestureHelper gestureHelper;

    private boolean gestureEnabled = true;

    private boolean useBubblePop = true;

    /**
     * Raised only around the tap's updateProgressFromEvent call, so updateBubblePosition does not
     * open the bubble for a tap.
     */
    private boolean fromTapSource = false;

    private boolean shadowEnabled = true;

    /**
     * Reused buffer for getLocationInWindow, so positioning the bubble on every progress change
     * allocates no array.
     */
    private int[] locationInWindow = new int[2];

    /**
     * True between ACTION_DOWN and UP or CANCEL; the crossing haptic in setProgressInternal needs
     * it.
     */
    boolean touching;

    private boolean hapticEnabled = true;

    private float density;

    /**
     * When true, a drag is not claimed on DOWN. The first move past touchSlop decides whether it
     * is horizontal, which starts tracking, or vertical, which releases it to the parent.
     */
    private boolean scrollIntercept = false;

    private boolean verticalDrag = false;

    /**
     * Reset on every DOWN and cleared once the drag direction is decided; verticalDrag records the
     * decision.
     */
    private boolean dragDirectionUnknown = true;

    /**
     * Start and target heights written by startAnimator for each press or release. The update
     * listener gets this instance, so it can read them.
     */
    int trackStartHeight;

    private ValueAnimator valueAnimator;

    private ValueAnimator.AnimatorUpdateListener animatorUpdateListener;

    float thumbTargetHeight;

    float thumbStartHeight;

    int trackTargetHeight;

    /**
     * Posted runnables of this kind are cancelled through removeThumbCallback.
     */
    Runnable thumbCallback = new HideBubbleRunnable(this);

    public HwSeekBar(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwSeekBarStyle);
    }

    public HwSeekBar(Context context, AttributeSet attrs, int defStyle) {
        // The theme wrapper lets the widget attributes resolve even when the caller's theme lacks
        // them. this.context is then the wrapped context returned by super.getContext().
        super(ThemeContextHelper.wrapContext(context, defStyle, R.style.Theme_Magic_HwSeekBar), attrs, defStyle);
        this.context = super.getContext();
        TypedArray a = this.context.obtainStyledAttributes(
                attrs, R.styleable.HwSeekBar, defStyle, R.style.Widget_Magic_HwSeekBar);
        this.bubbleEnabled = a.getBoolean(R.styleable.HwSeekBar_hwseekbar_n_bubble_enabled, false);
        // Each default is the field's current value, 0 at this point, so a missing attribute
        // leaves the value at 0.
        this.bubbleTextSize = a.getDimensionPixelSize(R.styleable.HwSeekBar_hwseekbar_q_bubble_text_size,
                bubbleTextSize);
        this.bubbleTextSizeAttr = a.getDimensionPixelSize(R.styleable.HwSeekBar_hwseekbar_s_popup_text_size,
                bubbleTextSizeAttr);
        this.bubbleBackgroundRes = a.getResourceId(R.styleable.HwSeekBar_hwseekbar_o_bubble_background, 0);
        this.bubbleLayoutRes = a.getResourceId(R.styleable.HwSeekBar_hwseekbar_a_bubble_layout, 0);
        this.bubbleTextColor = a.getColor(R.styleable.HwSeekBar_hwseekbar_r_popup_text_color, bubbleTextColor);
        this.bubbleColorNormal = a.getColor(R.styleable.HwSeekBar_hwseekbar_p_bubble_color, bubbleColorNormal);
        this.leftProgressColor = a.getColor(R.styleable.HwSeekBar_hwseekbar_e_progress_color, leftProgressColor);
        this.rightProgressColor = a.getColor(R.styleable.HwSeekBar_hwseekbar_d_track_color, rightProgressColor);
        this.leftProgressPressedColor = a.getColor(R.styleable.HwSeekBar_hwseekbar_c_progress_pressed_color,
                leftProgressPressedColor);
        this.rightProgressPressedColor = a.getColor(R.styleable.HwSeekBar_hwseekbar_b_track_pressed_color,
                rightProgressPressedColor);
        this.leftHalfDrawable = a.getDrawable(R.styleable.HwSeekBar_hwseekbar_j_left_half);
        this.rightHalfDrawable = a.getDrawable(R.styleable.HwSeekBar_hwseekbar_k_right_half);
        this.normalThumb = a.getDrawable(R.styleable.HwSeekBar_hwseekbar_m_normal_thumb);
        // Disabled and normal share one drawable object, so anything that recolors one also
        // recolors the other.
        this.disabledThumb = normalThumb;
        this.pressedThumb = a.getDrawable(R.styleable.HwSeekBar_hwseekbar_h_pressed_thumb);
        // For a GradientDrawable thumb, createBitmaps leaves the fill at the last color it
        // applies. Because disabledThumb is normalThumb, the third call wins and leaves that
        // drawable filled with rightProgressPressedColor.
        createBitmaps(normalThumb, true);
        createBitmaps(pressedThumb, true);
        createBitmaps(disabledThumb, false);
        this.pressedScale = a.getFloat(R.styleable.HwSeekBar_hwseekbar_g_pressed_scale, pressedScale);
        this.disabledAlpha = a.getFloat(R.styleable.HwSeekBar_hwseekbar_i_disabled_alpha, disabledAlpha);
        this.scrollIntercept = a.getBoolean(R.styleable.HwSeekBar_hwseekbar_f_scroll_intercept, false);
        // Recycled only after every attribute is read; reading from the array after this call
        // would throw.
        a.recycle();

        if (bubbleEnabled) {
            if (useBubblePop) {
                // Inflated without a parent and then anchored to this view. The popup window is
                // initialised before any progress update tries to show it.
                bubblePop = (HnBubblePop) LayoutInflater.from(this.context).inflate(
                        bubbleLayoutRes, null);
                bubbleText = bubblePop.findViewById(R.id.hnbubble_message);

                bubblePop.setAnchorView(this);
                bubblePop.resetArrowPointSpace();
                bubblePop.resetArrowDirection();
                bubblePop.initPopupWindow();
                bubblePop.disableAutoPadding();
                bubblePop.setShadowLevel(0);
            } else {
                // Plain popup alternative: a single-line centered TextView sized to its
                // background's intrinsic size, or wrapping its content when there is no
                // background.
                bubbleText = new TextView(this.context);
                bubbleText.setTextColor(bubbleTextColor);
                bubbleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, bubbleTextSizeAttr);
                bubbleText.setTypeface(Typeface.SANS_SERIF);

                int finalBgRadius = BubbleStyle.bgRadius;
                Drawable drawable = this.context.getDrawable(bubbleBackgroundRes);
                if (drawable != null) {
                    ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                            drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                    bubbleText.setLayoutParams(lp);
                } else {
                    bubbleText.setLayoutParams(
                            new ViewGroup.LayoutParams(
                                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                }
                bubbleText.setBackgroundResource(bubbleBackgroundRes);
                bubbleText.setGravity(Gravity.CENTER);
                bubbleText.setSingleLine(true);
                bubblePopup = new SeekBarPopupWindow(bubbleText);
                // Animation style 0 turns off the window's show and hide animations, so the popup
                // follows the thumb without lag.
                bubblePopup.setAnimationStyle(0);
            }
        }
        this.touchSlop = ViewConfiguration.get(this.context).getScaledTouchSlop();

        // createBubbleHelper is an overridable hook and may return null, in which case generic
        // motion falls through to super.
        gestureHelper = createBubbleHelper();
        if (gestureHelper != null) {
            gestureHelper.setValueListener(new SeekBarValueListener(this));
        }
        density = getResources().getDisplayMetrics().density;
        int arrowWidthDimension = getResources().getDimensionPixelSize(R.dimen.hwseekbar_bubble_arrow_space);
        setAccessibilityDelegate(new SeekBarAccessibilityDelegate(this));
        // The super constructor already set the styled progress, before the field initialisers
        // reset these to 0.
        lastProgress = getProgress();
        currentProgress = lastProgress;
    }

    /**
     * Places bubblePop's anchor at the thumb center in window coordinates. With width 300, padding
     * 16 on each side, thumb 20 and offset 0, drawWidth is 248, and a fraction of 0.5 gives 124 +
     * 16 + 10 = 150 plus the view's window x. A showing popup is moved; otherwise it opens without
     * animation unless a tap triggered the update.
     */
    private void updateBubblePosition() {
        getLocationInWindow(locationInWindow);
        Drawable thumbDrawable = getThumb();
        if (thumbDrawable != null) {
            int thumbBeginX = getPaddingLeft() - getThumbOffset()
                    + thumbDrawable.getIntrinsicWidth() / 2 + locationInWindow[0];
            float progressFraction;
            // In RTL, progress grows leftward, so the fraction is mirrored before being converted
            // to pixels.
            if (isRtl()) {
                progressFraction = 1.0f - getProgressFraction();
            } else {
                progressFraction = getProgressFraction();
            }
            float drawWidth = getWidth() - getPaddingLeft() - getPaddingRight()
                    - (thumbDrawable.getIntrinsicWidth() - getThumbOffset() * 2);
            int thumbCenter = Math.round(drawWidth * progressFraction);
            bubblePop.setFixedAnchor(thumbCenter + thumbBeginX, locationInWindow[1]);
            if (bubblePop.isPopupShowing()) {
                bubblePop.refreshAnchorLayout();
                bubblePop.cancelDismissAnimators();
                bubblePop.updatePopupPosition();
            } else {
                if (!fromTapSource) {
                    bubblePop.setAnimationEnabled(false);
                    bubblePop.showPopup();
                }
            }
        }
    }

    /**
     * Measures the bubble text unconstrained, then centers the popup on the thumb. showAsDropDown
     * anchors below the view, so y = -(view height + bubble height) lifts it above the view's top.
     * For example, a 40 px bubble over a thumb center of 150 gets x 130.
     */
    private void updateBubbleSize() {
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        bubbleText.measure(widthMeasureSpec, heightMeasureSpec);
        bubbleWidth = bubbleText.getMeasuredWidth();
        bubbleHeight = bubbleText.getMeasuredHeight();

        Drawable thumbDrawable = getThumb();
        if (thumbDrawable != null) {
            float progressFraction;
            if (isRtl()) {
                progressFraction = 1.0f - getProgressFraction();
            } else {
                progressFraction = getProgressFraction();
            }
            float drawWidth = getWidth() - getPaddingLeft() - getPaddingRight()
                    - (thumbDrawable.getIntrinsicWidth() - getThumbOffset() * 2);
            int thumbCenter = Math.round(drawWidth * progressFraction) + getPaddingLeft() +
                    thumbDrawable.getIntrinsicWidth() / 2 - getThumbOffset();

            int x = thumbCenter - bubbleWidth / 2;
            int y = 0 - getMeasuredHeight() - bubbleHeight;
            if (bubblePopup.isShowing()) {
                bubblePopup.update(this, x, y, bubbleWidth, bubbleHeight);
            } else {
                bubblePopup.showAsDropDown(this, x, y);
                // Asks a platform extension class, by reflection, for this view's display deco
                // mode; the mode stays -1 unless the result is an Integer.
                Object decoMode = WidgetUtils.invokeMethod(
                        null, "getDisplayDecoMode",
                        new Class[]{ View.class }, new Object[] {this},
                        "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
                int decoType = -1;
                if (decoMode != null && decoMode instanceof Integer) {
                    decoType = (int) decoMode;
                } else {
                    HnLogger.error("HwSeekBar", "DecoMode is illegal.", null);
                }
                HnLogger.warn("HwSeekBar", "params is null when setHnSeekbarBubblePopDecoMode");
                Object layoutParams = WidgetUtils.newInstance(
                        "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx",
                        new Class[]{ WindowManager.LayoutParams.class }, new Object[]{null});
                WidgetUtils.invokeMethod(layoutParams,
                        "setDisplayDecoMode", new Class[]{ int.class }, new Object[]{ decoType },
                        "com.hihonor.android.view.WindowManagerEx$LayoutParamsEx");
            }
        }
    }

    /**
     * A zero delta returns keyCode. Otherwise RTL flips the sign, e.g. delta 3 becomes -3.
     */
    static int adjustProgressDirection(HwSeekBar hwSeekBar, int delta, int keyCode) {
        if (Float.compare(delta, 0.0f) == 0) {
            delta = keyCode;
        } else if (hwSeekBar.isRtl()) {
            delta = -delta;
        }
        return delta;
    }

    /**
     * A BitmapDrawable returns its own bitmap. Any other drawable is rendered at its intrinsic
     * size. Bitmap.createBitmap throws IllegalArgumentException for a width or height of zero or
     * less, which yields null here. Rendering also resets the drawable's bounds.
     */
    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }

        try {
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
                    drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Funnel for every progress change. The order is: haptic decision, framework update, listener
     * call, then bubble text and position. Taking the lock keeps the read, set and read-back of
     * progress consistent with the synchronized framework setters.
     */
    final synchronized void setProgressInternal(int progress, boolean fromUser) {
        boolean isProgressChanged = lastProgress != progress;
        // Vibrate when the new progress reaches or crosses the notified progress
        // while the previous progress was not already next to it.
        boolean isDragThroughLast = currentProgress != progress
                && (Math.abs(progress - (long) lastNotifiedProgress) <= 1L)
                && (Math.abs(currentProgress - (long) lastNotifiedProgress) > 1L);

        // Worked case: lastNotifiedProgress 50, currentProgress 45, new progress 55 while
        // touching. 55 and 45 lie on opposite sides of 50 and 45 is more than one step away, so
        // this is true. Moving from 45 to 49 instead sets isDragThroughLast.
        boolean isVibrateOnNotify = currentProgress != progress
                && touching
                && (progress > lastNotifiedProgress && currentProgress < lastNotifiedProgress
                || progress < lastNotifiedProgress && currentProgress > lastNotifiedProgress)
                && Math.abs(currentProgress - (long) lastNotifiedProgress) > 1L;
        final boolean shouldVibrate = isDragThroughLast || isVibrateOnNotify;

        // All four conditions must hold. Programmatic calls pass fromUser false, so they can never
        // take any of the branches below.
        if (shouldVibrate && isHapticFeedbackEnabled() && isProgressChanged && hapticEnabled) {
            // Haptic for a point between the ends clears both end flags, so the next arrival at
            // either end vibrates again.
            boolean isInteriorProgress = progress != getMin() && progress != getMax();

            if (isInteriorProgress && fromUser) {
                HapticHelper.performHaptic(this, hapticConstant);
                leftHapticDone = false;
                rightHapticDone = false;
            } else if (progress == getMin() && !leftHapticDone && fromUser) {
                vibrateOnThumb(true);
            } else if (progress == getMax() && !rightHapticDone && fromUser) {
                vibrateOnThumb(false);
            }
        }
        // The framework clamps to [min, max], which is why lastProgress is read back rather than
        // copied. A request of 120 with max 100 stores 100.
        super.setProgress(progress);

        lastProgress = getProgress();

        // isProgressChanged compares the requested value, not the clamped one. A request of 120
        // while already at 100 still reports 100 to the listener.
        if (isProgressChanged && changeListener != null) {
            ((SeekBarChangeListenerWrapper) changeListener).listener.onProgressChanged(this, lastProgress, fromUser);
        }

        currentProgress = lastProgress;
        // The text always updates. The bubble is repositioned only if it is already showing;
        // opening it is left to the touch and tracking paths.
        if (bubbleEnabled) {
            bubbleText.setText(String.valueOf(currentProgress));
            if (useBubblePop && bubblePop.isPopupShowing()) {
                updateBubblePosition();
            } else if (!useBubblePop && bubblePopup.isShowing()) {
                updateBubbleSize();
            }
        }
    }

    /**
     * Resets clipPath to a rounded rectangle with the track height as radius, then clips to it. Side
     * 0 extends from the left padding and rounds the left corners. Side 1 extends to the right
     * padding and rounds the right corners. Radii go top-left, top-right, bottom-right,
     * bottom-left. The passed rectF is modified.
     */
    private void clipRoundRect(Canvas canvas, RectF rectF, int side) {
        float height = progressBounds.height();
        float left = rectF.left;
        float thumbWidth = rectF.right - left;
        float progressWidth = getWidth();
        clipPath.reset();

        if (side == 0) {
            rectF.left = getPaddingLeft();
            // Extends the clip one thumb width past the right edge, so only the left corners
            // round. For example, a rect from 100 to 120 becomes padding-left to 140.
            rectF.right = rectF.right + thumbWidth;

            float[] radiusArray = new float[] { height, height, 0, 0, 0, 0, height, height };
            clipPath.addRoundRect(rectF, radiusArray, Path.Direction.CCW);
        } else {
            rectF.left = rectF.left - thumbWidth;
            rectF.right = progressWidth - getPaddingRight();

            float[] radiusArray = new float[] { 0, 0, height, height, height, height, 0, 0 };
            clipPath.addRoundRect(rectF, radiusArray, Path.Direction.CW);
        }
        // The clip stays on the canvas until the caller's restoreToCount, so both sides can clip
        // in turn during one draw.
        canvas.clipPath(clipPath);
    }

    /**
     * For callers outside the touch path. It reports the stop and dismisses the bubble like
     * stopTouch but leaves the tracking flag unchanged.
     */
    static void notifyStopTracking(HwSeekBar hwSeekBar) {
        if (hwSeekBar.changeListener != null) {
            ((SeekBarChangeListenerWrapper) hwSeekBar.changeListener).listener.onStopTrackingTouch(hwSeekBar);
        }
        if (hwSeekBar.bubbleEnabled) {
            if (hwSeekBar.useBubblePop) {
                hwSeekBar.bubblePop.setAnimationEnabled(true);
                hwSeekBar.bubblePop.dismiss();
            } else {
                hwSeekBar.bubblePopup.dismiss();
            }
        }
    }

    /**
     * Marks one end as done and the other as pending, so each arrival at an end vibrates once.
     * Both branches vibrate the same way and differ only in which flag they set.
     */
    private void vibrateOnThumb(boolean isDrawableLeft) {
        if (!hapticEnabled) {
            return;
        }
        boolean vibrated;
        if (isDrawableLeft) {
            vibrated = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 0 ? false : HapticHelper.tryVibrate(null);
            leftHapticDone = true;
            rightHapticDone = false;
        } else {
            vibrated = Settings.System.getInt(getContext().getContentResolver(),
                    Settings.System.HAPTIC_FEEDBACK_ENABLED, 0) == 0 ? false : HapticHelper.tryVibrate(null);
            rightHapticDone = true;
            leftHapticDone = false;
        }
        // When the system haptic setting reads 0, tryVibrate is not called, vibrated stays
        // false and this haptic runs.
        if (!vibrated) {
            HapticHelper.performHaptic(this, 16);
        }
    }

    /**
     * Returns two thumb bitmaps filled with the left and right progress colors, or with the
     * pressed colors for the disabled variant. A thumb that is not a GradientDrawable yields two
     * null entries. The drawable's fill is changed as a side effect.
     */
    private Bitmap[] createBitmaps(Drawable thumbDrawable, boolean isEnabledDrawable) {
        Bitmap[] bitmaps = new Bitmap[2];
        int[] colors = new int[2];
        int[] pressedColors = new int[2];

        if (thumbDrawable instanceof GradientDrawable) {
            GradientDrawable gradientDrawable = (GradientDrawable) thumbDrawable;
            colors[0] = leftProgressColor;
            colors[1] = rightProgressColor;
            pressedColors[0] = leftProgressPressedColor;
            pressedColors[1] = rightProgressPressedColor;
            if (!isEnabledDrawable) {
                colors = pressedColors;
            }
            gradientDrawable.setColor(colors[0]);
            bitmaps[0] = toBitmap(gradientDrawable);
            gradientDrawable.setColor(colors[1]);
            bitmaps[1] = toBitmap(gradientDrawable);
        }
        return bitmaps;
    }

    /**
     * Stops a scrolling ancestor from taking over the gesture once this bar has started tracking a
     * drag.
     */
    private void requestParentNoIntercept() {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * Before layout, or with padding filling the width, there is no track, so progress falls back
     * to min. setProgress reports fromUser false; otherwise the tap's value counts as user input.
     */
    static void setProgressFromTap(HwSeekBar hwSeekBar, int fromTapProgress) {
        int width = hwSeekBar.getWidth();
        int available = width - hwSeekBar.getPaddingLeft() - hwSeekBar.getPaddingRight();
        if (available <= 0) {
            hwSeekBar.setProgress(hwSeekBar.getMin());
        } else {
            hwSeekBar.setProgressInternal(fromTapProgress, true);
        }
    }

    /**
     * Shows the bubble before applying the touch position. setProgressInternal only repositions a
     * bubble that is already open, so this order makes the first update move it to the finger.
     * Blocking parent interception comes last, after tracking has begun.
     */
    private void startTouch(MotionEvent event) {
        setPressed(true);
        if (getThumb() != null) {
            invalidate(getThumb().getBounds());
        }
        thumbPressed = true;
        startAnimator(true);
        tracking = true;
        if (changeListener != null) {
            ((SeekBarChangeListenerWrapper) changeListener).listener.onStartTrackingTouch(this);
        }
        if (bubbleEnabled) {
            if (useBubblePop) {
                updateBubblePosition();
            } else {
                updateBubbleSize();
            }
        }
        updateProgressFromEvent(event);

        requestParentNoIntercept();
    }

    /**
     * Grows the thumb's drawable bounds around the captured thumbBounds until its height equals
     * thumbHeightBase, widening it by the same amount. With base 24, captured height 16 and width
     * 16, each offset is 4, giving 24 by 24. It returns early when released and already at base
     * height.
     */
    final void adjustThumbBounds(boolean isPressed) {
        Drawable thumbDrawable = getThumb();
        if ((!isPressed && Float.compare(thumbHeightBase, thumbBounds.height()) == 0)
                || thumbDrawable == null) {
            return;
        }
        Rect thumbDrawableBounds = thumbDrawable.getBounds();
        Rect newBounds = new Rect();
        int heightOffset = (int) ((thumbHeightBase - thumbBounds.height()) / 2.0f);
        int widthOffset = (int) ((thumbHeightBase - thumbDrawableBounds.width()) / 2.0f);
        newBounds.left = thumbDrawableBounds.left - widthOffset;
        newBounds.right = thumbDrawableBounds.right + widthOffset;
        newBounds.top = thumbBounds.top - heightOffset;
        newBounds.bottom = thumbBounds.bottom + heightOffset;
        thumbDrawable.setBounds(newBounds);
    }

    @Override
    protected final synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * Consumes every event while enabled, so the view keeps receiving the rest of the gesture even
     * when no tracking starts.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        if (event == null) {
            HnLogger.warn("HwSeekBar", "onTouchEvent: motionEvent is null");
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                boolean shouldDelay = false;
                // Gesture state is reset on each DOWN; later MOVE and UP events compare against
                // these coordinates.
                touching = true;
                dragDirectionUnknown = true;
                touchDownX = event.getX();
                touchDownY = event.getY();

                float eventY = event.getY();
                // Walks up the parent chain; any scrolling container that delays child press
                // states switches to the thumb-only press below.
                for (ViewParent parent = getParent(); parent instanceof ViewGroup; parent = parent.getParent()) {
                    if (((ViewGroup) parent).shouldDelayChildPressedState()) {
                        shouldDelay = true;
                        break;
                    }
                }
                if (shouldDelay) {
                    Drawable thumbDrawable = getThumb();
                    if (thumbDrawable == null) {
                        return true;
                    }
                    // Inside a scrolling container only a press near the thumb starts the pressed state.
                    Rect bounds = thumbDrawable.getBounds();
                    // Hit zone around the thumb, using the thumbBounds that startAnimator
                    // captures. With density 3 and a 48 px thumb, divideWidth is (120 - 48) / 2 =
                    // 36. Thumb left 100 and offset 0 then give startX 64 and endX 64 +
                    // thumbBounds height + 36.
                    float divideWidth = (EXPLORER_HOVER_AREA_RANGE_DP * density - thumbDrawable.getIntrinsicWidth()) / 2.0f;
                    int startX = (int) (bounds.left + getThumbOffset() - divideWidth);
                    int endX = (int) (startX + thumbBounds.height() + getThumbOffset()
                            + (EXPLORER_HOVER_AREA_RANGE_DP * density - thumbDrawable.getIntrinsicWidth()) / 2.0f);
                    if (touchDownY >= 0 && touchDownY <= getHeight()
                            && touchDownX >= startX && touchDownX <= endX) {
                        thumbPressed = true;
                        startAnimator(true);
                    }
                } else if (!scrollIntercept) {
                    startTouch(event);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                float dx = Math.abs(moveX - touchDownX);
                float dy = Math.abs(moveY - touchDownY);
                HnLogger.debug("HwSeekBar", "MoveInterpolator is null");
                // The first move past touchSlop on either axis fixes the direction. With slop 8,
                // dx 5 and dy 20 is vertical, so the parent may intercept again; dx 20 and dy 5
                // starts tracking.
                if (scrollIntercept && dragDirectionUnknown) {
                    if (Float.compare(dx, touchSlop) > 0 || Float.compare(dy, touchSlop) > 0) {
                        dragDirectionUnknown = false;
                        verticalDrag = Float.compare(dx, dy) < 0;
                        if (verticalDrag) {
                            if (!(getParent() instanceof ViewGroup)) {
                                break;
                            }
                            ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
                            break;
                        } else {
                            startTouch(event);
                        }
                    }
                } else if (scrollIntercept && verticalDrag) {
                    if (!(getParent() instanceof ViewGroup)) {
                        break;
                    }
                    ((ViewGroup) getParent()).requestDisallowInterceptTouchEvent(false);
                } else if (tracking) {
                    updateProgressFromEvent(event);
                } else {
                    // A press that did not start tracking on DOWN begins tracking once the finger
                    // moves horizontally past touchSlop.
                    if ((Math.abs(moveX - touchDownX) > touchSlop)) {
                        startTouch(event);
                    }
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Cancel shrinks the thumb and ends tracking without applying the final position.
                thumbPressed = false;
                startAnimator(false);
                touching = false;
                if (tracking) {
                    stopTouch();
                    setPressed(false);
                }
                invalidate();
                break;

            case MotionEvent.ACTION_UP:
                thumbPressed = false;
                startAnimator(false);
                HnLogger.debug("HwSeekBar", "MoveInterpolator is null");
                touching = false;
                // The release position is applied before stopTouch, so the listener sees the final
                // value before onStopTrackingTouch.
                if (tracking) {
                    updateProgressFromEvent(event);
                    stopTouch();
                    setPressed(false);
                } else {
                    // In scrollIntercept mode a tap does not move the progress. Tracking never
                    // started, so no stop is reported either.
                    if (scrollIntercept) {
                        break;
                    }
                    // A tap reports start, applies the tapped position with fromTapSource raised
                    // so no bubble opens, then reports stop.
                    tracking = true;
                    if (changeListener != null) {
                        ((SeekBarChangeListenerWrapper) changeListener).listener.onStartTrackingTouch(this);
                    }
                    fromTapSource = true;
                    updateProgressFromEvent(event);
                    fromTapSource = false;
                    stopTouch();
                }
                invalidate();
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Maps the finger's x to a fraction clamped to [0, 1] inside the padding, measured from the
     * right in RTL. For width 300 with padding 20 on each side, available is 260. x 85 gives (85 -
     * 20) / 260 = 0.25, which is 25 on a 0 to 100 range; in RTL it gives (260 - 85 + 20) / 260 =
     * 0.75, which is 75.
     */
    private void updateProgressFromEvent(MotionEvent event) {
        final float x = event.getX();
        final int width = getWidth();
        final int availableWidth = width - getPaddingLeft() - getPaddingRight();
        float scale;
        final float minProgress;

        if (isRtl()) {
            if (width - getPaddingRight() < x) {
                scale = 0.0f;
            } else if (x < getPaddingLeft()) {
                scale = 1.0f;
            } else {
                scale = (availableWidth - x + getPaddingLeft()) / (float) availableWidth;
            }
        } else if (x < getPaddingLeft()) {
            scale = 0.0f;
        } else if (x > width - getPaddingRight()) {
            scale = 1.0f;
        } else {
            scale = (x - getPaddingLeft()) / (float) availableWidth;
        }
        // Checked after scale is computed; a zero or negative track width skips the division
        // result and pins progress to min instead.
        if (availableWidth <= 0) {
            setProgress(getMin());
            return;
        }
        final int range = getMax() - getMin();
        // The fraction is applied to the range and shifted by min. With min 10, max 110 and scale
        // 0.25, progress is 35.
        minProgress = getMin() != 0 ? getMin() * 1.0f : 0.0f;
        float progressOnRange = range * scale + minProgress;
        setProgressInternal(Math.round(progressOnRange), true);
        // Scale is exactly 0 or 1 only when the finger is on or past the padding.
        // setProgressInternal may already have fired the end haptic and set the flag, and the flag
        // keeps this check from repeating it.
        if (isHapticFeedbackEnabled()) {
            if (Float.compare(scale, 0.0f) == 0 && !leftHapticDone) {
                vibrateOnThumb(true);
            } else if (Float.compare(scale, 1.0f) == 0 && !rightHapticDone) {
                vibrateOnThumb(false);
            } else if (Float.compare(scale, 0.0f) != 0 && Float.compare(scale, 1.0f) != 0) {
                leftHapticDone = false;
                rightHapticDone = false;
            }
        }

        // Each release re-arms both end haptics for the next gesture.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            leftHapticDone = false;
            rightHapticDone = false;
        }
    }

    /**
     * Cancels any queued thumbCallback on this view's message queue.
     */
    static void removeThumbCallback(HwSeekBar hwSeekBar) {
        if (hwSeekBar.thumbCallback != null) {
            hwSeekBar.removeCallbacks(hwSeekBar.thumbCallback);
        }
    }

    /**
     * The "ur" language is excluded, so under that locale the bar draws and maps touches left to
     * right even with an RTL layout direction.
     */
    private boolean isRtl() {
        return getLayoutDirection() == LAYOUT_DIRECTION_RTL
                && !"ur".equals(Locale.getDefault().getLanguage());
    }

    /**
     * Counterpart of notifyStopTracking for callers outside the touch path. It reports the start
     * and shows the bubble but does not set tracking.
     */
    static void notifyStartTracking(HwSeekBar hwSeekBar) {
        if (hwSeekBar.changeListener != null) {
            ((SeekBarChangeListenerWrapper) hwSeekBar.changeListener).listener.onStartTrackingTouch(hwSeekBar);
        }
        if (hwSeekBar.bubbleEnabled) {
            if (hwSeekBar.useBubblePop) {
                hwSeekBar.updateBubblePosition();
            } else {
                hwSeekBar.updateBubbleSize();
            }
        }
    }

    /**
     * Returns 0 for an empty or inverted range instead of dividing by zero. Otherwise min 10, max
     * 110 and progress 35 give 0.25.
     */
    private float getProgressFraction() {
        int progressRange = getMax() - getMin();
        if (progressRange > 0) {
            return (float) (getProgress() - getMin()) / progressRange;
        }
        return 0.0f;
    }

    final void stopTouch() {
        tracking = false;
        if (changeListener != null) {
            ((SeekBarChangeListenerWrapper) changeListener).listener.onStopTrackingTouch(this);
        }
        if (bubbleEnabled) {
            if (useBubblePop) {
                bubblePop.setAnimationEnabled(true);
                bubblePop.dismiss();
            } else {
                bubblePopup.dismiss();
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        // Disabling mid-press unwinds the gesture like a cancel first. Once disabled, onTouchEvent
        // returns false at once, so the UP that would end tracking never gets handled.
        if (!enabled && thumbPressed) {
            if (bubbleEnabled) {
                if (useBubblePop) {
                    bubblePop.setAnimationEnabled(true);
                    bubblePop.dismiss();
                } else {
                    bubblePopup.dismiss();
                }
            }
            thumbPressed = false;
            startAnimator(false);
            touching = false;
            if (tracking) {
                stopTouch();
                setPressed(false);
            }
            invalidate();
        }
        super.setEnabled(enabled);
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        // When disabled, the progress layer gets alpha 76 of 255, and the background gets
        // disabledAlpha scaled to 255 (0.4 gives 102). Both return to 255 when enabled.
        float alpha = disabledAlpha;
        Drawable progressDrawable = getProgressDrawable();
        if (progressDrawable instanceof LayerDrawable) {
            LayerDrawable progressLayerDrawable = ((LayerDrawable) progressDrawable);
            Drawable progressLayer = progressLayerDrawable.findDrawableByLayerId(android.R.id.progress);
            Drawable backgroundLayer = progressLayerDrawable.findDrawableByLayerId(android.R.id.background);
            if (progressLayer != null && backgroundLayer != null) {
                progressLayer.setAlpha(isEnabled() ? 255 : 76);
                backgroundLayer.setAlpha(isEnabled() ? 255 : (int) (alpha * 255.0f));
            }
        }
        if (overlayDrawable != null) {
            overlayDrawable.setState(getDrawableState());
        }
    }

    @Override
    public final void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener onChangeListener) {
        // The framework's own listener is never set. Every callback therefore comes from this
        // class through the wrapper, with this class's fromUser values.
        if (onChangeListener == null) {
            changeListener = null;
        } else {
            changeListener = new SeekBarChangeListenerWrapper(onChangeListener);
        }
    }

    @Override
    public final synchronized void setProgress(int progress) {
        // Programmatic changes pass fromUser false, so they update the listener and bubble but
        // never vibrate.
        setProgressInternal(progress, false);
    }

    @Override
    protected final synchronized void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warn("HwSeekBar", "onDraw canvas is null");
            return;
        }
        Drawable progressDrawable = getProgressDrawable();

        if (progressDrawable != null) {
            // The save and restore keep the padding translation and the RTL mirror from leaking
            // into the layers drawn afterwards.
            int count = canvas.save();
            // Translate the padding. For the x, we need to allow the thumb to
            // draw in its extra space
            if (isRtl()) {
                // The origin are at the upper right corner of the view.In the
                // coordinate system whose origin is at the upper left corner
                // of the view, the up and down directions of the y axis are the
                // same, the left and right directions of the x axis are
                // opposite. Therefor the reflection about the center line of
                // the X axis.
                canvas.translate(getWidth() - getPaddingRight(), getPaddingTop());
                // Negative x scale mirrors the track after translating to the right padding edge,
                // so the progress fill grows from the right.
                canvas.scale(-1.0f, 1.0f);
            } else {
                canvas.translate(getPaddingLeft(), getPaddingTop());
            }
            progressDrawable.draw(canvas);
            canvas.restoreToCount(count);
        }

        if (overlayDrawable != null) {
            // A disabled state overrides pressed; the remaining locals in this block only compute
            // geometry.
            overlayDrawable = thumbPressed ? pressedThumb : normalThumb;
            if (!isEnabled()) {
                overlayDrawable = disabledThumb;
            }
            final int overlayHeight = overlayDrawable.getIntrinsicHeight();
            final int width = getWidth();
            final int height = getHeight() - getPaddingTop() - getPaddingBottom();
            int cy = height / 2;
            int top = cy - overlayHeight / 2;
            int bottom = top + overlayHeight;
            final int start = getPaddingLeft();
            final int end = getPaddingRight();
        }
        // The split halves are drawn only while pressed. mirrorOffset runs from plus the track
        // length at min to minus it at max, e.g. fraction 0.25 on a 260 px track gives 130. It
        // shifts the mirrored canvas in RTL.
        if (leftHalfDrawable != null && rightHalfDrawable != null && getThumb() != null) {
            int count = canvas.save();
            // The half-caps extend cx on each side of splitX, the thumb's left bound shifted by
            // the left padding.
            int cx = leftHalfDrawable.getIntrinsicWidth();
            int top = progressDrawBounds.top;
            int bottom = progressDrawBounds.bottom;

            float mirrorOffset = 0.0f;
            int splitX = getThumb().getBounds().left + getPaddingLeft();
            int left = splitX - cx;
            int right = splitX + cx;
            float thumbX = (getProgress() - getMin()) * 1.0f / (getMax() - getMin());
            mirrorOffset = (getWidth() - getPaddingLeft()
                    - getPaddingRight() - getThumbOffset() * 2) * (1.0f - thumbX * 2.0f);
            if (isRtl()) {
                canvas.scale(-1.0f, 1.0f);
                // Translating by the canvas width plus mirrorOffset brings the mirrored half-caps
                // back under the thumb's RTL position.
                canvas.translate(-canvas.getWidth() - mirrorOffset, 0.0f);
            }
            if (thumbPressed) {
                // The left end is rounded only when the thumb's left bound is within one half-cap
                // width of the start. The right end is rounded once progress passes 85% of the
                // range.
                if (cx >= getThumb().getBounds().left) {
                    clipRoundRect(canvas, new RectF(left, top, splitX, bottom), 0);
                }
                if (thumbX > 0.85f) {
                    clipRoundRect(canvas, new RectF(splitX, top, right, bottom), 1);
                }
                leftHalfDrawable.setBounds(left, top, splitX, bottom);
                rightHalfDrawable.setBounds(splitX, top, right, bottom);
                leftHalfDrawable.draw(canvas);
                rightHalfDrawable.draw(canvas);
            }
            canvas.restoreToCount(count);
        }
        final Drawable thumb = getThumb();
        if (thumb != null) {
            final int count = canvas.save();
            // Draws in the same shifted space as the framework thumb, so the thumb bounds can be
            // used without conversion.
            final int offsetLeft = getPaddingLeft() - getThumbOffset();
            canvas.translate(offsetLeft, getPaddingTop());
            // Runs every frame so the thumb drawable keeps the height captured or animated into
            // thumbHeightBase.
            adjustThumbBounds(false);
            if (shadowEnabled) {
                thumbRectF.set(thumb.getBounds());
                // Defaults resolve once, in pixels. At density 3 the shadow gets dx 0, dy 3 and
                // radius 6.
                if (Float.compare(shadowDx, Float.MIN_VALUE) == 0) {
                    shadowDx = 0 * density;
                }
                if (Float.compare(shadowDy, Float.MIN_VALUE) == 0) {
                    shadowDy = 1 * density;
                }
                if (Float.compare(shadowRadius, Float.MIN_VALUE) == 0) {
                    shadowRadius = 2 * density;
                }
                // Zero means the color has not been fetched yet; each color is loaded from
                // resources on first use and kept.
                if (shadowRightColor == 0) {
                    shadowRightColor = getResources().getColor(R.color.hnseekbar_shadow_right_start_color);
                }
                if (outlineColor == 0) {
                    outlineColor = getResources().getColor(
                            R.color.hnseekbar_outline_color);
                }
                // Pressed thumbs use the outline color for the shadow; released thumbs use the
                // right-side shadow color.
                shadowColor = thumbPressed ? outlineColor : shadowRightColor;
                thumbRadius = thumbRectF.width() / 2.0f;
                shadowPaint.setColor(0);
                shadowPaint.setShadowLayer(shadowRadius, shadowDx, shadowDy, shadowColor);
                if (isEnabled()) {
                    // Corner radius at half the width makes the shadow a pill or circle under the
                    // thumb. It is drawn before the thumb so the thumb covers it, and it is
                    // skipped when disabled.
                    canvas.drawRoundRect(thumbRectF, thumbRadius, thumbRadius, shadowPaint);
                }
            }
            thumb.draw(canvas);
            canvas.restoreToCount(count);
        }
    }

    @Override
    public final boolean onGenericMotionEvent(MotionEvent event) {
        // With gestures off, or when the helper declines an event, generic motion falls through to
        // the framework.
        if (!gestureEnabled) {
            return super.onGenericMotionEvent(event);
        }
        if (gestureHelper != null && gestureHelper.handleGenericMotion(event)) {
            return true;
        }
        return super.onGenericMotionEvent(event);
    }

    /**
     * Subclass hook; a null result disables the gesture helper, because the constructor and
     * onGenericMotionEvent both check for null.
     */
    protected GestureHelper createBubbleHelper() {
        return new GestureHelper(getContext());
    }

    /**
     * Creates the 200 ms animator once. Each press or release cancels a running run and replays
     * fraction 0 to 1 between fresh start and target heights.
     */
    protected final void startAnimator(boolean isPressed) {
        if (valueAnimator == null) {
            valueAnimator = new ValueAnimator();
            valueAnimator.setInterpolator(new CurveInterpolator());
            valueAnimator.addListener(new ThumbAnimatorListener(this));
            valueAnimator.setDuration(200);
        }

        if (valueAnimator.isRunning()) {
            valueAnimator.cancel();
        }

        // Captures base bounds only while progressBounds is empty, so calls before layout keep
        // retrying until the layers have bounds.
        if (progressBounds.isEmpty()) {
            progressBounds = new Rect();
            Drawable progressLayoutDrawable = getProgressDrawable();
            if (!(progressLayoutDrawable instanceof LayerDrawable)) {
                HnLogger.warn("HwSeekBar", "initAnimator drawable is not layerDrawable.");
            } else {
                Drawable progressLayer = ((LayerDrawable) progressLayoutDrawable)
                        .findDrawableByLayerId(android.R.id.progress);
                if (progressLayer != null) {
                    // Without a progress layer, the whole progress drawable's bounds stand in as
                    // the track bounds.
                    progressBounds.set(progressLayer.getBounds());
                } else {
                    progressBounds.set(progressLayoutDrawable.getBounds());
                }
                progressDrawBounds.set(progressBounds);
                progressHeightBase = progressBounds.height();

                Drawable progressThumbDrawable = getThumb();
                if (progressThumbDrawable != null) {
                    thumbBounds.set(progressThumbDrawable.getBounds());
                    thumbHeightBase = thumbBounds.height();
                }
            }
        }
        Drawable progressDrawable = getProgressDrawable();
        if (!(progressDrawable instanceof LayerDrawable)) {
            HnLogger.warn("HwSeekBar", "downUpAnimator drawable is not layerDrawable.");
            return;
        }
        LayerDrawable layerListDrawable = (LayerDrawable) progressDrawable;
        Drawable drawablePrgs = layerListDrawable.findDrawableByLayerId(android.R.id.progress);
        Drawable drawableBg = layerListDrawable.findDrawableByLayerId(android.R.id.background);
        final int progressStartHeight = progressBounds.height();
        // Pressing doubles the track height; releasing targets the captured height. A 4 px track
        // animates to 8.
        trackTargetHeight = isPressed ? 2 * progressStartHeight : progressStartHeight;
        trackStartHeight = (int) progressHeightBase;
        float thumbHeight = thumbBounds.height();
        // With pressedScale 1.5 and a 16 px thumb, the press animation ends at 24.
        thumbTargetHeight = isPressed ? thumbHeight * pressedScale : thumbHeight;
        thumbStartHeight = thumbHeightBase;
        valueAnimator.setFloatValues(0.0f, 1.0f);
        // The update listener is built once, with the layers found on the first call, and is then
        // reused for every run.
        if (animatorUpdateListener == null) {
            animatorUpdateListener = new TrackAnimatorUpdateListener(this, drawablePrgs, drawableBg,
                    progressDrawable);
        }
        // Clearing first keeps exactly one update listener on the reused animator.
        valueAnimator.removeAllUpdateListeners();
        valueAnimator.addUpdateListener(animatorUpdateListener);
        valueAnimator.start();
    }
}
