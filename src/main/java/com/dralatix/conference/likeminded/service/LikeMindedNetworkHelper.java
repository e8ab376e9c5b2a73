/*
 * Declares the asynchronous like-minded calls. Saving and fetching interests report success as a
 * Boolean. Fetching or searching like-minded attendees delivers them grouped in a map keyed by a
 * Double score, together with a Bundle.
 */
package com.dralatix.conference.likeminded.service;

import com.dralatix.conference.attendees.likeminded.model.QMAttendeeLikeMindedness;
import com.dralatix.quickstart.configuration.QMBundleCallback;
import com.dralatix.quickstart.configuration.QMCallback;

import java.util.ArrayList;
import java.util.HashMap;

public interface LikeMindedNetworkHelper {

	public void saveInterests(QMCallback<Boolean> callback, String likeMindedId, ArrayList<String> interestIdArray);
	
    public void getInterests(QMCallback<Boolean> callback);
    
    public void getMyLikeMinded(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback);

    public void searchMyLikeMinded(QMBundleCallback<HashMap<Double, ArrayList<QMAttendeeLikeMindedness>>> callback, String criteria);
    
}
