package effect;

import android.content.Context;
import android.view.View;

/**
 * Immersive (blurred, see-through) background for a control. It needs the maker's blur engine,
 * which this build does not have: isSupported answers false, so callers only ever switch it off.
 */
public class ImmersiveEffect {
    public ImmersiveEffect(Context context, View view, int mode) {
    }

    public static boolean isSupported(Context context) {
        return false;
    }

    public void init() {
    }

    public void setBounds(int left, int top, int right, int bottom, float radius) {
    }

    public void refresh() {
    }

    public void setEnabled(boolean enabled) {
    }

    public void applyToView(View view, boolean enabled) {
    }
}
