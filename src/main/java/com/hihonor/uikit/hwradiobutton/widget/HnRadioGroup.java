/*
 * Radio group that draws a sliding indicator drawable behind the checked child and, in immersive
 * mode, cross-fades the text colors of the old and new checked labels. It registers itself as the
 * base RadioGroup's check listener and forwards each change to the client listener. On the first
 * real check it snaps the indicator into place; on later checks it builds an AnimatorSet whose
 * indicator animator moves indicatorLeft and indicatorRight through updateIndicatorPosition.
 * onDraw paints the drawable between those edges, inset by padding and by the checked child's
 * margins that onLayout computes. onLayout also resyncs the indicator when no animation runs and,
 * once, maps child ids to indexes and applies the immersive state. The light and night
 * ImmersiveEffect instances are created lazily, and PrevTextColorListener reads them when a fade
 * ends.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.log.HnLogger;
import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hweffect.engine.HnShadow;
import effect.ImmersiveEffect;
import theme.ThemeContextHelper;
import screenrecorder.service.AnimationUpdater;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Set;

/**
 * Group of HwRadioButton.
 */
public class HnRadioGroup extends RadioGroup implements RadioGroup.OnCheckedChangeListener {
    public static final int DEFAULT_MODE = 0;

    private static final String TAG = "HnRadioGroup";
    /**
     * Id of the child the indicator marks. It stays NO_ID until the first non-NO_ID check arrives,
     * and that first check snaps the indicator instead of animating it.
     */
    private int checkedViewId = View.NO_ID;
    /**
     * Indicator edges in this group's coordinates; -1 means no position is known. onDraw draws
     * only when left >= 0 and right > left.
     */
    private int indicatorLeft = -1;
    private int indicatorRight = -1;
    /**
     * True until the first onLayout builds childIndexMap and applies the immersive state; nothing
     * in this class sets it back to true.
     */
    private boolean needsInit = true;

    /**
     * Created only when the indicator is enabled, so onDraw and onSizeChanged check it for null.
     */
    private HnShadow shadow;

    /**
     * The base RadioGroup's listener slot holds this group itself; the client's listener is kept
     * here and called from onCheckedChanged before any indicator handling.
     */
    private RadioGroup.OnCheckedChangeListener checkedChangeListener;
    private ValueAnimator indicatorAnimator;

    /**
     * Read from the style. When it is false the constructor returns early and leaves the drawable,
     * duration, shadow and interpolators unset.
     */
    private boolean indicatorEnabled;

    private Drawable indicatorDrawable;

    /**
     * Indicator slide time in milliseconds, 400 when not styled.
     */
    private int animationDuration;

    /**
     * Vertical insets for the indicator: padding plus the checked child's margins, recomputed on
     * every layout.
     */
    private int indicatorBottomInset;

    private int indicatorTopInset;

    /**
     * If in immersive mode.
     */
    boolean immersiveEnabled = false;

    /**
     * Background alpha remembered before immersive mode sets it to 0, and restored when immersive
     * mode is turned off.
     */
    private int savedBackgroundAlpha = 0;

    /**
     * Raw map from child view id to child index, built on the first layout. Only its keys are
     * read, to find the children for the immersive effect; children with equal ids collapse into
     * one key, and the last index wins.
     */
    private final HashMap childIndexMap = new HashMap();

    /**
     * Light-mode effect, created on first use in setImmersiveEffect; package-visible so
     * PrevTextColorListener can reapply it.
     */
    ImmersiveEffect lightEffect;

    /**
     * Night-mode counterpart of lightEffect, created and read the same way.
     */
    ImmersiveEffect nightEffect;

    /**
     * Last started set of indicator and text animators. It is cancelled before a new check starts
     * another, and while it runs onLayout does not resync the indicator, which would overwrite the
     * animated edges.
     */
    private AnimatorSet animatorSet;

    /**
     * Curve for the outgoing label's color fade.
     */
    private Interpolator textColorInterpolator;

    /**
     * Curve for the indicator slide and the incoming label's color fade.
     */
    private Interpolator indicatorInterpolator;

