package com.dralatix.core.loader.helper;

import android.support.v4.content.Loader;
import android.widget.ListAdapter;

public abstract class LoaderAdapterHelper<Adapter extends ListAdapter, AdapterDataType> implements BaseLoaderHelper {

	protected Adapter mAdapter;
	protected Loader mLoader;
	
	public LoaderAdapterHelper(){
		
	}
	
	/**
	 * Receives the loader's loaded data and puts it into the adapter.  If the adapter's underlying
	 * datastructure remains the same, an implementation may choose to not refresh the adapter's contents.
	 */
	public abstract void updateAdapterData(AdapterDataType object);
	
	public abstract void resetAdapter();
	
	public Adapter getAdapter() {
		return mAdapter;
	}

	public void setAdapter(Adapter mAdapter) {
		this.mAdapter = mAdapter;
	}

	public Loader getLoader() {
		return mLoader;
	}

	public void setLoader(Loader mLoader) {
		this.mLoader = mLoader;
	}

}
