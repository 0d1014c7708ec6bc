/*
 * Frame for a list row with a progress bar; it adds no children of its own at run time. Only in an
 * edit-mode preview do both constructors inflate the small progress bar template into it and fill
 * the title and subtitle with placeholder text.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwprogressbar.widget.HwProgressBar;

import java.util.Locale;

public class HwListProgressBar extends FrameLayout {

    private TextView titleView;

    private TextView subtitleView;

    public HwListProgressBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupPreview();
    }

    public HwListProgressBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupPreview();
    }

    private void setupPreview() {
        if (isInEditMode()) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.hwlistpattern_progressbar_small,
                            this);
            titleView = view.findViewById(R.id.hwlistpattern_progressbar_title);
            subtitleView = view.findViewById(R.id.hwlistpattern_progressbar_subtitle);
            ImageView imageView = view.findViewById(R.id.hwlistpattern_progressbar_icon);
            HwProgressBar progressBar = view.findViewById(R.id.hwlistpattern_progressbar);
            // For a default locale language of "ur", the title is aligned to the start and the
            // subtitle to the end.
            if ("ur".equals(Locale.getDefault().getLanguage())) {
                titleView.setGravity(Gravity.START);
                subtitleView.setGravity(Gravity.END);
            }
            // The placeholders are set only when both text views were found in the template.
            if (!(titleView == null || subtitleView == null)) {
                titleView.setText("Title");
            }
            if (!(titleView == null || subtitleView == null)) {
                subtitleView.setText("Progress");
            }
        }
    }
}
