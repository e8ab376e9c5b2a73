package com.dralatix.ui.widget;

/**
 * An item of a MultiSpinner list that can be selected or deselected.
 */
public interface MultiSpinnerUIModel {

	public boolean isSelected();

	public void setSelected(boolean selected);

}
