package com.hihonor.screenrecorder.util;

/**
 * 存储与时间阈值.
 */
public final class ScreenRecordThresholds {

    /**
     * 存储阈值设定.
     */
    public static final long[] storageThresholds = {
        3 * 1024 * 1024 * 1024L,
        1024 * 1024 * 1024L,
        500 * 1024 * 1024L,
        100 * 1024 * 1024L,
        50 * 1024 * 1024L
    };

    /**
     * 时间阈值设定.
     */
    public static final long[] timeIntervals = {
        60 * 1000L,
        30 * 1000L,
        5 * 1000L,
        2 * 1000L,
        1 * 1000L
    };
}
