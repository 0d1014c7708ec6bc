/*
 * Holds one consent-dialog row: a permission title and the reason shown beneath it.
 */
package com.hihonor.screenrecorder;

final class PermissionItem {
    private String reason;
    private String title;

    public PermissionItem(String title, String reason) {
        this.title = title;
        this.reason = reason;
    }

    public final String getReason()
    {
        return reason;
    }

    public final String getTitle()
    {
        return title;
    }
}
