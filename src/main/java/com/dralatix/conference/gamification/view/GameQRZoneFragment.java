/*
 * A detail screen whose action button starts a QR scan and posts the scanned text as a game
 * activity code on the app's event bus. initData creates a GameQRZoneViewFragmentHelper and
 * attaches this fragment to it. onButtonClicked starts the scan from the activity stored in
 * onAttach. onActivityResult checks and parses the scan result, then posts a
 * QMGameActivitySubmitEvent through sendGameActivityCode.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.dralatix.conference.gamification.event.QMGameActivitySubmitEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.ButtonActionProvider;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.QMDetailsViewFragment;
import com.dralatix.qrcode.IntentIntegrator;
import com.dralatix.qrcode.IntentIntegratorSupportV4;
import com.dralatix.qrcode.IntentResult;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;

public class GameQRZoneFragment extends QMDetailsViewFragment implements ButtonActionProvider {
	public static final String TAG = GameQRZoneFragment.class.getSimpleName();
	private Localer mLocaler;
	private Activity mActivity;


	public static GameQRZoneFragment newInstance(Bundle b) {
		GameQRZoneFragment scanFrag = new GameQRZoneFragment();
		scanFrag.setArguments(b);
		return scanFrag;
	}

	public static GameQRZoneFragment newInstance(String quickEventId, String componentId) {
		Bundle args = new Bundle();
		args.putString("component_id", componentId);
		args.putString("snapEventAppId", quickEventId);
		return newInstance(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen in onCreate so that it is already set before the view is built.
		mLayout = getFragmentLayout();
	}

	@Override
	protected void initData() {
		super.initData();
		mLocaler = qmQuickEvent.getLocaler();
		// If building the helper throws, the exception is only logged. A helper that is still null
		// then aborts with IllegalArgumentException.
		try {
			mDetailViewFragmentHelper = new GameQRZoneViewFragmentHelper(qmQuickEvent);
			mDetailViewFragmentHelper.attachFragment(this);
		} catch (Exception e) {
			QL.with(qmContext,this).e("Exception during onCreate()",e);
		}

		if (mDetailViewFragmentHelper == null) {
			throw new IllegalArgumentException(QMDetailViewFragmentHelper.class.getSimpleName() + " must be provided by the " + QMComponent.class.getSimpleName());
		}
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		styleViews();
		bindContents();
	}

	public void sendGameActivityCode(String code) {
		QMGameActivitySubmitEvent gameEvent = new QMGameActivitySubmitEvent(code);
		// Fire-and-forget: the event goes to the shared bus singleton and nothing is returned to
		// this fragment.
		QMEventBus.getInstance().post(gameEvent);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// QR result
		if (resultCode == Activity.RESULT_OK && requestCode == com.google.zxing.integration.android.IntentIntegrator.REQUEST_CODE) {

			IntentResult scanResult = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
			// An empty scan shows the invalid-QR message and nothing is posted.
			if (TextUtils.isEmpty(scanResult.getContents())) {
				ActivityUtility.showSmartToastMessage(mContext,mLocaler.getString(L.LABEL_INVALID_QR_MSG));
			} else {

				// When offline, a warning toast is shown but the code is still posted on the next
				// lines.
				if (!ActivityUtility.isOnline(mContext)) {
					L message = L.ALERT_NO_CONNECTION_GAME_MESSAGE;
					ActivityUtility.showSmartToastMessage(mContext, mLocaler.getString(message));
				}

				String pinData = scanResult.getContents();
				sendGameActivityCode(pinData);
			}
		}
	}
	
	@Override
	public void onButtonClicked() {
		// The scan is started with the activity stored in onAttach and with this fragment. Its
		// result is handled in onActivityResult above.
		IntentIntegratorSupportV4.initiateScan(mActivity, this);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

}
