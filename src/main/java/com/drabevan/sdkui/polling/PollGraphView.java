/*
 * Draws a filled, rounded bar whose width is the result percentage of the view's width, in the
 * configuration's bar tint color; setResultPercentage stores a new value and asks for a redraw.
 */
package com.drabevan.sdkui.polling;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.Utilities;

public class PollGraphView extends View {

    /**
     * Percentage on a 0 to 100 scale, not a fraction.
     */
    Float resultPercentage = 0.0f;
    Paint paint = new Paint();
    int strokeWidth = 0;

    QMLumiConfiguration qmLumiConfiguration;

    public PollGraphView(Context context) {
        super(context);
        init();
    }

    public PollGraphView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    /**
     * Must be set before the view first draws, because onDraw reads its bar tint color.
     */
    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    private void init() {
        strokeWidth = Utilities.getDpInPx(getContext(), 6);
        paint.setAntiAlias(true);
    }

    public void setResultPercentage(float percentage) {
        resultPercentage = percentage;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(qmLumiConfiguration.getBarTintColor());
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0f);

        // For a 200 px wide view at 25, the bar spans 0 to 50 px across the full height.
        RectF r = new RectF(0, 0, getWidth() * (resultPercentage / 100f), getHeight());
        canvas.drawRoundRect(r, 5, 5, paint);
    }
}
