/*
 * Checks that HnHoveredLayout turns a plain background colour into a two-layer LayerDrawable. The
 * bottom layer is a HoverShape carrying that colour and an 8-pixel corner radius. The top layer's
 * current drawable switches between a transparent ColorDrawable and a GradientDrawable in
 * hn_hover_color as setHovered changes. A mouse hover event resolves a pointer icon only once the
 * layout is clickable.
 */
package com.hihonor.uikit.hwcommon.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.hihonor.screenrecorder.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shape.HoverShape;

@RunWith(RobolectricTestRunner.class)
public class HnHoveredLayoutTest {
    @Test
    public void hoverLayerLightsUpOverTheRoundedBackgroundAndPointerIconFollowsClickable() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        HnHoveredLayout layout = new HnHoveredLayout(activity, Robolectric.buildAttributeSet()
                .addAttribute(android.R.attr.background, "#ff112233").build());

        // The cast fails unless the constructor replaced the colour background with a layered one.
        LayerDrawable background = (LayerDrawable) layout.getBackground();
        assertEquals(2, background.getNumberOfLayers());
        HoverShape shape = (HoverShape) background.getDrawable(0);
        assertEquals(0xff112233, shape.getColor().getDefaultColor());
        assertEquals(8f, shape.getCornerRadius(), 0f);
        Drawable hover = background.getDrawable(1);
        // Before any hover state is set, the hover layer currently shows a ColorDrawable.
        assertTrue(hover.getCurrent() instanceof ColorDrawable);
        layout.setHovered(true);
        GradientDrawable lit = (GradientDrawable) hover.getCurrent();
        assertEquals(activity.getColor(R.color.hn_hover_color), lit.getColor().getDefaultColor());
        layout.setHovered(false);
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) hover.getCurrent()).getColor());

        // The mouse source is set because pointer icons are resolved for mouse hover events. The
        // result is null until the layout is made clickable.
        MotionEvent event = MotionEvent.obtain(0, 0, MotionEvent.ACTION_HOVER_MOVE, 1, 1, 0);
        event.setSource(InputDevice.SOURCE_MOUSE);
        assertNull(layout.onResolvePointerIcon(event, 0));
        layout.setClickable(true);
        assertNotNull(layout.onResolvePointerIcon(event, 0));
    }
}