    /**
     * The HnRadioGroup constructor.
     *
     * @param context a HnRadioGroup associate with
     * @param attrs   attrs in xml
     */
    public HnRadioGroup(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The HnRadioGroup constructor.
     *
     * @param context      a HnRadioGroup associate with
     * @param attrs        attrs in xml
     * @param defStyleAttr default styles
     */
    public HnRadioGroup(Context context, AttributeSet attrs, int defStyleAttr) {
        // The group's theme wraps the context before the superclass sees it, so getContext()
        // returns the themed context used for attributes and interpolators. Only attrs reaches the
        // superclass; defStyleAttr is used here for theme wrapping and attribute lookup.
        super(ThemeContextHelper
            .wrapContext(context, defStyleAttr, R.style.Theme_Magic_HnRadioGroup), attrs);
        Context contextTheme = getContext();
        // Registered before the indicator flag is checked, so the base class reports checks to
        // this group even when the indicator is disabled.
        initOnCheckedChangeListener();
        TypedArray typedArray = contextTheme
            .obtainStyledAttributes(attrs, R.styleable.HnRadioGroupIndicator,
                defStyleAttr, R.style.Widget_Magic_HnRadioGroup);
        indicatorEnabled = typedArray
            .getBoolean(R.styleable.HnRadioGroupIndicator_hnRadioIndicatorEnabled, false);
        if (!indicatorEnabled) {
            typedArray.recycle();
            return;
        }
        indicatorDrawable = typedArray
            .getDrawable(R.styleable.HnRadioGroupIndicator_hnRadioIndicator);
        animationDuration = typedArray
            .getInt(R.styleable.HnRadioGroupIndicator_hnRadioIndicatorDuration, 400);
        typedArray.recycle();

        // The indicator slides between the children's left and right edges, so the layout is
        // forced horizontal.
        setOrientation(LinearLayout.HORIZONTAL);
        // A LinearLayout skips onDraw unless it has a background; the indicator is drawn there.
        setWillNotDraw(false);
        // Falls back to the library's own indicator drawable when the style gives none.
        if (indicatorDrawable == null) {
            indicatorDrawable = getResources().getDrawable(R.drawable.hnradiobutton_animation_bg);
        }
        shadow = new HnShadow(this, attrs, defStyleAttr);
        // With a shadow, content is not clipped to the outline, so the shadow drawn in onDraw can
        // extend past it.
        if (shadow.isShadowEnabled()) {
            setClipToOutline(false);
        }

        textColorInterpolator = AnimationUtils
            .loadInterpolator(contextTheme,
                              R.anim.hnradiogroup_cubic_bezier_interpolator_type_20_80);
        indicatorInterpolator = AnimationUtils
            .loadInterpolator(contextTheme,
                              R.anim.hnradiogroup_cubic_bezier_interpolator_type_0_100);
    }

    /**
     * Installs this group directly on the base class, because the overridden setter below only
     * stores the client listener.
     */
    private void initOnCheckedChangeListener() {
        super.setOnCheckedChangeListener(this);
    }

    /**
     * Final and store-only, so clients never replace the base listener and indicator updates keep
     * running.
     */
    @Override
    public final void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.checkedChangeListener = listener;
    }

    /**
     * sync left and right for indicator.
     */
    private void syncIndicatorToChecked() {
        // Snaps the indicator, without animation, to the checked child's current edges. If that
        // child is missing or not yet laid out (width 0), the edges become -1/-1, which hides the
        // indicator. It invalidates only when the edges change, e.g. from -1/-1 to 0/200 after the
        // first layout.
        if (!indicatorEnabled) {
            return;
        }

        int targetLeft = -1;
        int targetRight = -1;
        View checkedRadioButton = super.findViewById(checkedViewId);
        if ((checkedRadioButton != null) && (checkedRadioButton.getWidth() > 0)) {
            targetLeft = checkedRadioButton.getLeft();
            targetRight = checkedRadioButton.getRight();
        }
        if (targetLeft != indicatorLeft || targetRight != indicatorRight) {
            indicatorLeft = targetLeft;
            indicatorRight = targetRight;
            postInvalidateOnAnimation();
        }
    }

