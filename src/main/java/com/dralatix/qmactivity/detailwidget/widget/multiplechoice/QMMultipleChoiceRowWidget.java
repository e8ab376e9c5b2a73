/*
 * Draws one row of a multiple-choice list, with a label and a check image that shows only while
 * the row is checked. Callers set the text and the starting state with setRowText and
 * setRowChecked before the view is styled and bound. styleView writes the text, and bindView
 * applies the stored state. Later toggles go through updateCheckStatus, which updates both the
 * field and the image.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.core.tools.log.QL;
import com.dralatix.core.view.ViewHolder;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.TextUtility;

public class QMMultipleChoiceRowWidget extends QMWidget {
	
	ImageView checkImageView;
	TextView rowTextView;
	String rowText;
	/**
	 * Index of this row in the owning widget's parallel lists, assigned by that widget.
	 */
	int rowPosition;
	boolean rowChecked=false;
	
	public QMMultipleChoiceRowWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescription) {
		super(context, qmContext, styleSheet, contentDescription);
	}
	
	@Override
	public ViewHolder createWidgetViewHolder() {
		ViewHolder viewHolder = new ViewHolder();
		// Label and check image are stored by id so setupView can fetch them from the view's tag.
		viewHolder.putViewFromParent(this.getView(), R.id.label);
		viewHolder.putViewFromParent(this.getView(), R.id.checkBoxImage);
		return viewHolder;
	}
	
	@Override
	public void setupView(View view) {
		super.setupView(view);
		View thisView = getView();
		ViewHolder viewHolder = (ViewHolder) thisView.getTag();
		if (viewHolder != null) {
			this.rowTextView = (TextView) viewHolder.get(R.id.label);
			this.checkImageView = (ImageView) viewHolder.get(R.id.checkBoxImage);
		} else {
			QL.with(qmContext, this).e("ViewHolder should not be null at this point. Please verify createWidgetViewHolder() is implemented and correctly fills the viewHolder in this widget");
		}
	}
	
	@Override
	public void styleView() {
		TextUtility.setTextColor(rowTextView, mStyleSheet.getTitleColor());
		TextUtility.setTextSize(rowTextView, 20);
		// Shows the text stored by setRowText, so it must be set before styling.
		TextUtility.setText(rowTextView, rowText);
	}
	
	@Override
	public void bindView(View v) {
		updateCheckStatus(rowChecked);
	}
	
	@Override
	protected int getLayout() {
		return R.layout.qm_multi_choice_row;
	}
	
	public void updateCheckStatus(boolean status){
		this.rowChecked = status;
		// GONE rather than INVISIBLE, so an unchecked row doesn't keep the image's space.
		TextUtility.setViewVisibility(checkImageView, (rowChecked) ? View.VISIBLE : View.GONE );
	}
	
	public void setRowText(String text){
		this.rowText = text;
	}
	
	/**
	 * Only stores the flag; the image follows at the next bindView, unlike updateCheckStatus.
	 */
	public void setRowChecked(boolean rowChecked) {
		this.rowChecked = rowChecked;
	}
}
