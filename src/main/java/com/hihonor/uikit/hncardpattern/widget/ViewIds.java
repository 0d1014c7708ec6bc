/*
 * A non-instantiable class with no fields, searched by field name in resolveViewIds before the
 * resource lookup.
 */
package com.hihonor.uikit.hncardpattern.widget;

public final class ViewIds {
    private ViewIds() {
    }
}