    private void setupImmersiveEffect(ImmersiveEffect immersiveEffect) {
        // Sizes the effect to this group's bounds in parent coordinates with the button corner
        // radius. It then refreshes the effect, enables it by immersiveEnabled and applies it to
        // each child whose id is a key of childIndexMap. Before the first layout that map is
        // empty, so no child is touched.
        immersiveEffect.setBounds(getLeft(), getTop(), getRight(),
                                           getBottom(),
                                           getContext().getResources()
                                               .getDimension(R.dimen.hwradiobutton_corner_radius));
        immersiveEffect.refresh();
        immersiveEffect.setEnabled(immersiveEnabled);
        Set childIndexKeySet = childIndexMap.keySet();
        for (Object child : childIndexKeySet) {
            // Keys were stored as boxed Integer ids by put(thisViewId, i); the cast unboxes them.
            int intChild = (int) child;
            View childButton = findViewById(intChild);
            if (childButton != null) {
                immersiveEffect.applyToView(childButton, immersiveEnabled);
            }
        }
    }

    /**
     * set immersive effect.
     *
     * @param enabled enabled immersive effect if set true
     */
    public final void setImmersiveEffect(boolean enabled) {
        // Disabling always proceeds, but enabling only proceeds on a supported device. Otherwise a
        // warning is logged and no state changes.
        String errorMsg = null;
        if (getContext() == null) {
            errorMsg = "setImmersiveEffect, context is null";
        } else if (!enabled || ImmersiveEffect.isSupported(getContext())) {
            // The alpha is saved only while it is non-zero, so a second enable, when it is already
            // 0, keeps the earlier value. For example, 255 is saved, set to 0 on enable and
            // restored to 255 on disable.
            if (getBackground() != null) {
                if (getBackground().getAlpha() != 0) {
                    savedBackgroundAlpha = getBackground().getAlpha();
                }
                getBackground().setAlpha(!enabled ? savedBackgroundAlpha : 0);
            }
            immersiveEnabled = enabled;
            ImmersiveEffect tempEffect;
            // Picks the effect for the current night or light setting and creates it on first use;
            // the other mode's instance, if any, is left unchanged.
            if ((getContext().getResources().getConfiguration().uiMode
                    & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
                if (nightEffect == null) {
                    tempEffect = new ImmersiveEffect(getContext(), this, 105);
                    tempEffect.init();
                    nightEffect = tempEffect;
                }
                setupImmersiveEffect(nightEffect);
            } else {
                if (lightEffect == null) {
                    tempEffect = new ImmersiveEffect(getContext(), this, 101);
                    tempEffect.init();
                    lightEffect = tempEffect;
                }
                setupImmersiveEffect(lightEffect);
            }
            return;
        } else {
            errorMsg = "setImmersiveEffect, not support device";
        }
        HnLogger.warn(TAG, errorMsg);
    }

    /**
     * Called by the base RadioGroup for each check change. The first real check snaps the
     * indicator; later checks slide it from its current edges to the new child's and, in immersive
     * mode, also fade the two labels' colors.
     */
    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        // A cleared group reports NO_ID; the event is dropped without notifying the client, and
        // the stored selection and indicator keep their last state.
        if (checkedId == View.NO_ID) {
            HnLogger.warn(TAG, "checkedId == INIT_DATA return");
            return;
        }

        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(group, checkedId);
        }
        // First selection: any running set is cancelled and the indicator jumps straight to the
        // child. This path also runs with the indicator disabled, where the sync simply returns.
        if (checkedViewId == View.NO_ID) {
            if (animatorSet != null && animatorSet.isRunning()) {
                animatorSet.cancel();
            }
            checkedViewId = checkedId;
            syncIndicatorToChecked();
            return;
        }

