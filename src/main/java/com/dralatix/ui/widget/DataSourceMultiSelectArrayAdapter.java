/*
 * List adapter for the multi-select popup that draws each DataSourceUIModel row. It shows the
 * title, shows a check image only for selected items, and shows an optional icon. The check image
 * and icon are tinted with the stylesheet's header bar color, and `styleContents` colors and sizes
 * the label using the label field that `bindContents` last assigned.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.BitmapDrawableUtility;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class DataSourceMultiSelectArrayAdapter extends QMArrayAdapter2<DataSourceUIModel>{
	
	private TextView mLabel;
	private ImageView mCheckImage;
	private ImageView mIcon;
	
	public DataSourceMultiSelectArrayAdapter(Context context, QMQuickEvent mEvent, ArrayList<DataSourceUIModel> list){
		super(context, mEvent, list);
	}
	@Override
	protected void bindContents(View view, int position) {
		// `qList` and `styleSheet` are inherited from QMArrayAdapter2.
		DataSourceUIModel currentItem = qList.get(position);
		
		mLabel = (TextView)view.findViewById(R.id.label);
		mCheckImage = (ImageView)view.findViewById(R.id.checkBoxImage);
		mIcon = (ImageView)view.findViewById(com.drabevan.sdkui.R.id.icon);
		
		TextUtility.setText(mLabel, currentItem.getTitle());
		
		BitmapDrawableUtility.styleImageView(mCheckImage, styleSheet.getHeaderBarColor());
		
		// Hiding the check with GONE rather than leaving it unset matters when row views are
		// reused, because a reused view may still show an earlier item's check.
		if(currentItem.isSelected()) {
			TextUtility.setViewVisibility(mCheckImage, View.VISIBLE);
		} else {
			TextUtility.setViewVisibility(mCheckImage, View.GONE);
		}
		
		// An icon id of 0 means no icon. Clearing the drawable keeps a reused row from showing a
		// previous item's icon.
		if(currentItem.getIconResourceId() != 0) {
			mIcon.setImageResource(currentItem.getIconResourceId());
			BitmapDrawableUtility.styleImageView(mIcon, styleSheet.getHeaderBarColor());
		} else {
			mIcon.setImageDrawable(null);
		}

	}

	@Override
	protected void styleContents(View view) {
		TextUtility.setTextColor(mLabel, styleSheet.getHeaderBarColor());
		TextUtility.setTextSize(mLabel, styleSheet.getDefaultTextSize());
	}

	@Override
	protected int getLayoutByViewType(int viewType) {
		return R.layout.multi_select_row;
	}

}
