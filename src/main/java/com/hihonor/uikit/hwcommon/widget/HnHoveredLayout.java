/*
 * Gives a LinearLayout a rounded hover background and a custom pointer icon. The constructor first
 * installs a background built from a HoverShape with an 8dp corner radius. It then stacks the
 * drawable from WidgetUtils.createHoverDrawable on top of that background in a LayerDrawable, and
 * sets the isHoverEnabled tag so the stacking happens once. onResolvePointerIcon supplies a
 * WidgetUtils pointer icon only while no icon is set and the view is clickable and enabled.
 */
package com.hihonor.uikit.hwcommon.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.media.session.WidgetUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.PointerIcon;
import android.widget.LinearLayout;

import com.hihonor.screenrecorder.R;

import shape.HoverShape;

public class HnHoveredLayout extends LinearLayout {
    private Context context;

    public HnHoveredLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HnHoveredLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        setEnabled(true);
        HoverShape shape = WidgetUtils.createHoverShape(context, attrs, defStyleAttr);
        // The radius is 8dp converted to pixels, so at density 2.0 it is 16px.
        shape.setCornerRadius(8.0F * context.getResources().getDisplayMetrics().density);
        setBackground(WidgetUtils.getHoverBackground(context, shape));

        float floatRadius = 8.0F * getContext().getResources().getDisplayMetrics().density;
        int hoverColor = WidgetUtils.getHoverColor(getContext());

        if (isEnabled()) {
            boolean needDraw;
            // A true isHoverEnabled tag means the hover layer is already present; otherwise the
            // tag is set here before the layer is added.
            Object tag = this.getTag(R.id.isHoverEnabled);
            if (tag instanceof Boolean && (Boolean) tag) {
                needDraw = false;
            } else {
                this.setTag(R.id.isHoverEnabled, true);
                needDraw = true;
            }

            if (needDraw) {
                StateListDrawable hoverDrawable = WidgetUtils.createHoverDrawable(getContext(), floatRadius, hoverColor);

                Drawable background = getBackground();
                // The old background is detached before it is reused as the bottom layer, then
                // marked visible again because detaching it from the view can leave it hidden.
                setBackground(null);
                if (background != null) {
                    background.setVisible(true, false);
                }
                Drawable[] layers = (background == null) ? new Drawable[]{hoverDrawable} : new Drawable[]{background, hoverDrawable};
                setBackground(new LayerDrawable(layers));
            }
        }
    }

    @Override
    public final PointerIcon onResolvePointerIcon(MotionEvent event, int pointerIndex) {
        // Any icon set through setPointerIcon, or a view that is not clickable or is disabled,
        // falls through to the default resolution.
        return this.getPointerIcon() == null && this.isClickable() && this.isEnabled() ? WidgetUtils.createPointerIcon(this,
                (int)(8.0F * context.getResources().getDisplayMetrics().density),
                (int)(8.0F * context.getResources().getDisplayMetrics().density),
                WidgetUtils.getHoverColor(context), WidgetUtils.getHoverPointerBorderColor(context)) : super.onResolvePointerIcon(event, pointerIndex);
    }
}
