/*
 * Clips the normal ImageView drawing to the largest circle centred in the view, reusing one Path
 * across frames.
 */
package com.velmelio.WQTaxi.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形头像：图片按控件内切圆裁剪后绘制
 */
public class CircularImage extends ImageView {

    private final Path clipPath = new Path();

    public CircularImage(Context context) {
        super(context);
    }

    public CircularImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircularImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        int h = getHeight();
        // Before layout both sizes are 0, so drawing is skipped until the view is measured.
        if (w == 0 || h == 0) {
            return;
        }
        clipPath.reset();
        // The radius is half the shorter side: a 200×120 view gets a circle of radius 60 centred
        // at (100, 60), and the corners are cut off.
        clipPath.addCircle(w / 2f, h / 2f, Math.min(w, h) / 2f, Path.Direction.CW);
        int save = canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
