/*
 * A touch of any action reverses the thumbnail's guide animation. Returning true consumes the
 * event, so the view's own onTouchEvent does not run for it.
 */
package screenrecorder.service;

import android.view.MotionEvent;
import android.view.View;

import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

public final class RecordTouchListener implements View.OnTouchListener {
    public final ScreenshotThumbnailAnimation thumbnailAnimation;

    public RecordTouchListener(ScreenshotThumbnailAnimation screenshotThumbnailAnimation) {
        this.thumbnailAnimation = screenshotThumbnailAnimation;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        ScreenshotThumbnailAnimation.reverseGuideAnimation(thumbnailAnimation);
        return true;
    }
}
