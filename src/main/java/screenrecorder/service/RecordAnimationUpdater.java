package screenrecorder.service;

import android.animation.ValueAnimator;
import android.view.WindowManager;

import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

/**
 * 动画状态监听，处理播放动画效果
 */
public final class RecordAnimationUpdater implements ValueAnimator.AnimatorUpdateListener {

    public final ScreenshotThumbnailAnimation animation;
    public final ValueAnimator animator;
    public final WindowManager.LayoutParams params;
    public final int startX;
    public final int startY;
    /**
     * Always true from this constructor. All fields are fixed at creation and passed to
     * applyTranslation on every frame, along with the updating animator.
     */
    public final boolean isRightMove;

    public RecordAnimationUpdater(
            ScreenshotThumbnailAnimation animation, int startX, int startY,
            WindowManager.LayoutParams params, ValueAnimator animator) {
        this.animation = animation;
        this.startX = startX;
        this.startY = startY;
        this.params = params;
        this.animator = animator;
        this.isRightMove = true;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        ScreenshotThumbnailAnimation.onTranslationUpdate(
                animation, startX, startY, isRightMove, params, animator, valueAnimator);
    }
}
