/*
 * Builds each phone widget wrapper in a Robolectric activity from one attribute set that carries
 * only android:text, and checks that each one is an instance of its expected base class. The text
 * view must take its text from those attributes. The card layout must find the text view by id
 * once it has been added. The list progress bar and seek bar rows must have no children outside
 * the layout editor.
 */
package com.hihonor.uikit.phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.hihonor.uikit.phone.hnlistcardlayout.widget.HnListCardLayout;
import com.hihonor.uikit.phone.hwbutton.widget.HwButton;
import com.hihonor.uikit.phone.hwlistpattern.widget.HwListProgressBar;
import com.hihonor.uikit.phone.hwlistpattern.widget.HwListSeekBar;
import com.hihonor.uikit.phone.hwlistpattern.widget.HwPreferenceLayout;
import com.hihonor.uikit.phone.hwlistpattern.widget.HwUrLinearLayout;
import com.hihonor.uikit.phone.hwprogressbar.widget.HwProgressBar;
import com.hihonor.uikit.phone.hwspinner.widget.HwSpinner;
import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneWrappersTest {
    @Test
    public void wrappersBuildFromLayoutAttributesOverTheirBases() {
        // setupActivity returns a created and resumed activity, so every view below gets a real
        // themed context.
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The same attribute set goes to every constructor below, but only the text view's result
        // is checked against it.
        AttributeSet attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.text, "Hi").build();
        HwTextView text = new HwTextView(activity, attrs);
        assertEquals("Hi", text.getText().toString());
        assertTrue(new HwButton(activity, attrs) instanceof com.hihonor.uikit.hwbutton.widget.HwButton);
        assertTrue(new HwProgressBar(activity, attrs) instanceof com.hihonor.uikit.hwprogressbar.widget.HwProgressBar);
        LinearLayout card = new HnListCardLayout(activity, attrs);
        // A view without an id has View.NO_ID, and findViewById returns null for that, so the text
        // view is given an id before it is added.
        text.setId(com.hihonor.screenrecorder.R.id.hwlistpattern_title);
        card.addView(text);
        // findViewById checks the card itself and then its children, so it reaches the text view
        // added just above.
        assertEquals(text, card.findViewById(text.getId()));
        assertTrue(new HwPreferenceLayout(activity, attrs) instanceof LinearLayout);
        assertTrue(new HwUrLinearLayout(activity, attrs) instanceof LinearLayout);
        assertTrue(new HwSpinner(activity, attrs) instanceof com.hihonor.uikit.hwspinner.widget.HwSpinner);
        // The list progress and seek bar rows fill themselves only in the layout editor.
        assertEquals(0, new HwListProgressBar(activity, attrs).getChildCount());
        assertEquals(0, new HwListSeekBar(activity, attrs).getChildCount());
    }
}
