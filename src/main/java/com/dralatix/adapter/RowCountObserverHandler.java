/*
 * Delivers row counts to one observer through the Handler's message queue, so onRowCountUpdated
 * runs on the thread whose Looper the handler was created on, whatever thread calls
 * updateRowCount.
 */
package com.dralatix.adapter;

import android.os.Handler;
import android.os.Message;

public class RowCountObserverHandler extends Handler {

	private RowCountObserver mRowCountObserver; 
	public RowCountObserverHandler(RowCountObserver observer){
		mRowCountObserver = observer;
	}
	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		// Only what code 1 is dispatched; other messages are ignored.
		switch(msg.what){
			case 1:
				mRowCountObserver.onRowCountUpdated(msg.arg1);
				break;
		}
	}

	public void updateRowCount(int count) {
		Message rowCountMessage = new Message();
		rowCountMessage.what = 1;
		rowCountMessage.arg1 = count;
		sendMessage(rowCountMessage);
	}
}
