/*
 * Binds PermissionItem rows to the consent dialog's list using a view holder. getView inflates a
 * row only when no recycled view is passed in, and stores a PermissionItemHolder in the row's tag.
 * On reuse it reads the holder back from the tag, then sets the title and reason text.
 */
package com.hihonor.screenrecorder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.hihonor.uikit.phone.hwtextview.widget.HwTextView;

import java.util.ArrayList;

final class PermissionListAdapter extends ArrayAdapter<PermissionItem> {
    /**
     * The same layout that is passed to the superclass constructor.
     */
    private int layoutResId = R.layout.pre_authorization_dialog_item;

    public PermissionListAdapter(Context context, ArrayList arraylist)
    {
        super(context, R.layout.pre_authorization_dialog_item, arraylist);
    }

    public final View getView(int position, View view, ViewGroup parent)
    {
        PermissionItem permissionitem = getItem(position);
        PermissionItemHolder permissionitemholder = null;
        if(view == null)
        {
            view = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
            if(view != null)
            {
                permissionitemholder = new PermissionItemHolder();
                permissionitemholder.typeView = (HwTextView)view.findViewById(R.id.permission_type);
                permissionitemholder.reasonView = (HwTextView)view.findViewById(R.id.permission_reason);
                view.setTag(permissionitemholder);
            }
        } else
        {
            Object tag = view.getTag();
            // A recycled view whose tag is not a holder is returned with its previous text,
            // because no holder is found.
            if(tag instanceof PermissionItemHolder)
                permissionitemholder = (PermissionItemHolder)tag;
        }
        // Each text view is set only if it was found in the layout; a missing id leaves that field
        // untouched.
        if(permissionitemholder != null && permissionitemholder.typeView != null)
            permissionitemholder.typeView.setText(permissionitem.getTitle());
        if(permissionitemholder != null && permissionitemholder.reasonView != null)
            permissionitemholder.reasonView.setText(permissionitem.getReason());
        return view;
    }
}
