/*
 * Rectangular map element that hit-tests and draws its bounds. Width and height come from the
 * element options and are centred on the inherited x and y. Hit tests use the same coordinates,
 * while drawing maps the rectangle through the given matrix first.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;

class Region extends MapElement {
	private Paint mBoundPaint;

	Region(BaseLayerView host, MapElementOptions options) {
		super(host, options);
		mBoundPaint = new Paint();
		mBoundPaint.setStyle(Paint.Style.STROKE);
		mBoundPaint.setColor(Color.BLUE);
		mBoundPaint.setStrokeWidth(3f);
	}

	/**
	 * For example, width 10 and height 4 centred at (5, 5) give the rectangle left 0, top 3, right
	 * 10, bottom 7.
	 */
	private RectF getBound() {
		float halfWidth = mOptions.getWidth() / 2f;
		float halfHeight = mOptions.getHeight() / 2f;
		return new RectF((float) (x - halfWidth), (float) (y - halfHeight), (float) (x + halfWidth), (float) (y + halfHeight));
	}

	@Override
	public boolean checkHit(double x, double y) {
		return getBound().contains((float) x, (float) y);
	}

	@Override
	public void draw(Matrix matrix, Canvas canvas) {
		RectF bound = getBound();
		// mapRect changes the rectangle in place, so it is built fresh on every draw.
		matrix.mapRect(bound);
		canvas.drawRect(bound, mBoundPaint);
	}
}
