/*
 * Routes each animation frame by a fixed type code. Type 0 passes the frame to the thumbnail's
 * guide-animation update. Any other type treats the target as a TextView and applies the animated
 * value as its text color.
 */
package screenrecorder.service;

import android.animation.ValueAnimator;
import android.widget.TextView;

import app.log.HnLogger;
import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

/**
 * 监听动画加载，更新视图
 */
public final class AnimationUpdater implements ValueAnimator.AnimatorUpdateListener {
    public final int mType;
    public final Object mTarget;

    public AnimationUpdater(int type, Object target) {
        mType = type;
        mTarget = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (mType) {
            case 0:
                ScreenshotThumbnailAnimation.onGuideAnimationUpdate(
                        (ScreenshotThumbnailAnimation) mTarget, valueAnimator);
                break;
            default:
                TextView textView = (TextView) mTarget;
                // A null animator is only logged and the color is left as it was; otherwise the
                // animated value must be an Integer color.
                if (valueAnimator == null) {
                    HnLogger.warn("HnRadioGroup", "Object prevAnimator in getAnimatedValue should not be null.");
                } else {
                    textView.setTextColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
                }
                break;
        }
    }
}
