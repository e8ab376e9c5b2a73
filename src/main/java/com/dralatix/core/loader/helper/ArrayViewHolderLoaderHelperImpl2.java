/*
 * Pushes a loaded ArrayList into a QMArrayViewHolderAdapter2 item by item. Depending on
 * shouldReset, each load either replaces or appends to the adapter's contents.
 */
package com.dralatix.core.loader.helper;

import com.dralatix.adapter.QMArrayViewHolderAdapter2;

import java.util.ArrayList;

public class ArrayViewHolderLoaderHelperImpl2<AdapterDataType> extends LoaderAdapterHelper<QMArrayViewHolderAdapter2<AdapterDataType>, ArrayList<AdapterDataType>> {

	private boolean shouldReset = true;
	
	public ArrayViewHolderLoaderHelperImpl2(boolean shouldReset){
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
				// If the loader hands back the very list the adapter already holds, resetting
				// would clear that list. The loop below would then add nothing, so the adapter
				// would end up empty; returning keeps its contents.
				if(data == mAdapter.getList()){
					return;
				}
				resetAdapter();
			}
			// Items are added one at a time through the adapter's add rather than in bulk.
			for(AdapterDataType dataItem : data){
				mAdapter.add(dataItem);
			}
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
