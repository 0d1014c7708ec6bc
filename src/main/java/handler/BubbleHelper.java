/*
 * Adds nothing to GestureHelper; it gives value-bubble widgets a type of their own.
 */
package handler;

import android.content.Context;

import gesture.GestureHelper;

/**
 * The gesture helper of a widget that shows a value bubble.
 */
public class BubbleHelper extends GestureHelper {
    public BubbleHelper(Context context) {
        super(context);
    }
}
