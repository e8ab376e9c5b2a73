/*
 * Base for helpers that build a detail screen's widget sections and keep the cursors and objects
 * those sections use. Subclasses add entries to mCursorList and mObjectList while building
 * sections. The owning fragment then calls closeCursors and closeObjects from its onDestroy to
 * release them.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;

import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public abstract class QMDetailViewFragmentHelper {

	protected ArrayList<Cursor> mCursorList = new ArrayList<Cursor>();
	protected ArrayList<QMObject> mObjectList = new ArrayList<QMObject>();

	protected QMFragment mFragment;	

	public abstract ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager);

	/**
	 * Null entries are skipped, so a list may hold empty slots without failing here.
	 */
	public void closeCursors(){
		for(Cursor c : mCursorList){
			if(c != null){
				c.close();
			}
		}
	}

	public void closeObjects(){
		for(QMObject qmo : mObjectList){
			if(qmo != null){
				qmo.invalidate();
			}
		}
	}
	
	public void attachFragment(QMFragment qmFragment){
	    mFragment = qmFragment;    
	}
}
