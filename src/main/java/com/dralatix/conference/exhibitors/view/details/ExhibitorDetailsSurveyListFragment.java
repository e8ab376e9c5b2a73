/*
 * Loads an exhibitor by the "ID" argument and sets up a surveys section heading that lives in the
 * container hosting this fragment, not in the fragment's own layout. The heading is hidden when
 * mCursor is null or has no rows. hasContentToShow always returns false. onDestroy closes the
 * cursor and invalidates the exhibitor, checking each for null first.
 */
package com.dralatix.conference.exhibitors.view.details;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dralatix.app3914.R;
import com.dralatix.conference.exhibitors.QMExhibitorsComponent;
import com.dralatix.conference.exhibitors.model.QMExhibitor;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.TextUtility;

public class ExhibitorDetailsSurveyListFragment extends QMFragment{

	private ViewGroup header;
	public static final int INTENT_UNLOCK_QUIZ = 123; 

	private QMExhibitor mExhibitor;
	private Cursor mCursor;

	private ViewGroup mListLayout;
	
	private QMExhibitorsComponent mQPExhibitorsComponent;


	public static ExhibitorDetailsSurveyListFragment newInstance(String objectID){
		ExhibitorDetailsSurveyListFragment f = new ExhibitorDetailsSurveyListFragment();
		Bundle bundle = new Bundle();
		// The key "ID" must match the key initData reads.
		bundle.putString("ID", objectID);
		f.setArguments(bundle);
		return f;
	}


		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
				Bundle savedInstanceState) {
			mView = super.onCreateView(inflater,  container,  savedInstanceState);
			// The container is kept so that bindContents can search the parent layout for the
			// surveys heading.
			header = container;
			return mView;
		}


	

	@Override
	protected void initData() {
		super.initData();
		mQPExhibitorsComponent = (QMExhibitorsComponent)qmComponent;
		mExhibitor = mQPExhibitorsComponent.getExhibitorDAO().init(getArguments().getString("ID"));
	}

	@Override
	protected void initUI() {
		super.initUI();
		// setupFragment must run before bindContents, which relies on the views it looks up;
		// styleViews is not called here.
		setupFragment(mView);		
		bindContents();
	}


	@Override
	protected int getFragmentLayout() {
		return  R.layout.list_fragment_partial;
	}

	@Override
	protected void styleViews() {
	}

	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		mListLayout = (ViewGroup) view.findViewById(R.id.genericListLayout);
	}


	@Override
	protected void bindContents() {

		
		// findViewById returns null when the parent has no such heading; the hide branch checks
		// for that before use.
		ViewGroup group = (LinearLayout) header.findViewById(R.id.exhibitorSurveysHeading);
		// The heading text is drawn in black rather than in a stylesheet colour.
		TextUtility.setLocalizedSectionHeaderView(group,
				L.LABEL_SURVEYS,
				getString(R.string.LABEL_SURVEYS),
				Color.BLACK,
				styleSheet.getDefaultTextSize());
		if(mCursor==null || mCursor.getCount()==0){
			if(group!=null){
				group.setVisibility(View.GONE);
			}
		} else {
			// The walk starts at row 0 and stops once the cursor is past the last row.
			mCursor.moveToFirst();
			// survey rows are walked but nothing is rendered for them
			while(!mCursor.isAfterLast()){
				mCursor.moveToNext();
			}
		}
	}


	@Override
	public boolean hasContentToShow(Bundle savedInstanceState) {
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if(mCursor!=null){
			mCursor.close();
		}
		if(mExhibitor!=null){
			mExhibitor.invalidate();
		}
	}
}
