/*
 * Singleton display listener: start records the id of the VR display found at that moment and
 * subscribes to display events on the given handler; when that display is removed, VR mode is
 * turned off and the service's current state is told to stop. stop unsubscribes, and calling start
 * again first drops any earlier subscription.
 */
package vr;

import android.content.Context;
import android.hardware.display.DisplayManager;
import android.os.Handler;
import android.view.Display;

import com.hihonor.screenrecorder.ScreenRecordService;
import com.hihonor.screenrecorder.util.RecorderLog2;

/**
 * Watches the VR display while a VR recording runs: when it goes away the recording stops.
 */
public final class VrDisplayController implements DisplayManager.DisplayListener {
    private static final VrDisplayController INSTANCE = new VrDisplayController();

    private DisplayManager displayManager;
    private int vrDisplayId = Display.INVALID_DISPLAY;

    private VrDisplayController() {
    }

    public static VrDisplayController getInstance() {
        return INSTANCE;
    }

    public synchronized void start(Context context, Handler handler) {
        stop();
        displayManager = context.getSystemService(DisplayManager.class);
        // A VR display must be present when start runs, since getVrDisplay returns null otherwise
        // and getDisplayId would throw.
        vrDisplayId = VrModeUtils.getVrDisplay(context).getDisplayId();
        displayManager.registerDisplayListener(this, handler);
    }

    public synchronized void stop() {
        if (displayManager != null) {
            displayManager.unregisterDisplayListener(this);
            displayManager = null;
        }
    }

    @Override
    public void onDisplayAdded(int displayId) {
    }

    @Override
    public void onDisplayRemoved(int displayId) {
        // The listener stays registered after the removal until stop is called, and vrDisplayId
        // keeps its value after stop.
        if (displayId == vrDisplayId) {
            RecorderLog2.info("VrDisplayController", "VR display removed, stop recording");
            VrModeUtils.setVrModeOff();
            ScreenRecordService.stopCurrentState();
        }
    }

    @Override
    public void onDisplayChanged(int displayId) {
    }
}
