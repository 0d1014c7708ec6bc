/*
 * Mutable holder for the settings a ShadowDrawer reads: flag bits, colour arrays, default colour,
 * shape and resources, each exposed through a plain getter and setter.
 */
package app.shadow;

import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public final class ShadowState {

    private int flags;
    private int[] gradientColors;

    private int[] colors;
    /**
     * Parsed as #AARRGGBB, so the leading 33 is the alpha byte, about 20% opacity.
     */
    private int defaultColor = Color.parseColor("#33256FFF");

    private Shape shape;

    private Resources resources;

    public final int getFlags() {
        return flags;
    }

    /**
     * Bits 1, 2 and 4 select the layers RoundRectShadow draws; CircleShadow does not read them.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final int[] getGradientColors() {
        return gradientColors;
    }

    public final void setGradientColors(int[] gradientColors) {
        this.gradientColors = gradientColors;
    }

    public final int[] getColors() {
        return colors;
    }

    public final void setColors(int[] colors) {
        this.colors = colors;
    }

    public final Shape getShape() {
        return shape;
    }

    /**
     * Only a RoundRectShape can be stored here, though the getter returns the general Shape type.
     */
    public final void setShape(RoundRectShape shape) {
        this.shape = shape;
    }

    public final Resources getResources() {
        return resources;
    }

    public final void setResources(Resources resources) {
        this.resources = resources;
    }

    public final int getDefaultColor() {
        return defaultColor;
    }

    public final void setDefaultColor(int defaultColor) {
        this.defaultColor = defaultColor;
    }
}
