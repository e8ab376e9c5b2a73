/*
 * Dialog fragment that shows a simple alert built entirely from its arguments and reports button
 * clicks to a listener. newInstance writes the dialog id, title, message and button labels into
 * the arguments. onAttach picks the listener, which is the target fragment if set and otherwise
 * the host activity. onCreate reads the arguments back into fields, and onCreateDialog builds an
 * AlertDialog from whichever values are non-empty. Each click passes the dialog id with the whole
 * arguments bundle, so caller extras travel back to the listener.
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

public class QMAlertDialogFragment extends QMDialogFragment{

    public static final String TAG = QMAlertDialogFragment.class.getName();
    /**
     * Resolved in onAttach; both click handlers call it.
     */
    private AlertDialogFragmentListener mListener;

    private int mDialogId;

    private String mTitle;
    private String mMessage;
    private String mPositiveButton;
    private String mNegativeButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //The target fragment is the listener if one is set, otherwise the hosting activity
        if(getTargetFragment() != null){
            Fragment frag = getTargetFragment();
            try {
                mListener = (AlertDialogFragmentListener) frag;
            }catch (Exception e){
                // A failed cast is rethrown as an IllegalArgumentException naming the class that
                // must implement the listener interface.
                throw new IllegalArgumentException(frag.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }else{
            try {
                mListener = (AlertDialogFragmentListener) activity;
            }catch (Exception e){
                throw new IllegalArgumentException(activity.getClass().getSimpleName() + " must implement " + AlertDialogFragmentListener.class.getSimpleName());
            }
        }
    }

    /**
     * When extras are given, that same bundle receives the dialog keys and becomes the arguments,
     * so those extras come back in the click callbacks. Any existing entries under these keys are
     * overwritten.
     */
    public static QMAlertDialogFragment newInstance(int dialogId, Bundle extras, String title, String message, String positiveButtonString, String negativeButtonString){
        QMAlertDialogFragment frag = new QMAlertDialogFragment();

        Bundle bundle;
        if(extras == null){
            bundle= new Bundle();
        }else{
            bundle = extras;
        }

        bundle.putInt(QMBundleKeys.DIALOG_ID, dialogId);
        bundle.putString(QMBundleKeys.DIALOG_TITLE, title);
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, message);
        bundle.putString(QMBundleKeys.DIALOG_POSITIVE_BUTTON, positiveButtonString);
        bundle.putString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON, negativeButtonString);

        frag.setArguments(bundle);
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are required here, so the fragment must be created through newInstance or
        // given equivalent arguments.
        mDialogId = getArguments().getInt(QMBundleKeys.DIALOG_ID);
        mTitle = getArguments().getString(QMBundleKeys.DIALOG_TITLE);
        mMessage = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
        mPositiveButton = getArguments().getString(QMBundleKeys.DIALOG_POSITIVE_BUTTON);
        mNegativeButton = getArguments().getString(QMBundleKeys.DIALOG_NEGATIVE_BUTTON);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(mContext);
        // A null or empty string leaves that part out; for example, a null negative label yields a
        // dialog with only the positive button.
        if(!TextUtils.isEmpty(mTitle)) {
            dialog.setTitle(mTitle);
        }
        if(!TextUtils.isEmpty(mMessage)) {
            dialog.setMessage(mMessage);
        }
        if(!TextUtils.isEmpty(mPositiveButton)) {
            dialog.setPositiveButton(mPositiveButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onPositiveButtonClicked(mDialogId, getArguments());
                }
            });
        }
        if(!TextUtils.isEmpty(mNegativeButton)) {
            dialog.setNegativeButton(mNegativeButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mListener.onNegativeButtonClicked(mDialogId, getArguments());
                }
            });
        }

        return dialog.create();
    }

}
