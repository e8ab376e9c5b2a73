/*
 * Shows an error alert with a title, a message and a single OK button that reports the dialog id
 * and the fragment's arguments back to a listener. The factory stores the id, title and message in
 * a bundle that may already carry the caller's own entries, and those entries come back in the
 * callback. onAttach resolves the listener, preferring the target fragment over the activity.
 */
package com.dralatix.qmactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.quickstart.localization.L;

public class QMEstabrookErrorDialogFragment extends QMDialogFragment {

	/**
	 * Used as the title by the three-argument factory.
	 */
	public static final String DEFAULT_TITLE = "(╯°□°)╯︵ ┻━┻";
	
	private String mMessage;
	private String mTitle;
	private int mDialogId;
	
	private AlertDialogFragmentListener mListener;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// When a target fragment is set, it takes priority, and the activity is not tried if the
		// fragment fails the cast. Either failed cast throws.
		if(getTargetFragment() != null){
			Fragment frag = getTargetFragment();
			try{
				mListener = (AlertDialogFragmentListener) frag;
			}catch(Exception e){
				throw new IllegalArgumentException(frag.getClass().getSimpleName()+" must implement "+AlertDialogFragmentListener.class.getSimpleName());
			}
		} else {
			try{
				mListener = (AlertDialogFragmentListener) activity;
			}catch(Exception e){
				throw new IllegalArgumentException(activity.getClass().getSimpleName()+" must implement "+AlertDialogFragmentListener.class.getSimpleName());
			}
		}
	}
	
	public static QMEstabrookErrorDialogFragment newInstance(int dialogId, Bundle args, String message){
		return newInstance(dialogId,args,DEFAULT_TITLE,message);
	}
	
	public static QMEstabrookErrorDialogFragment newInstance(int dialogId, Bundle args, String title, String message){
		QMEstabrookErrorDialogFragment frag = new QMEstabrookErrorDialogFragment();
		// A caller's bundle is reused, so its own entries travel with the dialog; the three dialog
		// entries are written into that same object.
		if(args == null){
			args = new Bundle();
		}
		args.putInt(QMBundleKeys.DIALOG_ID, dialogId);
		args.putString(QMBundleKeys.DIALOG_TITLE, title);
		args.putString(QMBundleKeys.DIALOG_MESSAGE, message);
		frag.setArguments(args);
		return frag;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
		mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
		mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		initData();

		AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
		// An empty or null title or message is left off entirely rather than set blank.
		if (!TextUtils.isEmpty(mTitle)) {
			dialog.setTitle(mTitle);
		}
		if (!TextUtils.isEmpty(mMessage)) {
			dialog.setMessage(mMessage);
		}


		DialogInterface.OnClickListener positiveListener = null;
		if(mListener != null){
			String positiveButtonText = qmQuickEvent.getLocaler().getString(L.BUTTON_OK);
			
			positiveListener = new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The whole argument bundle is passed, including the id, title, message and
					// any entries the caller added.
					mListener.onPositiveButtonClicked(mDialogId, getArguments());
				}
			};
			
			dialog.setPositiveButton(positiveButtonText, positiveListener);
		}
		return dialog.create();
	}

}
