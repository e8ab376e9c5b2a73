/*
 * Hosts the landmark search list by building a LandmarkSearchFragment from the launching intent's
 * extras and adding it into the R.id.content container when contents are bound.
 */
package com.dralatix.conference.interactivemaps.view.search;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMFragment;
import com.dralatix.qmactivity.QMStandardListFragmentActivity;

public class LandmarkSearchActivity extends QMStandardListFragmentActivity {
	
	public LandmarkSearchActivity() {
	}
	
	@Override
	protected void bindContents() {
		if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
			return;
		}
		QMFragment listFragment = LandmarkSearchFragment.newInstance(getIntent().getExtras());
		getSupportFragmentManager().beginTransaction().add(R.id.content, listFragment).commit();
	};

}
