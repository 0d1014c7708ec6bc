/*
 * Frame for a list row with a seek bar; it stays empty at run time. Only in an edit-mode preview
 * do the constructors inflate the one-line seek bar template into it and show placeholder title
 * text.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwseekbar.widget.HwSeekBar;

import java.util.Locale;

public class HwListSeekBar extends FrameLayout {

    private TextView titleView;

    public HwListSeekBar(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setupPreview();
    }

    public HwListSeekBar(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        setupPreview();
    }

    private void setupPreview() {
        if (isInEditMode()) {
            View.inflate(getContext(), R.layout.hwlistpattern_seekbar_one, this);
            titleView = findViewById(R.id.hwlistpattern_seekbar_title);
            ImageView imageView = findViewById(R.id.hwlistpattern_seekbar_icon_left);
            HwSeekBar seekBar = findViewById(R.id.hwlistpattern_seekbar);
            // For a default locale language of "ur", the title is aligned to the start before its
            // placeholder is set.
            if ("ur".equals(Locale.getDefault().getLanguage())) {
                titleView.setGravity(Gravity.START);
            }
            if (titleView != null) {
                titleView.setText("Title");
            }
        }
    }
}
