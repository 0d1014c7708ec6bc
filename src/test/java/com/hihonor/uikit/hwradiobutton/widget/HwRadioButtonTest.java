/*
 * Tests the HwRadioButton styling attributes: the two font families picked by checked state, and
 * text shrinking to fit. The font tests build the phone subclass from attribute sets and compare
 * the resulting Typeface against ones created from the same family names. The sizing test measures
 * at a fixed width and checks the size against its bounds and the measured text width against the
 * room left by the compound paddings.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwRadioButtonTest {
    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    @Test
    public void fontFamilyFollowsTheCheckedState() {
        // Serif is the family for the unchecked state and monospace for the checked state; the
        // assertions show the typeface swapping on each setChecked call.
        HwRadioButton button = new com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton(activity,
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.hwRadioFontFamily, "serif")
                        .addAttribute(R.attr.hwRadioTextFontChecked, "monospace").build());
        button.setChecked(true);
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), button.getTypeface());
        button.setChecked(false);
        assertEquals(Typeface.create("serif", Typeface.NORMAL), button.getTypeface());
    }

    @Test
    public void inflatedCheckedShowsTheCheckedFontFamily() {
        // The checked attribute is given at construction, so the checked family must already be in
        // place without any setChecked call.
        HwRadioButton button = new com.hihonor.uikit.phone.hwradiobutton.widget.HwRadioButton(activity,
                Robolectric.buildAttributeSet()
                        .addAttribute(R.attr.hwRadioFontFamily, "serif")
                        .addAttribute(R.attr.hwRadioTextFontChecked, "monospace")
                        .addAttribute(android.R.attr.checked, "true").build());
        assertEquals(Typeface.create("monospace", Typeface.NORMAL), button.getTypeface());
    }

    @Test
    public void longTextShrinksToFitButNotBelowTheMinimum() {
        // Starts at 40 px and may step down 2 px at a time, but never below 10 px.
        HwRadioButton button = new HwRadioButton(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.textSize, "40px")
                .addAttribute(R.attr.hwRadioMinTextSize, "10px")
                .addAttribute(R.attr.hwRadioStepGranularity, "2px").build());
        // Fixes the width at 300 px so the text has a known amount of room.
        button.setLayoutParams(new ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT));
        button.setText("A rather long radio button label");
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // The label must have shrunk below 40 px without going under the 10 px minimum.
        float size = button.getTextSize();
        assertTrue(size < 40f && size >= 10f);
        // The room is the 300 px width minus the compound paddings on both sides; at the chosen
        // size, the text must fit within it on one line.
        float room = 300 - button.getCompoundPaddingLeft() - button.getCompoundPaddingRight();
        assertTrue(button.getPaint().measureText(button.getText().toString()) <= room);

        // This text does not fit even at 10 px, so the size stops exactly at the minimum rather
        // than going lower.
        button.setText("A rather long radio button label that can never fit in three hundred px");
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        assertEquals(10f, button.getTextSize(), 0f);
    }
}
