/*
 * Tests the phone HnRadioGroup by drawing it into a bitmap and reading single pixels, and by
 * checking its listener and immersive-mode behaviour. Every test builds its group through group(),
 * which fixes the size and child positions that the pixel coordinates depend on. Animated slides
 * are finished by advancing the main looper before the pixels or text colours are read.
 */
package com.hihonor.uikit.hwradiobutton.widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.AttributeSetBuilder;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HnRadioGroupTest {
    /**
     * The opaque colour the indicator pixels must match exactly; any tint or blending under the
     * indicator would fail the equality checks.
     */
    private static final int INDICATOR = 0xFF256FFF;
    private static final int BACKGROUND = 0xFFFFFFFF;

    /**
     * Builds a group 300 by 48 px with a 10 px top padding and three 100 px wide buttons. A null
     * background leaves the attribute out, so the group is drawn with no background of its own.
     * The pixel checks at x 170 and 270 rely on the buttons sitting side by side, so the slots are
     * 0–100, 100–200 and 200–300.
     */
    private HnRadioGroup group(String background) {
        Activity activity = Robolectric.setupActivity(Activity.class);
        AttributeSetBuilder attrs = Robolectric.buildAttributeSet().addAttribute(android.R.attr.paddingTop, "10px");
        HnRadioGroup group = new com.hihonor.uikit.phone.hwradiobutton.widget.HnRadioGroup(activity,
                background == null ? attrs.build() : attrs.addAttribute(android.R.attr.background, background).build());
        // Ids 101 to 103 are what check() and findViewById address in the tests.
        for (int id = 101; id <= 103; id++) {
            RadioButton button = new RadioButton(activity);
            button.setId(id);
            group.addView(button, new RadioGroup.LayoutParams(100, 38));
        }
        // Attaching the group to the activity gives it the parent that drawn() paints through.
        activity.setContentView(group);
        group.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        group.layout(0, 0, 300, 48);
        return group;
    }

    /** Drawn by its parent, as on screen: a parent skips onDraw of a child that will not draw. */
    private static Bitmap drawn(HnRadioGroup group) {
        // The bitmap matches the group's laid-out size, so pixel coordinates equal group
        // coordinates.
        Bitmap bitmap = Bitmap.createBitmap(300, 48, Bitmap.Config.ARGB_8888);
        ((View) group.getParent()).draw(new Canvas(bitmap));
        return bitmap;
    }

    @Test
    public void indicatorSlidesUnderTheCheckedChildWithinThePadding() {
        HnRadioGroup group = group("@android:color/white");
        // Checking 102 puts the indicator in the middle slot; x 170 lies inside 100–200 and y 44
        // is near the bottom edge.
        group.check(102);
        group.layout(0, 0, 300, 48);
        assertEquals(INDICATOR, drawn(group).getPixel(170, 44));

        group.check(103);
        // The 450 ms advance is the time allowed for the slide from slot two to slot three to
        // finish before drawing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        Bitmap bitmap = drawn(group);
        assertEquals(INDICATOR, bitmap.getPixel(270, 44));
        // y 5 lies inside the 10 px top padding, so the indicator must not reach up there.
        assertEquals(BACKGROUND, bitmap.getPixel(270, 5));
        // Once the slide ends, the previously checked slot shows only background again.
        assertEquals(BACKGROUND, bitmap.getPixel(170, 44));
    }

    @Test
    public void callerListenerGetsChecksButNotClears() {
        HnRadioGroup group = group("@android:color/white");
        List<Integer> told = new ArrayList<>();
        // Every id the group reports is appended, duplicates included; the assertion removes the
        // repeats.
        group.setOnCheckedChangeListener((RadioGroup radioGroup, int id) -> told.add(id));
        group.check(101);
        group.clearCheck();
        group.check(103);
        // RadioGroup itself reports a check more than once; the cleared check (-1) never arrives.
        assertEquals(List.of(101, 103), told.stream().distinct().collect(Collectors.toList()));

        // Immersive mode lets the blurred background show through the group's own; off, the background is back.
        group.setImmersiveEffect(true);
        assertEquals(0, group.getBackground().getAlpha());
        group.setImmersiveEffect(false);
        assertEquals(255, group.getBackground().getAlpha());
    }

    @Test
    public void indicatorShowsWithoutABackground() {
        // No background attribute; the indicator must still be drawn.
        HnRadioGroup group = group(null);
        group.check(102);
        group.layout(0, 0, 300, 48);
        assertEquals(INDICATOR, drawn(group).getPixel(170, 44));
    }

    @Test
    public void immersiveLabelsFadeWithTheSlide() {
        HnRadioGroup group = group(null);
        // Immersive mode is turned on before any check, so both slides run with the immersive
        // label colours.
        group.setImmersiveEffect(true);
        group.check(101);
        group.check(103);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(450));
        // After the slide, the button that was left carries the dimmed label colour and the newly
        // checked one is opaque white.
        assertEquals(0x99000000, ((TextView) group.findViewById(101)).getCurrentTextColor());
        assertEquals(0xFFFFFFFF, ((TextView) group.findViewById(103)).getCurrentTextColor());
    }
}
