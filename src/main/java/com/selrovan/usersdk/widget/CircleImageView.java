/*
 * A network image view drawn as a circle: each draw clips the canvas to the largest centred circle
 * before the inherited drawing runs.
 */
package com.selrovan.usersdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;

import com.android.volley.toolbox.NetworkImageView;

/**
 * 圆形头像
 */
public class CircleImageView extends NetworkImageView {

    private final Path clipPath = new Path();

    public CircleImageView(Context context) {
        super(context);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The smaller side sets the radius, so a 100x60 view gets a circle of radius 30 centred at
        // (50, 30).
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        // The path is reused across draws, so it is reset first to keep old circles from adding
        // up.
        clipPath.reset();
        clipPath.addCircle(getWidth() / 2f, getHeight() / 2f, radius, Path.Direction.CW);
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
    }
}
