package com.dralatix.qmactivity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

import com.dralatix.core.loader.ActiveRecordObjectLoader;
import com.dralatix.core.loader.QMCustomLoaderQuery;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.utility.TextUtility;

public abstract class QMListLoaderFragment2<LV extends ViewGroup, Adapter extends ListAdapter, AdapterData> extends QMBaseListFragment<LV, Adapter> implements
        QMCustomLoaderQuery<AdapterData> {
    protected LoaderAdapterHelper<Adapter, AdapterData> mLoaderHelper;
    public static final int HANDLER_REQUEST_REFRESH = 7;
    protected LoaderManager.LoaderCallbacks<AdapterData> mLoaderCallbacks;
    protected Handler mLoaderProgressHandler;

    /**
     * Get the implementation of the content observer, return null to use
     * default. Subtypes can override this to customize loader behaviour.
     */
    protected ActiveRecordObjectLoader.LoaderContentObserver getLoaderContentObserver() {
        return null;
    }
    /**
     * Create a {@link android.support.v4.content.Loader} instance with the 
     * arguments given and the {@link android.os.Handler}
     * @param id
     * @param args
     * @param loaderProgressHandler 
     * 
     * @return
     */
    protected Loader<AdapterData> createLoader(int id, Bundle args, Handler loaderProgressHandler) {
        return new ActiveRecordObjectLoader<AdapterData>(
                mContext, qmContext, this, mLoaderHelper,
                loaderProgressHandler, getLoaderContentObserver());
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLoaderCallbacks = getLoaderCallbacks();
        mLoaderProgressHandler = getLoaderProgressHandler();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        startContentLoader();
    }

    @Override
    protected void initData() {
        super.initData();
        mLoaderHelper = getLoaderHelper();
    }

    /**
     * Initialise the loader, this triggers the loading data method for the loader
     */
    protected void startContentLoader() {
        if (mLoaderCallbacks == null) {
            mLoaderCallbacks = getLoaderCallbacks();
        }
        if (isAdded()) {
            getLoaderManager().initLoader(0, null, mLoaderCallbacks);
        }
    }

    /**
     * Creates the loader callbacks, which instantiate a new loader, handle
     * retrieved data and reset the adapter.
     * @return
     */
    protected LoaderManager.LoaderCallbacks<AdapterData> getLoaderCallbacks() {
        return new LoaderManager.LoaderCallbacks<AdapterData>() {

            @Override
            public Loader<AdapterData> onCreateLoader(int id, Bundle args) {
                Loader<AdapterData> loader = createLoader(id, args, getLoaderProgressHandler());
                mLoaderHelper.setLoader(loader);
                return loader;
            }

            @Override
            public void onLoadFinished(Loader<AdapterData> loader, AdapterData data) {
                Adapter adapter = mLoaderHelper.getAdapter();
                if(adapter != null){
                    mLoaderHelper.updateAdapterData(data);
                }else{
                    adapter = createListAdapter(data);
                    mLoaderHelper.setAdapter(adapter);
                }
                onLoaderFinish(data);
            }

            @Override
            public void onLoaderReset(Loader<AdapterData> loader) {
                mLoaderHelper.resetAdapter();
            }
        };
    }

    /**
     * Get the progress handler for the loader, creating it on first use.
     * @return
     */
    protected Handler getLoaderProgressHandler() {
        if (mLoaderProgressHandler != null) {
            return mLoaderProgressHandler;
        } else {
            mLoaderProgressHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                    case ActiveRecordObjectLoader.LOADER_STATUS_LOADING:
                        onHandlerLoaderLoading();
                        break;
                    case ActiveRecordObjectLoader.LOADER_STATUS_COMPLETE:
                        onHandlerLoaderComplete();
                        break;
                    default:
                        if (!onHandlerLoaderMessageReceived(msg)) {
                            super.handleMessage(msg);
                        }
                        break;
                    }

                };
            };
            return mLoaderProgressHandler;
        }

    }
    
    /**
     * When the loader has started loading, this also hijacks the progress bar listview
     */
    protected void onHandlerLoaderLoading(){
        Adapter adapter = mLoaderHelper.getAdapter();
        if(adapter != null){
            if (adapter.getCount() > 0) {
                setLoadingProgressBarVisible(true);
            } else{
                showLoadingLayout();
            }
        }
        else{
            showLoadingLayout();
        }
    }
    
    /**
     * When the loader is complete, this also helps to turn off the progress bar for list
     */
    protected void onHandlerLoaderComplete(){
        TextUtility.setViewVisibility(mListLoadingProgressBar, View.GONE);
        Adapter adapter = mLoaderHelper.getAdapter();
        if(adapter != null){
            setLoadingProgressBarVisible(false);
        }
    }

    /**
     * catch handler messages, this will return true if the message has been
     * consumed. This also checks for requests to refresh
     */
    protected boolean onHandlerLoaderMessageReceived(Message msg) {
        boolean isHandled = false;
        switch (msg.what) {
        case HANDLER_REQUEST_REFRESH:
            if (isAdded()) {
                getLoaderManager().restartLoader(0, null, mLoaderCallbacks);
                isHandled = true;
            }
            break;
        default:
            break;
        }
        return isHandled;
    }

    @Override
    public void refresh() {
        Message msg = getLoaderProgressHandler().obtainMessage();
        msg.what = HANDLER_REQUEST_REFRESH;
        msg.sendToTarget();
    }

    @Override
    protected void bindListViewContents() {
        // nothing to do here, the loader binds the contents
    }

    protected abstract LoaderAdapterHelper<Adapter, AdapterData> getLoaderHelper();

    protected abstract void onLoaderFinish(AdapterData adapterData);
    
    protected abstract Adapter createListAdapter(AdapterData data);

    /** 
     * Replaces the loader helper.
     */
    public void setLoaderHelper(LoaderAdapterHelper<Adapter, AdapterData> loaderAdapterHelper) {
        mLoaderHelper = loaderAdapterHelper;
        
    }



}