        // With the indicator off, only the first id is recorded; later checks leave checkedViewId
        // as it is.
        if (!indicatorEnabled) {
            return;
        }
        // Cancelling ends the previous set, and its end listeners set the final label colors. The
        // indicator edges stay where the cancelled slide left them.
        if (animatorSet != null && animatorSet.isRunning()) {
            animatorSet.cancel();
        }
        // A new id that is not a descendant cannot be animated to, so the indicator is resynced to
        // the still-stored previous child.
        if (super.findViewById(checkedId) == null) {
            syncIndicatorToChecked();
        } else {
            // Index of the old checked view among the direct children, or -1 if it is not a direct
            // child.
            int current = -1;
            // find index of the currently checked view.
            View checkedView = findViewById(checkedViewId);
            if (checkedView != null) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (checkedView == getChildAt(i)) {
                        current = i;
                        break;
                    }
                }
            }
            int target = -1;
            View targetView = findViewById(checkedId);
            if (targetView != null) {
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    if (targetView == getChildAt(i)) {
                        target = i;
                        break;
                    }
                }
            }
            // Stored before the bounds and type checks, so the next check starts from this id even
            // when this one is not animated.
            checkedViewId = checkedId;
            String exceptionMsg;
            if (target < 0 || target >= getChildCount() || current < 0 || current >= getChildCount()) {
                exceptionMsg = ("target or current is IndexOutOfBoundsException: target is "
                    + target) + ", current is " + current + ", size is " + getChildCount();
                HnLogger.warn(TAG, exceptionMsg);
                return;
            }
            // Text-color animation needs TextViews, so handling ends here for other child types.
            if (!(getChildAt(target) instanceof TextView &&
                getChildAt(current) instanceof TextView)) {
                HnLogger.warn(TAG, "radioButton is null or is not TextView");
                return;
            }

            TextView checkedText = (TextView) getChildAt(current);
            TextView targetText = (TextView) getChildAt(target);
            int targetLeft = targetText.getLeft();
            int targetRight = targetText.getRight();
            // The start edges are the indicator's present position, not the old child's, so an
            // interrupted slide continues from midway.
            final int fixedCurrentLeft = indicatorLeft;
            final int fixedCurrentRight = indicatorRight;

            // Grows to one entry, or three in immersive mode, and is then passed whole to
            // playTogether.
            ValueAnimator[] valueAnimatorArray = new ValueAnimator[0];
            // Nothing to animate when no position is known (-1) or the indicator already sits at
            // the target.
            if (!(fixedCurrentLeft != -1 && (fixedCurrentLeft != targetLeft
                || fixedCurrentRight != targetRight))) {
                return;
            }
            indicatorAnimator = new ValueAnimator();
            indicatorAnimator
                .setInterpolator(indicatorInterpolator);
            indicatorAnimator.setDuration(animationDuration);
            // The animator supplies only a 0..1 fraction; updateIndicatorPosition maps it to pixel
            // edges.
            indicatorAnimator.setFloatValues(0.0f, 1.0f);
            indicatorAnimator
                .addUpdateListener((ValueAnimator valueAnimator) -> {
                    updateIndicatorPosition(HnRadioGroup.this, fixedCurrentLeft,
                                                           targetLeft, fixedCurrentRight,
                                                           targetRight, valueAnimator);
                });
            valueAnimatorArray = Arrays.copyOf(valueAnimatorArray, 1);
            valueAnimatorArray[0] = indicatorAnimator;

            // In immersive mode the outgoing label fades from the primary-inverse color to the
            // secondary color and the incoming label fades the other way, each over 150 ms
            // alongside the slide.
            if (immersiveEnabled) {
                int textColor = getResources().getColor(R.color.magic_text_primary_inverse);
                int targetTextColor = getResources().getColor(R.color.magic_color_text_secondary);
                ValueAnimator prevAnimator = ValueAnimator
                    .ofArgb(textColor,
                            targetTextColor);
                prevAnimator.setInterpolator(textColorInterpolator);
                prevAnimator.setDuration(150L);
                prevAnimator.addUpdateListener(new AnimationUpdater(1, checkedText));
                // The end listener pins the outgoing label to the secondary color and reapplies
                // the immersive effect to it.
                prevAnimator
                    .addListener(new PrevTextColorListener(this, checkedText, targetTextColor));
                ValueAnimator targetAnimator = ValueAnimator
                    .ofArgb(targetTextColor,
                            textColor);
                targetAnimator.setInterpolator(indicatorInterpolator);
                targetAnimator.setDuration(150L);
                targetAnimator.addUpdateListener(new AnimationUpdater(1, targetText));
                // The end listener pins the incoming label to the primary-inverse color.
                targetAnimator.addListener(new CurrentTextColorListener(targetText, textColor));

                valueAnimatorArray = Arrays.copyOf(valueAnimatorArray, 3);
                valueAnimatorArray[1] = prevAnimator;
                valueAnimatorArray[2] = targetAnimator;
            }

            animatorSet = new AnimatorSet();
            // All animators start together: the indicator runs for animationDuration ms and the
            // color fades for 150 ms.
            animatorSet.playTogether(valueAnimatorArray);
            animatorSet.start();
        }
    }

    /**
     * Runs before the children are drawn, so the shadow and then the indicator end up beneath the
     * buttons.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        if (canvas == null) {
            HnLogger.warn(TAG, "Parameter canvas of draw should not be null.");
            return;
        }

        if (shadow != null && shadow.isShadowEnabled()) {
            shadow.drawShadow(canvas);
        }

        if (!indicatorEnabled) {
            HnLogger.info(TAG, "no need animation");
            return;
        }
        if (indicatorDrawable == null) {
            HnLogger.error(TAG, "radiobutton animator background is null", null);
            return;
        }
        // Example: edges 100..220, height 48 and padding 4 at top and bottom with no margins give
        // the rectangle (100, 4, 220, 44).
        if (indicatorLeft >= 0 && indicatorRight > indicatorLeft) {
            indicatorDrawable.setBounds(indicatorLeft, indicatorTopInset, indicatorRight,
                                                       getHeight() - indicatorBottomInset);
            indicatorDrawable.draw(canvas);
        }
    }

    /**
     * Resyncs the indicator after each layout unless an animation is driving it, so moved or
     * resized children carry the indicator to their new edges.
     */
    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        boolean isAnimatorSetRunning = animatorSet != null && animatorSet.isRunning();
        if (!isAnimatorSetRunning) {
            syncIndicatorToChecked();
        }

        // Recomputed from padding each time so that the margins are not added twice across
        // layouts.
        indicatorBottomInset = getPaddingBottom();
        indicatorTopInset = getPaddingTop();
        if (checkedViewId != View.NO_ID) {
            View checkedRadioButton = super.findViewById(checkedViewId);
            if (checkedRadioButton != null && checkedRadioButton
                .getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams layoutMarginParams =
                    (ViewGroup.MarginLayoutParams) checkedRadioButton.getLayoutParams();
                indicatorBottomInset += layoutMarginParams.bottomMargin;
                indicatorTopInset += layoutMarginParams.topMargin;
            }
        }
        // One-time setup once children exist: it maps ids to indexes, then applies the current
        // immersive state, which needs both that map and laid-out bounds.
        if (needsInit) {
            childIndexMap.clear();
            for (int i = 0; i < getChildCount(); i++) {
                View thisView = getChildAt(i);
                int thisViewId = thisView.getId();
                childIndexMap.put(thisViewId, i);
            }
            getCheckedRadioButtonId();

            needsInit = false;
            setImmersiveEffect(immersiveEnabled);
        }
    }

    /**
     * Acts only with a shadow enabled. Zero-size passes are ignored; on a real change the shadow
     * is resized and the immersive effect is re-applied so its bounds follow.
     */
    @Override
    protected final void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        if (shadow != null && shadow.isShadowEnabled()) {
            if (width == 0 || height == 0) {
                return;
            }
            if (width != oldWidth || height != oldHeight) {
                shadow.onSizeChanged(width, height);
                setImmersiveEffect(immersiveEnabled);
            }
        }
    }

    /**
     * update indicator view position.
     *
     * @param targetAnimator current running animator.
     */
    public static void updateIndicatorPosition(HnRadioGroup radioGroup, int fixedCurrentLeft,
        int targetLeft, int fixedCurrentRight, int targetRight,
        ValueAnimator targetAnimator) {
        // Static and given the group explicitly so the update lambda can write its private edges.
        // Left truncates while right rounds: from 0..100 to 200..300 at fraction 0.333, left is
        // (int) 66.6 = 66 and right is round(66.6) + 100 = 167.
        if (targetAnimator == null) {
            HnLogger.warn(TAG, "Object animator in animateIndicatorToPosition should not be null.");
            return;
        }
        float fraction = targetAnimator.getAnimatedFraction();
        int newLeft = (int) (fixedCurrentLeft + ((float) (targetLeft - fixedCurrentLeft))
            * fraction);
        int newRight = Math
            .round(fraction * (targetRight - fixedCurrentRight)) + fixedCurrentRight;

        // Invalidates only on a pixel change, which skips redundant frames.
        if (!(newLeft != radioGroup.indicatorLeft || newRight != radioGroup.indicatorRight)) {
            return;
        }
        radioGroup.indicatorLeft = newLeft;
        radioGroup.indicatorRight = newRight;
        radioGroup.postInvalidateOnAnimation();
    }
}
