/*
 * Draws one calendar day as a filled circle with the day number centred in it, plus optional month
 * text above the number and year text below it. The constructor calls setStyle before it creates
 * the paints, because each paint takes its starting colour from the inactive colours that setStyle
 * fills in. setActive then recolours the paints for one of three states: active, today or
 * inactive. setIsToday must be called before setActive for the today colours to be picked.
 * showMonth and showYear only set flags that draw reads, and they do not trigger a redraw.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.dralatix.app3914.R;
import com.dralatix.qmstylesheet.QMStyleSheet;

/**
 * Custom {@link Drawable} which draws month, year and day of month text
 * centered inside a circle. The drawable can be set as active using
 * {@link QMCalendarTextDrawable#setActive(boolean)} which will change the
 * background to the one returned by {@link QMStyleSheet#getHeaderBarColor()}
 */
public class QMCalendarTextDrawable extends Drawable {

	/**
	 * Background for the today state, applied whatever the style sheet says.
	 */
	static final public int CURRENT_DAY_BACKGROUND_COLOUR = Color.parseColor("#CCCCCC");
	
	private String mMonth, mYear, mDay;
	private float mRadius;
	private boolean mActive, showMonth, showYear, mIsToday;
	private float monthHeight, yearHeight, dayHeight;
	/**
	 * All six are filled by setStyle, and setActive copies them into the paints.
	 */
	private int mInactiveDayBackgroundColour, mInactiveDayTextColour, mActiveDayBackgroundColour, mActiveDayTextColour, mCurrentDayBackgroundColour, mCurrentDayTextColour;
	/**
	 * mTextPaint draws the day number at the primary size, and mSubTextPaint draws the month and
	 * year at the secondary size.
	 */
	private Paint mTextPaint, mSubTextPaint, mWeekTextPaint, mDayBackgroundPaint;
	private DisplayMetrics mMetrics;
	private Resources mResources;

