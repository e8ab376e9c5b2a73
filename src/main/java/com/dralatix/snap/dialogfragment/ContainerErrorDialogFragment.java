/*
 * Message dialog with an OK button and an optional Cancel button, used for errors and for the
 * download-in-progress prompt. Title, message and the cancel flag are stored in the arguments and
 * copied into saved state, and onCreate reads them back from there. The click listener lives only
 * in a field. initUI styles the shared layout, shows the text, and wires OK always and Cancel only
 * when enabled; each button asks to dismiss first and then calls the listener if one is set.
 */
package com.dralatix.snap.dialogfragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerErrorDialogFragment extends QMDialogFragment {
	
	/**
	 * SnapFactory.showErrorDialog shows the fragment under this tag.
	 */
	public static final String FRAGMENT_IDENTIFIER = "snapErrorDialogFrag";
	/**
	 * These keys are shared by the arguments bundle and the saved state bundle.
	 */
	private static final String DIALOG_TITLE = "DialogTitle";
	private static final String DIALOG_MESSAGE = "DialogMessage";
	private static final String DIALOG_ENABLE_CANCEL = "DialogEnableCancel";
	
	private OnButtonClickListener mCallback;	
	private Button mOkButton;
	private Button mCancelButton;
	private LinearLayout mBackground;
	private TextView mTitleTextView;
	private TextView mDescriptionView = null;
	private String title = "";
	private String message = "";
	/**
	 * Decides whether Cancel is shown; false unless set by newInstance or restored from saved
	 * state.
	 */
	private boolean mEnableCancelButton = false;

	
	public static ContainerErrorDialogFragment newInstance(String title, String message, OnButtonClickListener callback, boolean enableCancel) {
		ContainerErrorDialogFragment f = new ContainerErrorDialogFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString(DIALOG_TITLE, title);
		mBundle.putString(DIALOG_MESSAGE, message);
		mBundle.putBoolean(DIALOG_ENABLE_CANCEL, enableCancel);
		f.setArguments(mBundle);
		f.setCallbackListener(callback);
		return f;
	}
	
	/**
	 * No listener and no Cancel button, so OK only closes the dialog.
	 */
	public static ContainerErrorDialogFragment newInstance(String title, String message) {
		return newInstance(title, message, null, false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 	
		mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);		
		return mView;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// The arguments are copied whole into the saved state; the cancel flag is then written
		// again from the field.
		if(getArguments() != null && getArguments().size() > 0){
			outState.putAll(getArguments());
		}
		outState.putBoolean(DIALOG_ENABLE_CANCEL, mEnableCancelButton);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The arguments give the starting values and a saved state overrides them: title and
		// message only when stored non-null, the flag always.
		title = getArguments().getString(DIALOG_TITLE);
		message = getArguments().getString(DIALOG_MESSAGE);
		mEnableCancelButton = getArguments().getBoolean(DIALOG_ENABLE_CANCEL);
		if(savedInstanceState != null){
			if(savedInstanceState.getString(DIALOG_TITLE) != null){
				title = savedInstanceState.getString(DIALOG_TITLE);
			}
			if(savedInstanceState.getString(DIALOG_MESSAGE) != null){			
				message = savedInstanceState.getString(DIALOG_MESSAGE);
			}
			mEnableCancelButton = savedInstanceState.getBoolean(DIALOG_ENABLE_CANCEL);
		}
	}
	
	@Override
	protected void initUI() {
		super.initUI();
		setDefaultBackground(mView);
		setTitle(mView, title);
		
		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
		mOkButton = (Button) mView.findViewById(R.id.okButton);
		mCancelButton = (Button) mView.findViewById(R.id.cancelButton);

		Drawable background = mBackground.getBackground();
		BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
		mBackground.setBackgroundDrawable(background);		
		
		TextUtility.setTextColor(mTitleTextView, getStyleSheet().getTitleColor());
		
		// Labels come from mLocaler.getString with no bundled fallback string.
		mOkButton.setText(mLocaler.getString(L.BUTTON_OK));
		mCancelButton.setText(mLocaler.getString(L.BUTTON_CANCEL));

		
		mDescriptionView = (TextView) mView.findViewById(R.id.descriptionTextView);
		TextUtility.setTextColor(mDescriptionView, getStyleSheet().getBodyTextColor());
		TextUtility.setText(mDescriptionView, message);
		
		BitmapDrawableUtility.styleButton(mOkButton, getStyleSheet().getSubtitleColor());
		
		mOkButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
        		// Dismissal is requested before the listener runs; with no listener, OK only
        		// closes.
        		ContainerErrorDialogFragment.this.dismiss();
        		notifyPositiveButtonClick();
			}   			
		});
		// Without the flag Cancel is hidden with GONE and gets no click handler, so
		// onCancelButtonClick can never fire.
		if(mEnableCancelButton){
			mCancelButton.setVisibility(View.VISIBLE);
			mCancelButton.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					ContainerErrorDialogFragment.this.dismiss();
					notifyNegativeButtonClick();
				}   			
			});
		}else{
			mCancelButton.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Public; it is the only way to give a listener to an instance built by the two-argument
	 * newInstance, and the listener is not kept in any bundle.
	 */
	public void setCallbackListener(OnButtonClickListener listener){
		this.mCallback = listener;
	}
	
	private void notifyPositiveButtonClick() {
		if(mCallback != null) {
			mCallback.onOkButtonClick();
		}
	}
	
	private void notifyNegativeButtonClick() {
		if(mCallback != null){
			mCallback.onCancelButtonClick();
		}
	}
	
   /**
    * onOkButtonClick fires after OK; onCancelButtonClick fires only when Cancel was enabled and
    * pressed.
    */
   public interface OnButtonClickListener {
        void onCancelButtonClick();
        void onOkButtonClick();
    }
}
