/*
 * Stand-in for the device maker's com.hihonor.android.screenrecorder.activities.SurfaceControlEx, its
 * wrapper over the compositor's display and screenshot calls. Off the device there is no compositor:
 * a created display is a token that receives no frames, the transaction calls change nothing, and a
 * screenshot is a blank picture of the asked size.
 */
package com.hihonor.android.screenrecorder.activities;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Binder;
import android.os.IBinder;
import android.view.Surface;

public class SurfaceControlEx {
    public static IBinder createDisplay(String name, boolean secure) {
        return new Binder(name);
    }

    public static void destroyDisplay(IBinder displayToken) {
    }

    public static void openTransaction() {
    }

    public static void closeTransaction() {
    }

    public static void setDisplaySurface(IBinder displayToken, Surface surface) {
    }

    public static void setDisplayProjection(IBinder displayToken, int orientation, Rect layerStackRect,
            Rect displayRect) {
    }

    public static void setDisplayLayerStack(IBinder displayToken, int layerStack) {
    }

    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int rotation) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    public static Bitmap screenshot(Rect sourceCrop, int width, int height, int minLayer, int maxLayer,
            boolean useIdentityTransform, int rotation) {
        return Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }
}
