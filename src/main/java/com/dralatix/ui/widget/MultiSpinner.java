/*
 * A spinner whose closed face shows a single text label through a one-item proxy adapter. Clicking
 * it opens a modal ListPopupWindow that lists a multi-select adapter's models instead of the
 * normal dropdown. Each popup item click toggles that model's selected flag, refreshes the adapter
 * and notifies the listener. `performClick` snapshots the selection as a bitset, so
 * `hasSelectionChanged` can later report whether the net selection differs.
 */
package com.dralatix.ui.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.ListPopupWindow;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.PopupWindow;
import android.widget.SpinnerAdapter;

import com.dralatix.adapter.QMArrayAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.utility.ActivityUtility;

import java.util.ArrayList;
import java.util.BitSet;

public class MultiSpinner extends AppCompatSpinner implements
						AdapterView.OnItemClickListener{
	
	public interface MultiSelectListener {
		public void onSelect();
	}

	/**
	 * Holds only the label set by `setSpinnerLabel`. It never holds the selectable items.
	 */
	private ArrayAdapter<String> mProxyAdapter;
	private QMArrayAdapter2<? extends MultiSpinnerUIModel> mListAdapter;
	private ListPopupWindow mListPopupWindow; 
	private ArrayList<? extends MultiSpinnerUIModel> mModel;
	private MultiSelectListener mMultiSelectListener;
	private View mDimView;
	/**
	 * Selection snapshot taken each time the popup opens.
	 */
	private BitSet mSignature = new BitSet();
	
	public MultiSpinner(Context context){
		super(context);
		mProxyAdapter = new ArrayAdapter<>(context, R.layout.multi_select_title);
		// Calls the superclass directly because this class's own `setAdapter` always throws.
		super.setAdapter(mProxyAdapter);
		constructDropdown(context);
	}
	
	public MultiSpinner(Context context, AttributeSet attrs){
		super(context, attrs);
		mProxyAdapter = new ArrayAdapter<>(context, R.layout.multi_select_title);
		super.setAdapter(mProxyAdapter);
		constructDropdown(context);
	}
	
	/**
	 * `mModel` is the adapter's own list, not a copy, so toggles in `onItemClick` show up in the
	 * adapter. This must be called before the popup is opened or clicked.
	 */
	public void setMultiSpinnerUIModelArrayAdapter(QMArrayAdapter2<? extends MultiSpinnerUIModel> arrayAdapter){
		mListAdapter = arrayAdapter; 
		mModel = (ArrayList<? extends MultiSpinnerUIModel>) mListAdapter.getList();
		mListPopupWindow.setAdapter(mListAdapter);
	}
	
	private void constructDropdown(Context context) {
		mListPopupWindow = new ListPopupWindow(getContext());
		mListPopupWindow.setAnchorView(this);
		mListPopupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_opaque_normal));
		// The popup is 280dp wide and shifted 20dp to the left of the anchor.
		mListPopupWindow.setContentWidth(ActivityUtility.convertDipToPxInt(context, 280));
		mListPopupWindow.setHeight(AbsListView.LayoutParams.WRAP_CONTENT);
		mListPopupWindow.setHorizontalOffset(ActivityUtility.convertDipToPxInt(context, -20));
		mListPopupWindow.setModal(true);
		mListPopupWindow.setOnItemClickListener(this);
	}
	
	public void setSpinnerLabel(String label){
		mProxyAdapter.clear();
		mProxyAdapter.add(label);
		setSelection(0);
	}
	
	public void setDismissListener(PopupWindow.OnDismissListener listener){
		mListPopupWindow.setOnDismissListener(listener);
	}
	
	public void setMultiSelectListener(MultiSelectListener listener){
		mMultiSelectListener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A click with no model set or at a position past the list end throws
		// IllegalArgumentException.
		if(mModel != null && position < mModel.size()){
			MultiSpinnerUIModel currentItem = mModel.get(position);
			currentItem.setSelected(!currentItem.isSelected());
			if(mListAdapter != null){
				mListAdapter.notifyDataSetChanged();
			}

			if(mMultiSelectListener != null){
				mMultiSelectListener.onSelect();
			}
		} else {
			throw new IllegalArgumentException("Argument which is out of bounds.");
		}
	}

	@Override
	public boolean performClick() {
		// `super.performClick` is not called, so the default spinner dropdown never opens.
		mSignature = computeSignature(mModel);
		mListPopupWindow.show();
		return true;
	}
	
	@Override
	public void setAdapter(SpinnerAdapter adapter) {
		throw new RuntimeException("setAdapter is not supported by MultiSelectSpinner.");
	}
	
	public void setDimView(View view) {
		mDimView = view;
	}

	// Bit mask of the selected items, used to detect selection changes.
	private BitSet computeSignature(ArrayList<? extends MultiSpinnerUIModel> modelItems) {
		// Bit i is set when item i is selected. For example, selections [true, false, true] give
		// bits {0, 2}; a null list gives an empty set.
		BitSet signature = new BitSet();
		if(modelItems != null){
			for(int i = 0; i < modelItems.size(); i++){
				signature.set(i, modelItems.get(i).isSelected());
			}
		}
		return signature;
	}

	public boolean hasSelectionChanged() {
		// Compares the current selection with the snapshot from the last open. Toggling one item
		// twice restores the same bits and reports no change.
		return !mSignature.equals(computeSignature(mModel));
	}

	
	/**
	 * Does nothing until `setDimView` has supplied a view.
	 */
	public void dimBackground(boolean shouldDim){
		if(mDimView != null){
			if(shouldDim){
				mDimView.setVisibility(View.VISIBLE);
			} else {
				mDimView.setVisibility(View.GONE);
			}
		}
	}

	
}
