/*
 * An ordered table of the card's seven area containers, each paired with the attribute that names
 * the layout to inflate into it. The HnCardLayout constructor walks the entries in this order. An
 * entry whose container is missing from the chosen template is skipped.
 */
package com.hihonor.uikit.hncardpattern.widget;

import com.hihonor.screenrecorder.R;

import java.util.ArrayList;

class AreaBindingList extends ArrayList<AreaBinding> {
    final HnCardLayout layout;
    AreaBindingList(HnCardLayout layout) {
        this.layout = layout;

        // Each attribute name is looked up first in the res-auto namespace and then in a second
        // namespace.
        add(new AreaBinding(R.id.hncard_layout_area_icon,
                "hncard_layout_icon"));
        add(new AreaBinding(R.id.hncard_layout_area_title,
                "hncard_layout_title"));
        add(new AreaBinding(R.id.hncard_layout_area_illustration,
                "hncard_layout_illustration"));
        add(new AreaBinding(R.id.hncard_layout_area_message,
                "hncard_layout_message"));
        add(new AreaBinding(R.id.hncard_layout_area_operation,
                "hncard_layout_operation"));
        add(new AreaBinding(R.id.hncard_layout_area_operation_bottom,
                "hncard_layout_operation_bottom"));
        add(new AreaBinding(R.id.hncard_layout_area_operation_bottom_2,
                "hncard_layout_operation_bottom_2"));
    }
}
