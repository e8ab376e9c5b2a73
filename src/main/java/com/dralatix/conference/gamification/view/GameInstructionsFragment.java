/*
 * Shows the gamification instructions as a sticky list below a text header that carries a
 * localized instructions label. initData gets the gamification component, the localizer and the
 * game-center DAO, and initUI then finds, styles and fills the header. List data comes from
 * getLoaderContents, which reads instruction rows through a cursor the fragment keeps between
 * loads and closes in onDestroy. The loader helper builds the adapter, and onLoaderFinish hands it
 * to the list. No item click listener is supplied.
 */
package com.dralatix.conference.gamification.view;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.adapter.GameInstructionWidgetListAdapter;
import com.dralatix.conference.gamification.dao.GameCenterDAO;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.core.loader.helper.ArrayWidgetLoaderHelper;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.core.pattern.observer.ObservableSubject;
import com.dralatix.qmactivity.QMStickyListLoaderFragment;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class GameInstructionsFragment extends QMStickyListLoaderFragment< QMWidgetListAdapter< QMGameInstruction >,ArrayList< QMGameInstruction >> {

	public static final String TAG = GameInstructionsFragment.class.getSimpleName();
	private QMGamificationComponent mGamificationComp;
	private TextView mGameInstructionTextView;
	private GameCenterDAO mGameCenterDAO;
	private Cursor mCursor;
	private Localer mLocaler;


	public static GameInstructionsFragment newInstance(Bundle b) {
		GameInstructionsFragment f = new GameInstructionsFragment();
		f.setArguments(b);
		return f;
	}
	
	/**
	 * Packs both ids into an argument Bundle under the keys "component_id" and "snapEventAppId".
	 */
	public static GameInstructionsFragment newInstance(String quickEventId, String componentId) {
		Bundle args = new Bundle();
		args.putString("component_id", componentId);
		args.putString("snapEventAppId", quickEventId);
		return newInstance(args);
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement ObservableSubject, or this cast throws
		// ClassCastException on attach.
		mObserverable = (ObservableSubject)activity;
	}
	
	@Override
	protected void initData() {
		super.initData();
		// qmComponent must be a QMGamificationComponent. Its DAO, taken on the line after next, is
		// the one getLoaderContents queries.
		mGamificationComp = (QMGamificationComponent)qmComponent;
		mLocaler = qmQuickEvent.getLocaler();
		mGameCenterDAO = mGamificationComp.getGameCenterDAO();
	}

	@Override
	protected void initUI() {
		super.initUI();
		setupFragment(mView);
		styleViews();
		bindContents();
	}
	
	@Override
	protected int getFragmentLayout() {
		return R.layout.list_view_sticky_with_text_header;
	}
	
	@Override
	protected void setupFragment(View view) {
		super.setupFragment(view);
		View genericRowView = view.findViewById(R.id.listViewTextHeader);
		// The header row of list_view_sticky_with_text_header holds the label in its rowTextTop
		// view.
		mGameInstructionTextView = (TextView) genericRowView.findViewById(R.id.rowTextTop);
		genericRowView.setBackgroundColor(styleSheet.getHeaderBarColor());
	}
	
	@Override
	protected void bindContents() {
		super.bindContents();
		TextUtility.setText(mGameInstructionTextView,mLocaler.getString(L.LABEL_GAMIFICATION_INSTRUCTIONS));
	}
	
	@Override
	protected void styleViews() {
		// The header text is one size unit larger than the stylesheet default.
		TextUtility.setTextStyle(mGameInstructionTextView, styleSheet.getDefaultTextSize() + 1, styleSheet.getRowHeaderTextColor(), Typeface.NORMAL);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Releases the cursor left open by the most recent load.
		if (mCursor != null) {
			mCursor.close();
		}
	}

	@Override
	protected LoaderAdapterHelper< QMWidgetListAdapter< QMGameInstruction >,ArrayList< QMGameInstruction >> getLoaderHelper() {
		return new ArrayWidgetLoaderHelper<QMGameInstruction>(true);
	}

	@Override
	protected void onLoaderFinish(ArrayList< QMGameInstruction > qmGameInstructions) {
		// The loaded list itself is unused here, because the adapter comes from the loader helper.
		// Both empty-state texts are blank.
		setListAdapter(mLoaderHelper.getAdapter(),0,null,"","");
	}
	

	@Override
	protected QMWidgetListAdapter createListAdapter( ArrayList< QMGameInstruction > qmGameInstructions) {
		return new GameInstructionWidgetListAdapter(qmQuickEvent, mContext,0,0,qmGameInstructions,getStyleSheet(),mGamificationComp);
	}
	
	@Override
	protected AdapterView.OnItemClickListener getOnItemClickListener() {
		return null;
	}

	@Override
	public ArrayList<QMGameInstruction> getLoaderContents() {
		ArrayList<QMGameInstruction> gamesList = new ArrayList<QMGameInstruction>();
		
		// Closes the cursor from the previous load before opening a new one, so repeated loads
		// never leave more than one open.
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = mGameCenterDAO.getGameInstructions();
		mCursor.moveToFirst();
		// On an empty result moveToFirst fails and isAfterLast is true, so the loop body never
		// runs and an empty list is returned.
		while(!mCursor.isAfterLast()) {
			QMGameInstruction instruction = mGameCenterDAO.init(mCursor);

			String key = instruction.getGameInstructionKey();
			// An instruction is dropped only when it is active and its key is reported not
			// visible, so inactive ones are always kept. For example, active=true with
			// visible=false is skipped, while active=false is added. Moving the cursor before
			// continue is required, or the loop would reread the same row forever.
			if (instruction.getQmActive() && !mGamificationComp.isGameInstructionVisible(key)) {
				mCursor.moveToNext();
				continue;
			}
			
			gamesList.add(instruction);
			mCursor.moveToNext();
		}
		
		return gamesList;
	}

	
	
}
