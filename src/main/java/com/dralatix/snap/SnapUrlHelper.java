/*
 * Builds the download URL for a snap event from a base URL, an app version, an app id, the screen
 * density and an optional locale. The other overloads only gather these values and pass them down
 * to the six-argument form, which writes the query string. One instance is created on the first
 * getInstance call and reused afterwards.
 */
package com.dralatix.snap;

import android.text.TextUtils;

import com.dralatix.application.QMApplication;
import com.dralatix.core.data.model.QMContainerQuickEvent;
import com.dralatix.core.data.model.QMMyContainerQuickEvent;
import com.dralatix.quickstart.configuration.QMMultiEventManager;
import com.dralatix.utility.ActivityUtility;

public class SnapUrlHelper {

	private static SnapUrlHelper instance;
	
	private SnapUrlHelper() {
	}
	
	public static SnapUrlHelper getInstance() {
		if(instance == null) {
			instance = new SnapUrlHelper();
		}
		return instance;
	}
	
	public String getSnapEventDownloadUrl(QMContainerQuickEvent quickEvent, boolean showSynopsis, String preferredLocale, QMMultiEventManager qpMultiEventManager) {
		return this.getSnapEventDownloadUrl(quickEvent.getUrl(), quickEvent.getSnapAppVersion(), showSynopsis, preferredLocale, qpMultiEventManager);
	}
	
	public String getSnapEventDownloadUrl(QMMyContainerQuickEvent mySnapEvent, boolean showSynopsis, String preferredLocale, QMMultiEventManager qpMultiEventManager) {
		return this.getSnapEventDownloadUrl(mySnapEvent.getUrl(), mySnapEvent.getSnapAppVersion(), showSynopsis, preferredLocale, qpMultiEventManager);
	}
	
	/**
	 * The app id comes from the manager's current container quick event, so the two overloads
	 * above also use that id rather than one from the event passed in.
	 */
	public String getSnapEventDownloadUrl(String baseUrl, String version, boolean showSynopsis, String preferredLocale, QMMultiEventManager qpMultiEventManager) {
		return this.getSnapEventDownloadUrl(baseUrl, showSynopsis, version, qpMultiEventManager.getContainerQuickEvent().getAppId(), preferredLocale);
	}
	
	/**
	 * Reads the density from the application-wide context.
	 */
	public String getSnapEventDownloadUrl(String baseUrl, boolean showSynopsis, String version, String appId, String preferredLocale) {
		ActivityUtility.DEVICE_DENSITY density = ActivityUtility.getDeviceDensity(QMApplication.context);
		return this.getSnapEventDownloadUrl(baseUrl, showSynopsis, version, appId, preferredLocale, density);
	}
	
	public String getSnapEventDownloadUrl(String baseUrl, boolean showSynopsis, String version, String appId, String preferredLocale, ActivityUtility.DEVICE_DENSITY density) {
		// A missing version, or the literal text "null", becomes "1.0".
		if(TextUtils.isEmpty(version) || version.equals("null") ){
			version = "1.0";
		}
		// low maps to "med", the same as medium.
		String densityString = "high";
		switch(density) {
			case xx_high:
				densityString = "xxhdpi";
				break;
			case x_high:
				densityString = "xhdpi";
				break;
			case high:
				densityString = "high";
				break;
			case medium:
				densityString = "med";
				break;
			case low:
				densityString = "med";
				break;
		}
		String urlString;
		// Example: base B, version null, app id 42, x_high, locale fr and showSynopsis true give
		// B?version=1.0&snapapp=42&resolution=xhdpi&locale=fr&synopsis=true. With an empty locale
		// the locale parameter is left out. Values are inserted verbatim.
		if(TextUtils.isEmpty(preferredLocale)){
			urlString = String.format("%s?version=%s&snapapp=%s&resolution=%s", baseUrl, version, appId, densityString);
		} else {
			urlString = String.format("%s?version=%s&snapapp=%s&resolution=%s&locale=%s", baseUrl, version, appId, densityString, preferredLocale);
		}
		if(showSynopsis) {
			urlString += "&synopsis=true";
		}
		return urlString;
	}
	
}
