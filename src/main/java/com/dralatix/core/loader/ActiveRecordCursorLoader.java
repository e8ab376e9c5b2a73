/*
 * Loads a Cursor off the UI thread through a pluggable query and caches the latest result. It also
 * reports loading progress to a caller-supplied Handler and reloads when a matching
 * database-change event arrives on the event bus. The loader framework calls onStartLoading, which
 * may call forceLoad; loadInBackground then runs query, and the framework passes the result to
 * deliverResult. deliverResult swaps mCursor and closes the cursor it replaced. onReset closes the
 * cached cursor and drops the bus subscription, so the next start registers again.
 */
package com.dralatix.core.loader;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.AsyncTaskLoader;

import com.dralatix.core.QMContext;
import com.dralatix.core.database.events.OnDBTableDataChangedEvent;
import com.dralatix.core.tools.bus.QMEventBus;
import com.dralatix.core.tools.log.QL;
import com.squareup.otto.Subscribe;

public class ActiveRecordCursorLoader extends AsyncTaskLoader<Cursor> implements ActiveRecordLoaderQuery<Cursor>{

	/**
	 * Guards against registering with the bus twice across repeated start calls; onReset clears it
	 * so a later start re-registers.
	 */
	boolean hasRegisteredForBus = false;
	
	private static final String TAG = ActiveRecordCursorLoader.class.getName();
	
	private QMCustomLoaderQuery<Cursor> customLoaderQuery;
	
	private Handler mHandler;
	
	private Cursor mCursor;

	/**
	 * When null, the loader never subscribes to the bus, so table-change events cannot trigger a
	 * reload.
	 */
	private LoaderContentObserver contentObserver;
	/**
	 * Sent as Message.what to mHandler: 23 when a background load begins, and 24 after a result is
	 * delivered or a load is cancelled.
	 */
	public static final int LOADER_STATUS_LOADING = 23;
	public static final int LOADER_STATUS_COMPLETE = 24;
	QMContext mQMContext;
	
    public ActiveRecordCursorLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Cursor> customLoader, Handler handler, LoaderContentObserver contentObserver) {
        super(context);
        customLoaderQuery = customLoader;
        mHandler = handler;
        this.contentObserver = contentObserver;
        mQMContext = qmContext;
    }
	
    public ActiveRecordCursorLoader(Context context, QMContext qmContext, QMCustomLoaderQuery<Cursor> customLoader, Handler handler) {
		this(context, qmContext, customLoader, handler, null);
	}

	@Override
    protected void onStartLoading() {
		super.onStartLoading();
		if(contentObserver!=null && !hasRegisteredForBus){
			QMEventBus.getInstance().register(this);
			hasRegisteredForBus = true;
		}
        // Reloads when a change was flagged since the last load, or when nothing is cached yet.
        if (takeContentChanged() || mCursor == null) {
            forceLoad();
        }
        // A cached cursor is handed over at once even if a reload was just forced, so the UI shows
        // old data until the new cursor replaces it.
        if(mCursor!=null){
        	deliverResult(mCursor);
        }
    }
	
    /* Runs on a separate thread */
    @Override
    public Cursor loadInBackground() {
        // Runs on the worker thread, so mHandler decides which thread handles the status message.
        sendHandlerMessage(LOADER_STATUS_LOADING);
    	return query();
    }
	
    /* Runs on the UI thread */
    @Override
    public void deliverResult(Cursor cursor) {
        
        // After reset no one owns the cursor, so it is closed here rather than cached.
        if (isReset()) {
            // An async query came in while the loader is reset
            if (cursor != null) {
                cursor.close();
            }
            return;
        }
        Cursor oldCursor = mCursor;
        mCursor = cursor;

        if (isStarted()) {
            super.deliverResult(cursor);
        }

        // Closes the replaced cursor only after the new one has been delivered. Re-delivering the
        // same cached cursor, as onStartLoading does, must not close it.
        if (oldCursor != null && oldCursor != cursor && !oldCursor.isClosed()) {
            oldCursor.close();
        }
        sendHandlerMessage(LOADER_STATUS_COMPLETE);
    }
    
    /**
     * Must be called from the UI thread
     */
    @Override
    public void onCanceled(Cursor cursor) {
        super.onCanceled(cursor);
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        
        // Reports completion even when the load was discarded, so the Handler's view of loading
        // status is not left stuck at 23.
        sendHandlerMessage(LOADER_STATUS_COMPLETE);
    }
    
    @Override
	public Cursor query(){
		Cursor toReturn = null;
		if(customLoaderQuery!=null){
			try{
				toReturn = customLoaderQuery.getLoaderContents();
			}catch(Exception e){
				// Any exception from the custom query is logged and swallowed, so loadInBackground
				// returns null instead of failing.
				QL.with(mQMContext, this).e("Could not load contents from the customLoaderQuery: " + e.getMessage());
			}
		}else{
			QL.with(mQMContext, this).d("Nothing provided for the CursorLoader to load.");
		}
		
		return toReturn;
	}

	/**
	 * Requires the non-null Handler passed to the constructor; the message goes to that Handler's
	 * thread.
	 */
	private void sendHandlerMessage(int messageWhat) {
		Message msg = mHandler.obtainMessage();
        msg.what = messageWhat;
        msg.sendToTarget();
	}
	
    @Override 
    protected void onReset(){
    	super.onReset();
    	// Stops loading before closing the cursor, then clears mCursor so the next start sees null
    	// and loads again.
    	onStopLoading();
    	if(mCursor!=null && !mCursor.isClosed()){
    		mCursor.close();
    	}
    	mCursor = null;
    	if(hasRegisteredForBus){
			QMEventBus.getInstance().unregister(this);
			hasRegisteredForBus = false;
		}
    }
    
    /**
     * Invoked by the event bus; the observer decides whether this event concerns the loaded data.
     * onContentChanged either reloads at once or flags the change for takeContentChanged on the
     * next start.
     */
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
     * Filter that decides whether a table-change event should invalidate the loaded data.
     */
    public interface LoaderContentObserver{
    	boolean hasContentBeenUpdated(OnDBTableDataChangedEvent event);
    }
}
