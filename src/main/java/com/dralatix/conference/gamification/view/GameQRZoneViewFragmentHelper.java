package com.dralatix.conference.gamification.view;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextVisibilityMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextWithButtonDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.input.QMPinScannerWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;
import java.util.Hashtable;

public class GameQRZoneViewFragmentHelper extends QMDetailViewFragmentHelper {

	private Context mContext;
	private Localer mLocaler;
	private QMStyleSheet mStyleSheet;
	private QMQuickEvent mQuickEvent;
	private ArrayList<QMWidgetSectionInterface> mSections;

	public GameQRZoneViewFragmentHelper(QMQuickEvent qmQuickEvent) {
		this.mQuickEvent = qmQuickEvent;
		this.mLocaler = qmQuickEvent.getLocaler();
	}

	@Override
	public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject qmObject, FragmentManager fragmentManager) {

		this.mContext = context;
		this.mStyleSheet = styleSheet;
		this.mSections = new ArrayList<QMWidgetSectionInterface>();

		mSections.add(addPinScannerWidget());
		return mSections;
	}

	/**
	 * Creates a Pin Scanner Widget, which displays the Pin code EditText and the 'Add Up' pin field.
	 * @return The section holding the pin scanner widget
	 */
	protected QMWidgetSection addPinScannerWidget() {
		QMWidgetSection section = new QMWidgetSection(mContext);

		Hashtable<String, String> data = new Hashtable<String, String>();
		data.put("Text1", getHeaderMessage());
		data.put("Text4", mLocaler.getString(L.LABEL_OR));
		data.put("Text5", mLocaler.getString(L.BUTTON_SCAN_QR));

		//Only show the scan qr button if the device has a camera feature
		boolean shouldShowQRScanner = true;
		if(!mContext.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)){
			shouldShowQRScanner = false;
		}

		//Let the multi text with button widget know that it should show the top text (explaining what happens in this fragment)
		QMMultiTextVisibilityMapper visibilityMapper = new QMMultiTextVisibilityMapper();
		visibilityMapper.setVisibility("Text1", true);
		visibilityMapper.setVisibility("Text3", false);
		visibilityMapper.setVisibility("Text4", shouldShowQRScanner);
		visibilityMapper.setVisibility("Text2", true);
		visibilityMapper.setVisibility("Text5", shouldShowQRScanner);

		QMMultiTextWithButtonDataMapper dataMapper = new QMMultiTextWithButtonDataMapper(data);
		QMPinScannerWidget widget = new QMPinScannerWidget(mContext, mQuickEvent.getQMContext(), mStyleSheet, 0, dataMapper, visibilityMapper,
				getButtonClickWidget(), getSubmitCallback(), false, mContext.getString(R.string.EXHIBITOR_DETAIL_FILES_UNLOCKER));

		section.addWidget(widget);

		return section;
	}

	/**
	 * Return the click callback for the QR code scan button. On click, the fragment is notified if it provides a button action
	 * @return Whatever functionality should occur when the user clicks the QR code scanner button
	 */
	protected QMWidgetAction<QMWidget> getButtonClickWidget() {
		return new QMWidgetAction<QMWidget>(mContext, null){
			@Override
			public void click(View view, QMWidget obj) throws Exception {
				if(mFragment instanceof ButtonActionProvider){
					((ButtonActionProvider) mFragment).onButtonClicked();
				}

			}
		};
	}

	/**
	 * Return the callback for when the user submits their pin
	 */
	public QMCallback<String> getSubmitCallback(){
		return new QMCallback<String>(){
			@Override
			public void done(String pin, Exception e) {
				if(!TextUtility.isEmpty(pin) && pin.length() >= 4){
					((GameQRZoneFragment)mFragment).sendGameActivityCode(pin);
				}else{
					ActivityUtility.showShortToastMessage(mContext, mLocaler.getString(L.ALERT_EMPTY_CODE_SUBMIT));
				}
			}
		};
	}

	/**
	 * Get the header message to be displayed in the Pin Scanner Widget
	 * @return The message
	 */
	protected String getHeaderMessage() {
		return mLocaler.getString(L.LABEL_GAME_QR_ZONE_INSTRUCTIONS);
	}
}
