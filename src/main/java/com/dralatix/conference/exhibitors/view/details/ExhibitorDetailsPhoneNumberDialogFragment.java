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
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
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
		return ActivityUtility.getAlertDialogBuilder(mContext).setTitle("")
				.setItems(getPhoneNumbers(),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
								switch (which) {
									case 0:
										mListener.phoneNumberSelected(mExhibitor.getPhone());
										break;
									case 1:
										mListener.phoneNumberSelected(mExhibitor.getMainContactPhone());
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
