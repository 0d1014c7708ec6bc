/*
 * Preference row laid out as a horizontal LinearLayout whose parts are found by id as they are
 * added: an icon frame, a title frame, a detail view and the widget frame. addView caches these
 * frames and the text and image views inside them. Once all four frames are present, onMeasure
 * splits the width between title and detail, about two thirds to one third, and sizes the row to
 * its tallest part. Text and image views that have content are made visible before measuring.
 */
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
    public final void addView(View view, int index, ViewGroup.LayoutParams layoutParams) {
        // Null children are logged and dropped instead of reaching the superclass.
        if (view == null) {
            HnLogger.error("HwAutoPreferenceLayout", "Cannot add a null child view to a ViewGroup",null);
            return;
        }
        super.addView(view, index, layoutParams);
        int id = view.getId();
        // findViewById starts at this view, so it returns the child just added unless an earlier
        // child in the tree already has the same id.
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

        // Inner views are read by position and re-read after each known frame is added. The title
        // frame must hold the title at index 1 and the summary at index 2, and the icon and widget
        // frames their image at index 0; a child of another type at those positions makes the cast
        // throw.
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
    protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The split needs all four frames. Without them the row measures as a plain LinearLayout.
        if ((this.titleFrame != null && this.detailView != null && this.iconFrame != null && this.widgetFrame != null)) {
            // Visibility is only ever raised here: a view with text or a drawable is made visible,
            // and one without is left as it is.
            if (this.titleText != null && this.titleText.getText().length() != 0) {
                this.titleText.setVisibility(View.VISIBLE);
            }
            if (this.summaryText != null && this.summaryText.getText().length() != 0) {
                this.summaryText.setVisibility(View.VISIBLE);
            }
            if (this.iconImage != null && this.iconImage.getDrawable() != null) {
                this.iconImage.setVisibility(View.VISIBLE);
            }
            if (this.widgetImage != null && this.widgetImage.getDrawable() != null) {
                this.widgetImage.setVisibility(View.VISIBLE);
            }
            // Measure title and detail unconstrained to learn their preferred widths
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int unspecifiedWidthSpec = MeasureSpec.makeMeasureSpec(size, MeasureSpec.UNSPECIFIED);
            this.titleFrame.measure(unspecifiedWidthSpec, heightMeasureSpec);
            // forceLayout makes the detail view measure again even if it was last measured with
            // this same spec, so its preferred width reflects its current content.
            this.detailView.forceLayout();
            this.detailView.measure(unspecifiedWidthSpec, heightMeasureSpec);
            int titleWidth = this.titleFrame.getMeasuredWidth();
            int detailWidth = this.detailView.getMeasuredWidth();
            // The plain LinearLayout pass supplies the icon and widget frame widths used below.
            // Its result is kept when title or detail is not visible.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            int iconFrameWidth = this.iconFrame.getVisibility() == View.GONE ? 0 : this.iconFrame.getMeasuredWidth();
            int widgetFrameWidth = this.widgetFrame.getMeasuredWidth();
            int horizontalPadding = getPaddingEnd() + getPaddingStart();
            int gap =
                    getContext().getResources().getDimensionPixelSize(R.dimen.magic_dimens_element_horizontal_large);
            // Worked example: size 1080, padding 48 on each side, icon 120, widget 60, gap 24
            // gives 780 to share. The detail share is 360-48-60 = 252, and the title cap is
            // 720-48-120-24 = 528.
            int availableWidth = ((((size - horizontalPadding) - iconFrameWidth) - widgetFrameWidth) - gap);
            int detailShare = ((size / 3) - getPaddingEnd()) - widgetFrameWidth;
            int titleShare = (((size * 2) / 3) - getPaddingStart()) - iconFrameWidth;
            int titleCap = titleShare - gap;
            // The split is applied only when both title and detail are visible; otherwise the
            // superclass measurement stands.
            if (!(this.titleFrame.getVisibility() != View.VISIBLE || this.detailView.getVisibility() != View.VISIBLE)) {
                // Share the available width between title (about two thirds) and detail (about one third)
                if (titleWidth + detailWidth > availableWidth) {
                    // With the example's 780 available, 528 title cap and 252 detail share: title
                    // 600 and detail 300 become 528 and 252, and title 400 with detail 500 keeps
                    // 400 and gives the detail 380. When the two fit, the detail still widens to
                    // take all the width the title leaves.
                    if (titleWidth >= titleCap && detailWidth >= detailShare) {
                        titleWidth = titleCap;
                        detailWidth = availableWidth - titleWidth;
                    } else if (titleWidth >= titleCap) {
                        // When the detail fits its share, it keeps its own width and the title
                        // gets the rest, which can be above its cap.
                        titleWidth = availableWidth - detailWidth;
                    } else {
                        detailWidth = availableWidth - titleWidth;
                    }
                } else {
                    detailWidth = availableWidth - titleWidth;
                }
                // A height spec of 0 is UNSPECIFIED, so each part takes the height its content
                // needs at the fixed width.
                this.titleFrame.measure(MeasureSpec.makeMeasureSpec(titleWidth, MeasureSpec.EXACTLY), 0);
                this.detailView.measure(MeasureSpec.makeMeasureSpec(detailWidth, MeasureSpec.EXACTLY), 0);
                int contentHeight = this.titleFrame.getMeasuredHeight();
                int detailHeight = this.detailView.getMeasuredHeight();
                boolean iconVisible = this.iconImage.getVisibility() == View.VISIBLE;
                int iconHeight = this.iconImage.getMeasuredHeight();
                // The icon sets the content height only when it is visible and taller than both
                // title and detail; otherwise the taller of title and detail is used.
                if (iconVisible && iconHeight > contentHeight && iconHeight > detailHeight) {
                    contentHeight = iconHeight;
                } else if (contentHeight <= detailHeight) {
                    contentHeight = detailHeight;
                }
                int verticalPadding = getPaddingBottom() + getPaddingTop();
                int rowHeight = contentHeight + verticalPadding;
                // Padding is added first, and the result is raised to the suggested minimum
                // height.
                if (rowHeight <= getSuggestedMinimumHeight()) {
                    rowHeight = getSuggestedMinimumHeight();
                }
                // The widget frame keeps its measured width and is stretched to the full content
                // height of the row.
                this.widgetFrame.measure(
                        MeasureSpec.makeMeasureSpec(this.widgetFrame.getMeasuredWidth(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(rowHeight - verticalPadding, MeasureSpec.EXACTLY));
                setMeasuredDimension(
                        widthMeasureSpec, MeasureSpec.makeMeasureSpec(rowHeight, MeasureSpec.AT_MOST));
            }
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
