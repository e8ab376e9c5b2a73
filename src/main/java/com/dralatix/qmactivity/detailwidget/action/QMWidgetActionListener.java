/*
 * Click and long-click listener whose default handlers do nothing. onLongClick returns false, so
 * the long press is not consumed, and the constructor ignores its context.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

public abstract class QMWidgetActionListener implements View.OnClickListener, View.OnLongClickListener {

	public QMWidgetActionListener(Context ctx){
	}

	@Override
	public boolean onLongClick(View v) {
		return false;
	}

	@Override
	public void onClick(View v) {

	}
}