	/**
	 * Note the argument order: month, day, then year.
	 */
	public QMCalendarTextDrawable(Context context, String month, String day, String year, QMStyleSheet qmStyleSheet) {
		mResources = context.getResources();
		mMetrics = mResources.getDisplayMetrics();

		mActive = false;

		mMonth = month;
		mYear = year;
		mDay = day;

		// This must come before the paints are built, since they read the inactive colours it
		// sets.
		setStyle(qmStyleSheet);

		// getDimension already returns pixels, so for DIP the divide and multiply by density
		// cancel out: at density 2, 40 becomes 20 and then 40 again. For SP the result is scaled
		// by scaledDensity/density, so text follows the user's font scale.
		mRadius = unitToPixels(TypedValue.COMPLEX_UNIT_DIP, mResources.getDimension(R.dimen.widget_calendar_circle_radius));
		float primaryTextSize = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_primary_text_size));
		float secondaryTextSize = unitToPixels(TypedValue.COMPLEX_UNIT_SP, mResources.getDimension(R.dimen.widget_calendar_secondary_text_size));
		Typeface typeface = Typeface.create("sans-serif-light", Typeface.NORMAL);

		mTextPaint = new Paint();
		mTextPaint.setColor(mInactiveDayTextColour);
		mTextPaint.setTextSize(primaryTextSize);
		mTextPaint.setTypeface(typeface);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		mTextPaint.setAntiAlias(true);

		mSubTextPaint = new Paint();
		mSubTextPaint.setColor(mInactiveDayTextColour);
		mSubTextPaint.setTextSize(secondaryTextSize);
		mSubTextPaint.setTypeface(typeface);
		mSubTextPaint.setTextAlign(Paint.Align.CENTER);
		mSubTextPaint.setAntiAlias(true);

		mWeekTextPaint = new Paint();
		mWeekTextPaint.setColor(mInactiveDayTextColour);
		mWeekTextPaint.setTextSize(secondaryTextSize);
		mWeekTextPaint.setTypeface(typeface);
		mWeekTextPaint.setTextAlign(Paint.Align.CENTER);
		mWeekTextPaint.setAntiAlias(true);

		mDayBackgroundPaint = new Paint();
		mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
		mDayBackgroundPaint.setAntiAlias(true);

		// Calculate the height where the individual text elements will be drawn
		monthHeight =  mRadius / 2;
		// With a radius of 40, the month baseline is at 20 and the year baseline at 70, inside an
		// 80 px square.
		yearHeight =  (float) (mRadius * 1.75);
		// Ascent is negative, so (descent+ascent)/2 is the offset of the glyph's middle from the
		// baseline. Subtracting it centres the text on the circle: ascent -30 and descent 8 give
		// -11, so the baseline is 40+11=51. The int cast drops any fraction.
		dayHeight = (int) (mRadius - ((mTextPaint.descent() + mTextPaint.ascent()) / 2));
	}


	/**
	 * In a transparent theme the circle is white with header-bar text; in an opaque theme it uses
	 * the background colour with title-colour text. Both themes show active days as white on the
	 * header-bar colour. This only fills fields, so calling it later has no visible effect until
	 * setActive runs.
	 */
	public void setStyle(QMStyleSheet qmStyleSheet){
		if(qmStyleSheet.isThemeTransparent()){
			//Transparent
			mInactiveDayBackgroundColour = Color.WHITE;
			mActiveDayBackgroundColour = qmStyleSheet.getHeaderBarColor();
			mInactiveDayTextColour = qmStyleSheet.getHeaderBarColor();
			mActiveDayTextColour = Color.WHITE;
		}else{
			//Opaque
			mInactiveDayBackgroundColour = qmStyleSheet.getBackgroundColor();
			mActiveDayBackgroundColour = qmStyleSheet.getHeaderBarColor();
			mInactiveDayTextColour = qmStyleSheet.getTitleColor();
			mActiveDayTextColour = Color.WHITE;
		}

		mCurrentDayBackgroundColour = CURRENT_DAY_BACKGROUND_COLOUR;
		mCurrentDayTextColour = qmStyleSheet.getHeaderTitleColor();

	}

	/**
	 * Active takes precedence over today, and today over inactive. invalidateSelf asks the host to
	 * redraw with the new paint colours.
	 */
	public void setActive(boolean active) {
		if (active) {
			mActive = true;
			mDayBackgroundPaint.setColor(mActiveDayBackgroundColour);
			mTextPaint.setColor(mActiveDayTextColour);
			mSubTextPaint.setColor(mActiveDayTextColour);
		} else if (mIsToday){
			mActive = false;
			mDayBackgroundPaint.setColor(mCurrentDayBackgroundColour);
			mTextPaint.setColor(mCurrentDayTextColour);
			mSubTextPaint.setColor(mCurrentDayTextColour);
		} else {
			mActive = false;
			mDayBackgroundPaint.setColor(mInactiveDayBackgroundColour);
			mTextPaint.setColor(mInactiveDayTextColour);
			mSubTextPaint.setColor(mInactiveDayTextColour);
		}
		invalidateSelf();
	}

	public void setIsToday(boolean isToday) {
		mIsToday = isToday;
	}

	public boolean getActive() {
		return mActive;
	}

	public void showMonth(boolean showMonth) {
		this.showMonth = showMonth;
	}

	public void showYear(boolean showYear) {
		this.showYear = showYear;
	}

	/**
	 * Draws relative to (0,0) with the centre at (radius, radius), and does not read getBounds().
	 */
	@Override
	public void draw(Canvas canvas) {
		canvas.drawCircle(mRadius, mRadius, mRadius, mDayBackgroundPaint);

		canvas.drawText(mDay, mRadius, dayHeight, mTextPaint);

		if (showMonth) {
			canvas.drawText(mMonth, mRadius, monthHeight, mSubTextPaint);
		}

		if (showYear) {
			canvas.drawText(mYear, mRadius, yearHeight, mSubTextPaint);
		}
	}

	@Override
	public int getIntrinsicWidth() {
		// The diameter, truncated to whole pixels, for both width and height.
		return (int) (mRadius * 2);
	}

	@Override
	public int getIntrinsicHeight() {
		return (int) (mRadius * 2);
	}

	@Override
	public void setAlpha(int alpha) {
		mTextPaint.setAlpha(alpha);
		mSubTextPaint.setAlpha(alpha);
		mDayBackgroundPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		mTextPaint.setColorFilter(cf);
		mSubTextPaint.setColorFilter(cf);
		mDayBackgroundPaint.setColorFilter(cf);
	}

	@Override
	public int getOpacity() {
		// Pixels outside the circle stay transparent.
		return PixelFormat.TRANSLUCENT;
	}

	/**
	 * Convert a dimension resource value to pixels using the given complex unit
	 */
	private float unitToPixels(int unit, float size) {
		// Divides by density first so that applyDimension's multiplication gives back a pixel
		// value in the chosen unit.
		float scaledSizeInPixels = size / mMetrics.density;
		return TypedValue.applyDimension(unit, scaledSizeInPixels, mMetrics);
	}
}
