/*
 * Sends formatted log lines through HiLog under one shared label, which is built once when the
 * class loads. The format must be a constant string.
 */
package com.hihonor.screenrecorder.util;

import com.hihonor.android.app.HiLog;
import com.hihonor.android.app.HiLogConstString;
import com.hihonor.android.app.HiLogLabel;

public final class RecorderLog {
	public static HiLogLabel logLabel;

	static {
		logLabel = new HiLogLabel(0, 218110228, "HnScreenRecorder");
	}

	public static void printLog(String tag, @HiLogConstString String format, Object... args) {
		HiLog.authPrintf(logLabel, "屏幕录制", "屏幕录制", "com.hihonor.screenrecorder", tag, format, args);
	}
}
