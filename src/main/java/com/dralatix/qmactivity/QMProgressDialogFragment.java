/*
 * Dialog fragment that shows an indeterminate progress dialog. Its message and cancelable flag are
 * read from the argument bundle built by the newInstance factories.
 */
package com.dralatix.qmactivity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;

import com.dralatix.common.QMBundleKeys;

public class QMProgressDialogFragment extends QMDialogFragment {

    public static final String TAG = QMProgressDialogFragment.class.getName();

    private String mProgressText;
    /**
     * Defaults to not cancelable, as does the single-argument factory.
     */
    private boolean mIsCancelable = false;

    public static QMProgressDialogFragment newInstance(Bundle bundle) {
        QMProgressDialogFragment frag = new QMProgressDialogFragment();
        frag.setArguments(bundle);
        return frag;
    }

    public static QMProgressDialogFragment newInstance(String progressText, boolean cancelable) {
        Bundle bundle = new Bundle();
        bundle.putString(QMBundleKeys.DIALOG_MESSAGE, progressText);
        bundle.putBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, cancelable);
        return newInstance(bundle);
    }

    public static QMProgressDialogFragment newInstance(String progressText) {
        return newInstance(progressText, false);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on arguments having been set, as every newInstance overload does.
        mProgressText = getArguments().getString(QMBundleKeys.DIALOG_MESSAGE);
        mIsCancelable = getArguments().getBoolean(QMBundleKeys.DIALOG_IS_CANCELABLE, false);
        // A missing or empty message falls back to a fixed text.
        if (TextUtils.isEmpty(mProgressText)) {
            mProgressText = "Please wait.";
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(mProgressText);
        dialog.setIndeterminate(true);
        dialog.setCancelable(mIsCancelable);
        // The same flag also decides whether a touch outside the dialog closes it.
        dialog.setCanceledOnTouchOutside(mIsCancelable);
        DialogInterface.OnKeyListener keyListener = new android.content.DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consume the back key when not cancelable so it does not dismiss the dialog.
                boolean isFinished = false;
                // Returning true consumes the back key so the dialog stays open; other keys and a
                // cancelable dialog return false and get default handling.
                if (keyCode == KeyEvent.KEYCODE_BACK && !mIsCancelable) {
                    isFinished = true;
                }
                return isFinished;
            }
        };
        dialog.setOnKeyListener(keyListener);
        return dialog;
    }

}
