// Stand-in for the XPopup library's image viewer: a full-screen dialog paging through the images
// with a ViewPager, each page loaded by the caller's XPopupImageLoader.
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lxj.xpopup.interfaces.OnSrcViewUpdateListener;
import com.lxj.xpopup.interfaces.XPopupCallback;
import com.lxj.xpopup.interfaces.XPopupImageLoader;

import java.util.ArrayList;
import java.util.List;

public class ImageViewerPopupView extends BasePopupView {
    private final List<Object> urls;
    private final OnSrcViewUpdateListener srcViewUpdateListener;
    private final XPopupImageLoader imageLoader;
    private final int startPosition;
    private TextView indicatorText;

    public ImageViewerPopupView(Context context, XPopupCallback popupCallback, ImageView srcView, int position,
                                List<Object> urls, OnSrcViewUpdateListener srcViewUpdateListener,
                                XPopupImageLoader imageLoader) {
        // The source ImageView is dropped here, so there is none of the open and close animation
        // from that view that the library performs.
        super(context, popupCallback);
        this.urls = urls == null ? new ArrayList<Object>() : urls;
        this.srcViewUpdateListener = srcViewUpdateListener;
        this.imageLoader = imageLoader;
        this.startPosition = Math.max(0, Math.min(position, this.urls.size() - 1));
    }

    @Override
    protected Dialog createDialog() {
        Dialog viewerDialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        ViewPager pager = new ViewPager(context);
        pager.setId(View.generateViewId());
        pager.setAdapter(new ImagePagerAdapter());
        pager.setCurrentItem(startPosition, false);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator(position);
                if (srcViewUpdateListener != null) {
                    srcViewUpdateListener.onSrcViewUpdate(ImageViewerPopupView.this, position);
                }
            }
        });
        root.addView(pager, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));

        indicatorText = new TextView(context);
        indicatorText.setTextColor(Color.WHITE);
        int margin = (int) (24 * context.getResources().getDisplayMetrics().density);
        FrameLayout.LayoutParams indicatorParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        indicatorParams.bottomMargin = margin;
        root.addView(indicatorText, indicatorParams);
        updateIndicator(startPosition);

        viewerDialog.setContentView(root);
        return viewerDialog;
    }

    private void updateIndicator(int position) {
        if (urls.size() > 1) {
            indicatorText.setText((position + 1) + "/" + urls.size());
            indicatorText.setVisibility(View.VISIBLE);
        } else {
            indicatorText.setVisibility(View.GONE);
        }
    }

    private class ImagePagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if (imageLoader != null) {
                imageLoader.loadImage(position, urls.get(position), imageView);
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });
            container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
