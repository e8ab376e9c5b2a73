/*
 * Plugs a web view feature into the component framework. Every screen it opens, QMWebActivity or
 * QMWebFragment, gets the component id and the event's app id under "component_id" and
 * "snapEventAppId". onPostSetup builds the WebNetworkHelper from the quick event and runs
 * injection on it, and getHTTPHead delegates to that helper, so onPostSetup must run first.
 * Refresh and search only log a warning, and search returns null.
 */
package com.dralatix.conference.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.webview.service.WebNetworkHelper;
import com.dralatix.conference.webview.service.WebNetworkHelperImpl;
import com.dralatix.core.dagger.Injector;
import com.dralatix.core.database.QMObject;
import com.dralatix.core.networking.NetworkManagerException;
import com.dralatix.core.tools.log.QL;
import com.dralatix.qmactivity.QMAboutActivity;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMWebActivity;
import com.dralatix.qmactivity.QMWebFragment;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.configuration.QMComponentBase;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class QMWebViewComponent extends QMComponentBase  	
{

	/**
	 * Stays null until onPostSetup runs.
	 */
	private WebNetworkHelper webNetworkHelper;


	public QMWebViewComponent(Context context, QMQuickEvent qmQuickEvent, Injector injector) {
		super(context, qmQuickEvent, injector);
	}

	public static String getComponentName() {
		return "WebView";
	}

	@Override
	public void setup(Context context) {
	}
	
	@Override
	public void onPostSetup(Context context) {
		super.onPostSetup(context);
		// The quick event is passed in as the helper's context provider, so the helper reads the
		// app id from it on each call.
		webNetworkHelper = new WebNetworkHelperImpl(getQMQuickEvent());
		// Fills the helper's injected network manager; until this runs, that field is null.
		getInjector().inject(webNetworkHelper);
	}

	@Override
	protected Set<String> getDependentComponentNames() {
		Set<String> dependentComponents = new HashSet<String>();
		// Returns a new empty set, so this component names no other components.
		return dependentComponents;
	}

	@Override
	public void tearDown() {
	}

    @Override
    public void refresh() {
        QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the WebView Component");
    }
    
    @Override
    public void refresh(QMCallback callback){
    	QL.with(getQMQuickEvent().getQMContext(), this).w("refresh is currently unsupported for the WebView Component");
    }

    @Override
    public Intent getDetailIntent(Context context, QMObject object) {
        // The object argument is ignored, so the detail intent is the same as the main view
        // intent.
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
    
	@Override
	public QMFragment getDetailFragment(Context context, QMObject qmObject) {
		// qmObject is not used; the fragment gets the same two keys as the detail intent.
		Bundle args = new Bundle();
		args.putString("component_id", getComponentId());
        args.putString("snapEventAppId", getQMQuickEvent().getAppId());
        QMFragment frag = QMWebFragment.newInstance(args);
		return frag;
	}
	
	@Override
    public Intent getMainViewIntent(Context context) {
        Intent intent = new Intent(context, QMWebActivity.class);
        intent.putExtra("component_id", getComponentId());
        intent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
        return intent;
    }
	
	@Override
	public QMFragment getMainFragment(Bundle args) {
	    // A null bundle is replaced. A bundle the caller passes in is changed in place, and any
	    // values it already had under these keys are overwritten.
	    if(args == null) {
	      args = new Bundle();
	    }
	    args.putString("component_id", getComponentId());
	    args.putString("snapEventAppId", getQMQuickEvent().getAppId());
	    // Special case
	    args.putBoolean(QMBundleKeys.QM_WEBVIEW_ENABLE_ZOOMING, true);
	    // Only the main fragment turns zooming on; getDetailFragment does not set this flag.
	    QMFragment frag = QMWebFragment.newInstance(args);
	    return frag;
	}

	@Override
	public Intent getSearchIntent(Context context) {
		QL.with(getQMQuickEvent().getQMContext(), this).w("search is unsupported for the WebView Component");
		// Callers get null and must check for it before starting an activity.
		return null;
	}
	
    public Intent getAboutViewIntent(Context context) {
      // Opens QMAboutActivity with the same two extras as the web screens.
      Intent AboutIntent = new Intent(context, QMAboutActivity.class);
      AboutIntent.putExtra("component_id", getComponentId());
      AboutIntent.putExtra("snapEventAppId", getQMQuickEvent().getAppId());
      return AboutIntent;
    }
    
    public Map<String, String> getHTTPHead(String url) throws NetworkManagerException {
      // Any NetworkManagerException from the helper passes straight to the caller.
      return webNetworkHelper.getHTTPHead(url);
    }
    
	@Override
	public String getAnalyticsName() {
		// The analytics name is the component name, "WebView".
		return getComponentName();
	}
}
