/*
 * Adds hooks to the section helper for an options menu, activity results, a background image URL
 * and lookup of an object by id. Every hook is abstract, so each detail screen supplies its own.
 */
package com.dralatix.qmactivity.detailwidget;

import android.content.Context;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.dralatix.core.database.QMObject;

import java.util.List;

public abstract class QMDetailViewFragmentHelper2 extends QMDetailViewFragmentHelper {
    
	public abstract List<String> updateMenuTitles(List<String> menuItems);

	public abstract boolean onOptionsItemSelected(MenuItem itemMenu);

	public abstract void onPrepareOptionsMenu(Menu menu);

	public abstract boolean hasOptionsMenu();
	
	public abstract int getMenuLayout();

	public abstract boolean getMenuItemIsVisible(int itemId);
	
	/**
	 * Takes the result as a plain ok flag instead of a result code.
	 */
	public abstract boolean onActivityResult(boolean isResultOk, Intent intent);

	public abstract String getBackgroundImageUrl(Context context);
	
	public abstract QMObject getObject(long objectId);

}
