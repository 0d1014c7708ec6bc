/*
 * Forwards each frame of a thumbnail translation to the thumbnail's static update method. It
 * passes the start and end values, the window layout parameters, the animator stored at
 * construction and the animator delivering the frame, which need not be the same object.
 */
package screenrecorder.service;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

/**
 * 动画状态监听，处理播放动画效果
 */
public final class RecordAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ScreenshotThumbnailAnimation thumbnail;
    public final ValueAnimator animator;
    public final WindowManager.LayoutParams params;
    public final int start;
    public final int end;
    public final boolean isVertical;

    public RecordAnimationUpdater(
            ScreenshotThumbnailAnimation thumbnail, int start, int end,
            WindowManager.LayoutParams params, ValueAnimator animator) {
        this.thumbnail = thumbnail;
        this.start = start;
        this.end = end;
        this.params = params;
        this.animator = animator;
        // Always true; the constructor takes no argument for it.
        this.isVertical = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ScreenshotThumbnailAnimation.onTranslationUpdate(
                thumbnail, start, end, isVertical, params, animator, valueAnimator);
    }
}
