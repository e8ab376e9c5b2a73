/*
 * Loads any data type off the UI thread through a pluggable query and keeps the last delivered
 * object. It reports loading status to a Handler and reloads on matching database-change events
 * from the event bus. On start it chooses between re-delivering the cached object and loading
 * again. To choose, it asks a BaseLoaderHelper for the size of what the adapter currently shows.
 * Unlike the cursor variant, it neither closes replaced results nor clears the cached object on
 * reset.
 */
package com.dralatix.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.loader.helper.BaseLoaderHelper;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class ActiveRecordObjectLoader<Data> extends AsyncTaskLoader<Data> implements ActiveRecordLoaderQuery<Data>{

	boolean hasRegisteredForBus = false;
	
	private static final String TAG = ActiveRecordObjectLoader.class.getName();
	
	private QMCustomLoaderQuery<Data> customLoaderQuery;
	
	private Handler mHandler;
	
	private Data mObject;

	private LoaderContentObserver contentObserver;
	public static final int LOADER_STATUS_LOADING = 23;
	public static final int LOADER_STATUS_COMPLETE = 24;
	QMContext mQMContext;
	/**
	 * Consulted only when an object is already cached; its getSize reports how many items the
	 * bound adapter currently holds.
	 */
	private BaseLoaderHelper mQueryHelper;
	
    public ActiveRecordObjectLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Data> customLoader, BaseLoaderHelper queryHelper, Handler handler, LoaderContentObserver contentObserver) {
        super(context);
        customLoaderQuery = customLoader;
        mHandler = handler;
        mQueryHelper = queryHelper;
        this.contentObserver = contentObserver;
        mQMContext = qmContext;
    }
	
    public ActiveRecordObjectLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Data> customLoader, BaseLoaderHelper queryHelper, Handler handler) {
		this(context, qmContext, customLoader, queryHelper, handler, null);
	}

	@Override
    protected void onStartLoading() {
		super.onStartLoading();
		if(contentObserver!=null && !hasRegisteredForBus){
			QMEventBus.getInstance().register(this);
			hasRegisteredForBus = true;
		}
        if (takeContentChanged()) {
            forceLoad();
        }else if(mObject != null){    
        	int size = mQueryHelper.getSize();
        	if(size > 0 && !(mObject instanceof Cursor && ((Cursor) mObject).isClosed())){
        		deliverResult(mObject);
        	}else{
        		forceLoad();
        	}
		}else{
            forceLoad();
        }
    }
	
	/**
	 * Returns the last delivered object, or null before the first delivery.
	 */
	public Data getObject(){
		return mObject;
	}
	
    /* Runs on a separate thread */
    @Override
    public Data loadInBackground() {
        // Runs on the worker thread; the status message goes to mHandler's thread.
        sendHandlerMessage(LOADER_STATUS_LOADING);
    	return query();
    }
	
    /* Runs on the UI thread */
    @Override
    public void deliverResult(Data object) {
        // Passes the object on first, then caches it. Delivering the same object again leaves the
        // cache unchanged but still sends status 24.
        super.deliverResult(object);
        if(object != mObject){
        	mObject = object;
        }
        sendHandlerMessage(LOADER_STATUS_COMPLETE);
    }
    
    /**
     * Must be called from the UI thread
     */
    @Override
    public void onCanceled(Data object) {
        // The cancelled result is not released here, whatever its type; only completion is
        // reported.
        super.onCanceled(object);
        sendHandlerMessage(LOADER_STATUS_COMPLETE);
    }
    
    @Override
	public Data query(){
		Data toReturn = null;
		if(customLoaderQuery!=null){
			try{
				toReturn = customLoaderQuery.getLoaderContents();
			}catch(Exception e){
				QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: " + e.getMessage());
			}
		}else{
			QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		}
		
		return toReturn;
	}

	private void sendHandlerMessage(int messageWhat) {
		Message msg = mHandler.obtainMessage();
        msg.what = messageWhat;
        msg.sendToTarget();
	}
	
    @Override 
    protected void onReset(){
    	// Only the bus subscription is dropped; mObject stays cached across reset.
    	super.onReset();
    	if(hasRegisteredForBus){
			QMEventBus.getInstance().unregister(this);
			hasRegisteredForBus = false;
		}
    }
    
    @Subscribe
    public void onDBDataUpdateEvent(OnDBTableDataChangedEvent event){
    	if(contentObserver!=null){
	    	boolean hasFound = contentObserver.hasContentBeenUpdated(event);
	    	if(hasFound){
	    		onContentChanged();
	    	}
    	}
    }
    
    /**
     * Decides whether a table-change event affects this loader's data.
     */
    public interface LoaderContentObserver{
    	boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
    }
}
