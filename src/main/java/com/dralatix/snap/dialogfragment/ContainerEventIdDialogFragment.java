/*
 * Shows a dialog that asks for an event code and passes any non-blank code to the hosting
 * ContainerMainFragmentActivity through addEvent. initUI looks up the views in the inflated layout
 * and colors them from the style sheet. It fills the labels from the localizer, passing each key
 * with its bundled string resource. It then wires the two buttons and opens the soft keyboard on
 * the code field. The host activity must be a ContainerMainFragmentActivity, because the find
 * handler casts getActivity() to it.
 */
package com.dralatix.snap.dialogfragment;

import android.graphics.drawable.Drawable;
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
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.ContainerMainFragmentActivity;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerEventIdDialogFragment extends QMDialogFragment {
    
    private static final String TAG = ContainerEventIdDialogFragment.class.getName();

    private LinearLayout mBackground;
    private TextView mDescriptionTV;
    private TextView mTitleTextView;
    private Button mFindButton;
    private Button mCancelButton;
    private EditText mEditText;

    /**
     * Takes no arguments, so the dialog holds no state beyond what the user types.
     */
    public static ContainerEventIdDialogFragment newInstance(){
        ContainerEventIdDialogFragment fragment = new ContainerEventIdDialogFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);        
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates with attachToRoot false so the dialog attaches the view itself; the result is
        // kept in mView, which initUI uses for every view lookup.
        mView = inflater.inflate(R.layout.container_enter_id_dialog_fragment, container, false);
        return mView;
    }
    
    @Override
    protected void initUI() {
        super.initUI();
        setDefaultBackground(mView);
        setTitle(mView, mLocaler.getString(L.LABEL_SNAP_ENTER_ID));
        mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
        mCancelButton = (Button) mView.findViewById(R.id.cancelButton);
        mFindButton = (Button) mView.findViewById(R.id.addEventButton);
        mEditText = (EditText) mView.findViewById(R.id.pinEditText);
        mDescriptionTV = (TextView) mView.findViewById(R.id.descriptionTextView);
        // Tints the layout's existing background drawable with the style sheet background color
        // and sets that same drawable back on the layout.
        Drawable background = mBackground.getBackground();
        BitmapDrawableUtility.styleDrawable(background,getStyleSheet().getBackgroundColor());
        mBackground.setBackgroundDrawable(background);        
        TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
        mEditText.setTextColor(getStyleSheet().getTitleColor());
        // Each localized text below is requested with its key and the matching bundled string
        // resource as the second argument.
        mEditText.setHint(mLocaler.getContainerString(L.SNAP_ID_CODE_HINT,getString(R.string.SNAP_ID_CODE_HINT)));
        mDescriptionTV.setText(mLocaler.getContainerString(L.SNAP_ID_CODE_DESCRIPTION,getString(R.string.SNAP_ID_CODE_DESCRIPTION)));
        mDescriptionTV.setTextColor(getStyleSheet().getBodyTextColor());
        mFindButton.setText(mLocaler.getContainerString(L.BUTTON_FIND,getString(R.string.BUTTON_FIND)));
        mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL,getString(R.string.BUTTON_CANCEL)));
        mCancelButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				// Dismisses the dialog first, then hides the keyboard that initUI opened on the
				// code field.
				dismiss();
				TextUtility.hideKeyboardFromTextView(mEditText);
			}
		});
        BitmapDrawableUtility.styleButton(mFindButton, getStyleSheet().getSubtitleColor());
        mFindButton.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				String pin = mEditText.getText().toString();
				// Whitespace-only input counts as missing: "  " trims to empty and shows the
				// toast, while " 42 " passes the check and reaches addEvent untrimmed.
				if(pin != null && !TextUtils.isEmpty(pin.trim())){
					((ContainerMainFragmentActivity)getActivity()).addEvent(pin);
					// The dialog closes only after a code has been handed to the activity; on
					// empty input it stays open for another try.
					dismiss();
				}else{
					TextUtility.showToast(getActivity(), mLocaler.getContainerString(L.ALERT_EVENT_ID_MISSING_MESSAGE,getString(R.string.ALERT_EVENT_ID_MISSING_MESSAGE)));
				}
			}
		});
        // Relies on getDialog() being non-null, so this only works while the fragment is shown as
        // a dialog.
        TextUtility.showKeyboardFrom(getDialog().getWindow(), mEditText);
    }    

    @Override
    public String getComponentAnalyticsName() {
        return "SnapApp";
    }

    @Override
    public String getAnalyticsViewKey() {
        return "details:secondary";
    }

    @Override
    public String[] getAnalyticsParams() {
        // Reports a single empty parameter because this dialog is not tied to any stored event.
        String[] params = { "" };
        return params;
    }
}
