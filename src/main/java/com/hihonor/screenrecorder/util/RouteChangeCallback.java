/*
 * A MediaRouter2 route callback that only logs how many routes are known after each update. It
 * keeps no state, so dropping it changes only the log output.
 */
package com.hihonor.screenrecorder.util;

import android.media.MediaRoute2Info;
import android.media.MediaRouter2;

import java.util.List;

/**
 * Logs route changes; the selected route itself is followed by RoutingControllerCallback.
 */
final class RouteChangeCallback extends MediaRouter2.RouteCallback {
    @Override
    public void onRoutesUpdated(List<MediaRoute2Info> routes) {
        RecorderLog2.info("VideoUtils", "onRoutesUpdated " + routes.size());
    }
}
