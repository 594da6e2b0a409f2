// Stand-in for the XPopup library's base popup: shows its content in an Android dialog and reports
// show/dismiss to the builder's XPopupCallback.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lxj.xpopup.interfaces.XPopupCallback;

/**
 * The library's BasePopupView is itself a FrameLayout laid over the activity's content. This stub
 * is not a View; it wraps an Android Dialog instead.
 */
public abstract class BasePopupView {
    protected final Context context;
    protected final XPopupCallback popupCallback;
    protected Dialog dialog;

    protected BasePopupView(Context context, XPopupCallback popupCallback) {
        this.context = context;
        this.popupCallback = popupCallback;
    }

    /**
     * Builds the dialog that carries this popup's content. Called once, on the first show().
     */
    protected abstract Dialog createDialog();

    public BasePopupView show() {
        if (dialog == null) {
            dialog = createDialog();
            dialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface d) {
                    if (popupCallback != null) {
                        popupCallback.onShow();
                    }
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    if (popupCallback != null) {
                        popupCallback.onDismiss();
                    }
                }
            });
        }
        dialog.show();
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
