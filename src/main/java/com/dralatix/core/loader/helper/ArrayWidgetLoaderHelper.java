/*
 * Pushes a loaded ArrayList into a QMWidgetListAdapter. Depending on shouldReset, each load either
 * clears the adapter first or appends to it.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;

import java.util.ArrayList;

public class ArrayWidgetLoaderHelper<AdapterDataType> extends LoaderAdapterHelper<QMWidgetListAdapter<AdapterDataType>, ArrayList<AdapterDataType>> {

	private boolean shouldReset = true;
	
	public ArrayWidgetLoaderHelper(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
	
	@Override
	public void resetAdapter() {
		if(mAdapter!=null && shouldReset){
			mAdapter.clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> data) {
		if(mAdapter!=null){
			// Works on a shallow copy, so clearing the adapter and adding the items never touch
			// the caller's list object.
			data = new ArrayList<AdapterDataType>(data);
			if(shouldReset){
				resetAdapter();
			}
			// Only the copy is handed to the adapter.
			mAdapter.addAll(data);
		}
	}
	
	@Override
	public int getSize() {
		// Returns 0 when no adapter is bound.
		int size = 0;
		if(mAdapter!=null){
			size = mAdapter.getCount();
		}
		return size;
	}

}
