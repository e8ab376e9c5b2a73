/*
 * Lays out three text columns filled from the inherited data mapper's first three text fields.
 * setupView fetches the container and the three TextViews that createWidgetViewHolder registered.
 * styleView gives each column either its mapper style or a built-in default, and paints the
 * container background. bindView sets the texts and then the content descriptions.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class QMThreeColumnWidget extends QMPresentationWidget {
	protected TextView mLeftTextView;
	protected TextView mCenterTextView;
	protected TextView mRightTextView;
	protected ViewGroup mWidgetLayout;

	public QMThreeColumnWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mQPic, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, mQPic, contentDescriptor);
	}

	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.putViewFromParent(getView(), R.id.multiColumnTextLayout);
		viewHolder.putViewFromParent(getView(), R.id.leftText);
		viewHolder.putViewFromParent(getView(), R.id.centerText);
		viewHolder.putViewFromParent(getView(), R.id.rightText);
		return viewHolder;
	}

	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		// If the tag holds no ViewHolder, only an error is logged and all four fields stay unset.
		if (viewHolder != null) {
			mWidgetLayout = (ViewGroup) viewHolder.get(R.id.multiColumnTextLayout);
			mLeftTextView = (TextView) viewHolder.get(R.id.leftText);
			mCenterTextView = (TextView) viewHolder.get(R.id.centerText);
			mRightTextView = (TextView) viewHolder.get(R.id.rightText);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}

	@Override
	public void bindView(View v) {
		// Columns map in order: the mapper's text 1, 2 and 3 go to left, center and right.
		setTextData(mLeftTextView, dataMapper.getTextView1Data());
		setTextData(mCenterTextView, dataMapper.getTextView2Data());
		setTextData(mRightTextView, dataMapper.getTextView3Data());
		setContentDescriptors();
	}

	/**
	 * Only non-empty descriptions are applied, so a column with an empty or null description keeps
	 * whatever description it had before.
	 */
	protected void setContentDescriptors() {
		if (!TextUtils.isEmpty(dataMapper.getTextView1ContentDescription())) {
			mLeftTextView.setContentDescription(dataMapper.getTextView1ContentDescription());
		}

		if (!TextUtils.isEmpty(dataMapper.getTextView2ContentDescription())) {
			mCenterTextView.setContentDescription(dataMapper.getTextView2ContentDescription());
		}

		if (!TextUtils.isEmpty(dataMapper.getTextView3ContentDescription())) {
			mRightTextView.setContentDescription(dataMapper.getTextView3ContentDescription());
		}
	}

	@Override
	public void styleView() {

		// Each column falls back on its own defaults when the mapper has no style for it. The left
		// column uses the title colour, while center and right use the subtitle colour. All three
		// get left gravity and size 14.
		if (dataMapper.getTextView1Style() == null) {
			TextUtility.setTextGravity(mLeftTextView, Gravity.LEFT);
			TextUtility.setTextColor(mLeftTextView, mStyleSheet.getTitleColor());
			TextUtility.setTextSize(mLeftTextView, 14f);
		} else {
			setTextStyle(mLeftTextView, dataMapper.getTextView1Style());
		}
		if (dataMapper.getTextView2Style() == null) {
			TextUtility.setTextGravity(mCenterTextView, Gravity.LEFT);
			TextUtility.setTextColor(mCenterTextView, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(mCenterTextView, 14f);
		} else {
			setTextStyle(mCenterTextView, dataMapper.getTextView2Style());
		}
		if (dataMapper.getTextView3Style() == null) {
			TextUtility.setTextGravity(mRightTextView, Gravity.LEFT);
			TextUtility.setTextColor(mRightTextView, mStyleSheet.getSubtitleColor());
			TextUtility.setTextSize(mRightTextView, 14f);
		} else {
			setTextStyle(mRightTextView, dataMapper.getTextView3Style());
		}
		// The background is painted only if the layout supplied the container view.
		if (mWidgetLayout != null) {
			mWidgetLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
		}
	}

	@Override
	protected int getLayout() {
		return R.layout.qm_three_column_widget;
	}
}
