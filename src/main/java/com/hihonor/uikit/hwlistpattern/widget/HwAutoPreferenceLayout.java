package com.hihonor.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.log.HnLogger;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

/**
 * Preference row that splits its width between a title frame and a detail view, placed between an
 * optional icon frame and a widget frame.
 */
public class HwAutoPreferenceLayout extends LinearLayout {
    private HwTextView titleText;

    private HwTextView summaryText;

    private HwImageView iconImage;

    private HwImageView widgetImage;

    private View iconFrame;

    private View titleFrame;

    private View detailView;

    private View widgetFrame;

    public HwAutoPreferenceLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public HwAutoPreferenceLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
    }

    @Override
    public final void addView(View view, int i2, ViewGroup.LayoutParams layoutParams) {
        // A null child is logged and dropped rather than passed to ViewGroup.
        if (view == null) {
            HnLogger.error("HwAutoPreferenceLayout", "Cannot add a null child view to a ViewGroup",null);
            return;
        }
        super.addView(view, i2, layoutParams);
        int id = view.getId();
        // Frames are cached by id as they arrive. Children with any other id return before the
        // inner views are read again.
        if (id == R.id.hwlistpattern_icon_frame) {
            this.iconFrame = findViewById(id);
        } else if (id == R.id.hwlistpattern_title_frame) {
            this.titleFrame = findViewById(id);
        } else if (id == R.id.hwlistpattern_detail) {
            this.detailView = findViewById(id);
        } else if (id == android.R.id.widget_frame) {
            this.widgetFrame = findViewById(android.R.id.widget_frame);
        } else {
            return;
        }

        // Inner views are taken by fixed index: title at 1 and summary at 2 in the title frame,
        // and index 0 in the icon and widget frames. Each cast fails unless the layout places
        // those exact types there.
        if (this.titleFrame instanceof LinearLayout) {
            ViewGroup group = (LinearLayout) this.titleFrame;
            this.titleText = (HwTextView) group.getChildAt(1);
            this.summaryText = (HwTextView) group.getChildAt(2);
        }
        if (this.iconFrame instanceof FrameLayout) {
            this.iconImage = (HwImageView) ((FrameLayout) this.iconFrame).getChildAt(0);
        }
        if (this.widgetFrame instanceof LinearLayout) {
            this.widgetImage = (HwImageView) ((LinearLayout) this.widgetFrame).getChildAt(0);
        }
    }

    @Override
    protected final void onMeasure(int i2, int i3) {
        // The split needs all four frames. Without them the row measures as a plain LinearLayout.
        if ((this.titleFrame != null && this.detailView != null && this.iconFrame != null && this.widgetFrame != null)) {
            HwTextView hwTextView = this.titleText;
            // These checks only ever make views visible; a view with empty text or no drawable
            // keeps whatever visibility it already has.
            if (hwTextView != null && hwTextView.getText().length() != 0) {
                this.titleText.setVisibility(0);
            }
            HwTextView hwTextView2 = this.summaryText;
            if (hwTextView2 != null && hwTextView2.getText().length() != 0) {
                this.summaryText.setVisibility(0);
            }
            HwImageView hwImageView = this.iconImage;
            if (hwImageView != null && hwImageView.getDrawable() != null) {
                this.iconImage.setVisibility(0);
            }
            HwImageView hwImageView2 = this.widgetImage;
            if (hwImageView2 != null && hwImageView2.getDrawable() != null) {
                this.widgetImage.setVisibility(0);
            }
            // Measure title and detail unconstrained to learn their preferred widths
            int size = MeasureSpec.getSize(i2);
            int makeMeasureSpec = MeasureSpec.makeMeasureSpec(size, 0);
            this.titleFrame.measure(makeMeasureSpec, i3);
            // Without forceLayout, measure could reuse a cached result for an unchanged spec and
            // report a stale width.
            this.detailView.forceLayout();
            this.detailView.measure(makeMeasureSpec, i3);
            int measuredWidth = this.titleFrame.getMeasuredWidth();
            int measuredWidth2 = this.detailView.getMeasuredWidth();
            super.onMeasure(i2, i3);
            int measuredWidth3 = this.iconFrame.getVisibility() == 8 ? 0 : this.iconFrame.getMeasuredWidth();
            int measuredWidth4 = this.widgetFrame.getMeasuredWidth();
            int paddingEnd = getPaddingEnd() + getPaddingStart();
            int dimensionPixelSize =
                    getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            // Worked example: size 1080, padding 48 on each side, icon 120, widget 60, gap 24
            // gives i4 = 780 to share. The detail share is 360-48-60 = 252, and the title cap is
            // 720-48-120-24 = 528.
            int i4 = ((((size - paddingEnd) - measuredWidth3) - measuredWidth4) - dimensionPixelSize);
            int paddingEnd2 = ((size / 3) - getPaddingEnd()) - measuredWidth4;
            int paddingStart = (((size * 2) / 3) - getPaddingStart()) - measuredWidth3;
            int i5 = paddingStart - dimensionPixelSize;
            if (!(this.titleFrame.getVisibility() != 0 || this.detailView.getVisibility() != 0)) {
                // Share the available width between title (about two thirds) and detail (about one third)
                if (measuredWidth + measuredWidth2 > i4) {
                    // In the example, title 600 and detail 400 both exceed their shares, so they
                    // become 528 and 252, which adds up to 780.
                    if (measuredWidth >= i5 && measuredWidth2 >= paddingEnd2) {
                        measuredWidth = i5;
                        measuredWidth2 = i4 - measuredWidth;
                    } else if (measuredWidth >= i5) {
                        // When the detail fits its share, it keeps its own width and the title
                        // gets the rest, which can be above its cap.
                        measuredWidth = i4 - measuredWidth2;
                    } else {
                        // When the title fits its cap, it keeps its own width and the detail gets
                        // the rest, which can be below its preferred width.
                        measuredWidth2 = i4 - measuredWidth;
                    }
                } else {
                    // When both fit, the detail is widened to take all of the remaining space.
                    measuredWidth2 = i4 - measuredWidth;
                }
                this.titleFrame.measure(MeasureSpec.makeMeasureSpec(measuredWidth, 1073741824), 0);
                this.detailView.measure(MeasureSpec.makeMeasureSpec(measuredWidth2, 1073741824), 0);
                int measuredHeight = this.titleFrame.getMeasuredHeight();
                int measuredHeight2 = this.detailView.getMeasuredHeight();
                int measuredHeight3 = this.iconImage.getVisibility() != 0 ? 0 : 1;
                int measuredHeight4 = this.iconImage.getMeasuredHeight();
                // Content height is the visible icon's height when it is taller than both texts,
                // and otherwise the taller of title and detail.
                if (measuredHeight3 != 0 && measuredHeight4 > measuredHeight && measuredHeight4 > measuredHeight2) {
                    measuredHeight = measuredHeight4;
                } else if (measuredHeight <= measuredHeight2) {
                    measuredHeight = measuredHeight2;
                }
                int verticalPadding = getPaddingBottom() + getPaddingTop();
                int measuredHeight5 = measuredHeight + verticalPadding;
                if (measuredHeight5 <= getSuggestedMinimumHeight()) {
                    measuredHeight5 = getSuggestedMinimumHeight();
                }
                // The widget frame is stretched to exactly the row's inner height.
                this.widgetFrame.measure(
                        MeasureSpec.makeMeasureSpec(this.widgetFrame.getMeasuredWidth(), 1073741824),
                        MeasureSpec.makeMeasureSpec(measuredHeight5 - verticalPadding, 1073741824));
                setMeasuredDimension(
                        i2, MeasureSpec.makeMeasureSpec(measuredHeight5, Integer.MIN_VALUE));
            }
        } else {
            super.onMeasure(i2, i3);
        }
    }
}
