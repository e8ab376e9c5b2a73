package com.dralatix.conference.likeminded;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.conference.likeminded.dao.LikeMindedDAO;
import com.dralatix.conference.likeminded.dao.LikeMindedDAOImpl;
import com.dralatix.conference.likeminded.model.QMLikeMinded;
import com.dralatix.conference.likeminded.model.QMMyInterest;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelper;
import com.dralatix.conference.likeminded.service.LikeMindedNetworkHelperImpl;
import com.dralatix.conference.likeminded.view.LikeMindedSetListFragment;
import com.dralatix.conference.likeminded.view.details.LikeMindedInterestFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.utility.QMSPManagerImpl;
import com.dralatix.utility.QMSharedPreferenceManager;

import java.util.ArrayList;

public class QMLikeMindedComponent extends QMComponentBase {

	private int mNumberOfLikeMindedSets;

	private long mSingleSetId;

	protected LikeMindedNetworkHelper mNetworkHelper;
	protected Context mContext;
	
	protected QMSharedPreferenceManager mSPManager;

	/** The key for User Settings: Whether the user has seen the interests. */
	static final String USER_HAS_SEEN_INTERESTS = "userHasSeenInterests";

	/** The key for User Settings: Whether the user toast should show. */
	static final String SHOULD_SHOW_USER_TOAST = "shouldShowUserAlert";

	/**
	 * @return the component name to use throughout the code for the Like Minded
	 *         feature
	 */
	public static String getComponentName() {
		return "Like Minded";
	}

	public QMLikeMindedComponent(Context ctx, QMQuickEvent qmQuickEvent,
			Injector injector) {
		super(ctx, qmQuickEvent, injector);

	}

	private LikeMindedStandardListProvider likeMindedStandardListProvider;

	private LikeMindedDAO mLikeMindedDAO;

	@Override
	public void setup(Context ctx) {
		QMQuickEvent qmQuickEvent = getQMQuickEvent();
		mNetworkHelper = new LikeMindedNetworkHelperImpl(qmQuickEvent);
		getInjector().inject(mNetworkHelper);
		likeMindedStandardListProvider = new LikeMindedStandardListProvider(
				this);
		mLikeMindedDAO = new LikeMindedDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		mSPManager = new QMSPManagerImpl(ctx);
		mContext = ctx;
	}

	@Override
	public void tearDown() {

	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback refreshCompleteCallback) {

	}

	@Override
	public Intent getDetailIntent(Context ctx, QMObject record) {
		Intent intent = new Intent(ctx, LikeMindedInterestFragmentActivity.class);

		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getDetailFragment(Context ctx, QMObject record) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("Detail fragment for Like Minded is currently unsupported. Please use getDetailIntent() instead");
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context ctx) {
		Intent intent = new Intent(ctx, QMStandardListFragmentActivity.class);
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", getLocaler().getString(L.LABEL_INTERESTS));
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		return intent;
	}

	@Override
	public QMFragment getMainFragment(Bundle extras) {
		if (extras == null) {
			extras = new Bundle();
		}
		extras.putString("component_id", getComponentId());
		extras.putString("snapEventAppId", getQMQuickEvent().getAppId());
		QMFragment frag = LikeMindedSetListFragment.newInstance(extras);
		frag.setArguments(extras);
		return frag;
	}

	@Override
	public Intent getSearchIntent(Context ctx) {
		return null;
	}

	@Override
	public QMStandardListProvider getListFragmentInterface() {
		return likeMindedStandardListProvider;
	}

	/**
	 * @return instance of {@link LikeMindedDAO} for handling Like Minded
	 */
	public LikeMindedDAO getLikeMindedDAO(){
		return mLikeMindedDAO;
	}

	public void saveInterests(QMCallback<Boolean> callback,String likeMindedId, ArrayList<String> interestMappings) {
		mNetworkHelper.saveInterests(callback, likeMindedId, interestMappings);
	}

	public void getInterests(QMCallback<Boolean> callback) {
		mNetworkHelper.getInterests(callback);
	}

	public void saveInterestLocally(QMMyInterest myInterest) {
		try {
			myInterest.save();
		} catch (Exception e) {
			QL.with(getQMQuickEvent().getQMContext(), this).w("Unable to save selected interest: " + e.getMessage());
		}
	}

	/**
	 * @param attendeeId
	 *            for the user
	 * @return true or false if the user has seen the interests
	 */
	public boolean getUserHasSeenInterests(String attendeeId) {
		return mSPManager.getBooleanSharedPreferences(
				getQMQuickEvent().getQMContext(),
				USER_HAS_SEEN_INTERESTS + attendeeId, false);
	}

	/**
	 * @param attendeeId
	 *            for the user
	 * @return true or false if the user alert should still be shown
	 */
	public boolean shouldShowUserAlert(String attendeeId) {
		return userHasSelectedInterests(attendeeId) && mSPManager.getBooleanSharedPreferences(
				getQMQuickEvent().getQMContext(),
				SHOULD_SHOW_USER_TOAST + attendeeId, true);
	}

	/**
	 * @param attendeeId for the user
	 * @param value true or false to set whether to user has seen the interests
	 */
	public void setUserHasSeenInterests(String attendeeId, boolean value) {
		mSPManager.putBooleanSharedPreferences(
				getQMQuickEvent().getQMContext(),
				USER_HAS_SEEN_INTERESTS + attendeeId, value);
	}

	/**
	 * @param attendeeId for the user
	 * @param value true or false to set whether the user toast should now show
	 */
	public void setShouldShowUserToast(String attendeeId, boolean value) {
		mSPManager.putBooleanSharedPreferences(
				getQMQuickEvent().getQMContext(),
				SHOULD_SHOW_USER_TOAST + attendeeId, value);
	}

	/**
	 * Determine whether the interest section in the profile should be
	 * displayed and set these values:
	 * <ul>
	 * <li> {@code mNumberOfLikeMindedSets}
	 * <li> {@code mSingleSetId}
	 * </ul>
	 * 
	 * @return true or false if the section should be displayed
	 */
	public boolean shouldDisplayInterestSectionInProfile() {
		boolean shouldDisplay = false;
		if (mLikeMindedDAO != null) {

			Cursor cursor = mLikeMindedDAO.getListingData();
			cursor.moveToFirst();
			mNumberOfLikeMindedSets = cursor.getCount();
			QMLikeMinded likeMinded = mLikeMindedDAO.init(cursor);
			mSingleSetId = likeMinded.getId();
			likeMinded.invalidate();
			cursor.close();
			if (mNumberOfLikeMindedSets != 0) {
				shouldDisplay = true;
			}
		}
		return shouldDisplay;
	}

	/**
	 * @param attendeeId
	 *            for the user
	 * @return true or false if user has selected interests
	 */
	protected boolean userHasSelectedInterests(String attendeeId) {
		return mLikeMindedDAO.getMyInterestListingCount(attendeeId) > 0;
	}

	/**
	 * @return number of Like Minded sets
	 */
	public int getNumberOfLikeMindedSets() {
		return mNumberOfLikeMindedSets;
	}

	/**
	 * @return long that is the id for a single Like Minded set
	 */
	public long getSingleSetId() {
		return mSingleSetId;
	}


}
