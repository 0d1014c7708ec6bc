/*
 * Takes the first selected route of each controller update as the shared static
 * VideoUtils.routeType. It also logs the current communication device type when the AudioManager
 * reports one.
 */
package com.hihonor.screenrecorder.util;

import android.media.AudioManager;
import android.media.MediaRoute2Info;
import android.media.MediaRouter2;

import java.util.List;

/**
 * Follows the system route controller so VideoUtils.routeType names the selected output route.
 */
final class RoutingControllerCallback extends MediaRouter2.ControllerCallback {
    private final AudioManager audioManager;

    RoutingControllerCallback(AudioManager audioManager) {
        this.audioManager = audioManager;
    }

    @Override
    public void onControllerUpdated(MediaRouter2.RoutingController controller) {
        List<MediaRoute2Info> routes = controller.getSelectedRoutes();
        // With no selected route the previous routeType is kept rather than cleared, so the log
        // line below may show a stale value.
        if (!routes.isEmpty()) {
            VideoUtils.routeType = routes.get(0).getType();
        }
        RecorderLog2.info("VideoUtils", " onControllerUpdated getSystemController " + VideoUtils.routeType);
        // The AudioManager may be null and may have no communication device, so both are checked
        // before the type is read.
        if (audioManager != null && audioManager.getCommunicationDevice() != null) {
            RecorderLog2.info("VideoUtils", " audioManager.getCommunicationDevice().getType() "
                    + audioManager.getCommunicationDevice().getType());
        }
    }
}
