/*
 * Pairs an area container's view id with the XML attribute that names its content layout.
 */
package com.hihonor.uikit.hncardpattern.widget;

final class AreaBinding {
    public int viewId;
    public String attrName;

    AreaBinding(int viewId, String attrName) {
        this.viewId = viewId;
        this.attrName = attrName;
    }
}
