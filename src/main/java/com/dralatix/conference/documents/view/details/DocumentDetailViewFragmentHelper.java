/*
 * Builds the detail screen for one document as a single widget section: a two-text widget with its
 * title and description above a download-progress button. The fragment framework passes the
 * context, style sheet and object to getWidgetSections, which stores them in fields that the
 * section builder and the action factories then read. Clicks on the button and on its cancel
 * control go to the listener given to the constructor. Later, updateProgress and
 * showDownloadButton let the caller drive that same button widget, so they rely on
 * getWidgetSections having run first.
 */
package com.dralatix.conference.documents.view.details;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.documents.model.QMDocument;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;
import com.dralatix.qmactivity.detailwidget.datamapper.QMDownloadProgressButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.WidgetBackgroundRoundedType;
import com.dralatix.qmactivity.detailwidget.widget.button.QMDownloadProgressButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTwoTextWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;

@Deprecated
public class DocumentDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    private Context mContext;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private DocumentDownloadActionListener mDownloadActionListner;
    /**
     * Set only by getInfoAndDownloadSection and then reused by updateProgress and
     * showDownloadButton, so it holds the button from the most recent build.
     */
    private QMDownloadProgressButtonWidget mDownloadProgressButtonWidget;
    private QMStyleSheet mStyleSheet;
    private Localer mLocaler;
    private QMDocument mDocument;
    private ArrayList<QMWidgetSectionInterface> mSections;
    
    /**
     * Takes the QM context and the localizer from the event once, so every later widget build uses
     * the same instances.
     */
    public  DocumentDetailViewFragmentHelper(QMQuickEvent quickEvent, DocumentDownloadActionListener downloadActionListener){
    	mQuickEvent = quickEvent;
    	mQMContext = quickEvent.getQMContext();
    	mDownloadActionListner = downloadActionListener;
    	mLocaler = quickEvent.getLocaler();
    }
    
    
    

	/**
	 * Each call replaces the stored context, style sheet and document and builds a new section
	 * list, so the helper always reflects the latest object. The cast throws ClassCastException if
	 * obj is not a QMDocument.
	 */
	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context,QMStyleSheet styleSheet, QMObject obj, FragmentManager fragmentManager){
		mContext=context;
		mStyleSheet=styleSheet;
		mDocument=(QMDocument)obj;
		mSections = new ArrayList<QMWidgetSectionInterface>();
		QMWidgetSectionInterface infoAndDownloadSection = getInfoAndDownloadSection();
		mSections.add(infoAndDownloadSection);
		return mSections;
	}
	
	
	
    /**
     * Reads the fields set by getWidgetSections, so it must not be called before them or the
     * context and document are still null.
     */
    protected QMWidgetSectionInterface getInfoAndDownloadSection(){
    	QMWidgetSection section = new QMWidgetSection(mContext);
    	
    	//Document information
		QMTwoTextWidget documentTitleWidget = new QMTwoTextWidget(mContext, mQMContext, mStyleSheet, null);
		// A rounded top here and a rounded bottom on the button make the two widgets read as one
		// block, which holds only while the add order below keeps the title first.
		documentTitleWidget.setBackgroundByType(WidgetBackgroundRoundedType.top, false);
		String title = mDocument.getTitle();
		String description = mDocument.getDescription();
		QMPresentationWidgetDataMapper documentTitleWidgetDataMapper = new QMPresentationWidgetDataMapper(mStyleSheet);
		documentTitleWidgetDataMapper.setTextView1Data(title);
		documentTitleWidgetDataMapper.setTextView1ContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_TITLE));
		documentTitleWidgetDataMapper.setTextView2Data(description);
		documentTitleWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DESCRIPTION));
		documentTitleWidget.setDataMapper(documentTitleWidgetDataMapper);
		
		//Download button
		mDownloadProgressButtonWidget = new QMDownloadProgressButtonWidget(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_BUTTON));
		mDownloadProgressButtonWidget.setBackgroundByType(WidgetBackgroundRoundedType.bottom);
		mDownloadProgressButtonWidget.setBackgroundColor(Color.TRANSPARENT);
		// The visible label comes from the event's localizer, while the string passed to the
		// widget constructor is an Android resource string.
		String buttonText = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);
		QMDownloadProgressButtonWidgetDataMapper downloadDocumentButtonWidgetDataMapper = new QMDownloadProgressButtonWidgetDataMapper(buttonText);
		// The item click is set on the widget but the cancel action is set on the data mapper;
		// both end up at the same listener.
		mDownloadProgressButtonWidget.setItemClick(getDownloadDocumentWidgetAction(mContext));
		downloadDocumentButtonWidgetDataMapper.setCancelButtonWidgetAction(getDownloadCancelDocumentWidgetAction(mContext));
		downloadDocumentButtonWidgetDataMapper.setProgressBarContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_PROGRESS));
		downloadDocumentButtonWidgetDataMapper.setCancelDownloadContentDescription(mContext.getString(R.string.DOCUMENT_DETAIL_DOWNLOAD_CANCEL));
		mDownloadProgressButtonWidget.setDataMapper(downloadDocumentButtonWidgetDataMapper);
		
		section.addWidget(documentTitleWidget);
		section.addWidget(mDownloadProgressButtonWidget);
		
		return section;
    }
    
    
    
    QMWidgetAction<QMDocument> getDownloadDocumentWidgetAction(Context context) {
    	
		// The document is bound to the action, but click ignores it and only notifies the
		// listener.
		return new QMWidgetAction<QMDocument>(context, mDocument) {
			@Override
			public void click(View v, QMDocument object) throws Exception {
				mDownloadActionListner.onViewDocumentDownloadClick();
			}
		};
	}
    
    QMWidgetActionListener getDownloadCancelDocumentWidgetAction(Context context) {
		return new QMWidgetActionListener(context) {
			@Override
			public void onClick(View v) {
				mDownloadActionListner.onCancelDownloadClick();
			}
		};
	}
    
    
    /**
     * Needs the widget built by getWidgetSections; before that the field is null and this throws
     * NullPointerException.
     */
    public void updateProgress(int progress){

    	mDownloadProgressButtonWidget.updateProgress(progress);
    }
    
    /**
     * Has the same precondition as updateProgress, since it acts on the same button widget.
     */
    public void showDownloadButton(){
    	mDownloadProgressButtonWidget.showDownloadButton();
    }
}
