/*
 * Adds a label TextView beside the edit field, with both driven by one
 * QMLeftLabelEditTextDataMapper. The constructor passes that mapper to the parent through
 * setDataMapper and also keeps it in a field of the label mapper type, so label getters can be
 * reached without a cast. Each step of the parent's order (holder, setup, style, bind) is extended
 * to also cover the label and an outer container.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.datamapper.QMLeftLabelEditTextDataMapper;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMEditTextWithLabelWidget extends QMEditTextWidget {

	protected TextView mLabelText;
	/**
	 * Hides the parent's mDataMapper field; the constructor points both at the same object.
	 */
	protected QMLeftLabelEditTextDataMapper mDataMapper;

	
	public QMEditTextWithLabelWidget(Context ctx, QMContext qmContext,
			QMStyleSheet styleSheet, int typeface, QMLeftLabelEditTextDataMapper dataMapper, String contentDescriptor) {
		super(ctx, qmContext, styleSheet, typeface, contentDescriptor);
		setDataMapper(dataMapper);
		mDataMapper = dataMapper;
	}

	
	/**
	 * Provide implementation for low level object initialization
	 */
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = super.createWidgetViewHolder();
		// The outer container is registered alongside the parent's ids; setupView then uses it as
		// the background view.
		viewHolder.putViewFromParent(getView(), R.id.multiTextLayout);
		viewHolder.putViewFromParent(getView(), R.id.multiTextRow1);
		return viewHolder;
	}

	@Override
	public void setupView(View item) {
		super.setupView(item);
		View view = getView();
		ViewHolder holder = (ViewHolder) view.getTag();
		mLabelText = (TextView)holder.get(R.id.multiTextRow1);
		// Replaces the background view chosen by the parent's setupView, so styleView colours the
		// outer container, not layoutBackground.
		mLayoutBackground = (ViewGroup)holder.get(R.id.multiTextLayout);
	}

	@Override
	public void styleView() {
		super.styleView();
		TextUtility.setTextBackgroundColor(mLayoutBackground, mStyleSheet.getBackgroundColor());
		QMWidgetStyle textStyle = mDataMapper.getLabelTextStyle();
		// With no label style, the fallback uses the normal text size, the title colour and the
		// constructor typeface; unlike the edit field, there is no hint colour.
		if(textStyle == null){
			TextUtility.setTextStyle(mLabelText, mContext.getResources().getInteger(R.integer.normal_text_size), mStyleSheet.getTitleColor(), mTypeface);
		} else {
			TextUtility.setTextStyle(mLabelText, textStyle.textSize, textStyle.textColor, textStyle.textTypeface);
		}
		
	}

	@Override
	public void bindView(View item) {
		super.bindView(item);
		// Runs after the parent binding, so the label is set even though the parent skips its own
		// work when the mapper is null.
		TextUtility.setText(mLabelText,  mDataMapper.getLabelText());
	}
	
	
	
	@Override
	protected int getLayout() {
		// Always returns the label layout; any layout id stored by the parent is ignored here.
		return R.layout.qm_left_label_edittext_widget;
	}
	

	
}
