package com.welvaren.kr.pay.third.core.view.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * A diagonal ribbon across the top-right corner of its bounds, with a line of text on it (the
 * rebate label on a channel icon).
 */
public class CornerLabelView extends View {

    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int topDistance;
    private String text = "";

    public CornerLabelView(Context context) {
        super(context);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setFakeBoldText(true);
    }

    /** Distance in px, along the top and right edges, from the corner to the ribbon. */
    public void setTopDistance(int px) {
        topDistance = px;
        invalidate();
    }

    public void setLabelColor(int color) {
        labelPaint.setColor(color);
        invalidate();
    }

    /** Text size in px; the ribbon is twice as wide. */
    public void setTextSize(int px) {
        textPaint.setTextSize(px);
        invalidate();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidate();
    }

    public void setText(String text) {
        this.text = text == null ? "" : text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        float near = topDistance;
        float far = near + textPaint.getTextSize() * 2;
        path.reset();
        path.moveTo(w - far, 0);
        path.lineTo(w - near, 0);
        path.lineTo(w, near);
        path.lineTo(w, far);
        path.close();
        canvas.drawPath(path, labelPaint);

        // Centre of the ribbon's middle line, text turned 45 degrees along it.
        float mid = (near + far) / 2;
        float cx = w - mid / 2;
        float cy = mid / 2;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text, cx, cy - (fm.ascent + fm.descent) / 2, textPaint);
        canvas.restore();
    }
}
