// Stand-in for the XPopup library's attach-list popup: a list of items (icon + text) in a dialog
// placed just below the view it is attached to.
package com.lxj.xpopup.impl;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.XPopupCallback;

public class AttachListPopupView extends BasePopupView {
    private final View atView;
    private final String[] data;
    private final int[] iconIds;
    private final OnSelectListener selectListener;

    public AttachListPopupView(Context context, XPopupCallback popupCallback, View atView, String[] data,
                               int[] iconIds, OnSelectListener selectListener) {
        super(context, popupCallback);
        this.atView = atView;
        this.data = data == null ? new String[0] : data;
        this.iconIds = iconIds;
        this.selectListener = selectListener;
    }

    @Override
    protected Dialog createDialog() {
        final int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, data) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                int icon = iconIds != null && position < iconIds.length ? iconIds[position] : 0;
                row.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
                row.setCompoundDrawablePadding(padding);
                return row;
            }
        };
        // An AlertDialog dismisses itself when one of its adapter items is clicked.
        AlertDialog listDialog = new AlertDialog.Builder(context)
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (selectListener != null) {
                            selectListener.onSelect(which, data[which]);
                        }
                    }
                })
                .create();
        Window window = listDialog.getWindow();
        // The list always opens below atView, lined up with its left edge. XPopup's own attach
        // popup instead opens above the view when the view sits low on the screen.
        if (atView != null && window != null) {
            int[] location = new int[2];
            atView.getLocationOnScreen(location);
            window.setGravity(Gravity.TOP | Gravity.START);
            WindowManager.LayoutParams params = window.getAttributes();
            params.x = location[0];
            params.y = location[1] + atView.getHeight();
            window.setAttributes(params);
        }
        return listDialog;
    }
}
