/*
 * Holds the bubble's style values; the arrow direction is the only one so far.
 */
package com.hihonor.uikit.hnbubble.widget;

/**
 * Style values of the bubble.
 */
public final class HnBubbleStyle {
    private HnBubbleStyle() {
    }

    /**
     * The side the arrow sits on; value is the style attribute's value.
     */
    public enum ArrowDirection {
        AUTO(0),
        LEFT(1),
        TOP(2),
        RIGHT(3),
        BOTTOM(4),
        START(5),
        END(6),
        NONE(7);

        /**
         * Equals the ordinal for every constant, but lookups from a style attribute should compare
         * against value, since inserting a constant would shift the ordinals.
         */
        public final int value;

        ArrowDirection(int value) {
            this.value = value;
        }
    }
}
