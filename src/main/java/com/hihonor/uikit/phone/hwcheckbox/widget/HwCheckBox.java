/*
 * A checkbox whose button is a layered drawable with circle, unchecked-ring and clipped tick
 * layers, animated whenever the checked state changes. Checking plays three animations together
 * over 150 ms: a circle scale from 0.8 to 1, a circle fade-in and a tick reveal. Unchecking plays
 * a shrink and a fade-out. The listener classes write circleWidth, circleHeight, circleAlpha and
 * tickLevel on this object, and onDraw reads them, together with the enabled and checked state, to
 * set each layer's bounds, alpha and level before the parent draws. Layer and animator setup runs
 * in setChecked during the parent constructor or in this constructor, whichever comes first.
 */
package com.hihonor.uikit.phone.hwcheckbox.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.util.AttributeSet;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwcommon.anim.HwCubicBezierInterpolator;
import theme.ThemeContextHelper;
import app.log.HnLogger;

/**
 * CheckBox
 *
 */
public class HwCheckBox extends com.hihonor.uikit.hwcheckbox.widget.HwCheckBox {
    /**
     * RISE:上升
     */
    private static final int RISE = 0;

    /**
     * DISAPPEAR:消失
     */
    private static final int DISAPPEAR = 1;

    /**
     * DEFAULTTICKLEVEL：默认ticklevel
     */
    private static final int DEFAULTTICKLEVEL = 10000;

    /**
     * EASE_OUT_INTERPOLATOR：缓和曲线
     */
    private static final HwCubicBezierInterpolator EASE_OUT_INTERPOLATOR =
            new HwCubicBezierInterpolator(0.4f, 0.0f, 0.2f, 1.0f);
    /**
     * EASE_IN_INTERPOLATOR：填充曲线
     */
    private static final HwCubicBezierInterpolator EASE_IN_INTERPOLATOR =
            new HwCubicBezierInterpolator(0.4f, 0.0f, 1.0f, 1.0f);

    /**
     * 设备主题模式。
     */
    private StyleMode styleMode;

    /**
     * circleHeight：圆形高度
     */
    int circleHeight;


    /**
     * circleWidth：圆形宽度
     */
    int circleWidth;


    /**
     * circleAlpha：圆形透明度
     */
    float circleAlpha;

    /**
     * tickLevel：tick等级
     */
    int tickLevel;

    /**
     * checkScaleListener：选中时圆形缩放
     */
    private ValueAnimator.AnimatorUpdateListener checkScaleListener;

    /**
     * checkAlphaListener：设置选中透明度
     */
    private ValueAnimator.AnimatorUpdateListener checkAlphaListener;

    /**
     * uncheckScaleListener：不选中时圆形缩放
     */
    private ValueAnimator.AnimatorUpdateListener uncheckScaleListener;

    /**
     * uncheckAlphaListener：设置不选中透明度
     */
    private ValueAnimator.AnimatorUpdateListener uncheckAlphaListener;

    /**
     * ringProgressListener：设置对勾进度
     */
    private ValueAnimator.AnimatorUpdateListener ringProgressListener;

    /**
     * checkScaleAnimator：选中缩放动画
     */
    private ValueAnimator checkScaleAnimator;

    /**
     * checkAlphaAnimator：设置选中透明度动画
     */
    private ValueAnimator checkAlphaAnimator;

    /**
     * uncheckScaleAnimator：不选中缩放动画
     */
    private ValueAnimator uncheckScaleAnimator;

    /**
     * uncheckAlphaAnimator：设置不选中透明度动画
     */
    private ValueAnimator uncheckAlphaAnimator;

    /**
     * ringProgressAnimator：对勾进度动画
     */
    private ValueAnimator ringProgressAnimator;

    /**
     * 由于setChecked()在super()中被调用，所以这里需要用initialized判断是否初始化完毕。
     */
    private boolean initialized;

    /**
     * buttonLayer：CheckBox样式
     */
    private LayerDrawable buttonLayer;

    /**
     * CheckBox选中动画
     */
    private AnimatorSet checkAnimatorSet;

    /**
     * CheckBox取消选中动画
     */
    private AnimatorSet uncheckAnimatorSet;

    /**
     * disabledAlpha：禁用透明度
     */
    private float disabledAlpha;

