/*
 * Turns replies about quick events into local saves plus calls on two optional result listeners,
 * and opens the snap dialog fragments. The constructor fixes all shared state: the listeners, the
 * DAO, and a FragmentManager taken from the context only when that context is a
 * QMToolbarFragmentActivity. The QMCallback objects returned by the two getters are handed to a
 * fetch; their done method saves what arrived, then reports success or failure. Every show method
 * builds a dialog and passes it to launchDialog, which only logs when no FragmentManager was
 * obtained.
 */
package com.dralatix.snap;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.dralatix.core.data.dao.MyContainerQuickEventDAO;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.snap.dialogfragment.ContainerDeleteDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerErrorDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventIdDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerEventInfoDialogFragment;
import com.dralatix.snap.dialogfragment.ContainerLockedDialogFragment;

import java.util.ArrayList;

public class SnapFactory {
	/**
	 * Fragment tags; launchDialog uses each tag both to find and replace an earlier dialog of the
	 * same kind and to name the new one.
	 */
	public static final String DELETE_TAG = "deletedialog";
	public static final String CANCEL_DOWNLOAD_TAG = "canceldialog";
	public static final String PIN_TAG = "pindialog";
	public static final String INFO_TAG ="infodialog";
	public static final String LOCK_TAG = "lockdialog";
	
	/**
	 * The constant's name() is put under "category" in the info bundle, so a listener can tell a
	 * qrscan lookup from a synopsis lookup.
	 */
	public enum SNAP_GET_INFO_TARGET {
		qrscan,
		synopsis
	}
	
	/**
	 * Stays null when the context is not a QMToolbarFragmentActivity; launchDialog checks it
	 * before starting any transaction.
	 */
	private FragmentManager mFragManager;
	private Context mContext;
	private SnapFactoryGetSnapEventsCallback mGetSnapEventsCallback = null;
	private SnapFactoryGetSnapInfoCallback mGetSnapInfoCallback = null;
	private OnFragmentDialogClickListener mDialogClickCallback = null;
	private MyContainerQuickEventDAO mMyContainerQuickEventDAO;
	
	public SnapFactory(
			Context context, 
			MyContainerQuickEventDAO myContainerQuickEventDAO, 
			SnapFactoryGetSnapEventsCallback snapEventsCb, 
			SnapFactoryGetSnapInfoCallback snapInfoCb,
			OnFragmentDialogClickListener onClickCb
			) {
		mContext = context;
		mGetSnapEventsCallback = snapEventsCb;
		mGetSnapInfoCallback = snapInfoCb;
		mDialogClickCallback = onClickCb;
		mMyContainerQuickEventDAO = myContainerQuickEventDAO;
		// The failed cast is caught instead of checked first, so the factory still serves the
		// callbacks while every dialog request becomes a logged no-op.
		try {
			QMToolbarFragmentActivity act = (QMToolbarFragmentActivity)context;
			mFragManager = act.getSupportFragmentManager();
		} catch (ClassCastException e){
			mFragManager = null;
			QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d("Failed to get FragmentManager - Activity is not QMSherlockFragmentActivity.");
		}
	}
	
	/**
	 * done reports only when an info listener is set, and without one nothing is saved either. An
	 * exception gives its message, a null event gives a null message, and a failed save gives a
	 * fixed message. Each failure carries the category bundle, while success passes a null bundle.
	 */
	public QMCallback<QMContainerQuickEvent> getSnapEventSynopsisCallback(final SNAP_GET_INFO_TARGET infoTarget) {
		return new QMCallback<QMContainerQuickEvent>(){
			@Override
			public void done(QMContainerQuickEvent qmQuickEvent, Exception exception) {
				
				Bundle bundle = new Bundle();
				bundle.putString("category", infoTarget.name());

				if(SnapFactory.this.mGetSnapInfoCallback != null){
					if(exception != null){
						SnapFactory.this.mGetSnapInfoCallback.getInfoDidFailWithMessage(exception.getMessage(), bundle);
					}else if(qmQuickEvent == null ){
						SnapFactory.this.mGetSnapInfoCallback.getInfoDidFailWithMessage(null, bundle);
					}else{
						// The flag keeps the listener call outside the try, so an exception thrown
						// by the listener itself is not caught and logged as a save failure.
						boolean isSuccess = false;
						try {
							qmQuickEvent.save();
							isSuccess = true;
						} catch (Exception e) {
							QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e("Error while attempting to insert quick event into Snap DB.", e);
						}
						if(isSuccess){
							SnapFactory.this.mGetSnapInfoCallback.getInfoDidFinish(qmQuickEvent, null);
						}else{
							SnapFactory.this.mGetSnapInfoCallback.getInfoDidFailWithMessage("Failed to get event", bundle);
						}
					}
				}
			}};
	}
		
