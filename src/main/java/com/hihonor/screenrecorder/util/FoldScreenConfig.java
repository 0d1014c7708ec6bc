/*
 * Reads fold-screen facts once, when the class first loads: whether the device folds, whether it
 * folds outward, and, for outward folders only, the fold screen width and height from the first
 * two comma-separated numbers of a system property. Width and height stay 0 unless the property
 * has six or more fields and those two parse.
 */
package com.hihonor.screenrecorder.util;

import android.text.TextUtils;

import com.hihonor.android.fsm.HwFoldScreenManagerEx;
import com.hihonor.android.os.SystemPropertiesEx;

/**
 * 折叠屏解析 config.
 */
@SuppressWarnings("CPD-START")
final class FoldScreenConfig {
    static boolean isFoldable = false;

    static boolean isOutwardFoldDevice = false;

    static int foldScreenWidth = 0;
    static int foldScreenHeight = 0;

    static {
        String config = SystemPropertiesEx.get("msc.config.fold_disp");
        isFoldable = HwFoldScreenManagerEx.isFoldable();
        isOutwardFoldDevice = isFoldable && !HwFoldScreenManagerEx.isInwardFoldDevice();
        // 外折项目才解析属性.
        if (!TextUtils.isEmpty(config)) {
            String[] splits = config.split(",");
            // 属性至少要有6个数字
            if (splits.length >= 6 && isOutwardFoldDevice) {
                try {
                    // A value such as "1080,2200,x,1,1,1" keeps width 1080 and height 2200,
                    // because the third field fails only after both are assigned.
                    foldScreenWidth = Integer.parseInt(splits[0]);
                    foldScreenHeight = Integer.parseInt(splits[1]);
                    int borderWidth = Integer.parseInt(splits[2]);
                    int subDisplayWidth = Integer.parseInt(splits[3]);

                    int subDisplayHeight = Integer.parseInt(splits[4]);
                    int subStartX = Integer.parseInt(splits[5]);
                } catch (NumberFormatException exception) {
                    RecorderLog2.warn("FoldScreenManager",
                             "resolveOutwardDevice prop parameter not valid!");
                }
            }
        }
    }
}
