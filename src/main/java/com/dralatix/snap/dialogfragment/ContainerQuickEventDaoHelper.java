/*
 * Classifies a container quick event as past, future or current against today's date and returns
 * the matching localized header label. Each public overload checks the cursor, rewinds it, builds
 * the event through its DAO's `init(cursor, position)` and hands it to the shared private
 * classifier. That classifier returns an empty string when the event is null, does not exist, or
 * has a date that does not parse.
 */
package com.dralatix.snap.dialogfragment;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.app3914.R;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEventInterface;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public class ContainerQuickEventDaoHelper {

	/**
	 * Returns "" for a null or empty cursor. Otherwise the event comes from the
	 * ContainerQuickEventDAO at the given position.
	 */
	public String getHeaderText(Context context, Localer localer, ContainerQuickEventDAO quickEventDAO, Cursor cursor, int position){
		String header="";
		if(cursor != null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			QMContainerQuickEventInterface event = quickEventDAO.init(cursor, position);
			header = getHeaderTextFromEvent(event, context, localer);
		} 
		return header;
	}
	
	/**
	 * Same flow as the other overload, but the event comes from the MyContainerQuickEventDAO.
	 */
	public String getHeaderText(Context context, Localer localer, MyContainerQuickEventDAO myQuickEventDAO, Cursor cursor, int position){
		String header="";
		if(cursor != null && cursor.getCount()>0)
		{
			cursor.moveToFirst();
			QMContainerQuickEventInterface event = myQuickEventDAO.init(cursor, position);
			header = getHeaderTextFromEvent(event, context, localer);
		} 
		return header;
	}

	private String getHeaderTextFromEvent(QMContainerQuickEventInterface event, Context context, Localer localer) {
		if(event != null){
			if(event.exists()){
				Calendar startCalendar;
				Calendar endCalendar;
				GregorianCalendar currentCalendar;
				SimpleDateFormat sdf;
				Date startDate;
				Date endDate;
				sdf = new SimpleDateFormat("yyyy-MM-dd");
				currentCalendar = new GregorianCalendar();
				try {
					startDate = sdf.parse(event.getStartDate());
					startCalendar = new GregorianCalendar();
					startCalendar.setTime(startDate);
					endDate = sdf.parse(event.getEndDate());
					endCalendar = new GregorianCalendar();
					endCalendar.setTime(endDate);
					// Formatting today as yyyy-MM-dd and parsing it back drops the time of day, so
					// all three calendars sit at midnight and compare by date alone.
					currentCalendar.setTime(sdf.parse(sdf.format(currentCalendar.getTime())));

					// Past is checked first, then future. An event ending yesterday is past, and
					// one starting tomorrow is future. An event starting today is current, because
					// a start equal to today is not after it.
					return endCalendar.before(currentCalendar) ? localer.getContainerString(L.LABEL_PAST, context.getString(R.string.LABEL_SNAPEVENT_PAST)) : startCalendar.after(currentCalendar) ? localer.getContainerString(L.LABEL_FUTURE, context.getString(R.string.LABEL_SNAPEVENT_FUTURE)) : localer.getContainerString(L.LABEL_CURRENT, context.getString(R.string.LABEL_SNAPEVENT_CURRENT));
				} catch (ParseException e) {
					// unparseable dates fall through to an empty header
				}
			}
		}
		return "";
	}
}
