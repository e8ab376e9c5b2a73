/*
 * Opt-in component that reads opt-in descriptions and statements from the local conference
 * database and fetches opt-in data from a web service. setup must run before any DAO use, because
 * it builds both DAOs and stores the context. onPostSetup must run before any network call,
 * because it builds and injects the network helper. There are two web paths. The profile path
 * reports back to its caller, then opens the details screen with the service result. The
 * after-login path hands the raw response to its caller. Refresh, fragment, main-view and search
 * hooks do nothing or return null.
 */
package com.dralatix.conference.optin;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.optin.dao.OptInDescriptionDAO;
import com.dralatix.conference.optin.dao.OptInDescriptionDAOImpl;
import com.dralatix.conference.optin.dao.OptInStatementDAOImpl;
import com.dralatix.conference.optin.model.QMOptInDescription;
import com.dralatix.conference.optin.service.OptInNetworkHelper;
import com.dralatix.conference.optin.service.OptInNetworkHelperImpl;
import com.dralatix.conference.optin.service.QPRESTResponseWrapper;
import com.dralatix.conference.optin.view.details.OptInDetailsFragmentActivity;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.Set;

public class QMOptInComponent extends QMComponentBase {
	  
    private OptInDescriptionDAOImpl mOptInDescriptionDAO;

    private OptInStatementDAOImpl mOptInStatementDAO;
    
    private OptInNetworkHelper mNetworkHelper;

	/**
	 * Captured in setup; the profile callback later uses it both to build the details intent and
	 * to start the activity.
	 */
	private Context mContext;

	public QMOptInComponent(Context context, QMQuickEvent quickEvent, Injector injector) {
		super(context, quickEvent, injector);
	}

	/**
	 * Static, so the name can be read without an instance.
	 */
	public static String getComponentName() {
        return "Opt-In";
	}


    @Override
	public void setup(Context context) {
		mContext = context;
		mOptInDescriptionDAO = new OptInDescriptionDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
		mOptInStatementDAO = new OptInStatementDAOImpl(getQMQuickEvent().getQMContext(), getQMQuickEvent().getQMEventLocaleManager(), getDatabaseManager());
	}

	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// The helper gets this component at construction and is injected straight after, so its
		// injected fields are set before the first request.
		mNetworkHelper = new OptInNetworkHelperImpl(getQMQuickEvent(), this);
		getInjector().inject(mNetworkHelper);
	}

	/**
	 * Teardown and both refresh variants are empty, so nothing is reloaded or released here.
	 */
	@Override
	public void tearDown() {
	}

	@Override
	public void refresh() {

	}

	@Override
	public void refresh(QMCallback callback) {

	}

	@Override
	public Intent getDetailIntent(Context context, QMObject object) {
		// Reads the active description from the database on each call; only its title is used, as
		// the screen title extra.
		QMOptInDescription description = getOptInDescription();
		Intent intent = new Intent(context, OptInDetailsFragmentActivity.class);
		// Extras are keyed by plain strings, so any reader must use the same spelling.
		intent.putExtra("component_id", getComponentId());
		intent.putExtra("activity_title", description.getTitle());
		intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
		
		// The description is invalidated once its title has been copied into the intent.
		description.invalidate();
		return intent;
	}

	/**
	 * Only an intent-based details view is offered; the fragment, main-view and search hooks
	 * return null.
	 */
	@Override
	public QMFragment getDetailFragment(Context context, QMObject object) {
		return null;
	}

	@Override
	public Intent getMainViewIntent(Context context) {
		return null;
	}

    @Override
	public QMFragment getMainFragment(Bundle bundle) {
        return null;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		return null;
	}

    public QMOptInDescription getOptInDescription(){
        // getListingData yields a cursor over rows whose qmActive is 1, and init(cursor) builds
        // the description from that cursor.
        QMOptInDescription optInDescription =mOptInDescriptionDAO.init(mOptInDescriptionDAO.getListingData());
        return optInDescription;
    }

    /**
     * Returns an open cursor over the active statements; the caller owns it and must close it.
     */
    public Cursor getOptInStatementList(){
        return mOptInStatementDAO.getListingData();
    }

    public void showOptInDetailsFromMyProfilePage(final QMCallback<String> callback) {
        QMCallback<QPRESTResponseWrapper> responseCallback = getOptInFromWebserviceCallback(callback);
        // The caller's callback gets no string result, only any error; showing the screen is
        // handled inside the wrapped callback.
        mNetworkHelper.getOptInFromWebservice(responseCallback);
    }
    
    public void saveOptInSelection(QMCallback<Boolean> callback, String restCallResultString, Set<String> optedStatementIDs) {
    	// Passes the caller's arguments straight to the network helper, unchanged.
    	mNetworkHelper.saveOptInSelection(callback, restCallResultString, optedStatementIDs);
    }

    public void showOptInDetailsAfterLogin(final QMCallback<QPRESTResponseWrapper> shouldShowOptInPage) {
        // Unlike the profile path, nothing is launched here; the caller decides from the response
        // whether to show the opt-in page.
        mNetworkHelper.getOptInFromWebservice(getHasSeenCallback(shouldShowOptInPage));
    }

    private QMCallback<QPRESTResponseWrapper> getOptInFromWebserviceCallback(final QMCallback<String> callback) {
        return new QMCallback<QPRESTResponseWrapper>() {
			@Override
			public void done(QPRESTResponseWrapper restWrapper, Exception error) {
				// The caller is notified first, with a null result, before any activity starts.
				// When error is null, restWrapper is then dereferenced without a null check.
				callback.done(null, error);
				if (error != null) return;
				// The details screen opens only when the wrapper reports valid data and a non-null
				// result string. Otherwise the call ends silently after the caller has already
				// been told it succeeded.
				if (restWrapper.hasValidData() && restWrapper.getResultString() != null) {
					Intent intent = getDetailIntent(mContext, null);
					Bundle b = new Bundle();
					// The flag and the raw result string are added to the intent, on top of the
					// extras getDetailIntent set.
					b.putBoolean(QMBundleKeys.OPTIN_GET_DATA_FROM_WEBSERVICE, true);
					b.putString(QMBundleKeys.OPTIN_WEBSERVICE_REQUEST_RESULT, restWrapper.getResultString());
					intent.putExtras(b);
					mContext.startActivity(intent);
				}
			}
        };
    }
    
    private QMCallback<QPRESTResponseWrapper> getHasSeenCallback(final QMCallback<QPRESTResponseWrapper> callback) {
    	return new QMCallback<QPRESTResponseWrapper>() {
    		@Override
    		public void done(QPRESTResponseWrapper responseWrapper, Exception error) {
    			// Forwards the response and error exactly as received.
    			callback.done(responseWrapper, error);
    		}
    	};
    }

	public OptInDescriptionDAO getOptInDescriptionDAO() {
		return mOptInDescriptionDAO;
	}

	/**
	 * Returns the concrete type, so callers can reach hasOptInStatement, which the abstract type
	 * does not declare.
	 */
	public OptInStatementDAOImpl getOptInStatementDAO() {
		return mOptInStatementDAO;
	}

    
}
