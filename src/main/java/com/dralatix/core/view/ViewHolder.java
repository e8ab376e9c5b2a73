package com.dralatix.core.view;

import android.util.SparseArray;
import android.view.View;

/**
 * Holds a row's parent view and the child views looked up in it, by id.
 */
public class ViewHolder {

	private View parent;
	private final SparseArray<View> views = new SparseArray<View>();

	public void putParent(View parent) {
		this.parent = parent;
	}

	public View getParent() {
		return parent;
	}

	public View putViewFromParent(View parentView, int id) {
		View view = parentView.findViewById(id);
		views.put(id, view);
		return view;
	}

	public View get(int id) {
		return views.get(id);
	}
}
