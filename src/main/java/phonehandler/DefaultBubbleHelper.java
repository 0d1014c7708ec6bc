/*
 * Phone BubbleHelper subclass that adds nothing and only hands the context to the superclass.
 */
package phonehandler;

import android.content.Context;

import handler.BubbleHelper;

/**
 * The phone widgets' bubble gesture helper.
 */
public class DefaultBubbleHelper extends BubbleHelper {
    public DefaultBubbleHelper(Context context) {
        super(context);
    }
}
