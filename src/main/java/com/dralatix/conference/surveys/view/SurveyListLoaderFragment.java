/*
 * Shows the general survey list and is the base class for the poll and quiz tabs, which replace
 * only the data source and click handling. initData fetches the surveys component, the loader
 * pulls rows from getLoaderContents, and onLoaderFinish installs the helper's adapter with the
 * component's placeholder and title. onLoaderFinish then attaches the click listener. Between
 * onStart and onStop a receiver listens for survey update broadcasts and redraws the current
 * adapter after a delay. Separately, the content observer reloads when CompletedSurveys changes.
 */
package com.dralatix.conference.surveys.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.conference.surveys.QMSurveysComponent;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.helper.CursorLoaderHelperImpl2;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;

public class SurveyListLoaderFragment extends QMStickyListLoaderFragment<QMCursorBaseAdapter2, Cursor>{
	
	/**
	 * Assigned in initData and read by nearly every other method here, so it must be set before
	 * loading or clicks happen.
	 */
	protected QMSurveysComponent qpSurveysComponent;
	
	/**
	 * Created lazily and then reused, so registering and unregistering always act on the same
	 * instance.
	 */
	private BroadcastReceiver mSurveyCacheCallbackReceiver;
	
	public static SurveyListLoaderFragment newInstance(Bundle savedInstanceState) {
		SurveyListLoaderFragment fragment = new SurveyListLoaderFragment();
		fragment.setArguments(savedInstanceState);
		return fragment;
	}
	
	@Override
	public void onStart(){
	    super.onStart();
	    
	    // Pairs with the unregister in onStop; Android throws when unregistering a receiver that
	    // is not registered, so both calls must stay balanced.
	    registerBroadcastReceivers();
	}
	
	@Override
	public void onStop(){
	    super.onStop();
	    
	    unregisterBroadcastReceivers();
	}
	
	
    @Override
    protected void initData() {
        super.initData();
        // The cast assumes the map entry under the component name is a QMSurveysComponent; if
        // there is no entry, the field stays null.
        qpSurveysComponent = (QMSurveysComponent) qmQuickEvent.getQMComponentsByName().get(QMSurveysComponent.getComponentName());
    }
	
	@Override
	protected LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> getLoaderHelper() {
		return new CursorLoaderHelperImpl2();
	}
	
	@Override
	protected void onLoaderFinish(Cursor cursor) {
		// The adapter is taken from the loader helper rather than built from the cursor argument.
		// The component supplies the empty-list placeholder resource, drawable and title.
		setListAdapter(mLoaderHelper.getAdapter(), qpSurveysComponent.getPlaceholderResourceId(), qpSurveysComponent.getPlaceholderDrawable(mContext), qpSurveysComponent.getListTitle(mContext), null);
		// The listener is set again on every finished load, replacing the previous one; subclasses
		// change it through getOnItemClickListener.
		mListView.setOnItemClickListener(getOnItemClickListener());
	}
	
	
	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor cursor) {
		 return qpSurveysComponent.getListAdapter(mContext, cursor);
	}
	
	@Override
	protected void styleViews() {
		
	}

	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Row data is re-queried with getListData at click time; the component may return
				// null, meaning no screen should open.
				Intent intent = qpSurveysComponent.getOnListItemClickedIntent(mContext, position, id, qpSurveysComponent.getListData(mContext));
				if(null != intent) {
					startActivity(intent);
				}
			}
		};
	}
	

	@Override
	public Cursor getLoaderContents() {
		return qpSurveysComponent.getListData(mContext);
	}
	
	
	protected void registerBroadcastReceivers(){
	    // Only broadcasts carrying exactly this action string reach the receiver.
	    IntentFilter filter = new IntentFilter("com.dralatix.conference.surveys.service.SurveyCallbackReceiver.UIUpdate");
	    // the update broadcast comes from this app only; Android 14 apps must say so when registering
	    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
	        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter, Context.RECEIVER_NOT_EXPORTED);
	    } else {
	        mContext.registerReceiver(getSurveyCacheCallbackBroadcastReceiver(), filter);
	    }
	}
	
    protected void unregisterBroadcastReceivers(){
        mContext.unregisterReceiver(getSurveyCacheCallbackBroadcastReceiver());
    }
    
    protected BroadcastReceiver getSurveyCacheCallbackBroadcastReceiver(){
        if(null == mSurveyCacheCallbackReceiver){
            mSurveyCacheCallbackReceiver = new BroadcastReceiver(){
                @Override
                public void onReceive(Context context, Intent intent){
                    
                    // The Handler binds to the looper of the thread running onReceive, which is
                    // the main thread for a receiver registered without a handler, so the adapter
                    // is updated on the UI thread.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable(){
                        @Override
                        public void run() {
                            // The adapter is read when the delayed task runs, 500 ms after the
                            // broadcast, so it refreshes whichever adapter the latest load
                            // installed; if no adapter exists yet, nothing happens.
                            BaseAdapter adapter = (BaseAdapter)mLoaderHelper.getAdapter();
                            if(null != adapter){
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }, 500);
                    
                }
            };
        }
        
        return mSurveyCacheCallbackReceiver;
    }
    
	@Override
	protected Handler getLoaderProgressHandler() {
		return super.getLoaderProgressHandler();
	}
	
	@Override
	protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
		return new ActiveRecordObjectLoader.LoaderContentObserver() {
			
			@Override
			public boolean hasContentBeenUpdated(
					OnDBTableDataChangedEvent event) {
				// Reload only for CompletedSurveys changes in this app; event.dbContext must be
				// non-null.
				return qmQuickEvent.getAppId().equals(event.dbContext.getAppId()) && event.tableName.equals("CompletedSurveys");
			}
		};
	}
	
}
