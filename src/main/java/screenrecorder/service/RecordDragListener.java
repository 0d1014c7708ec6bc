/*
 * Hands every drag event to the thumbnail's static drag handler and returns that handler's result
 * unchanged; the view argument is not passed on.
 */
package screenrecorder.service;

import android.view.DragEvent;
import android.view.View;

import com.hihonor.screenrecorder.ScreenshotThumbnailAnimation;

public final class RecordDragListener implements View.OnDragListener {
    public final ScreenshotThumbnailAnimation thumbnailAnimation;

    public RecordDragListener(ScreenshotThumbnailAnimation screenshotThumbnailAnimation) {
        this.thumbnailAnimation = screenshotThumbnailAnimation;
    }

    @Override
    public final boolean onDrag(View view, DragEvent dragEvent) {
        return ScreenshotThumbnailAnimation.onDrag(thumbnailAnimation, dragEvent);
    }
}
