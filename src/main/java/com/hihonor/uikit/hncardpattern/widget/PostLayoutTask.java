/*
 * Posted once by a type-1 HnCardLayout constructor. When hncard_crop_view was given, it applies
 * visibility to the listed views through resolveViewIds and setViewsVisibility, then it always
 * runs adjustMessageWidth.
 */
package com.hihonor.uikit.hncardpattern.widget;

import java.util.ArrayList;

final class PostLayoutTask implements Runnable {
    final HnCardLayout layout;
    PostLayoutTask(HnCardLayout layout) {
        this.layout = layout;
    }

    @Override
    public final void run() {
        if (layout.mCropViewIds != null) {
            String[] ids = layout.mCropViewIds.split(",");
            ArrayList<Integer> viewIds = HnCardLayout.resolveViewIds(layout, ids);
            if (viewIds.size() > 0) {
                HnCardLayout.setViewsVisibility(layout, viewIds);
            }
        }
        HnCardLayout.adjustMessageWidth(layout);
    }
}
