/*
 * Measures preference rows at an exact width of 1080 px with unspecified height. The first test
 * fills the phone subclass with icon, title, detail and widget frames, where the title and detail
 * both hold long text and compete for width. The second test checks that a row without those
 * frames measures as an ordinary LinearLayout. No density qualifier is set, so these tests read 16
 * dp as 16 px.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.hihonor.screenrecorder.R;
import com.hihonor.uikit.hwimageview.widget.HwImageView;
import com.hihonor.uikit.hwtextview.widget.HwTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HwAutoPreferenceLayoutTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private HwImageView image() {
        HwImageView image = new HwImageView(activity, Robolectric.buildAttributeSet().build());
        image.setImageDrawable(new ColorDrawable(0xFF00FF00));
        return image;
    }

    private HwTextView text(String value) {
        HwTextView text = new HwTextView(activity, null);
        text.setText(value);
        return text;
    }

    /**
     * Sets the id and LinearLayout params (the given width, wrap-content height) and adds the
     * children, returning the same group with its own type.
     */
    private static <T extends ViewGroup> T frame(T group, int id, int width, View... children) {
        group.setId(id);
        group.setLayoutParams(new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
        for (View child : children) {
            group.addView(child);
        }
        return group;
    }

    private static void measure(View row) {
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Test
    public void longTitleAndDetailShareTheRowTwoThirdsToOneThird() {
        HwAutoPreferenceLayout row = new com.hihonor.uikit.phone.hwlistpattern.widget.HwAutoPreferenceLayout(
                activity, null);
        String longText = "a long preference text ".repeat(10);
        row.addView(frame(new FrameLayout(activity), R.id.hwlistpattern_icon_frame, 40, image()));
        LinearLayout titles = new LinearLayout(activity);
        titles.setOrientation(LinearLayout.VERTICAL);
        // The title frame holds a placeholder View and then the long title and a summary.
        View title = frame(titles, R.id.hwlistpattern_title_frame, ViewGroup.LayoutParams.WRAP_CONTENT,
                new View(activity), text(longText), text("Summary"));
        row.addView(title);
        View detail = text(longText);
        detail.setId(R.id.hwlistpattern_detail);
        row.addView(detail);
        View widget = frame(new LinearLayout(activity), android.R.id.widget_frame, 20, image());
        row.addView(widget);

        measure(row);
        // 1080 - icon 40 - widget 20 - 16dp gap = 1004; the title is capped at 720 - 40 - 16 = 664.
        assertEquals(664, title.getMeasuredWidth());
        // The detail gets what is left of the 1004: 1004 − 664 = 340. The 720 cap is two thirds of
        // 1080.
        assertEquals(340, detail.getMeasuredWidth());
        // The widget frame is stretched to the full height of the row.
        assertEquals(row.getMeasuredHeight(), widget.getMeasuredHeight());
    }

    @Test
    public void rowWithoutItsFramesMeasuresAsALinearLayout() {
        HwAutoPreferenceLayout row = new HwAutoPreferenceLayout(activity, null);
        row.addView(text("Only text"));
        measure(row);
        // With none of the expected frames present, the row takes the full exact width of 1080.
        assertEquals(1080, row.getMeasuredWidth());
    }
}
