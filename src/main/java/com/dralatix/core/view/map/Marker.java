/*
 * Marks a map position with a pin icon. draw maps the element's stored coordinates to the screen
 * through the matrix. It then places the icon in a rectangle whose bottom centre sits on that
 * point, so the icon stands just above the location. The icon comes from the options when one is
 * set, otherwise from a red oval built once in the constructor. checkHit builds the same kind of
 * rectangle around the unmapped coordinates and tests the given point against it.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;

class Marker extends MapElement{
	Drawable mDefaultDrawable;
	Marker(MapElementOptions options, BaseLayerView host){
		super(host, options);
		mDefaultDrawable = initDefaultIconDrawable();
	}
	
	
	Drawable initDefaultIconDrawable(){
		OvalShape oval = new OvalShape();
		oval.resize(30f, 20f);
		ShapeDrawable sd = new ShapeDrawable(oval);
		// The intrinsic size set here is what getDrawableRectAround reads to size both the drawn
		// and the clickable rectangles.
		sd.setIntrinsicWidth(30);
		sd.setIntrinsicHeight(20);
		sd.getPaint().setColor(Color.RED);
		sd.getPaint().setShadowLayer(20f, 10f, 10f, Color.GRAY);
		return sd;
	}

	/**
	 * width / 2 is integer division. For x=100, y=50, width=30, height=20 this gives left 85,
	 * right 115, top 30 and bottom 50, so the point is the bottom centre. An odd width of 31 still
	 * gives a span of only 30.
	 */
	private Rect getRectPointingAtPoint(double x, double y, int width, int height) {
		int left = (int) (x - width / 2);
		int right = (int) (width / 2 + x);
		int top = (int) (y - height);
		int bot = (int) (y);
		Rect rect = new Rect(left,top,right,bot);
		return rect;
	}

	@Override
	public boolean checkHit(double x, double y) {
		// The rectangle is built around the element's own unmapped x and y, so the x and y passed
		// in must be in that same coordinate space, not screen pixels.
		Rect clickableArea = getDrawableRectAround(this.x,this.y);
		return clickableArea != null? clickableArea.contains((int)x, (int)y): false;
	}


	private Rect getDrawableRectAround(double  x, double y) {
		Drawable markerDrawable = getDrawable();
		if (markerDrawable != null) {
			int height = markerDrawable.getIntrinsicHeight();
			int width = markerDrawable.getIntrinsicWidth();
			Rect rect = getRectPointingAtPoint(x, y, width, height);
			return rect;
		}
		return null;
	}


	@Override
	public void draw(Matrix matrix, Canvas canvas) {
		float[] point = {(float)x, (float)y};
		matrix.mapPoints(point);
		Drawable drawable = getDrawable();
		// Unlike checkHit, this rectangle is built around the screen point produced by the matrix.
		drawable.setBounds(getDrawableRectAround(point[0], point[1]));
		drawable.draw(canvas);
	}


	public Drawable getDrawable() {
		Drawable drawable = mOptions.getIconDrawable();
		if (drawable==null) drawable = mDefaultDrawable;
		return drawable;
	}
}
