/*
 * Checks that a DrawableWrapper passes bounds, level and alpha down to the drawable it wraps. It
 * also checks that an invalidation raised by the wrapped drawable reaches the wrapper's own
 * callback with the wrapper as the source. A last test checks that ResourceDrawableLoader returns
 * a drawable for a framework resource id.
 */
package drawable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;

import androidx.annotation.NonNull;

import drawable.loader.ResourceDrawableLoader;
import drawable.wrapper.DrawableWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DrawableWrapperAndLoaderTest {
    @Test
    public void wrapperForwardsBoundsLevelAndAlphaAndRelaysInvalidation() {
        ShapeDrawable inner = new ShapeDrawable();
        DrawableWrapper wrapper = new DrawableWrapper(inner);
        // The one-element array lets the anonymous callback record a value, because it can only
        // capture effectively final locals.
        Drawable[] invalidated = new Drawable[1];
        wrapper.setCallback(new Drawable.Callback() {
            @Override
            public void invalidateDrawable(@NonNull Drawable who) {
                invalidated[0] = who;
            }

            @Override
            public void scheduleDrawable(@NonNull Drawable who, @NonNull Runnable what, long when) {
            }

            @Override
            public void unscheduleDrawable(@NonNull Drawable who, @NonNull Runnable what) {
            }
        });

        wrapper.setBounds(1, 2, 30, 40);
        wrapper.setLevel(7);
        wrapper.setAlpha(80);
        // The invalidation is raised on the inner drawable, not on the wrapper, so the assertSame
        // below proves that the wrapper relays it and names itself as the drawable.
        inner.invalidateSelf();

        assertEquals(wrapper.getBounds(), inner.getBounds());
        assertEquals(7, inner.getLevel());
        assertEquals(80, inner.getAlpha());
        assertSame(wrapper, invalidated[0]);
    }

    @Test
    public void loaderLoadsADrawableResource() {
        // ic_delete is a framework resource, so the test needs no resources from the app.
        assertNotNull(ResourceDrawableLoader.loadDrawable(RuntimeEnvironment.getApplication(),
                android.R.drawable.ic_delete));
    }
}
