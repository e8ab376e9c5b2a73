/*
 * Shows a two-item dialog that lets the user call either the company phone number or the main
 * contact's phone number. The host passes the exhibitor through setCurrentExhibitor before showing
 * the dialog. Both numbers are copied into fields and saved in the instance state, so they survive
 * re-creation. onAttach finds the listener on the target fragment first and then on the activity.
 * A tapped item sends its number to the listener, and dismissal also notifies the listener.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.ActivityUtility;

public class ExhibitorDetailsPhoneNumberDialogFragment extends QMDialogFragment {
	
	public static final String TAG = ExhibitorDetailsPhoneNumberDialogFragment.class.getName();

	public static final String FRAGMENT_IDENTIFIER = "phone_number";
	
	private ExhibitorChoosePhoneNumberSelectedListener mListener;
	
	private QMExhibitor mExhibitor;
	
	private static final String STATE_PHONE = "phone";
	
	private static final String STATE_MAIN_CONTACT_PHONE = "main_contact_phone";
	
	private String mPhone;
	
	private String mMainContactPhone;
	
	public static ExhibitorDetailsPhoneNumberDialogFragment newInstance() {
		ExhibitorDetailsPhoneNumberDialogFragment frag = new ExhibitorDetailsPhoneNumberDialogFragment();
		return frag;
	}

	public interface ExhibitorChoosePhoneNumberSelectedListener {
		public void phoneNumberSelected(String phoneNumber);
		public void phoneNumberDialogDismissed();
	}
	
	public void setCurrentExhibitor(QMExhibitor exhibitor) {
		mExhibitor = exhibitor;
		// A null exhibitor clears both numbers, so either item then passes null to the listener.
		mPhone = exhibitor != null ? exhibitor.getPhone() : null;
		mMainContactPhone = exhibitor != null ? exhibitor.getMainContactPhone() : null;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Only the two numbers are saved; mExhibitor is not restored after re-creation.
		outState.putString(STATE_PHONE, mPhone);
		outState.putString(STATE_MAIN_CONTACT_PHONE, mMainContactPhone);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Failed casts are ignored, so the lookup falls through from the target fragment to the
		// activity. Attaching fails with IllegalArgumentException only when neither one implements
		// the listener.
		if (getTargetFragment() != null) {
			try {
				mListener = (ExhibitorChoosePhoneNumberSelectedListener) getTargetFragment();
			} catch (Exception e) {
			}
		}
		if (mListener == null) {
			try {
				mListener = (ExhibitorChoosePhoneNumberSelectedListener) getActivity();
			} catch (Exception e) {
			}
		}
		if (mListener == null) {
			throw new IllegalArgumentException("The activity or target fragment must implement " + ExhibitorChoosePhoneNumberSelectedListener.class.getSimpleName());
		}
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Restoring here brings the numbers back after re-creation, when setCurrentExhibitor has
		// not been called again.
		if (savedInstanceState != null) {
			mPhone = savedInstanceState.getString(STATE_PHONE);
			mMainContactPhone = savedInstanceState.getString(STATE_MAIN_CONTACT_PHONE);
		}
		return ActivityUtility.getAlertDialogBuilder(mContext).setTitle("")
				.setItems(getPhoneNumbers(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								// which indexes the array from getPhoneNumbers: 0 is the company
								// label and sends mPhone, and 1 is the contact label and sends
								// mMainContactPhone. The two orders must stay in step.
								switch (which) {
									case 0:
										mListener.phoneNumberSelected(mPhone);
										break;
									case 1:
										mListener.phoneNumberSelected(mMainContactPhone);
										break;
								}
							}
						}).create();
	}

	private String[] getPhoneNumbers() {
		String callCompany = mLocaler.getString(L.BUTTON_CALL_COMPANY);
		String callContact = mLocaler.getString(L.BUTTON_CALL_CONTACT);
		
		return new String[] {callCompany, callContact};
	}
	
	@Override
	public void onDismiss(DialogInterface dialog) {
		super.onDismiss(dialog);
		if (mListener != null) {
			mListener.phoneNumberDialogDismissed();
		}
	}
}
