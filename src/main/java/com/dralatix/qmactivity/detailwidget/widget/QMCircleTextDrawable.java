/*
 * Draws a filled circle with one text string centred horizontally in it, using the text and
 * background colours given at construction. The radius is half the widget image width dimension,
 * and the text size equals the radius, so a 48 px width gives a 24 px radius and 24 px text.
 * Nothing here changes the text or colours after construction.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dralatix.app3914.R;

/**
 * Draws a filled circle containing the given text.
 */
public class QMCircleTextDrawable extends Drawable {

	private String mText;
	private float mRadius;
	private Paint mTextPaint, mBackgroundPaint;
	private Resources mResources;
	private DisplayMetrics mMetrics;

	public QMCircleTextDrawable(Context context, String text, int textColor, int backgroundColor) {
		mResources = context.getResources();
		mMetrics = mResources.getDisplayMetrics();

		mText = text;
		// The conversion gives back the resource's own pixel value, since density is divided out
		// and then multiplied back in.
		mRadius = unitToPixels(mResources.getDimension(R.dimen.widget_image_view_width)) / 2f;

		Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

		mTextPaint = new Paint();
		mTextPaint.setColor(textColor);
		mTextPaint.setTextSize(mRadius);
		mTextPaint.setTypeface(typeface);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);

		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(backgroundColor);
		mBackgroundPaint.setAntiAlias(true);
	}

	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(mRadius, mRadius, mRadius, mBackgroundPaint);

		// The baseline is the centre pushed down by the card edge padding dimension, which is read
		// from resources on every draw.
		canvas.drawText(mText, mRadius, mRadius + unitToPixels(mResources.getDimension(R.dimen.card_edge_padding)), mTextPaint);
	}

	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mBackgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mTextPaint.setColorFilter(cf);
		mBackgroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// The area outside the circle is left transparent.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Convert a dimension resource value to pixels as dip
	 */
	private float unitToPixels(float size) {
		float scaledSizeInPixels = size / mMetrics.density;
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, scaledSizeInPixels, mMetrics);
	}
}
