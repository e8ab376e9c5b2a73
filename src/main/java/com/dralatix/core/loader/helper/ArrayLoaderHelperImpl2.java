/*
 * Pushes a loaded ArrayList into a QMArrayAdapter2. When built with shouldReset true, it first
 * invalidates and empties the adapter's list so each load replaces the contents. When false, loads
 * append.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayAdapter2;

import java.util.ArrayList;

public class ArrayLoaderHelperImpl2<AdapterDataType> extends LoaderAdapterHelper<QMArrayAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	/**
	 * Overwritten by the only constructor; it also gates resetAdapter itself, so with false even
	 * an explicit reset does nothing.
	 */
	private boolean shouldReset = true;
	
	public ArrayLoaderHelperImpl2(boolean shouldReset){
		this.shouldReset = shouldReset;
	}
	
	@Override
	public void resetAdapter() {
		if(mAdapter!=null && shouldReset){
			mAdapter.invalidateContents();
			mAdapter.getList().clear();
		}
	}

	@Override
	public void updateAdapterData(ArrayList<AdapterDataType> data) {
		if(mAdapter!=null){
			if(shouldReset){
				resetAdapter();
			}
			// With shouldReset false, items are appended after what is already shown.
			mAdapter.addAll(data);
		}
	}
	
	@Override
	public int getSize() {
		int size = 0;
		if(mAdapter!=null){
			size = mAdapter.getCount();
		}
		return size;
	}
}