	/**
	 * Unlike the info callback, the received events are saved even when no events listener is set;
	 * only the reporting is skipped.
	 */
	public QMCallback<ArrayList<QMContainerQuickEvent>> getGetSnapEventCallback() {
		return new QMCallback<ArrayList<QMContainerQuickEvent>>(){
			@Override
			public void done(ArrayList<QMContainerQuickEvent> qmQuickEvents, Exception exception) {	
				if(exception != null){					
					if(SnapFactory.this.mGetSnapEventsCallback != null){
						Bundle errorBundle = new Bundle();
						// True only when the message contains "404": a message "HTTP 404 Not
						// Found" sets it, while "HTTP 500" or a null message leaves it false.
						errorBundle.putBoolean(
								"appDeletedFromQP",
								 exception.getMessage() != null && exception.getMessage().contains("404") 
								);
						SnapFactory.this.mGetSnapEventsCallback.getEventsDidFailWithMessage(exception.getMessage(), errorBundle);
					}
				}else if(qmQuickEvents == null ){
					if(SnapFactory.this.mGetSnapEventsCallback != null){
						SnapFactory.this.mGetSnapEventsCallback.getEventsDidFailWithMessage(null,null);
					}
				}else{
					boolean isSuccess = false;
					try{
						// An empty list saves nothing and still reports success with that empty
						// list. Any exception ends the loop: events saved before it stay saved,
						// later ones are not, and the listener gets a failure with null message
						// and bundle.
						for(QMContainerQuickEvent qmQuickEvent:qmQuickEvents){
							qmQuickEvent.save();
							// Looks up the user's own record by app id; only when it already
							// exists is it rebuilt from the fresh quick event and saved, so no new
							// record is created here.
							QMMyContainerQuickEvent myEvent = mMyContainerQuickEventDAO.init(qmQuickEvent.getAppId());
							if(myEvent.exists()) {
								
								QMMyContainerQuickEvent qpMySnapEvent = mMyContainerQuickEventDAO.init(qmQuickEvent);
								qpMySnapEvent.save();
							}
							// Runs whether or not the record existed.
							myEvent.invalidate();
						}
						isSuccess = true;
					}catch (Exception e) {
						QL.with(mMyContainerQuickEventDAO.getQMContext(), this).e("Error while attempting to insert quick events into Snap DB.", e);
					}
					if(mGetSnapEventsCallback != null){
						if(isSuccess){
							SnapFactory.this.mGetSnapEventsCallback.getEventsDidFinishWithLists(qmQuickEvents, null);
						}else{
							SnapFactory.this.mGetSnapEventsCallback.getEventsDidFailWithMessage(null, null);
						}
					}
				}
			}
		};
	}
	
	
	public void showEventInfo(String appId) {
		DialogFragment newFragment = ContainerEventInfoDialogFragment.newInstance(appId);
		launchDialog(newFragment, INFO_TAG);
	}

	public void showEventLockDialog(String appId) {
		DialogFragment newFragment = ContainerLockedDialogFragment.newInstance(appId);
		launchDialog(newFragment,LOCK_TAG);
	}
	
	public void showEnterPinDialog() {
		DialogFragment newFragment = ContainerEventIdDialogFragment.newInstance();
		launchDialog(newFragment,PIN_TAG);
	}
	
	/**
	 * Uses the error dialog's own FRAGMENT_IDENTIFIER as tag, so a new error dialog replaces one
	 * still open.
	 */
	public void showErrorDialog(String title, String message){
		ContainerErrorDialogFragment newFragment = ContainerErrorDialogFragment.newInstance(title, message);
		launchDialog(newFragment, ContainerErrorDialogFragment.FRAGMENT_IDENTIFIER);
	}
	
	public void showDeleteEventDialog(String appId) {
		// The factory's dismiss listener is passed on so the delete dialog can report which tag
		// closed.
		ContainerDeleteDialogFragment newFragment = ContainerDeleteDialogFragment.newInstance(appId, mDialogClickCallback);
		launchDialog(newFragment,DELETE_TAG);
	}
	
	/**
	 * Uses the four-argument form with cancel enabled; the caller's listener hears OK or Cancel
	 * after the dialog asks to be dismissed.
	 */
	public void showCancelDownloadDialog(ContainerErrorDialogFragment.OnButtonClickListener callback){
		ContainerErrorDialogFragment newFragment = ContainerErrorDialogFragment.newInstance(
				L.getString(L.LABEL_PROGRESS)
				, L.getString(L.LABEL_DOWNLOAD_IN_PROGRESS)
				, callback
				, true);
		launchDialog(newFragment, CANCEL_DOWNLOAD_TAG);
	}
	
	/**
	 * Removing the previous fragment with the same tag in the same transaction keeps at most one
	 * dialog per tag; the back stack entry lets Back undo the whole transaction. show() adds the
	 * dialog and commits ft, so ft is not committed here.
	 */
	private void launchDialog(DialogFragment dialogFrag, String tag){
		if(mFragManager == null){
			QL.with(mMyContainerQuickEventDAO.getQMContext(), this).d("FragmentManager is null.  Is the activity a QMSherlockFragmentActivity");
			return;
		}
		FragmentTransaction ft = mFragManager.beginTransaction();
		ft.setCustomAnimations(
				android.R.animator.fade_in, 
			    android.R.animator.fade_out);
		Fragment prev = mFragManager.findFragmentByTag(tag);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);

		// Create and show the dialog.
		dialogFrag.show(ft, tag);
	}
	
    /**
     * The delete dialog calls this with its own tag just before it dismisses, on both OK and
     * Cancel.
     */
    public interface OnFragmentDialogClickListener {
        void onDialogDismiss(String tag);
    }
		
	
	/**
	 * Receives results of the callback from getGetSnapEventCallback; on the 404 path the failure
	 * bundle holds the appDeletedFromQP flag, otherwise bundles may be null.
	 */
	public interface SnapFactoryGetSnapEventsCallback {
		void getEventsDidFinishWithLists(ArrayList<QMContainerQuickEvent> events, Bundle bundle);
		void getEventsDidFailWithMessage(String message, Bundle bundle);
	}
	

	/**
	 * Receives results of the callback from getSnapEventSynopsisCallback.
	 */
	public interface SnapFactoryGetSnapInfoCallback {
		void getInfoDidFinish(QMContainerQuickEvent qmQuickEvent, Bundle bundle);
		void getInfoDidFailWithMessage(String message, Bundle bundle);
	}
}
