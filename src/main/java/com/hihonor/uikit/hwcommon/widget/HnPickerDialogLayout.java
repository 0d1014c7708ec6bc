/*
 * Adjusts a picker dialog's title, card and button sections to small screens during measure and
 * layout. onFinishInflate finds the three sections by the ids given in XML attributes and records
 * their inflated sizes. onMeasure then either shrinks the sections for a short display or restores
 * those recorded values. On a narrow display the view measures its children with extra width,
 * reports its own width without it, and shifts its padding in onLayout for that layout pass only.
 * Narrowness comes from isNarrowScreen, which uses the display width or a width corrected by
 * platform decor data read through reflection and cached until a configuration change or detach.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class HnPickerDialogLayout extends LinearLayout {
    /**
     * A decor rect equal to this is treated as carrying no data, so the plain display width is
     * used.
     */
    private static final Rect INVALID_RECT = new Rect(-1, -1, -1, -1);
    /**
     * The three reflected methods are static and shared by all instances. Each stays null if its
     * class is absent, and then isNarrowScreen falls back to the plain display width.
     */
    private static Method hwActivityThreadMethod;
    private static Method decoSafeRectMethod;
    private static Method displayDecoModeMethod;
    private View titleLayout;
    private View cardLayout;
    private View buttonLayout;
    private int titleResId;
    private int cardResId;
    private int buttonResId;
    /**
     * Sizes recorded in onFinishInflate from the inflated views; onMeasure writes them back when
     * the display is not short.
     */
    private int titleOriginalHeight;
    private int cardPaddingLeft;
    private int buttonOriginalHeight;
    private int buttonOriginalTopMargin;
    private int textOriginalHeight;
    /**
     * The height threshold is compared with the display height in pixels in onMeasure, and the
     * width threshold with the computed width in isNarrowScreen.
     */
    private int smallHeightThreshold;
    private int smallWidthThreshold;
    /**
     * Applied on each horizontal side, so the width changes by twice this value.
     */
    private int horizontalPaddingDecrease;
    private int titleHeightSmall;
    private int cardPaddingDecrease;
    private int cardMarginIncrease;
    private int buttonHeightSmall;
    private int buttonVerticalMarginSmall;
    /**
     * Reflection results cached per instance. decorRect and displayDecoMode are cleared on
     * configuration change and on detach so they are fetched again, while activityThread is kept.
     */
    private Object activityThread;
    private Object displayDecoMode;
    private Object noncompatWidthPixels;
    private Rect decorRect;

    public HnPickerDialogLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnPickerDialogLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        try {
            // The null check means each lookup runs until it succeeds once in the process; a
            // missing class is logged and the next constructor tries again.
            if (hwActivityThreadMethod == null) {
                Class<?> frameworkClass = Class.forName("android.common.HwFrameworkFactory");
                hwActivityThreadMethod = WidgetUtils.getMethod("getHwActivityThread", null, frameworkClass);
            }
        } catch (ClassNotFoundException e) {
            Log.e("HnPickerDialogLayout", e.getMessage());
        }

        try {
            if (decoSafeRectMethod == null) {
                Class<?> activityThreadClass = Class.forName("android.common.HwActivityThread");
                decoSafeRectMethod = WidgetUtils.getMethod("getDecoSafeRect", null, activityThreadClass);
            }
        } catch (ClassNotFoundException e) {
            Log.e("HnPickerDialogLayout", e.getMessage());
        }

        try {
            if (displayDecoModeMethod == null) {
                Class<?> activityThreadClass = Class.forName("android.common.HwActivityThread");
                displayDecoModeMethod = WidgetUtils.getMethod("getDisplayDecoMode", null, activityThreadClass);
            }
        } catch (ClassNotFoundException e) {
            Log.e("HnPickerDialogLayout", e.getMessage());
        }

        this.smallHeightThreshold = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_small_height);
        this.smallWidthThreshold = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_small_width);
        this.horizontalPaddingDecrease = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_horizontal_padding_decrease);
        this.titleHeightSmall = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_title_height_small);
        this.cardPaddingDecrease = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_card_padding_decrease);
        this.cardMarginIncrease = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_card_margin_increase);
        this.buttonHeightSmall = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_button_height_small);
        this.buttonVerticalMarginSmall = this.getResources().getDimensionPixelOffset(R.dimen.hndialog_button_vertical_margin_small);
        // A value of 0 means the attribute is unset, and onFinishInflate then skips that lookup.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HnPickerDialogLayout);
        this.titleResId = typedArray.getResourceId(R.styleable.HnPickerDialogLayout_hnPickerTitle, 0);
        this.cardResId = typedArray.getResourceId(R.styleable.HnPickerDialogLayout_hnPickerCardLayout, 0);
        this.buttonResId = typedArray.getResourceId(R.styleable.HnPickerDialogLayout_hnPickerButton, 0);

        typedArray.recycle();
    }

    /**
     * Sets the radius on every GradientDrawable state of a StateListDrawable. Any other drawable,
     * null included, and any state that is not a GradientDrawable are left unchanged.
     */
    private static void applyCornerRadius(Drawable drawable, float radius) {
        if (drawable instanceof StateListDrawable) {
            StateListDrawable stateListDrawable = (StateListDrawable) drawable;
            for (int i = 0; i < stateListDrawable.getStateCount(); i++) {
                Drawable subDrawable = stateListDrawable.getStateDrawable(i);
                if (subDrawable instanceof GradientDrawable) {
                    ((GradientDrawable) subDrawable).setCornerRadius(radius);
                }
            }
        }
    }

    /**
     * Returns true when the usable width is below smallWidthThreshold. The reflected values are
     * fetched lazily and reused; while either decorRect or displayDecoMode is null, the fetch is
     * tried again on each call.
     */
    private boolean isNarrowScreen() {

        DisplayMetrics dm = getResources().getDisplayMetrics();
        if (this.displayDecoMode == null || this.decorRect == null) {
            if (this.activityThread == null && hwActivityThreadMethod != null) {
                try {
                    this.activityThread = hwActivityThreadMethod.invoke(null);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.e("HnPickerDialogLayout", "getActivityThread failed: " + e.getLocalizedMessage());
                }
            }

            if (this.activityThread != null && decoSafeRectMethod != null && displayDecoModeMethod != null) {
                try {
                    this.decorRect = (Rect) decoSafeRectMethod.invoke(this.activityThread);
                    this.displayDecoMode = displayDecoModeMethod.invoke(this.activityThread);
                    // noncompatWidthPixels is read from a DisplayMetrics field by name; any value
                    // that is not an Integer turns off the width correction below.
                    this.noncompatWidthPixels = WidgetUtils.getFieldValue(dm, "noncompatWidthPixels", DisplayMetrics.class);
                    Log.i("HnPickerDialogLayout", "noncompatWidthPixel:" + this.noncompatWidthPixels);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Log.e("HnPickerDialogLayout", "getActivityThread failed: " + e.getLocalizedMessage());
                }
            }
        }

        int displayWidth = dm.widthPixels;
        // The correction applies only with a non-null decor rect that is not INVALID_RECT, deco
        // mode 1 and an Integer width. For example, 1080 noncompat pixels with decor left 80 and
        // right 80 give 1080 - 80 - 80 = 920.
        if (this.decorRect != null && !this.decorRect.equals(INVALID_RECT) &&
                this.displayDecoMode instanceof Integer &&
                (Integer) this.displayDecoMode == 1 &&
                this.noncompatWidthPixels instanceof Integer) {
            displayWidth = (Integer) this.noncompatWidthPixels - this.decorRect.left - this.decorRect.right;
            Log.i("HnPickerDialogLayout", "adjust width pixel, decor:" + this.decorRect);
        }

        return displayWidth < this.smallWidthThreshold;
    }

    @Override
    protected final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Clearing these makes isNarrowScreen fetch the decor values again for the new
        // configuration.
        this.displayDecoMode = null;
        this.decorRect = null;
    }

    @Override
    protected final void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Dropped so that a later attach reads fresh decor values.
        this.displayDecoMode = null;
        this.decorRect = null;
    }

    @Override
    protected final void onFinishInflate() {
        super.onFinishInflate();
        if (this.titleResId != 0) {
            this.titleLayout = this.findViewById(this.titleResId);
        }

        if (this.cardResId != 0) {
            this.cardLayout = this.findViewById(this.cardResId);
        }

        if (this.buttonResId != 0) {
            this.buttonLayout = this.findViewById(this.buttonResId);
        }

        // Original sizes are recorded only when all three sections are found. Otherwise onMeasure
        // skips every section adjustment and logs an error on each pass.
        if (this.titleLayout != null && this.cardLayout != null && this.buttonLayout != null) {
            this.titleOriginalHeight = this.titleLayout.getLayoutParams().height;
            this.cardPaddingLeft = this.cardLayout.getPaddingLeft();
            ViewGroup.LayoutParams buttonParams = this.buttonLayout.getLayoutParams();
            this.buttonOriginalHeight = buttonParams.height;
            if (buttonParams instanceof MarginLayoutParams) {
                this.buttonOriginalTopMargin = ((MarginLayoutParams) buttonParams).topMargin;
            }

            // Only the first TextView child's height is kept, and onMeasure later applies it to
            // every TextView child of the button section.
            if (this.buttonLayout instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) this.buttonLayout;

                for (int i = 0; i < group.getChildCount(); ++i) {
                    View child = group.getChildAt(i);
                    if (child instanceof TextView) {
                        this.textOriginalHeight = child.getLayoutParams().height;
                        break;
                    }
                }
            }

        } else {
            Log.e("HnPickerDialogLayout", "mTitleLayout or mCardLayout or mButtonLayout is null");
        }
    }

    @Override
    protected final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // On a narrow screen in LTR, the left padding drops by horizontalPaddingDecrease and the
        // right padding rises by the same amount; RTL mirrors this. With left and right padding of
        // 24 and a decrease of 8, LTR lays out with 16 and 32, then restores 24 and 24.
        boolean isRtl = this.getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        if (this.isNarrowScreen()) {
            paddingLeft -= isRtl ? -this.horizontalPaddingDecrease : this.horizontalPaddingDecrease;
            paddingRight += isRtl ? -this.horizontalPaddingDecrease : this.horizontalPaddingDecrease;
            this.setPadding(paddingLeft, this.getPaddingTop(), paddingRight, this.getPaddingBottom());
        }

        super.onLayout(changed, left, top, right, bottom);
        // Restoring depends on isNarrowScreen giving the same answer as it did before
        // super.onLayout; otherwise the shifted padding would remain.
        if (this.isNarrowScreen()) {
            paddingLeft += isRtl ? -this.horizontalPaddingDecrease : this.horizontalPaddingDecrease;
            paddingRight -= isRtl ? -this.horizontalPaddingDecrease : this.horizontalPaddingDecrease;
            this.setPadding(paddingLeft, this.getPaddingTop(), paddingRight, this.getPaddingBottom());
        }

    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = MeasureSpec.getSize(widthMeasureSpec);
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        if (this.isNarrowScreen()) {
            // Children are measured with the width widened by the decrease on both sides, and the
            // final size takes it off again. For a 360px spec and a decrease of 8, the children
            // are measured against 376.
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(size + this.horizontalPaddingDecrease + this.horizontalPaddingDecrease, mode);
        }

        int index;
        int paddingStart;
        int paddingEnd;
        View child;
        int textHeight;
        if (this.titleLayout != null && this.cardLayout != null && this.buttonLayout != null) {
            DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
            // A display shorter than smallHeightThreshold gets the compact title, a button section
            // with no top margin, and the compact button height.
            boolean isSmallHeight = displayMetrics.heightPixels < this.smallHeightThreshold;
            if (isSmallHeight) {
                this.titleLayout.getLayoutParams().height = this.titleHeightSmall;
                if (this.buttonLayout.getLayoutParams() instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) this.buttonLayout.getLayoutParams()).topMargin = 0;
                }

                this.buttonLayout.getLayoutParams().height = this.buttonHeightSmall;

                // Text children fill the compact button height minus one vertical margin above and
                // one below, with corners of half that height. A height of 40 and a margin of 4
                // give 32 and a radius of 16.
                textHeight = this.buttonHeightSmall - this.buttonVerticalMarginSmall - this.buttonVerticalMarginSmall;

                float radius;
                if (this.buttonLayout instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) this.buttonLayout;

                    for (index = 0; index < group.getChildCount(); ++index) {
                        child = group.getChildAt(index);
                        if (child instanceof TextView) {
                            child.getLayoutParams().height = textHeight;
                            radius = (float) textHeight / 2.0F;
                            applyCornerRadius(child.getBackground(), radius);
                        }
                    }
                }
            } else {
                // Otherwise every value recorded in onFinishInflate is written back, so moving
                // from a short display to a tall one undoes the compact sizes.
                this.titleLayout.getLayoutParams().height = this.titleOriginalHeight;
                if (this.buttonLayout.getLayoutParams() instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) this.buttonLayout.getLayoutParams()).topMargin = this.buttonOriginalTopMargin;
                }

                this.buttonLayout.getLayoutParams().height = this.buttonOriginalHeight;

                if (this.buttonLayout instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) this.buttonLayout;
                    for (int i = 0; i < group.getChildCount(); ++i) {
                        child = group.getChildAt(i);
                        if (child instanceof TextView) {
                            child.getLayoutParams().height = this.textOriginalHeight;
                            applyCornerRadius(child.getBackground(), (float) this.textOriginalHeight / 2.0F);
                        }
                    }
                }
            }

            // Card padding on both sides is always derived from the recorded left padding, so
            // repeated measures do not keep subtracting cardPaddingDecrease.
            if (this.isNarrowScreen()) {
                paddingStart = this.cardPaddingLeft;
                paddingEnd = this.cardPaddingLeft;
                this.cardLayout.setPadding(paddingStart - this.cardPaddingDecrease, this.cardLayout.getPaddingTop(), paddingEnd - this.cardPaddingDecrease, this.cardLayout.getPaddingBottom());
                if (this.buttonLayout.getLayoutParams() instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) this.cardLayout.getLayoutParams()).leftMargin = this.cardMarginIncrease;
                    ((MarginLayoutParams) this.cardLayout.getLayoutParams()).rightMargin = this.cardMarginIncrease;
                }
            } else {
                this.cardLayout.setPadding(this.cardPaddingLeft, this.cardLayout.getPaddingTop(), this.cardPaddingLeft, this.cardLayout.getPaddingBottom());
                if (this.buttonLayout.getLayoutParams() instanceof MarginLayoutParams) {
                    ((MarginLayoutParams) this.cardLayout.getLayoutParams()).leftMargin = 0;
                    ((MarginLayoutParams) this.cardLayout.getLayoutParams()).rightMargin = 0;
                }
            }
        } else {
            Log.e("HnPickerDialogLayout", "mTitleLayout or mCardLayout or mButtonLayout is null");
        }

        // Layout parameters are changed in place before super.onMeasure, so the new heights and
        // margins take effect in this same pass.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth;
        // Removes the widening added above, so with an exact 376 spec the reported width is 360.
        if (this.isNarrowScreen()) {
            measuredWidth = this.getMeasuredWidth() - this.horizontalPaddingDecrease - this.horizontalPaddingDecrease;
        } else {
            measuredWidth = this.getMeasuredWidth();
        }
        this.setMeasuredDimension(measuredWidth, this.getMeasuredHeight());

    }
}
