/*
 * Picks the context a widget reads its attributes from, keeping the caller's context when its
 * theme already defines the widget's style attribute.
 */
package theme;

import android.content.Context;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;

/**
 * Gives a widget a context whose theme carries its style.
 */
public final class ThemeContextHelper {
    private ThemeContextHelper() {
    }

    /**
     * The context itself when its theme already resolves defStyleAttr, else the context wrapped in
     * themeResId.
     */
    public static Context wrapContext(Context context, int defStyleAttr, int themeResId) {
        TypedValue value = new TypedValue();
        // resolveAttribute with resolveRefs true follows references to the final value; a
        // defStyleAttr of 0 always leads to the wrapper.
        if (defStyleAttr != 0 && context.getTheme().resolveAttribute(defStyleAttr, value, true)) {
            return context;
        }
        // The wrapper copies the base theme and applies themeResId on top, leaving the original
        // context untouched.
        return new ContextThemeWrapper(context, themeResId);
    }
}
