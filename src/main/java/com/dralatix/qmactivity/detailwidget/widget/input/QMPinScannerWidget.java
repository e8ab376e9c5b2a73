/*
 * A vertical layout that combines a PIN entry widget and a scan button, adding each child only if
 * the visibility mapper reports its key as visible: "Text2" for the PIN and "Text5" for the
 * button. Both children draw on the same QMMultiTextWithButtonDataMapper; the button gets the
 * mapper's button sub-mapper and its "Text5" content descriptor. The PIN accessors forward to the
 * PIN child, which is created only when "Text2" is visible, so they need that key to be on.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.utility.TextUtility;

public class QMPinScannerWidget extends QMVerticalLayoutWidget {

    protected QMMultiTextWithButtonDataMapper mDataMapper;
    protected int mTypeface;
    private QMPinWidget mPinWidget;
    private QMButtonWidget mScanWidget;
    
	public QMPinScannerWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeface, QMMultiTextWithButtonDataMapper dataMapper,
			QMMultiTextVisibilityMapper visibilityMapper, QMWidgetAction buttonDefaultAction, QMCallback<String> pinCallback, boolean isProgramDetailsPin, String contentDescriptor) {
		// Passes null as the text action, which becomes the PIN child's item click action.
		this(ctx, qmContext, styleSheet, typeface, dataMapper, visibilityMapper, buttonDefaultAction, null, pinCallback, isProgramDetailsPin, contentDescriptor);
	}
	
	public QMPinScannerWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, int typeface, QMMultiTextWithButtonDataMapper dataMapper,
			                      QMMultiTextVisibilityMapper visibilityMapper, QMWidgetAction buttonDefaultAction, QMWidgetAction textDefaultAction, QMCallback<String> pinCallback, boolean isProgramDetailsPin, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, contentDescriptor);
		mTypeface = typeface;
		mDataMapper = dataMapper;
		
		// Children are added in order, so when both are visible the PIN appears above the scan
		// button.
		if(visibilityMapper.getVisibility("Text2")) {
		    mPinWidget = new QMPinWidget(ctx, qmContext, styleSheet, typeface, dataMapper, visibilityMapper, pinCallback, isProgramDetailsPin, contentDescriptor);
		    addWidget(mPinWidget);
		    mPinWidget.setItemClick(textDefaultAction);
		}
		
		if(visibilityMapper.getVisibility("Text5")) {
		    // The button's content descriptor comes from the mapper's "Text5" entry, not from the
		    // constructor's contentDescriptor.
		    mScanWidget = new QMButtonWidget(mContext, qmContext, styleSheet, dataMapper.getContentDescriptor("Text5"));
		    mScanWidget.setDataMapper(dataMapper.getButtonDataMapper());
		    addWidget(mScanWidget);
		    mScanWidget.setItemClick(buttonDefaultAction);
		}
	}
	
	@Override
	public void styleView(){
		super.styleView();	
		// Guarded because mLayout may be null when styleView runs.
		if(mLayout != null){
			mLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}
	}

    public String getFullPinData() {
        return mPinWidget.getFullPinData();
    }

    public void setFullPinData(String pin, int pinLength) {
        // Forwards only a non-empty pin whose length equals pinLength; for example, "1234" with 4
        // is applied, while "1234" with 6 is ignored without notice.
        if(!TextUtility.isEmpty(pin) && pin.length() == pinLength) {
            mPinWidget.setFullPinData(pin, pinLength);
        }
    }
    
    public void clearPinData() {
        mPinWidget.clearPinData();
        // Clearing is followed by refresh, while setFullPinData does not call refresh.
        refresh();
    }
}
