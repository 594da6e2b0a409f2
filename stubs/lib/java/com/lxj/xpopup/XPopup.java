// Stand-in for the XPopup library's entry point: a builder that makes confirm, attach-list and
// image-viewer popups out of Android dialogs.
package com.lxj.xpopup;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.impl.AttachListPopupView;
import com.lxj.xpopup.impl.ConfirmPopupView;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.List;

/**
 * Builder keeps the context, callback and anchor view it is given and passes them to the popup
 * constructors. Each asConfirm, asAttachList or asImageViewer call builds a new popup. The short
 * asConfirm passes null button texts, no cancel listener and a shown cancel button.
 */
public class XPopup {

    public static class Builder {
        private final Context context;
        private XPopupCallback popupCallback;
        private View atView;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPopupCallback(XPopupCallback popupCallback) {
            this.popupCallback = popupCallback;
            return this;
        }

        public Builder atView(View atView) {
            this.atView = atView;
            return this;
        }

        public ConfirmPopupView asConfirm(String title, String content, OnConfirmListener confirmListener) {
            return asConfirm(title, content, null, null, confirmListener, null, false);
        }

        public ConfirmPopupView asConfirm(String title, String content, String cancelText, String confirmText,
                                          OnConfirmListener confirmListener, OnCancelListener cancelListener,
                                          boolean isHideCancel) {
            return new ConfirmPopupView(context, popupCallback, title, content, cancelText, confirmText,
                    confirmListener, cancelListener, isHideCancel);
        }

        public AttachListPopupView asAttachList(String[] data, int[] iconIds, OnSelectListener selectListener) {
            return new AttachListPopupView(context, popupCallback, atView, data, iconIds, selectListener);
        }

        public ImageViewerPopupView asImageViewer(ImageView srcView, int currentPosition, List<Object> urls,
                                                  OnSrcViewUpdateListener srcViewUpdateListener,
                                                  XPopupImageLoader imageLoader) {
            return new ImageViewerPopupView(context, popupCallback, srcView, currentPosition, urls,
                    srcViewUpdateListener, imageLoader);
        }
    }
}
