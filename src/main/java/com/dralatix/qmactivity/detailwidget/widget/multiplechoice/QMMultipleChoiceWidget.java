/*
 * Builds a vertical list of checkable rows and tracks which ones are selected. Each addChoice call
 * appends the text and the starting state to two parallel lists. It also adds a row widget whose
 * click toggles the row's check and writes the new state into selections at the same index. The
 * styleView, bindView and getLayout overrides only call the parent.
 */
package com.dralatix.qmactivity.detailwidget.widget.multiplechoice;

import android.content.Context;
import android.view.View;

import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMVerticalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;

import java.util.ArrayList;

public class QMMultipleChoiceWidget extends QMVerticalLayoutWidget {
	ArrayList<String> multipleChoice = new ArrayList<String>();
	ArrayList<Boolean> selections = new ArrayList<Boolean>();
	
	public QMMultipleChoiceWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, String contentDescriptor) {
		super(context, qmContext, styleSheet, contentDescriptor);
	}
	
	@Override
	public void styleView() {
		super.styleView();
	}
	
	@Override
	public void bindView(View v) {
		super.bindView(v);
	}

	@Override
	protected int getLayout() {
		return super.getLayout();
	}
	
	public void addChoice(String choice, boolean isChecked){
		multipleChoice.add(choice);
		selections.add(isChecked);
		
		final QMMultipleChoiceRowWidget qmMultipleChoiceRow = new QMMultipleChoiceRowWidget(mContext, qmContext, mStyleSheet,"");
		qmMultipleChoiceRow.setRowText(choice);
		qmMultipleChoiceRow.setRowChecked(isChecked);
		// The index of the entry just appended, e.g. the third choice gets 2, matching both lists;
		// repeated texts still get separate indexes.
		qmMultipleChoiceRow.rowPosition = multipleChoice.size()-1;
		
		qmMultipleChoiceRow.setItemClick(new QMWidgetAction<QMWidget>(mContext, qmMultipleChoiceRow) {
			@Override
			public void click(View view, QMWidget widget) {
				// Flips the row's current state, then copies the result into selections at that
				// row's index.
				qmMultipleChoiceRow.updateCheckStatus(!qmMultipleChoiceRow.rowChecked);
				setSelected(qmMultipleChoiceRow.rowPosition, qmMultipleChoiceRow.rowChecked);
			}
		});
		
		this.addWidget(qmMultipleChoiceRow);
	}
	
	/**
	 * Returns the field itself rather than a copy, so later clicks show up in the caller's
	 * reference.
	 */
	public ArrayList<Boolean> getSelections(){
		return selections;
	}
	
	private void setSelected(int position, boolean isChecked){
		selections.set(position, isChecked);
	}
}
