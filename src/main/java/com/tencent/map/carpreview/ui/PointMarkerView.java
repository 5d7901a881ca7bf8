package com.tencent.map.carpreview.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The pick-up pin: a round head on a stem whose foot is the bottom centre of the view.
 */
public class PointMarkerView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0x1E, 0x6E, 0xE6));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float radius = getWidth() / 2f;
        // The stroke is a third of the radius: a width of 60 gives radius 30 and a stem 10 wide.
        paint.setStrokeWidth(radius / 3);
        canvas.drawLine(cx, radius, cx, getHeight(), paint);
        // Drawn after the stem, so the head covers the stem's top end. The radius is half the
        // width, so the head spans the full width.
        canvas.drawCircle(cx, radius, radius, paint);
    }
}
