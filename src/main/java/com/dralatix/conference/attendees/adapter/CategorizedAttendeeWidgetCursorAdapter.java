/*
 * Limits attendee filtering to a single category when a category id was given, and otherwise uses
 * the parent's universal filter.
 */
package com.dralatix.conference.attendees.adapter;

import android.content.Context;
import android.database.Cursor;

import com.dralatix.conference.attendees.category.dao.AttendeeCategoryDAOImpl;
import com.dralatix.conference.attendees.dao.AttendeeDAO;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

public class CategorizedAttendeeWidgetCursorAdapter extends AttendeesWidgetCursorAdapter{

	private AttendeeCategoryDAOImpl mCategoryDAO;
	/**
	 * A null or empty id means no category restriction, and the parent query is used instead.
	 */
	private String mCurrentCategoryId;

	public CategorizedAttendeeWidgetCursorAdapter(Context context, Cursor c,
			QMQuickEvent qmQuickEvent, QMStyleSheet qmStyleSheet,AttendeeDAO AttendeesDAO, AttendeeCategoryDAOImpl categoryDAO, String currentCategoryId) {
		super(context, c, qmQuickEvent, qmStyleSheet, AttendeesDAO);
		mCurrentCategoryId = currentCategoryId;
		mCategoryDAO = categoryDAO;
	}

	@Override
	public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		Cursor cursor = null;
		if(TextUtility.isEmpty(mCurrentCategoryId)){
			cursor = runQueryOnBackgroundThreadOfParent(constraint);
		}else{
			cursor =  mCategoryDAO.getCategoryFilteredByUniversalFilter(
					constraint.toString(),
					mCurrentCategoryId
					);
			// Only this branch reports the count here. The parent path reports it inside the
			// parent method.
			if(cursor != null){
				notifyRowCountToObserver(cursor.getCount());
			}
		}
		return  cursor;
	}
	
	/**
	 * Lets a subclass that overrides runQueryOnBackgroundThread again still reach this class's
	 * parent behaviour.
	 */
	protected Cursor runQueryOnBackgroundThreadOfParent(CharSequence constraint) {
		return super.runQueryOnBackgroundThread(constraint);
	}


}
