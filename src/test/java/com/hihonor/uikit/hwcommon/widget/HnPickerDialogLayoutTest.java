/*
 * Builds an HnPickerDialogLayout by hand: attributes name the title, card and button children by
 * id, children are added with those ids, then onFinishInflate, measure and layout run. Measuring
 * uses an exact width of 300 and at most 400 for the height. On the default configuration the
 * title, button, button text and card are expected to shrink, and children are laid out 8 pixels
 * wider on each side. Under w400dp-h800dp every size is expected to stay as built.
 */
package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hihonor.screenrecorder.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The default screen, 320x470dp, is both short and narrow for the dialog. */
@RunWith(RobolectricTestRunner.class)
public class HnPickerDialogLayoutTest {
    /**
     * These fields keep the children, the button params and the text's shape so that tests can
     * read the values the layout rewrote.
     */
    private HnPickerDialogLayout picker;
    private View title;
    private LinearLayout card;
    private LinearLayout.LayoutParams buttonParams;
    private TextView text;
    private GradientDrawable textShape;

    /** Built as the inflater builds it: attributes, children, then onFinishInflate. */
    @Before
    public void inflate() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each attribute value must match an id set on a child below: title, list and button1.
        picker = new HnPickerDialogLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnPickerTitle, "@android:id/title")
                .addAttribute(R.attr.hnPickerCardLayout, "@android:id/list")
                .addAttribute(R.attr.hnPickerButton, "@android:id/button1")
                .build());
        picker.setOrientation(LinearLayout.VERTICAL);
        title = new View(activity);
        title.setId(android.R.id.title);
        picker.addView(title, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 56));
        card = new LinearLayout(activity);
        card.setId(android.R.id.list);
        // The card starts with 16 on the left and right. The compact case expects 12 of padding
        // plus a 4-pixel right margin.
        card.setPadding(16, 0, 16, 0);
        picker.addView(card, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 100));
        LinearLayout button = new LinearLayout(activity);
        button.setId(android.R.id.button1);
        buttonParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 64);
        // A top margin of 12 is set here; the compact case zeroes it.
        buttonParams.topMargin = 12;
        picker.addView(button, buttonParams);
        text = new TextView(activity);
        textShape = new GradientDrawable();
        StateListDrawable background = new StateListDrawable();
        // An empty state set matches every state, so textShape is the drawable whose corner radius
        // the tests read.
        background.addState(new int[0], textShape);
        text.setBackground(background);
        button.addView(text, new LinearLayout.LayoutParams(100, 40));
        // This is called directly because there is no inflater, and it comes after every addView
        // so the named children exist when it runs.
        picker.onFinishInflate();
        picker.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.AT_MOST));
        picker.layout(0, 0, picker.getMeasuredWidth(), picker.getMeasuredHeight());
    }

    @Test
    public void shortNarrowScreenCompactsTitleAndButtonsAndShiftsPadding() {
        // In the compact case the title goes from 56 to 40, the button from 64 to 48 with its
        // margin from 12 to 0, the text from 40 to 32, and the corner radius to 16.
        assertEquals(40, title.getHeight());
        assertEquals(48, buttonParams.height);
        assertEquals(0, buttonParams.topMargin);
        assertEquals(32, text.getLayoutParams().height);
        assertEquals(16f, textShape.getCornerRadius(), 0f);
        assertEquals(12, card.getPaddingLeft());
        assertEquals(4, ((LinearLayout.LayoutParams) card.getLayoutParams()).rightMargin);
        // Children span 8px beyond each side during layout; the padding is restored after.
        assertEquals(300, picker.getMeasuredWidth());
        // A left edge of −8 and a width of 316 = 300 + 2 × 8 show the title stretched past both
        // sides while the measured width stays 300.
        assertEquals(-8, title.getLeft());
        assertEquals(316, title.getWidth());
        assertEquals(0, picker.getPaddingLeft());
    }

    @Test
    @Config(qualifiers = "w400dp-h800dp")
    public void tallWideScreenKeepsTheOriginalSizes() {
        assertEquals(56, title.getHeight());
        assertEquals(64, buttonParams.height);
        assertEquals(12, buttonParams.topMargin);
        assertEquals(40, text.getLayoutParams().height);
        // textShape was created with no radius, so the 20 here is also set by the layout, just as
        // 16 is in the compact case.
        assertEquals(20f, textShape.getCornerRadius(), 0f);
        assertEquals(16, card.getPaddingLeft());
        assertEquals(0, ((LinearLayout.LayoutParams) card.getLayoutParams()).rightMargin);
        assertEquals(0, title.getLeft());
        assertEquals(300, title.getWidth());
    }
}
