/*
 * Draws a text label above an attached map element. draw maps the element's stored position to
 * screen space through the given matrix, shortens the element's description to ten characters and
 * sizes a box from the measured text. It then paints a red oval with a gray shadow into that box
 * and writes the text on top. The visibility flag decides whether anything is drawn, and
 * setVisible asks the element's host view to redraw.
 */
package com.dralatix.core.view.map;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextPaint;

public class InfoWindow{
	float TEXT_SIZE = 85;
	int MAX_DESCRIPTION_LENGTH = 10;
	TextPaint mTextPaint;
	boolean mIsVisible = true;
	MapElement mAttached;
    public InfoWindow(MapElement attached) {
		mAttached = attached;
		mTextPaint = new TextPaint(TextPaint.LINEAR_TEXT_FLAG);
	    mTextPaint.setTextSize(TEXT_SIZE);
	}

	public void draw(Matrix matrix, Canvas canvas) {
		if(isVisible()){
			float[] point = {(float)mAttached.x, (float)mAttached.y};
			matrix.mapPoints(point);
			Rect bound = new Rect();
			String text = mAttached.getOptions().getDescription();
			if(text.length()>MAX_DESCRIPTION_LENGTH)
				text = text.substring(0,MAX_DESCRIPTION_LENGTH);
			// The box is the measured text plus 40 px of padding wide, and TEXT_SIZE plus 25 px
			// tall. For example, text measuring 200 px at the point (500, 300) gives a box from
			// (380, 190) to (620, 300), centred on the point horizontally and ending at it.
			int textWidth =(int) (mTextPaint.measureText(text) + 40);
			int textHeight = (int) TEXT_SIZE + 25;
			int newLeft = (int) (point[0] - textWidth / 2);
			int newTop = (int) (point[1] - textHeight);
			bound.set(newLeft, newTop, newLeft + textWidth, newTop + textHeight);
			Drawable background = getBackgroundDrawable(); 
			background.setBounds(bound);
			background.draw(canvas);
			// The baseline is 25 px above the box bottom and the text starts 15 px in from the
			// left, so in the example above it is drawn at (395, 275).
			canvas.drawText(text, bound.left + 15, bound.bottom - 25, mTextPaint);
		}
	}

	

	private Drawable getBackgroundDrawable() {
		OvalShape oval = new OvalShape();
		// The 30x20 size is only initial: setBounds in draw resizes the oval to the label box.
		oval.resize(30f, 20f);
		ShapeDrawable sd = new ShapeDrawable(oval);
		sd.getPaint().setColor(Color.RED);
		sd.getPaint().setShadowLayer(20f, 10f, 10f, Color.GRAY);
		return sd;
	}

	public boolean checkHit(double x, double y) {
		return false;
	}
	
	public void notifyClick() {
	
	}

	
	public boolean isVisible() {
		return mIsVisible;
	}

	
	public void setVisible(boolean isVisible) {
		mIsVisible = isVisible;
		// Invalidating the host makes the change appear on the next draw, without waiting for some
		// other redraw.
		mAttached.mHost.invalidate();
	}

}
