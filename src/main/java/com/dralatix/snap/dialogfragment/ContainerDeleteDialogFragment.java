/*
 * Confirmation dialog for removing one downloaded snap event, identified by the app id it is
 * created with. The app id travels in the fragment arguments, while the dismiss listener is held
 * only in a field. initData fetches the DAO from the injected component; initUI then loads the
 * user's event record through it, fills the title and a localized message with the event name, and
 * wires the buttons. OK deletes the event's files and deactivates the record; both buttons
 * invalidate the record, notify the listener, then dismiss.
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
import com.dralatix.core.conference.container.QMContainerComponent;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMDialogFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.QuickEventFileManager;
import com.dralatix.snap.SnapFactory;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

public class ContainerDeleteDialogFragment extends QMDialogFragment {
	private static final String TAG = ContainerDeleteDialogFragment.class.getName();

	private Button mOkButton;
	private Button mCancelButton;
	private LinearLayout mBackground;
	private TextView mTitleTextView;
	private TextView mDescriptionView = null;

	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	
	private QMContainerComponent mQPContainerComponent;
	private String mAppId;
	
	/**
	 * Not stored in the arguments, so a fragment recreated by the system has no listener and
	 * notifyDialogAboutToDismiss then does nothing.
	 */
	private SnapFactory.OnFragmentDialogClickListener mListener = null;
	
	/**
	 * SnapFactory.showDeleteEventDialog calls this with its own OnFragmentDialogClickListener.
	 */
	public static ContainerDeleteDialogFragment newInstance(String appId, SnapFactory.OnFragmentDialogClickListener listener) {
		ContainerDeleteDialogFragment f = new ContainerDeleteDialogFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("activeRecordObjectID", appId);
		f.setArguments(mBundle);
		f.setOnClickListener(listener);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mAppId = getArguments().getString("activeRecordObjectID");
	}
	
    @Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 	
    	mView = inflater.inflate(R.layout.container_invalid_event_dialog_fragment, container, false);		
		return mView;
	}
	
    @Override
	protected void initData() {
		super.initData();
		// The injected component must be a QMContainerComponent, or this cast throws.
		mQPContainerComponent = (QMContainerComponent)qpComponent;
		mMyContainerQuickEventDAO = mQPContainerComponent.getMySnapEventDAO();
	}
    
    
	@Override
	protected void initUI() {
		super.initUI();
		setDefaultBackground(mView);
		// Needs mMyContainerQuickEventDAO, so initData must have run first; both click handlers
		// capture this same record object.
		final QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(mAppId);
		mTitleTextView = (TextView) mView.findViewById(R.id.titleTextView);
		mBackground = (LinearLayout) mView.findViewById(R.id.eventIdLayout);
        mOkButton = (Button)mView.findViewById(R.id.okButton);
		mCancelButton = (Button)mView.findViewById(R.id.cancelButton);

		String name = myEvent.getName();
		TextUtility.setText(mTitleTextView, name);
		mTitleTextView.setTextColor(getStyleSheet().getTitleColor());
		
		Drawable background = mBackground.getBackground();
		BitmapDrawableUtility.styleDrawable(background, getStyleSheet().getBackgroundColor());
		mBackground.setBackgroundDrawable(background);		
		
		mOkButton.setText(mLocaler.getContainerString(L.BUTTON_OK, getString(R.string.BUTTON_OK)));
		mCancelButton.setText(mLocaler.getContainerString(L.BUTTON_CANCEL, getString(R.string.BUTTON_CANCEL)));
		
		mDescriptionView = (TextView) mView.findViewById(R.id.descriptionTextView);
		// The event name is passed as a format argument to the localized delete message, with the
		// bundled string resource as fallback.
		TextUtility.setText(mDescriptionView, mLocaler.getContainerString(L.ALERT_SNAP_EVENT_DEL_MESSAGE,
                getString(R.string.ALERT_SNAP_EVENT_DEL_MESSAGE), name));

		mDescriptionView.setTextColor(getStyleSheet().getBodyTextColor());
		
		BitmapDrawableUtility.styleButton(mOkButton, getStyleSheet().getSubtitleColor());
		
		final ContainerDeleteDialogFragment fragment = this;
		mOkButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Disabled first so a second tap cannot start another delete while this one runs.
				mOkButton.setEnabled(false);
				try {
					// The fragment itself is passed as the Injector.
					QuickEventFileManager snapEventsRemover = new QuickEventFileManager(mContext, (Injector)fragment);
					snapEventsRemover.deleteContents(myEvent.getAppId());
					myEvent.inActivate();
				} catch (Exception e) {
					QL.with(qmQuickEvent.getQMContext(), this).e("Error deleting the QuickEvent.", e);
				}					
				// Placed after the try so the record is invalidated even when deletion failed.
				myEvent.invalidate();
				
				// The listener hears this fragment's tag before dismissal; that is DELETE_TAG when
				// it was opened through SnapFactory.
				notifyDialogAboutToDismiss();
				
				dismiss();
			}   			
		});
		
		mCancelButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
				// Cancel changes nothing stored; it only releases the record and reports the
				// dismissal just as OK does.
				myEvent.invalidate();
				notifyDialogAboutToDismiss();
				dismiss();
			}   			
		});
		
		mCancelButton.setVisibility(View.VISIBLE);
	}
	
	private void setOnClickListener(SnapFactory.OnFragmentDialogClickListener listener) {
		mListener = listener;
	}
	
	private void notifyDialogAboutToDismiss() {
		if(mListener != null) {
			mListener.onDialogDismiss(getTag());
		}
	}
}
