/*
 * Holds two tables of bubble shadow settings, indexed by level 0 to 3. Interface fields are
 * implicitly public, static and final, but the arrays they point to can still be changed in place.
 */
package com.hihonor.uikit.hnbubble.widget;

import com.hihonor.screenrecorder.R;

/**
 * Shadow levels 0 to 3, each {dy in dp, radius in dp, color resource}.
 */
interface ShadowStyles {
    int[][] defaultShadowLevels = {
        {0, 2, R.color.hnbubble_shadow_level0},
        {2, 6, R.color.hnbubble_shadow_level1},
        {4, 12, R.color.hnbubble_shadow_level2},
        {8, 24, R.color.hnbubble_shadow_level3}
    };

    /**
     * A lighter table: at level 3, for example, the offset is 4 dp against 8 dp and the radius 16
     * dp against 24 dp in the default table.
     */
    int[][] lightShadowLevels = {
        {0, 2, R.color.hnbubble_shadow_light_level0},
        {1, 4, R.color.hnbubble_shadow_light_level1},
        {2, 8, R.color.hnbubble_shadow_light_level2},
        {4, 16, R.color.hnbubble_shadow_light_level3}
    };
}
