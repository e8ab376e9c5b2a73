/*
 * Holds a QMSharedPreferenceManager that the given Injector fills into mSPManager at construction,
 * and exposes it through a getter.
 */
package com.dralatix.qmactivity;

import com.dralatix.core.dagger.Injector;
import com.dralatix.utility.QMSharedPreferenceManager;

import javax.inject.Inject;

public class QMSharedPreferenceManagerAccessor {
	@Inject QMSharedPreferenceManager mSPManager;
	
	public QMSharedPreferenceManagerAccessor(Injector injector) {
		injector.inject(this);
	}
	
	public QMSharedPreferenceManager getSharedPreferenceManager(){
		return mSPManager;
	}
}
