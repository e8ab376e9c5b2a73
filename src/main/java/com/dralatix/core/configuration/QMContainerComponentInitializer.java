package com.dralatix.core.configuration;

import android.content.Context;

import com.dralatix.core.dagger.Injector;
import com.dralatix.quickstart.configuration.QMQuickEvent;

public interface QMContainerComponentInitializer {
	/**
	 * Instantiate all container QMComponents and add them to the QuickEvent.
	 */
	public void initializeComponents(Context ctx, Injector injector, QMQuickEvent quickEvent);
}
