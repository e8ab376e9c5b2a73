/*
 * Callback that RowCountObserverHandler calls with an updated row count.
 */
package com.dralatix.adapter;

public interface RowCountObserver {
	public void onRowCountUpdated(int count);
}
