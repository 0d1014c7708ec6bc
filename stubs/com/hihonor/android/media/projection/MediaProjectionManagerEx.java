/*
 * Stand-in for the device maker's com.hihonor.android.media.projection.MediaProjectionManagerEx. On the
 * device it hands a privileged app the projection grant (an Intent carrying EXTRA_MEDIA_PROJECTION)
 * without asking the user; off the device no projection service grants one, so there is none.
 */
package com.hihonor.android.media.projection;

import android.content.Intent;

public class MediaProjectionManagerEx {
    public static Intent createMediaProjection() {
        return null;
    }
}
