/*
 * Shows two text columns fed by a multi-text mapper that the caller installs with setDataMapper.
 * setupView fetches the left and right TextViews, styleView runs the parent styling and then
 * colours both with the title colour, and bindView copies the mapper's "Text1" and "Text2" entries
 * into them.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMMultiTextDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMTwoColumnWidget extends QMPresentationWidget {

	private TextView mLeftTextView;
	private TextView mRightTextView;
	/**
	 * Kept apart from the parent's mapper. It stays null until setDataMapper is called.
	 */
	private QMMultiTextDataMapper mDataMapper;


	public QMTwoColumnWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext qPic, String contentDescriptor) {
		super(context, qmContext, styleSheet, qPic, contentDescriptor);
		mContext = context;
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.leftText);
		viewHolder.putViewFromParent(getView(), R.id.rightText);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if (viewHolder != null) {
			mLeftTextView = (TextView) viewHolder.get(R.id.leftText);
			mRightTextView = (TextView) viewHolder.get(R.id.rightText);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void styleView() {
		// The title colour is applied after the parent styling, so it overrides whatever colour
		// the parent set on these views.
		super.styleView();
		TextUtility.setTextColor(mLeftTextView, mStyleSheet.getTitleColor());
		TextUtility.setTextColor(mRightTextView, mStyleSheet.getTitleColor());
	}

	@Override
	public void bindView(View v) {
		// Without a mapper, binding leaves both texts unchanged.
		if (mDataMapper != null) {
			// The keys "Text1" and "Text2" must match the keys the mapper was filled with.
			TextUtility.setText(mLeftTextView, mDataMapper.getData("Text1"));
			TextUtility.setText(mRightTextView, mDataMapper.getData("Text2"));
		}
	}

	/**
	 * Must be called before bindView for any text to appear.
	 */
	public void setDataMapper(QMMultiTextDataMapper dataMapper) {
		mDataMapper = dataMapper;
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_two_column_widget;
	}
}
