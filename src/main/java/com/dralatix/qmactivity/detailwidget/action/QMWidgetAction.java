/*
 * Base widget action that carries one object fixed at construction. Both click methods throw until
 * a subclass overrides the one it needs, as the adapters do for click.
 */
package com.dralatix.qmactivity.detailwidget.action;

import android.content.Context;
import android.view.View;

public class QMWidgetAction<T> implements QMWidgetActionInterface<T>{

	private Context ctx;
	private T actionObj = null;
	
	public QMWidgetAction(Context context, T obj){
		ctx = context;
		actionObj = obj;
	}
	
	@Override
	public void click(View view, T object) throws Exception {
		throw new Exception("please implement short click");
	}
	
	public T getActionObj(){
		return actionObj;
	}

	@Override
	public boolean longClick(View view, T object) throws Exception {
		throw new Exception("please implement long click");
	}
	
	
}
