/*
 * Stand-in for the device maker's immersive effect (effect.ImmersiveEffect), its real-time
 * background blur engine that gives a control a blurred, see-through background. The stand-in
 * answers supported, so callers can switch immersive mode on; it draws no blur.
 */
package effect;

import android.content.Context;
import android.view.View;

public class ImmersiveEffect {
    public ImmersiveEffect(Context context, View view, int mode) {
    }

    public static boolean isSupported(Context context) {
        return true;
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
