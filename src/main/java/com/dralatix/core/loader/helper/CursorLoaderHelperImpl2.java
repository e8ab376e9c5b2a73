/*
 * Feeds a loaded Cursor into a QMCursorBaseAdapter2 by swapping the adapter's cursor, and reports
 * that cursor's row count as the size.
 */
package com.dralatix.core.loader.helper;

import android.database.Cursor;

import com.dralatix.adapter.QMCursorBaseAdapter2;

public class CursorLoaderHelperImpl2 extends LoaderAdapterHelper<QMCursorBaseAdapter2, Cursor> {

	
	@Override
	public void resetAdapter() {
		if(mAdapter!=null){
			// Setting a null cursor empties the adapter.
			mAdapter.changeCursor(null);
		}
	}
	
	@Override
	public void updateAdapterData(Cursor cursor) {
		if(mAdapter!=null){
			mAdapter.changeCursor(cursor);
		}
	}
	
	@Override
	public int getSize() {
		int size = 0;
		// Returns 0 when there is no adapter or when it has no cursor yet.
		if(mAdapter!=null && mAdapter.getCursor()!=null){
			size = mAdapter.getCursor().getCount();
		}
		return size;
	}

}
