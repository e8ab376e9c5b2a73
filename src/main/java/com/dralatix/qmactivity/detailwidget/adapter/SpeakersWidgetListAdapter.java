/*
 * Shows a fixed list of speakers as rows, building a QMSpeakerWidget for each one through
 * createRowWidget. Tapping a row opens the speakers component's detail screen with that speaker's
 * id. Unlike the cursor-based speaker adapter, no login check is made first.
 */
package com.dralatix.qmactivity.detailwidget.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dralatix.conference.speakers.QMSpeakersComponent;
import com.dralatix.conference.speakers.model.QMSpeaker;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSpeakerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

/**
 * 
 * Custom list adapter for Speakers headline related views
 * 
 * 
 */
public class SpeakersWidgetListAdapter extends QMWidgetListAdapter<QMSpeaker> {
		
	public SpeakersWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId,
			List<QMSpeaker> objects, QMStyleSheet styleSheet) {
		super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
	}
	
	@Override
	public QMSmartTextBlockWidget createRowWidget(QMSpeaker object) {
		QMSpeakerWidget widget = new QMSpeakerWidget(getContext(), mQMQuickEvent.getQMContext(), mStyleSheet, mQMQuickEvent.getQPicContext(), object, null);
		return widget;
	}
	
	@Override
	public QMWidgetAction<QMSpeaker> getItemClickListener(final QMSpeaker object){
	    	
		//LAUNCH THE NATIVE SPEAKER PROFILE
    	return new QMWidgetAction<QMSpeaker>(mContext, object){
	      	public void click(View view, QMSpeaker obj){
    	    	// The speakers component is looked up by name on each click, so the detail screen
    	    	// follows the event configuration at that moment.
    	    	QMComponent detailComponent = mQMQuickEvent.getQMComponentsByName().get(QMSpeakersComponent.getComponentName());

				Intent intent = detailComponent.getDetailIntent(mContext, null);
				Bundle b = new Bundle();
				// The id goes under the key "ID", the same key the cursor-based speaker adapter
				// uses.
				b.putLong("ID", obj.getId());
				intent.putExtras(b);
				mContext.startActivity(intent);
	      	}
		};
	}
	
}
