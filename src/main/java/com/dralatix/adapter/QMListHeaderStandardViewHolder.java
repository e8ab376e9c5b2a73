/*
 * Holds the root view and single text line of a standard list header.
 */
package com.dralatix.adapter;

import android.view.View;
import android.widget.TextView;

public class QMListHeaderStandardViewHolder {
	public View rootView;
	public TextView textLine1;
}
