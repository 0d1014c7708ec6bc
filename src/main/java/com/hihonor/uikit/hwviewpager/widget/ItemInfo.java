/*
 * A bare holder that the pager fills and reads; both fields start at 0.
 */
package com.hihonor.uikit.hwviewpager.widget;

/**
 * A page known to the pager: its position and its offset in pages from the start.
 */
final class ItemInfo {
    int position;

    float offset;
}
