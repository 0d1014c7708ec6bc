/*
 * Gives the bubble view an outline taken from bubble.bubblePath on each request. Shadows and
 * clipping therefore follow both the body and the arrow. The path must be rebuilt before the
 * outline is invalidated, or the old shape is used.
 */
package com.hihonor.uikit.hnbubble.widget;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * The outline follows the bubble body and its arrow.
 */
final class BubbleOutlineProvider extends ViewOutlineProvider {
    final HnBubbleFrameLayout bubble;

    BubbleOutlineProvider(HnBubbleFrameLayout bubble) {
        this.bubble = bubble;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        outline.setPath(bubble.bubblePath);
    }
}
