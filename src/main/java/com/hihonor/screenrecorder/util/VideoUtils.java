/*
 * Static helpers for screen recording: fitting a capture size to another aspect ratio, reading
 * display rotation, status bar height and file sizes, checking a system property, and tracking the
 * current media route type. registerRouteCallbacks keeps its two MediaRouter2 callbacks in static
 * fields and records the selected route's type. unregisterRouteCallbacks releases whatever those
 * fields still hold. All route work is skipped below API level 34.
 */
package com.hihonor.screenrecorder.util;

import android.content.Context;
import android.graphics.Point;
import android.media.AudioManager;
import android.media.MediaRoute2Info;
import android.media.MediaRouter2;
import android.media.RouteDiscoveryPreference;
import android.os.Build;
import android.text.TextUtils;
import android.view.WindowManager;

import com.hihonor.android.libcore.io.ExternalStorageFile;
import com.hihonor.android.os.SystemPropertiesEx;

import java.util.ArrayList;

public final class VideoUtils {
	/**
	 * These hold the registered instances so unregistering can pass the same objects; null means
	 * none is held.
	 */
	private static MediaRouter2.ControllerCallback controllerCallback = null;
	private static MediaRouter2.RouteCallback routeCallback = null;
	/**
	 * Stays -1 until a selected route has been read.
	 */
	static int routeType = -1;

	// Adjusts one side of the real size so its aspect ratio matches the virtual size, rounded down to an even value.
	public static void alignVirtualSize(Point realSizePoint, Point virtualSizePoint) {
		StringBuilder sb;
		// A width of 1080 keeps the height and recomputes the width; any other width keeps the
		// width and recomputes the height. Example: real 1080x2400 and virtual 720x1280 give
		// 720/1280*2400 = 1350, which is already even.
		if (realSizePoint.x == 1080) {
			if (virtualSizePoint.y != 0 && virtualSizePoint.x != 0) {
				// Ratios within 1e-7 of each other count as equal, and the size is then left
				// unchanged.
				if (Math.abs((realSizePoint.y * 1.0d) / realSizePoint.x - (virtualSizePoint.y * 1.0d) / virtualSizePoint.x) > 1.0E-7d) {
					sb = new StringBuilder("Src realSizePoint = ");
					sb.append(realSizePoint + " virtualSizePoint = " + virtualSizePoint);
					RecorderLog2.info("VideoUtils", sb.toString());
					// The int cast truncates, then /2*2 drops an odd pixel so the result is even.
					realSizePoint.x = ((int) (((virtualSizePoint.x * 1.0d) / virtualSizePoint.y) * realSizePoint.y)) / 2 * 2;
					return;
				}
				return;
			}
			RecorderLog2.error("VideoUtils", "display point error in 1080");
			return;
		}
		// Guards every divisor used below.
		if (realSizePoint.y == 0 || virtualSizePoint.y == 0 || virtualSizePoint.x == 0) {
			RecorderLog2.error("VideoUtils", "display point error");
			return;
		}
		if (Math.abs((realSizePoint.x * 1.0d) / realSizePoint.y - (virtualSizePoint.x * 1.0d) / virtualSizePoint.y) > 1.0E-7d) {
			sb = new StringBuilder("Src realSizePoint = ");
			sb.append(realSizePoint + " virtualSizePoint = " + virtualSizePoint);
			RecorderLog2.info("VideoUtils", sb.toString());
			// Example: real 1200x2640 and virtual 720x1280 give 1280/720*1200 = 2133.33, truncated
			// to 2133 and made even as 2132.
			realSizePoint.y = ((int) (((virtualSizePoint.y * 1.0d) / virtualSizePoint.x) * realSizePoint.x)) / 2 * 2;
		}
	}

	public static int getRouteType() {
		return routeType;
	}

	public static long getExternalFileSize(String path) {
		ExternalStorageFile externalStorageFile = new ExternalStorageFile(path);
		if (externalStorageFile.exists()) {
			RecorderLog.printLog("ExternalStorageFile", "后台录屏");
			return externalStorageFile.length();
		}
		// Returning -1 for a missing path keeps it distinct from an existing empty file, which has
		// length 0.
		return -1L;
	}

	public static int getNavigationBarRotation(Context context) {
		if (context == null) {
			RecorderLog2.error("VideoUtils", "getNavigationbarStatus context == null");
			return 0;
		}
		// Returns the default display's Surface rotation constant; the null-context fallback 0
		// equals ROTATION_0.
		return context.getSystemService(WindowManager.class).getDefaultDisplay().getRotation();
	}

	public static int getStatusBarHeight(Context context) {
		if (context == null) {
			RecorderLog2.error("VideoUtils", "getStatusBarHeight context == null");
			return 0;
		}
		// getIdentifier returns 0 when no such framework dimen exists, so the height then falls
		// back to 0.
		int identifier = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (identifier > 0) {
			return context.getResources().getDimensionPixelSize(identifier);
		}
		return 0;
	}

	public static boolean isOptionEnabled() {
		// An unset property reads as 0, which does not match, so the option is off by default.
		return SystemPropertiesEx.getInt("msc.config.optb", 0) == 156;
	}

	static {
		isOptionEnabled();
		String product = SystemPropertiesEx.get("ro.build.product", "");
		if (!TextUtils.isEmpty(product) && product.contains("NWE")) {
		}
	}

	public static void registerRouteCallbacks(Context context) {
		// The context must be non-null here, unlike in unregisterRouteCallbacks.
		AudioManager audioManager = (AudioManager) context.getSystemService("audio");
		if (Build.VERSION.SDK_INT >= 34) {
			controllerCallback = new RoutingControllerCallback(audioManager);
			routeCallback = new RouteChangeCallback();
			ArrayList features = new ArrayList();
			features.add("android.media.route.feature.LIVE_AUDIO");
			// Discovery is limited to live audio routes with active scan off, and both executors
			// run callbacks on the thread MediaRouter2 dispatches from.
			MediaRouter2.getInstance(context).registerRouteCallback(new DirectExecutor(), routeCallback, new RouteDiscoveryPreference.Builder(features, false).build());
			MediaRouter2.getInstance(context).registerControllerCallback(new InlineExecutor(), controllerCallback);
			MediaRouter2 mediaRouter2 = MediaRouter2.getInstance(context);
			// With no selected route the type stays as it was.
			java.util.List selected = mediaRouter2.getSystemController().getSelectedRoutes();
			if (!selected.isEmpty()) {
				// Only the first selected route's type is kept.
				routeType = ((MediaRoute2Info) selected.get(0)).getType();
			}
			// The communication device is read here only to log its type.
			if (audioManager != null && audioManager.getCommunicationDevice() != null) {
				RecorderLog2.info("VideoUtils", " audioManager.getCommunicationDevice().getType() " + audioManager.getCommunicationDevice().getType());
			}
			StringBuilder sb = new StringBuilder(" onControllerUpdated getSystemController ");
			sb.append(routeType);
			RecorderLog2.info("VideoUtils", sb.toString());
		}
	}

	public static void unregisterRouteCallbacks(Context context) {
		if (Build.VERSION.SDK_INT >= 34) {
			// A null context skips this step and keeps the stored callback, so a later call that
			// passes a context can still release it.
			if (controllerCallback != null && context != null) {
				MediaRouter2.getInstance(context).unregisterControllerCallback(controllerCallback);
				controllerCallback = null;
			}
			if (routeCallback != null && context != null) {
				MediaRouter2.getInstance(context).unregisterRouteCallback(routeCallback);
				routeCallback = null;
			}
		}
	}
}
