/*
 * Stand-in for the device maker's com.hihonor.android.app.HiLogLabel (label of the audited HiLog).
 */
package com.hihonor.android.app;

public class HiLogLabel {
    final String tag;

    public HiLogLabel(int type, int domain, String tag) {
        this.tag = tag;
    }
}
