/*
 * Forwards drawing, sizing, state, tint and configuration calls to one inner drawable. It
 * registers itself as that drawable's callback, so the inner drawable's invalidate and scheduling
 * requests are raised again on the wrapper toward the wrapper's own host. Alpha, color filter and
 * state are held only by the inner drawable, so the wrapper's getters and setters read and write
 * the same values. The constructor accepts a null drawable, but the forwarding methods then throw
 * NullPointerException.
 */
package drawable.wrapper;

import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.Drawable;

/**
 * 包装一个drawable，并把调用转给它
 */
public class DrawableWrapper extends Drawable implements Drawable.Callback {
    private Drawable wrappedDrawable;

    /**
     * 构造drawable包装类实例
     *
     * @param drawable  被包装的drawable
     */
    public DrawableWrapper(Drawable drawable) {
        if (wrappedDrawable != null) {
            wrappedDrawable.setCallback(null);
        }

        wrappedDrawable = drawable;

        if (wrappedDrawable != null) {
            // Without this, the inner drawable's invalidations would not reach the wrapper, and
            // its changes would not redraw through the wrapper's host.
            wrappedDrawable.setCallback(this);
        }
    }

    public final Drawable getWrappedDrawable() {
        return wrappedDrawable;
    }

    public void draw(Canvas canvas) {
        wrappedDrawable.draw(canvas);
    }

    public final int getChangingConfigurations() {
        return wrappedDrawable.getChangingConfigurations();
    }

    public final Drawable getCurrent() {
        // Returns the inner drawable's current drawable, never the wrapper itself.
        return wrappedDrawable.getCurrent();
    }

    public final int getIntrinsicHeight() {
        return wrappedDrawable.getIntrinsicHeight();
    }

    public final int getIntrinsicWidth() {
        return wrappedDrawable.getIntrinsicWidth();
    }

    public final int getMinimumHeight() {
        return wrappedDrawable.getMinimumHeight();
    }

    public final int getMinimumWidth() {
        return wrappedDrawable.getMinimumWidth();
    }

    public final int getOpacity() {
        return wrappedDrawable.getOpacity();
    }

    public final boolean getPadding(Rect rect) {
        return wrappedDrawable.getPadding(rect);
    }

    public final int[] getState() {
        // State lives in the inner drawable; setState below also forwards, so the two always
        // agree.
        return wrappedDrawable.getState();
    }

    public final Region getTransparentRegion() {
        return wrappedDrawable.getTransparentRegion();
    }

    public final void invalidateDrawable(Drawable drawable) {
        // The drawable argument is not checked: any invalidation that arrives through this
        // callback marks the whole wrapper for redraw by its own host.
        invalidateSelf();
    }

    public final boolean isAutoMirrored() {
        return wrappedDrawable.isAutoMirrored();
    }

    public final boolean isStateful() {
        return wrappedDrawable.isStateful();
    }

    public final void jumpToCurrentState() {
        wrappedDrawable.jumpToCurrentState();
    }

    protected final void onBoundsChange(Rect rect) {
        // Drawable.setBounds calls this when the wrapper's bounds change, which keeps the inner
        // bounds identical to the wrapper's.
        wrappedDrawable.setBounds(rect);
    }

    protected final boolean onLevelChange(int level) {
        // The inner result tells setLevel whether anything changed, and so whether a redraw is
        // needed.
        return wrappedDrawable.setLevel(level);
    }

    public final void scheduleDrawable(Drawable drawable, Runnable runnable, long when) {
        scheduleSelf(runnable, when);
    }

    public final void setAlpha(int alpha) {
        wrappedDrawable.setAlpha(alpha);
    }

    public final void setAutoMirrored(boolean mirrored) {
        wrappedDrawable.setAutoMirrored(mirrored);
    }

    public final void setChangingConfigurations(int configs) {
        wrappedDrawable.setChangingConfigurations(configs);
    }

    public final void setColorFilter(ColorFilter colorFilter) {
        wrappedDrawable.setColorFilter(colorFilter);
    }

    public final void setDither(boolean dither) {
        wrappedDrawable.setDither(dither);
    }

    public final void setFilterBitmap(boolean filter) {
        wrappedDrawable.setFilterBitmap(filter);
    }

    public void setHotspot(float x, float y) {
        wrappedDrawable.setHotspot(x, y);
    }

    public void setHotspotBounds(int left, int top, int right, int bottom) {
        wrappedDrawable.setHotspotBounds(left, top, right, bottom);
    }

    public boolean setState(int[] stateSet) {
        // Overrides the public method without calling super, bypassing Drawable's own stored state
        // and onStateChange, so the result is the inner drawable's answer to whether its
        // appearance changed.
        return wrappedDrawable.setState(stateSet);
    }

    public final void setTint(int tintColor) {
        wrappedDrawable.setTint(tintColor);
    }

    public final void setTintList(ColorStateList colorStateList) {
        wrappedDrawable.setTintList(colorStateList);
    }

    public final void setTintMode(PorterDuff.Mode mode) {
        wrappedDrawable.setTintMode(mode);
    }

    public boolean setVisible(boolean visible, boolean restart) {
        return super.setVisible(visible, restart) || wrappedDrawable.setVisible(visible, restart);
    }

    public final void unscheduleDrawable(Drawable drawable, Runnable runnable) {
        unscheduleSelf(runnable);
    }
}
