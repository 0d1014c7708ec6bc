/*
 * Tests HwDropDownListView's pointer handling, hover selection, content height measuring and the
 * highlight drawn for a checked row. list() builds a three-row list whose rows are each 48 px tall
 * and have no dividers between them. Rows therefore occupy y 0–48, 48–96 and 96–144 once laid out
 * at 300 by 300 px. The tests feed events straight to handleTouchPointer and onHoverEvent and read
 * the pressed, selected or clicked row that results.
 */
package com.hihonor.uikit.hwspinner.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class HwDropDownListViewTest {
    private final Activity activity = Robolectric.setupActivity(Activity.class);

    private HwDropDownListView list() {
        HwDropDownListView list = new HwDropDownListView(activity, true);
        // With no divider, rows stack at exact 48 px intervals, which is what the y coordinates
        // and the 144 px height rely on.
        list.setDivider(null);
        // Each row is a fresh 48 px TextView; the array contents and convertView are never used.
        list.setAdapter(new ArrayAdapter<String>(activity, 0, new String[]{"a", "b", "c"}) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = new TextView(activity);
                row.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 48));
                return row;
            }
        });
        return list;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 300, 300);
    }

    /**
     * Every event is at x 150, the horizontal centre, so only y decides which row is hit.
     */
    private static MotionEvent touch(int action, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, action, 150, y, 0);
    }

    @Test
    public void dragSelectsTheRowUnderThePointerAndClicksItOnRelease() {
        HwDropDownListView list = list();
        int[] clicked = {-1};
        list.setOnItemClickListener((parent, view, position, id) -> clicked[0] = position);
        layout(list);
        assertTrue(list.hasFocus());

        // y 70 falls in 48–96, so row 1 becomes pressed and the list itself is marked pressed.
        assertTrue(list.handleTouchPointer(touch(MotionEvent.ACTION_MOVE, 70), 0));
        assertTrue(list.getChildAt(1).isPressed());
        assertTrue(list.isPressed());
        // y 118 falls in 96–144, so the press moves from row 1 to row 2.
        assertTrue(list.handleTouchPointer(touch(MotionEvent.ACTION_MOVE, 70 + 48), 0));
        assertFalse(list.getChildAt(1).isPressed());
        assertTrue(list.getChildAt(2).isPressed());

        // Releasing over row 2 reports a click at position 2.
        assertTrue(list.handleTouchPointer(touch(MotionEvent.ACTION_UP, 70 + 48), 0));
        assertEquals(2, clicked[0]);
        // A cancel is not consumed, and it clears the pressed state on both the list and the row.
        assertFalse(list.handleTouchPointer(touch(MotionEvent.ACTION_CANCEL, 70), 0));
        assertFalse(list.isPressed());
        assertFalse(list.getChildAt(2).isPressed());
    }

    @Test
    public void hoverSelectsTheRowUnderThePointer() {
        HwDropDownListView list = list();
        layout(list);
        long now = SystemClock.uptimeMillis();
        // y 120 falls in 96–144, so row 2 becomes selected.
        list.onHoverEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_HOVER_MOVE, 150, 120, 0));
        assertEquals(2, list.getSelectedItemPosition());
    }

    @Test
    public void measuresRowHeightsUpToTheLimit() {
        HwDropDownListView list = list();
        int width = View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY);
        // Three 48 px rows make 144 px, below the 1000 px limit; with a 100 px limit the result is
        // capped at 100.
        assertEquals(144, list.measureContentHeight(width, 1000));
        assertEquals(100, list.measureContentHeight(width, 100));
    }

    @Test
    public void checkedMiddleRowGetsTheMiddleHighlight() {
        HwDropDownListView list = list();
        HashMap<Integer, ColorDrawable> edges = new HashMap<>();
        // Keys 0 to 3 get distinct colours so that each drawable is a separate object whose bounds
        // can be checked on its own.
        for (int key = 0; key < 4; key++) {
            edges.put(key, new ColorDrawable(0xFF000000 | key));
        }
        list.setEdgeDrawables(edges);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 1 is the middle of the three rows.
        list.setItemChecked(1, true);
        layout(list);
        list.draw(new Canvas(Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888)));
        // The drawable stored under key 2 is placed exactly over row 1, at y 48–96, while key 1 is
        // left with empty bounds.
        assertEquals(new Rect(0, 48, 300, 96), edges.get(2).getBounds());
        assertTrue(edges.get(1).getBounds().isEmpty());
    }
}
