/*
 * Asks for a password to unlock a stored event, found by the id given to newInstance, and on
 * success hands the app id and password to the hosting ContainerMainFragmentActivity for download.
 * The unlock button sends the password to the container component's verifyEventPassword, using the
 * callback from getVerifyPasswordCallback, and shows a progress dialog. The callback switches to
 * the UI thread to close that progress dialog. It then either shows an error toast or dismisses
 * this dialog and starts the download. onDestroy invalidates the event record loaded in initData.
 */
package com.dralatix.snap.dialogfragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.data.dao.ContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerLockedDialogFragment extends QMDialogFragment {

    private LinearLayout mBackground;
    private TextView mPasswordHintTextView;
    private TextView mTitleTextView;
    private Button mUnlockButton;
    private Button mCancelButton;
    private EditText mPasswordEditText;
    private QMContainerQuickEvent mEvent;
    private QMContainerComponent mQPContainerComponent;
    private ContainerQuickEventDAO mContainerQuickEventDAO;
    /**
     * Created anew on each accepted unlock click and dismissed by the verification callback; it
     * stays null until the first such click.
     */
    private ProgressDialog dialog;

    public static ContainerLockedDialogFragment newInstance(String appId) {
        ContainerLockedDialogFragment fragment = new ContainerLockedDialogFragment();
        Bundle args = new Bundle();
        // Read back under the same key by initData and getAnalyticsParams.
        args.putString("activeRecordObjectID", appId);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.container_event_lock_dialog_fragment, container, false);
        return mView;
    }

    @Override
    protected void initData() {
        super.initData();
        mQPContainerComponent = (QMContainerComponent) qpComponent;
        mContainerQuickEventDAO = mQPContainerComponent.getSnapEventDAO();
        String objId = getArguments().getString("activeRecordObjectID");
        // Loaded here for the unlock handler and the callback, which both read its app id.
        mEvent = mContainerQuickEventDAO.init(objId);
    }

    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);
        setTitle(mView, mLocaler.getString(L.SNAP_PWD_REQUIRED));
        mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        mUnlockButton = (Button) mView.findViewById(R.id.unlockButton);
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
        mBackground.setBackgroundDrawable(background);
        TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
        mUnlockButton.setText(mLocaler.getString(L.BUTTON_ADD_EVENT));
        mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));

        mPasswordEditText = (EditText) mView.findViewById(R.id.passwordEditText);
        mPasswordEditText.setHint(mLocaler.getString(L.LABEL_PASSWORD));

        mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
        mPasswordHintTextView.setText(mLocaler.getString(L.ALERT_PSW_MISSING_MESSAGE));
        // Before Honeycomb the password text is forced to black; later versions use the style
        // sheet title color.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            TextUtility.setTextColor(mPasswordEditText, Color.BLACK);
        } else {
            TextUtility.setTextColor(mPasswordEditText, getStyleSheet().getTitleColor());
        }
        mPasswordHintTextView = (TextView) mView.findViewById(R.id.descriptionTextView);
        TextUtility.setTextColor(mPasswordHintTextView, getStyleSheet().getBodyTextColor());

        mCancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        BitmapDrawableUtility.styleButton(mUnlockButton, getStyleSheet().getSubtitleColor());
        mUnlockButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // When isOnlineForAction reports offline, the click goes no further here.
                if (ActivityUtility.isOnlineForAction(mContext)) {
                    String pwd = mPasswordEditText.getText().toString();
                    // Whitespace-only input counts as missing, but a non-blank password is sent
                    // untrimmed, so " abc " is verified as typed.
                    if (pwd != null && !TextUtils.isEmpty(pwd.trim())) {

                        // Verification runs through the container component with the event's app
                        // id; the progress dialog stays up until the callback dismisses it.
                        mQPContainerComponent.verifyEventPassword(getVerifyPasswordCallback(),
                                mEvent.getAppId(), pwd);
                        dialog = new ProgressDialog(getActivity());
                        dialog.setMessage(mLocaler.getString(L.SNAP_UNLOCKING_EVENT_MSG));
                        dialog.setIndeterminate(true);
                        dialog.show();
                    } else {
                        TextUtility.showToast(getActivity(), "Enter password");
                    }
                }
            }
        });
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mPasswordEditText);
    }

    /**
     * Only a null exception counts as success; the Boolean result is not read, so the exception
     * alone decides between the error toast and the download.
     */
    private QMCallback<Boolean> getVerifyPasswordCallback() {
        return new QMCallback<Boolean>() {

            @Override
            public void done(Boolean success, final Exception e) {
                if(e != null) {
                    QL.with(qmQuickEvent.getQMContext(), this)
                    .d("WebServiceFailed " + e.getMessage());
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // Errors whose message contains 404 show the event-not-available
                            // alert; any other error, including one with a null message, shows the
                            // invalid-password alert.
                            if(e.getMessage() != null && e.getMessage().contains("404")) {
                                ActivityUtility.showShortToastMessage(mContext,mLocaler.getString(L.ALERT_EVENT_NOT_AVAILABLE));
                            } else {
                                ActivityUtility.showShortToastMessage(mContext,mLocaler.getString(L.ALERT_PSW_INVALID_TITLE));
                            }
                            dialog.dismiss();

                        }
                    });
                } else {
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            ContainerMainFragmentActivity activity = (ContainerMainFragmentActivity) getActivity();
                            // Stops if the fragment is no longer attached to an activity, leaving
                            // both dialogs open.
                            if (activity == null) {
                                return;
                            }
                            dismiss();
                            dialog.dismiss();
                            // Reads the password from the field again and passes it with the app
                            // id to start the download.
                            activity.downloadSnapEvent(mEvent.getAppId(), mPasswordEditText.getText().toString());
                        }
                    });
                }
            }

        };
    }

    @Override
    public void onDestroy() {
        // Guarded because mEvent may be null; the record loaded in initData is invalidated before
        // the base class tears down.
        if (mEvent != null) {
            mEvent.invalidate();
        }
        super.onDestroy();
    }

    @Override
    public String getComponentAnalyticsName() {
        return "SnapApp";
    }

    @Override
    public String getAnalyticsViewKey() {
        return "details:quaternary";
    }

    @Override
    public String[] getAnalyticsParams() {
        String objId = getArguments().getString("activeRecordObjectID");
        // Opens its own record by the argument id and invalidates it after reading the app id,
        // apart from mEvent; needs mContainerQuickEventDAO from initData.
        QMContainerQuickEvent qEvent = mContainerQuickEventDAO.init(objId);
        String[] params = { qEvent.getAppId() };
        qEvent.invalidate();
        return params;
    }
}
