/*
 * Builds the note detail screen's widget list: one section with a two-text widget showing the
 * note's text. Its rounded background is opaque or transparent to match the stylesheet's theme.
 * getWidgetSections stores the context, stylesheet and note in fields that addMyNoteWidgetSection
 * reads, so that method depends on getWidgetSections running first. The constructor only stores
 * the quick event and notes component.
 */
package com.dralatix.conference.mynotes.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;

import com.dralatix.app3914.R;
import com.dralatix.conference.mynotes.QMMyNotesComponent;
import com.dralatix.conference.mynotes.model.QMMyNote;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class MyNotesDetailsViewFragmentHelper extends QMDetailViewFragmentHelper {

	private QMStyleSheet mQMStyleSheet;
	private QMMyNote mQMMyNote;
	private Context mContext;
	private ArrayList<QMWidgetSectionInterface> mSections;
	private QMMyNotesComponent mMyNotesComponent;
	private QMQuickEvent mQuickEvent;
	
	public MyNotesDetailsViewFragmentHelper(QMQuickEvent quickEvent, QMMyNotesComponent qmMyNotesComponent){
		this.mQuickEvent = quickEvent;
		this.mMyNotesComponent =  qmMyNotesComponent;
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet qmStyleSheet, QMObject qmObject, FragmentManager fragmentManager) {
		mContext = context;
		mQMStyleSheet = qmStyleSheet;
		mQMMyNote = (QMMyNote)qmObject;
		// A new list is made on each call, so repeated calls do not pile up sections.
		mSections = new ArrayList<QMWidgetSectionInterface>();
        mSections.add(addMyNoteWidgetSection(mQMMyNote));
        return mSections;
    }
	
	
	/** 
     * Show the section holding the note text
     */
    protected QMWidgetSectionInterface addMyNoteWidgetSection(QMMyNote qmMyNote){
	    // Uses mContext, mQMStyleSheet and mQMMyNote from getWidgetSections. The text comes from
	    // the qmMyNote parameter, while the DB context comes from the mQMMyNote field.
	    QMWidgetSection qmMyNoteWidgetSection = new QMWidgetSection(mContext);

    	QMTwoTextWidget qmNoteWidget = new QMTwoTextWidget(mContext, mQMMyNote.getDBContext(), mQMStyleSheet, mContext.getString(R.string.CONTAINER_ID_EVENT_DESCRIPTION));
    	QMPresentationWidgetDataMapper qmMyNoteWidgetDataMapper = new QMPresentationWidgetDataMapper(mQMStyleSheet);
    	// Only the first text view gets data, namely the note's text.
    	qmMyNoteWidgetDataMapper.setTextView1Data(qmMyNote.getNote());
    	qmNoteWidget.setDataMapper(qmMyNoteWidgetDataMapper);
    	// The opaque rounded background is used unless the stylesheet's theme is transparent.
    	if(!mQMStyleSheet.isThemeTransparent()){
    		qmNoteWidget.setBackgroundResource(R.drawable.bg_rounded_edges_opaque_background);
    	}else{
    		qmNoteWidget.setBackgroundResource(R.drawable.bg_rounded_edges_transparent_background);
    	}
    	qmMyNoteWidgetSection.addWidget(qmNoteWidget);
    	return qmMyNoteWidgetSection;
    }
	
}
