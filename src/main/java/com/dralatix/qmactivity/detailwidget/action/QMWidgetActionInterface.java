/*
 * Contract for click and long-click handling on a widget; each call gets the clicked view and its
 * bound object and may throw.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.view.View;

public interface QMWidgetActionInterface<T> {

	public void click(View view, T object) throws Exception;

	public boolean longClick(View view, T object) throws Exception;
	
}
