/*
 * Radio button whose text is sized by an AutoSizeHelper during measurement and whose typeface
 * switches between two styled font families when it is checked and unchecked. The constructor
 * reads the size limits, paddings and families from the style and reapplies the check state once
 * the families are known. When no limits are styled, it takes the platform's autosize values and
 * then turns platform autosizing off, leaving sizing to the helper. setText asks for a new layout
 * only when both limits are positive.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.RadioButton;
import android.widget.TextView;

import autosize.AutoSizeHelper;
import com.hihonor.screenrecorder.R;
import theme.ThemeContextHelper;

/**
 * Radio button that auto-sizes its text and switches font family when checked.
 */
public class HwRadioButton extends RadioButton {
    /**
     * Stays 0 when unstyled; if the step granularity is also 0, the constructor falls back to the
     * platform values.
     */
    private float minAutoSizeTextSize;

    private float autoSizeStepGranularity;

    private int startPadding;

    private int endPadding;

    private String uncheckedFontFamily;

    private String checkedFontFamily;

    private AutoSizeHelper autoSizeHelper;

    private boolean autoFitEnabled;

    /**
     * The HwRadioButton constructor.
     *
     * @param context associate with
     * @param attrs   attrs xml
     */
    public HwRadioButton(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.hwRadioButtonStyle);
    }

    /**
     * constructor for HwRadiobutton.
     *
     * @param context      associate with
     * @param attrs        attrs xml
     * @param defStyleAttr default
     */
    public HwRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(ThemeContextHelper
            .wrapContext(context, defStyleAttr, R.style.Theme_Magic_HwRadioButton), attrs,
            defStyleAttr);
        TypedArray typedArray = super.getContext()
            .obtainStyledAttributes(attrs, R.styleable.HwRadioButtonText,
                                                         defStyleAttr,
                                                         R.style.Widget_Magic_HwRadioButton);

        minAutoSizeTextSize = typedArray
            .getDimension(R.styleable.HwRadioButtonText_hwRadioMinTextSize, 0.0f);
        autoSizeStepGranularity = typedArray
            .getDimension(R.styleable.HwRadioButtonText_hwRadioStepGranularity, 0.0f);
        startPadding = (int) typedArray
            .getDimension(R.styleable.HwRadioButtonText_hwRadioTextPaddingBegin, 0.0f);
        endPadding = (int) typedArray.getDimension(R.styleable.HwRadioButtonText_hwRadioTextPaddingEnd, 0.0f);

        uncheckedFontFamily = typedArray
            .getString(R.styleable.HwRadioButtonText_hwRadioFontFamily);
        checkedFontFamily = typedArray.getString(R.styleable.HwRadioButtonText_hwRadioTextFontChecked);
        // Autofit is on by default; only the value 1 enables it.
        autoFitEnabled = typedArray.getInt(R.styleable.HwRadioButtonText_hwRadioTextAutoFit, 1) == 1;
        typedArray.recycle();
        // The super constructor's setChecked ran before the families were read.
        setChecked(isChecked());

        // The platform values are read first, and then platform autosizing is switched off.
        if (minAutoSizeTextSize == 0.0F && autoSizeStepGranularity == 0.0F) {
            minAutoSizeTextSize = getAutoSizeMinTextSize();
            autoSizeStepGranularity = getAutoSizeStepGranularity();
            setAutoSizeTextTypeWithDefaults(TextView.AUTO_SIZE_TEXT_TYPE_NONE);
        }
        float textSize = getTextSize();
        autoSizeHelper = new AutoSizeHelper(textSize, minAutoSizeTextSize,
                                                                       autoSizeStepGranularity,
                                                                       autoFitEnabled, this);
        // Arguments are passed end padding first, then start padding.
        autoSizeHelper.setPadding(endPadding, startPadding);
    }

    @Override
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The helper receives both sizes and the height mode before the platform measures, so its
        // changes take effect in this pass.
        int specWidth = MeasureSpec.getSize(widthMeasureSpec);
        int specHeight = MeasureSpec.getSize(heightMeasureSpec);
        int specMode = MeasureSpec.getMode(heightMeasureSpec);
        autoSizeHelper.measure(specWidth, specHeight, specMode);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public final void setChecked(boolean checked) {
        // Families apply only when both are styled. This also runs from the super constructor
        // while both are still null, which is why the constructor calls it again.
        if (checkedFontFamily != null && uncheckedFontFamily != null) {
            setTypeface(checked ? Typeface.create(checkedFontFamily, Typeface.NORMAL)
                    : Typeface.create(uncheckedFontFamily, Typeface.NORMAL));
        }

        super.setChecked(checked);
    }

    @Override
    public final void setText(CharSequence text, BufferType type) {
        super.setText(text, type);
        // Zero or negative limits mean the helper does no resizing, so no extra layout is
        // requested.
        if (minAutoSizeTextSize <= 0.0f || autoSizeStepGranularity <= 0.0f) {
            return;
        }
        requestLayout();
    }
}
