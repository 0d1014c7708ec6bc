/*
 * Loads drawables by resource id through AppCompat's shared ResourceManagerInternal; the lint
 * suppression covers use of that library-restricted class.
 */
package drawable.loader;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.appcompat.widget.ResourceManagerInternal;

@SuppressLint("RestrictedAPI")
public final class ResourceDrawableLoader {
    public static final int DEFAULT = 0;

    private static final Object sLock;

    static {
        sLock = new Object();
    }

    public static Drawable loadDrawable(Context context, int resId) {
        return ResourceManagerInternal.get().getDrawable(context, resId);
    }
}
