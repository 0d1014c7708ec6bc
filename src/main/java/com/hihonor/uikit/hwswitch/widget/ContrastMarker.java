/*
 * Declares an empty package-private class with no fields or behaviour.
 */
package com.hihonor.uikit.hwswitch.widget;

class ContrastMarker {
    ContrastMarker() {
    }
}
