/*
 * Forwards only the key code to the thumbnail's key handler, dropping the view and the event,
 * including press or release. Returning true consumes every key.
 */
package screenrecorder.service;

import android.view.KeyEvent;
import android.view.View;

import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

public final class RecordKeyListener implements View.OnKeyListener {
    public final ScreenshotThumbnailAnimation thumbnailAnimation;

    public RecordKeyListener(ScreenshotThumbnailAnimation screenshotThumbnailAnimation) {
        this.thumbnailAnimation = screenshotThumbnailAnimation;
    }

    @Override
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        ScreenshotThumbnailAnimation.handleKey(thumbnailAnimation, keyCode);
        return true;
    }
}
