/*
 * Shows the list of events with session Q&A beneath a text header that holds the Q&A instructions.
 * The header is hidden when there are no rows. The fragment passes its FragmentManager to the
 * component, in both createListAdapter and onResume, so that the component can show the Q&A
 * dialog.
 */
package com.dralatix.conference.sessionqa.view;

import android.database.Cursor;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import com.dralatix.adapter.QMCursorBaseAdapter2;
import com.dralatix.app3914.R;
import com.dralatix.conference.sessionqa.QMSessionQAComponent;
import com.dralatix.qmactivity.QMStandardListFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class SessionQAListFragment extends QMStandardListFragment<QMCursorBaseAdapter2, Cursor> {
	
	private View mHeaderLayout;
	private TextView mQAInstructionTextView;
	private QMSessionQAComponent mSessionQAComponent;
		
	@Override
	protected void initUI() {
		super.initUI();
		// setupFragment must run first because styleViews and bindContents use the views it finds.
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected void setupFragment(View mView){
		super.setupFragment(mView);
		// The component is cached here for createListAdapter and onResume, which run after this
		// cast.
		mSessionQAComponent = (QMSessionQAComponent) this.getQMComponent();
		mHeaderLayout = mView.findViewById(R.id.listViewTextHeader);
		mQAInstructionTextView = (TextView)mHeaderLayout.findViewById(R.id.rowTextTop);
		mHeaderLayout.setBackgroundColor(styleSheet.getBackgroundColor());
	}
	
	@Override
	protected void styleViews() {
		TextUtility.setTextStyle(mQAInstructionTextView, styleSheet.getDefaultTextSize()+1, styleSheet.getSubtitleColor(), Typeface.NORMAL);
	}
	
	@Override
	protected void bindContents(){
		super.bindContents();
		QMSessionQAComponent sessionQAComponent = (QMSessionQAComponent) this.getQMComponent();
		// A separate cursor is opened only to count rows and is closed below. For example, a count
		// of 0 hides the whole header; a count of 3 fills in the localized instructions.
		Cursor listData = sessionQAComponent.getListData(mContext);
		if (listData.getCount() > 0) {
			TextUtility.setText(mQAInstructionTextView, localer.getString(L.LABEL_SESSION_QA_INSTRUCTIONS));
		}else{
			TextUtility.setViewVisibility(mHeaderLayout, View.GONE);
		}
		listData.close();
	}
	
	@Override
	protected QMCursorBaseAdapter2 createListAdapter(Cursor data) {	
		// Sets the manager before the adapter is built, and onResume sets it again so it stays
		// current after the fragment resumes.
		mSessionQAComponent.setFragmentManager(this.getFragmentManager());
		return super.createListAdapter(data);
	}
		
	
	@Override
	public void onResume() {
		super.onResume();
		mSessionQAComponent.setFragmentManager(this.getFragmentManager());
	}
	@Override
	public boolean shouldReportFragmentIsActiveAnalytics(){
		return false;
	}
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_text_header;
	}
}
