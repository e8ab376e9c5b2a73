/*
 * Activity that loads the basic list layout and places one LeadGenerationDetailsFragment in its
 * content container, passing on its intent extras; setup, binding and styling run in that order
 * after the layout is set.
 */
package com.dralatix.conference.leadgeneration.view;

import android.os.Bundle;

import com.dralatix.app3914.R;
import com.dralatix.qmactivity.QMToolbarFragmentActivity;

public class LeadGenerationFragmentActivity extends QMToolbarFragmentActivity {
	
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.list_fragment_activity_basic);
			setupActivity();
			bindContents();
			styleViews();
		}

		@Override
		public boolean shouldReportScreenIsActiveAnalytics() {
			return false;
		}

		@Override
		protected void styleViews() {
			
		}

		@Override
		protected void bindContents() {
			// If the fragment manager already holds a fragment in the container, as after
			// recreation, none is added, so the screen never gets two.
			if (getSupportFragmentManager().findFragmentById(R.id.content) != null) {
				return;
			}
			LeadGenerationDetailsFragment frag = new LeadGenerationDetailsFragment(); 
			// The intent extras become the fragment's arguments.
			frag.setArguments(getIntent().getExtras());
			getSupportFragmentManager().beginTransaction().add(R.id.content, frag).commit();
		}

	}
