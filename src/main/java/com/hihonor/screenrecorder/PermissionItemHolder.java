/*
 * Caches a row's two text views, so recycled rows skip the findViewById lookups.
 */
package com.hihonor.screenrecorder;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

final class PermissionItemHolder
{

    HwTextView reasonView;
    HwTextView typeView;
}
