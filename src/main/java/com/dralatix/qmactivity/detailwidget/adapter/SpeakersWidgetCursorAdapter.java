/*
 * Lists speakers from a database cursor as speaker widgets, grouped under headers by the first
 * letter of each last name. Each row is turned into a QMSpeaker through the SpeakerDAO and wrapped
 * in a QMSpeakerWidget by initWidget. The base adapter binds the row, then bindContents shows the
 * widget's right view when the action view is visible. Tapping a row either sends the user to log
 * on or opens the speaker detail screen with the speaker id. Filtering gets a new cursor from the
 * DAO and reports its row count.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.dao.SpeakerDAO;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;

/**
 * 
 * Custom list adapter for Speakers headline view
 * 
 * 
 */

public class SpeakersWidgetCursorAdapter extends QMWidgetCursorAdapter<QMSpeaker> {
	
	/**
	 * Turns cursor rows into speakers for binding, for header text and for filtered queries. It is
	 * set by the constructor and read by all three.
	 */
	protected SpeakerDAO mSpeakerDAO;
	
	public SpeakersWidgetCursorAdapter(Context context, Cursor c, QMQuickEvent qmEvent, QMStyleSheet styleSheet, SpeakerDAO speakerDAO ) {
		super(context, c, qmEvent, styleSheet);
		mSpeakerDAO = speakerDAO;
	}
	
	@Override
	protected QMSpeaker getCursorData(Cursor cursor) {
		QMSpeaker qmSpeaker = mSpeakerDAO.init(cursor);
		return qmSpeaker;
	}
	
	@Override
	protected QMWidget initWidget(QMSpeaker object) {
		QMSpeakerWidget widget = new QMSpeakerWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
		return widget;
	}
		
	//======================================================================================
	//
	//						VIEW CONFIGURATION
	//
	//======================================================================================
	
	@Override
	protected void bindContents(ViewHolder view, Context context,
			Cursor cursor) {
		super.bindContents(view, context, cursor);

		// Relies on mWidget holding the QMSpeakerWidget built by initWidget for this row; any
		// other widget type makes this cast fail.
		if(isActionViewVisible()){
			((QMSpeakerWidget)mWidget).showRightView();
		}
	}
	
		
	@Override
	public QMWidgetAction<QMSpeaker> getItemClickListener(final QMSpeaker object){
	    	
		//LAUNCH THE NATIVE SPEAKER PROFILE
    	return new QMWidgetAction<QMSpeaker>(mContext, object){
	      	public void click(View view, QMSpeaker obj){
    	    	QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());

    	    	// Login is checked at click time against the speakers component. A user who must
    	    	// log on is sent to the log-on screen instead of the profile.
    	    	if(detailComponent.isLoginRequired()){
    	    		Intent intent = mQMQuickEvent.getQMUserManager().getLogOnView();
    				mContext.startActivity(intent);
    	    		
    	    	}else{
    				Intent intent = detailComponent.getDetailIntent(mContext, null);
    				Bundle bundle = new Bundle();
    				// The detail screen gets the speaker's numeric id under the key "ID".
    				bundle.putLong("ID", obj.getId());
    				intent.putExtras(bundle);
    				mContext.startActivity(intent);
    	    	}
	      	}
		};
	}
		
	//=====================================================================================================
	//
	// STRINGINDEXER FUNCTIONALITY
	//
	//=====================================================================================================
	public long getHeaderId(int position) {
		// Upper-casing makes lower- and upper-case initials share a header. For example, a
		// de-accented last name starting with "s" gives "S", whose hash code, 83, is the header
		// id.
		return getHeaderViewText(position)
		        .toUpperCase()
		        .hashCode();
	}

	protected String getHeaderViewText(int position) {
		QMSpeaker qSpeaker = mSpeakerDAO.init(getCursor(),position);		
		String lastName = TextUtility.removeAccents(qSpeaker.getLastName());
		// An empty last name yields empty header text, so all such speakers share one header;
		// otherwise only the first character is kept.
		return TextUtils.isEmpty(lastName) ? "" : lastName.substring(0, 1);
	}


	public Cursor runQueryOnBackgroundThread(CharSequence constraint){
		// The constraint must not be null, since toString is called on it. The new row count is
		// sent to the observer before the cursor is handed back.
		Cursor c = mSpeakerDAO.getUniversalSpeakersListFilter(constraint.toString());
		notifyRowCountToObserver(c.getCount());
		return c;
	}
	
}
