/*
 * Contract for widgets that can refresh and take a background as a color, drawable or resource.
 */
package com.dralatix.qmactivity.detailwidget.widget;

import android.graphics.drawable.Drawable;

public interface QMWidgetInterface {
	
	void refresh();
	
	public void setBackgroundColor(int color);
	public void setBackgroundDrawable(Drawable image);
	public void setBackgroundResource(int resourceId);
	

}