    /**
     * disabledCheckedAlpha：禁用选中透明度
     */
    private float disabledCheckedAlpha;

    /**
     * HwCheckBox
     *
     * @param context context
     * @param attrs attrs
     */
    public HwCheckBox(Context context, AttributeSet attrs) {
        // Uses the hwCheckBoxStyle theme attribute as the default style.
        this(context, attrs, R.attr.hwCheckBoxStyle);
    }

    /**
     * HwCheckBox
     *
     * @param context context
     * @param attrs attrs
     * @param defStyleAttr defStyleAttr
     */
    public HwCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(
                ThemeContextHelper.wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwCheckBox),
                attrs, defStyleAttr
        );

        // The size stays -1 until a scale listener writes intrinsic size times scale; the tick
        // starts at the full ClipDrawable level of 10000.
        circleWidth = -1;
        circleHeight = -1;
        tickLevel = DEFAULTTICKLEVEL;
        // Attributes are read from the unwrapped context. Both alphas are 0..1 fractions that
        // are scaled by 255 when drawn.
        TypedArray typedArray = context.obtainStyledAttributes(attrs,
                R.styleable.HwCheckBoxAnim,
                defStyleAttr,
                R.style.Widget_Magic_HwCheckBox);
        // The defaults are 0.2 for the disabled checked circle and tick and 0.3 for the disabled
        // ring.
        disabledCheckedAlpha = typedArray.getFloat(
                R.styleable.HwCheckBoxAnim_hwCheckBoxOnDisabledAlpha,
                0.2f);
        disabledAlpha = typedArray.getFloat(
                R.styleable.HwCheckBoxAnim_hwCheckBoxRingDisabledAlpha,
                0.3f);
        // Mode values 0, 1 and 2 map by ordinal to Light, Dark and Translucent; any other value
        // throws ArrayIndexOutOfBoundsException.
        styleMode = StyleMode.values()[typedArray.getInt(R.styleable.HwCheckBoxAnim_hwCheckBoxMode,
                0)];
        typedArray.recycle();
        // initialized has no field initializer, so a true value set by setChecked while the parent
        // constructor ran is kept, and the setup is not repeated here.
        if (!initialized) {
            final Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable instanceof LayerDrawable) {
                // mutate gives this view its own drawable state, so the alpha, bounds and level
                // changes below stay on this instance.
                buttonLayer = (LayerDrawable)buttonDrawable.mutate();
            }
            createCheckAnimators();
            createUncheckAnimators();
            initialized = true;
        }
    }

    /**
     * 创建选中时的动画
     */
    private void createCheckAnimators() {
        // The scale listener needs the circle layer's intrinsic size; without the layer or its
        // circle, the scale animator runs with no listener attached.
        if (buttonLayer != null) {
            final Drawable circleDrawable =
                    buttonLayer.findDrawableByLayerId(R.id.circle_bg);
            if (circleDrawable != null) {
                checkScaleListener = new CheckScaleListener(this, circleDrawable);
            }
        }
        ringProgressListener = new RingProgressListener(this);
        checkAlphaListener = new AlphaListener(this, RISE);

        // RingProgressListener turns 0..100 into a ClipDrawable level of 0..10000, so the tick is
        // revealed while the circle grows.
        ringProgressAnimator = ValueAnimator.ofInt(0, 100);
        ringProgressAnimator.setInterpolator(EASE_IN_INTERPOLATOR);
        ringProgressAnimator.addUpdateListener(ringProgressListener);

        checkAlphaAnimator =
                ValueAnimator.ofFloat(0.0f, 1.0f);
        checkAlphaAnimator.setInterpolator(EASE_OUT_INTERPOLATOR);
        checkAlphaAnimator.addUpdateListener(checkAlphaListener);

        // The circle grows from 80% of its intrinsic size to full size.
        checkScaleAnimator =
                ValueAnimator.ofFloat(.8f, 1.0f);
        checkScaleAnimator.setInterpolator(EASE_OUT_INTERPOLATOR);
        if (checkScaleListener != null) {
            checkScaleAnimator.addUpdateListener(checkScaleListener);
        }

        checkAnimatorSet = new AnimatorSet();
        // The set's duration overrides each child's, so all three animators run 150 ms side by
        // side.
        checkAnimatorSet.setDuration(150);
        checkAnimatorSet.playTogether(checkScaleAnimator, checkAlphaAnimator, ringProgressAnimator);
    }

    private void createUncheckAnimators() {
        if (buttonLayer != null) {
            final Drawable circleDrawable =
                    buttonLayer.findDrawableByLayerId(R.id.circle_bg);
            if (circleDrawable != null) {
                uncheckScaleListener = new UncheckScaleListener(this, circleDrawable);
            }
        }
        // No tick animator plays on uncheck, so tickLevel keeps its last value and onDraw fades
        // the tick with circleAlpha instead.
        uncheckAlphaListener = new AlphaListener(this, DISAPPEAR);
        uncheckScaleAnimator =
                ValueAnimator.ofFloat(1.0f, 0.8f);
        if (uncheckScaleListener != null) {
            uncheckScaleAnimator.addUpdateListener(uncheckScaleListener);
        }

        uncheckAlphaAnimator = ValueAnimator
                .ofFloat(1.0f, 0.0f);
        uncheckAlphaAnimator.addUpdateListener(uncheckAlphaListener);

        uncheckAnimatorSet = new AnimatorSet();
        uncheckAnimatorSet.setDuration(150);
        // Set on the set, so it applies to both children; alpha fades from 1 to 0 while the circle
        // shrinks to 0.8.
        uncheckAnimatorSet.setInterpolator(EASE_OUT_INTERPOLATOR);
        uncheckAnimatorSet.playTogether(uncheckScaleAnimator, uncheckAlphaAnimator);
    }

    /**
     * Applies an alpha fraction to the unchecked ring, so 0.3 gives (int)(255 * 0.3) = 76; it does
     * nothing while checked or without a ring layer, and the instanceof test also skips a null
     * layer.
     */
    private void updateUncheckRingAlpha(float alpha) {
        if (buttonLayer instanceof LayerDrawable) {
            Drawable uncheckRing = buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
            if (isChecked()) {
                return;
            }
            if (uncheckRing != null) {
                uncheckRing.setAlpha((int) (255 * alpha));
            }
        }
    }

    @Override
    protected final void drawableStateChanged() {
        super.drawableStateChanged();
        // Enabled shows the ring fully opaque, and disabled uses disabledAlpha.
        updateUncheckRingAlpha(isEnabled() ? 1.0f : disabledAlpha);
        // 根据HwCheckBox的状态更新底部图层。
        if (buttonLayer != null) {
            // Pushes the view's current state set into the layer so its stateful children follow
            // it.
            if (buttonLayer.isStateful()) {
                buttonLayer.setState(getDrawableState());
            }
        }
    }

    @Override
    protected final void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warn("HwCheckBox", "onDraw canvas is null");
            return;
        }
        if (buttonLayer != null) {
            Drawable uncheckRing = buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
            if (uncheckRing == null) {
                HnLogger.warn("HwCheckBox", "the uncheck ring drawable is null");
            } else if (!isEnabled() && isChecked()) {
                // A disabled checked box hides the ring and shows only the dimmed circle and tick.
                uncheckRing.setAlpha(0);
            }
            Drawable uncheckRingDrawable =
                    buttonLayer.findDrawableByLayerId(R.id.uncheck_ring);
            Drawable circleDrawable =
                    buttonLayer.findDrawableByLayerId(R.id.circle_bg);
            // Bounds are computed only when both layers exist.
            if (uncheckRingDrawable != null && circleDrawable != null) {
                Rect uncheckRingbounds = uncheckRingDrawable.getBounds();
                int uncheckRingHeight = uncheckRingbounds.bottom - uncheckRingbounds.top;
                int uncheckRingWidth = uncheckRingbounds.right - uncheckRingbounds.left;
                Rect bounds = new Rect();
                // Centers the scaled circle on the ring: ring left 10, ring width 40 and
                // circleWidth 32 give left 10 - (32 - 40) / 2 = 14 and right 46.
                bounds.left = uncheckRingbounds.left - (circleWidth - uncheckRingWidth) / 2;
                bounds.right = bounds.left + circleWidth;
                bounds.top = uncheckRingbounds.top - (circleHeight - uncheckRingHeight) / 2;
                bounds.bottom = bounds.top + circleHeight;
                // When disabled and checked, the circle sits exactly on the ring's bounds at
                // disabledCheckedAlpha, which by default gives (int)(0.2 * 255) = 51.
                if (!isEnabled() && isChecked()) {
                    circleDrawable.setBounds(uncheckRingDrawable.getBounds());
                    circleDrawable.setAlpha((int) (disabledCheckedAlpha * 255));
                } else if (!isEnabled() && !isChecked()) {
                    circleDrawable.setAlpha(0);
                } else {
                    circleDrawable.setBounds(bounds);
                    circleDrawable.setAlpha((int) (circleAlpha * 255));
                }

            }
            // The tick's ClipDrawable level, from 0 to 10000, sets how much of it is revealed; any
            // other drawable type is only logged.
            Drawable tickDrawable = buttonLayer.findDrawableByLayerId(R.id.tick_inner);
            if (tickDrawable == null) {
                HnLogger.warn("HwCheckBox", "the tick inner drawable is null");
            } else if (tickDrawable instanceof ClipDrawable) {
                ClipDrawable clipTick = (ClipDrawable)tickDrawable;
                // When disabled and unchecked, level 0 hides the tick entirely.
                if (!isEnabled() && !isChecked()) {
                    clipTick.setLevel(0);
                } else if (!isEnabled() && isChecked()) {
                    clipTick.setLevel(10000);
                    // Only Light mode keeps a disabled checked tick opaque; Dark and Translucent
                    // dim it like the circle.
                    if (styleMode == StyleMode.Light) {
                        clipTick.setAlpha(255);
                    } else {
                        clipTick.setAlpha((int)(255 * disabledCheckedAlpha));
                    }
                } else if (isEnabled() && isChecked()) {
                    clipTick.setLevel(tickLevel);
                    clipTick.setAlpha(255);
                } else if (isEnabled() && !isChecked()) {
                    clipTick.setLevel(tickLevel);
                    // During an uncheck the tick keeps its level but fades with the circle's
                    // alpha.
                    clipTick.setAlpha((int) (circleAlpha * 255));
                }
            } else {
                HnLogger.warn("HwCheckBox", "tick drawable is not ClipDrawable");
            }
        }
        // Runs last so the parent draws the layers with the bounds, alpha and level just set.
        super.onDraw(canvas);
    }

    @Override
    public final void setChecked(boolean isChecked) {
        // Repeats the constructor's setup, because this can run while the parent constructor is
        // still going, before any of this class's constructor code.
        if (!initialized) {
            final Drawable buttonDrawable = getButtonDrawable();
            if (buttonDrawable instanceof LayerDrawable) {
                buttonLayer = (LayerDrawable)buttonDrawable.mutate();
            }
            createCheckAnimators();
            createUncheckAnimators();
            initialized = true;
        }
        // Without a layered button there is nothing to animate, so only the state changes.
        if (buttonLayer == null) {
            HnLogger.warn("HwCheckBox", "button drawable is invalid!");
            super.setChecked(isChecked);
            return;
        }
        // Compared with isChecked() before super.setChecked updates it; after that call the old
        // and new states would match and no animation would start. Setting the same value again
        // starts nothing.
        if (isChecked && !isChecked()) {
            // A running set is cancelled so that start plays it again from its first frame.
            if (checkAnimatorSet.isRunning()) {
                checkAnimatorSet.cancel();
            }
            checkAnimatorSet.start();
        } else if (!isChecked && isChecked()) {
            if (uncheckAnimatorSet.isRunning()) {
                uncheckAnimatorSet.cancel();
            }
            uncheckAnimatorSet.start();
        }
        // The animators only change drawing fields; the checked state itself is set here.
        super.setChecked(isChecked);
    }

    /**
     * The ordinal order matches the hwCheckBoxMode values read in the constructor, and only Light
     * changes drawing, in onDraw.
     */
    public enum StyleMode {
        /**
         * 灵点响应样式
         */
        Light(0),
        /**
         * 暗黑样式
         */
        Dark(1),
        /**
         * 透明样式
         */
        Translucent(2);

        /**
         * 灵点模式
         */
        private final int value;

        StyleMode(int value) {
            this.value = value;
        }
    }
}
