/*
 * Immutable holder of one guide activity reference, handed along so the screenshot result has a
 * receiver.
 */
package screenshot;

import com.hihonor.screenrecorder.activities.ScreenNavigationActivity;

/**
 * Names the guide screen that receives the blurred screenshot from ScreenShotUtil.
 */
public final class ScreenShotCallback {
    public final ScreenNavigationActivity activity;

    public ScreenShotCallback(ScreenNavigationActivity activity) {
        this.activity = activity;
    }
}
