/*
 * Tests that HnMoveSupportLayout rearranges its children when a row becomes narrow. Rows are built
 * with hnListPattern 7 or 6 and children carrying the list-pattern ids, then attached and laid out
 * first at 1000 px and then at 600 px. The config uses xxhdpi (density 3), so 600 px is 200 dp,
 * under the 260 dp named by the tests, and 1000 px is about 333 dp. The tests read the moved
 * child's constraints and gravity and the row's minimum height and top padding, and check that
 * widening again restores the button's constraints.
 */
package com.hihonor.uikit.hwlistpattern.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h780dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnMoveSupportLayoutTest {
    /**
     * JUnit makes a new instance for each test, so each test has its own activity.
     */
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    /**
     * The pattern number is passed as the hnListPattern attribute string.
     */
    private HnMoveSupportLayout row(int pattern) {
        return new HnMoveSupportLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.hnListPattern, String.valueOf(pattern)).build());
    }

    private TextView child(HnMoveSupportLayout row, int id, String text) {
        TextView view = new TextView(activity);
        view.setId(id);
        view.setText(text);
        row.addView(view, new ConstraintLayout.LayoutParams(ConstraintLayout.LayoutParams.WRAP_CONTENT,
                ConstraintLayout.LayoutParams.WRAP_CONTENT));
        return view;
    }

    /** Lays the attached row out at the given width and draws it twice (the first draw only schedules). */
    private static void resize(HnMoveSupportLayout row, int width) {
        // An exact width with an unspecified height lets the row report whatever height its
        // arrangement needs.
        row.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, width, row.getMeasuredHeight());
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, 600, Bitmap.Config.ARGB_8888));
        row.draw(canvas);
        row.draw(canvas);
    }

    private HnMoveSupportLayout attached(HnMoveSupportLayout row) {
        // The row is given a parent and set as the activity's content before resize lays it out
        // and draws it.
        FrameLayout root = new FrameLayout(activity);
        root.addView(row);
        activity.setContentView(root);
        return row;
    }

    @Test
    public void titleStyleRowBelow260dpPutsTheButtonUnderTheSummary() {
        HnMoveSupportLayout row = row(7);
        child(row, R.id.hwlistpattern_title, "Title");
        child(row, R.id.hwlistpattern_summary, "Summary");
        TextView button = child(row, R.id.hwlistpattern_button, "On");
        attached(row);
        // Laying out wide first and then narrow tests the switch from the wide arrangement into
        // the narrow one.
        resize(row, 1000);
        resize(row, 600);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        assertEquals(R.id.hwlistpattern_title, lp.startToStart);
        assertEquals(R.id.hwlistpattern_summary, lp.topToBottom);
        // At density 3, 288 px is 96 dp of minimum height and 36 px is 12 dp of top padding.
        assertEquals(288, row.getMinHeight());
        assertEquals(36, row.getPaddingTop());

        // Back at 1000 px the button is again constrained after the title, and its topToBottom is
        // cleared to UNSET.
        resize(row, 1000);
        lp = (ConstraintLayout.LayoutParams) button.getLayoutParams();
        assertEquals(R.id.hwlistpattern_title, lp.startToEnd);
        assertEquals(ConstraintLayout.LayoutParams.UNSET, lp.topToBottom);
    }

    @Test
    public void truncatedTextMovesTheRightTextUnderTheTitle() {
        HnMoveSupportLayout row = row(6);
        TextView title = child(row, R.id.hwlistpattern_title, "A title that wraps");
        // A 60-pixel width makes the title too narrow for its text, which is the truncated case.
        title.getLayoutParams().width = 60;
        TextView right = child(row, R.id.hwlistpattern_text_right, "Detail");
        attached(row);
        resize(row, 1000);
        resize(row, 600);

        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) right.getLayoutParams();
        assertEquals(R.id.hwlistpattern_title, lp.topToBottom);
        // When moved under the title, the right text's horizontal gravity becomes START.
        assertEquals(Gravity.START, right.getGravity() & Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK);
        assertEquals(288, row.getMinHeight());
    }
}
