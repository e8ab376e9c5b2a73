/*
 * Shows a single date as a calendar-page image with a weekday label beside it. The constructor
 * reformats the yyyy-MM-dd input once into weekday, month, day and year parts. It hands month, day
 * and year to a QMCalendarTextDrawable and marks that drawable as today when the date falls on the
 * device's current day. setupView must run before bindView and styleView because it fills the view
 * fields they use, while the setters and toggleActive only change the shared drawable.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMCalendarTextDrawable;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;

import java.util.Locale;

public class QMCalendarWidget extends QMWidget {

	private ImageView mDateView;
	private TextView mWeekDay;
	private Context mContext;
	private String fullDate, dayOfWeek, month, day, year;	// entire date is in yyyy-mm-dd format
	private QMCalendarTextDrawable mDrawable;
	private View mLayout;

	public QMCalendarWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor, String date) {
		super(ctx, qmContext, styleSheet, contentDescriptor);
		mContext = ctx;
		fullDate = date;
		// The output pattern uses '-' as its separator, so indexes 0 to 3 are read as weekday,
		// month, day and year; the d pattern drops a leading zero, so a day of 05 comes back as 5.
		String[] dateInfo = DateTimeExtensions.convertDateStringFormat(fullDate, "yyyy-MM-dd", "EEE-MMM-d-yyyy").split("-");	// reformats date in EEE-MMM-d-yyyy format and splits info into string array
		dayOfWeek = dateInfo[0];
		month = dateInfo[1];
		day = dateInfo[2];
		year = dateInfo[3];
		mDrawable = new QMCalendarTextDrawable(mContext, month, day, year, mStyleSheet);

		// The result is treated as seconds: it is multiplied by 1000 because DateUtils.isToday
		// takes milliseconds.
		Long timestamp = DateTimeExtensions.convertToUnixTimestamp("", fullDate, "yyyy-MM-dd");
		if (DateUtils.isToday(timestamp * 1000))	// if this widget date is the current date
			mDrawable.setIsToday(true);
	}

	public String getFullDate() {
		return fullDate;
	}
	
	public String getMonth() {
		return month;
	}
	
	public String getYear() {
		return year;
	}
	
	public void setShowMonth(boolean show) {
		mDrawable.showMonth(show);
	}
	
	public void setShowYear(boolean show) {
		mDrawable.showYear(show);
	}
	
	public void setActive(boolean active) {
		mDrawable.setActive(active);
	}
	
	public void toggleActive() {
		// Reads the drawable's current active flag and applies its opposite, so two calls in a row
		// restore the starting state.
		setActive(!mDrawable.getActive());
	}
	
	@Override
	public void setupView(View view) {
		// Works on the widget's own view rather than the argument, expecting its tag to hold the
		// holder filled by createWidgetViewHolder; without it only an error is logged and the view
		// fields stay unset for bindView and styleView.
		final View thisView = this.getView();
        super.setupView(thisView);
        ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if(viewHolder!=null) {
			mDateView = (ImageView) viewHolder.get(R.id.dateView);
			mWeekDay = (TextView) viewHolder.get(R.id.weekDay);
			mLayout = viewHolder.get(R.id.dateLayout);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void bindView(View v) {
		mDateView.setImageDrawable(mDrawable);
		String dayOfWeekLabel;
		// A Chinese-language default locale shows the whole weekday text; any other language shows
		// only its first character, so Tue becomes T.
		if ((Locale.CHINESE.getLanguage()).equals(Locale.getDefault().getLanguage()) )
			dayOfWeekLabel = dayOfWeek;
		else
			dayOfWeekLabel = dayOfWeek.substring(0, 1);
		mWeekDay.setText(dayOfWeekLabel);
		// The layout's accessibility description is the raw yyyy-MM-dd input, while the two child
		// views get fixed resource labels.
		mLayout.setContentDescription(this.fullDate);
		mWeekDay.setContentDescription(mContext.getString(R.string.CALENDAR_WIDGET_DAY_OF_WEEK));
		mDateView.setContentDescription(mContext.getString(R.string.CALENDAR_WIDGET_DATE));
	}

	@Override
	public void styleView() {
		// With a transparent theme the weekday text takes the header bar color, otherwise white;
		// the drawable then restyles itself from the same sheet.
		if (mStyleSheet.isThemeTransparent()) {
			mWeekDay.setTextColor(mStyleSheet.getHeaderBarColor());
		} else {
			mWeekDay.setTextColor(Color.WHITE);
		}

		mDrawable.setStyle(mStyleSheet);
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// Collects the three child views that setupView later reads back by the same ids.
		viewHolder.putViewFromParent(this.getView(), R.id.dateView);
		viewHolder.putViewFromParent(this.getView(), R.id.weekDay);
		viewHolder.putViewFromParent(this.getView(), R.id.dateLayout);
		return viewHolder;
	}
	
	@Override 
	protected int getLayout() {
		return R.layout.qm_calendar_date_widget;
	}
	
}
