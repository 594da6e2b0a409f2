/*
 * Replaces ImageView's drawing entirely: onDraw paints the bitmap through a shader inside a circle
 * and never calls super, so only BitmapDrawables appear. The paint and the matrix are reused
 * between draws.
 */
package com.quaretec.gtjewel.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView that shows its image center-cropped inside the largest circle that fits the view.
 */
public class CircleImageView extends ImageView {

    /**
     * Anti-aliased so that the circle's edge is smooth.
     */
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix shaderMatrix = new Matrix();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Bitmap bitmap = getBitmap(getDrawable());
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Nothing is drawn for a non-bitmap drawable or a view with no content area.
        if (bitmap == null || width <= 0 || height <= 0) {
            return;
        }

        // Scale the bitmap to cover the content area and center it.
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        // Example: a 200×100 content area and a 400×400 bitmap give scale max(0.5, 0.25) = 0.5, a
        // 200×200 image, dx = 0 and dy = -50, so the middle band shows.
        float dx = getPaddingLeft() + (width - bitmap.getWidth() * scale) / 2f;
        float dy = getPaddingTop() + (height - bitmap.getHeight() * scale) / 2f;
        shaderMatrix.setScale(scale, scale);
        shaderMatrix.postTranslate(dx, dy);

        // CLAMP would repeat edge pixels, but the scaled image already covers the content area, so
        // no edge shows.
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        shader.setLocalMatrix(shaderMatrix);
        bitmapPaint.setShader(shader);

        // The largest circle that fits, radius 50 in the example above, centred in the padded
        // area.
        float radius = Math.min(width, height) / 2f;
        canvas.drawCircle(getPaddingLeft() + width / 2f, getPaddingTop() + height / 2f, radius, bitmapPaint);
    }

    /**
     * The drawable's bitmap; null for a drawable that is not a BitmapDrawable.
     */
    private Bitmap getBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        return null;
    }
}
