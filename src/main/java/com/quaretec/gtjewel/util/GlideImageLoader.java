/*
 * Adapter that lets the banner library hand each image to Glide, which picks how to load it from
 * the type of path.
 */
package com.quaretec.gtjewel.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the banner's images with Glide: a URL string, a drawable resource id, or null.
 */
public class GlideImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        Glide.with(context).load(path).into(imageView);
    }
}
