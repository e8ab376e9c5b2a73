package com.dralatix.core.tools.file;

import android.content.Context;

/**
 * Base class for file managers holding the application context.
 */
public abstract class QMBaseFileManager implements QMFileManager{

	/** The app context. */
	protected Context mContext;

	/**
	 * Instantiates a new file manager.
	 * 
	 * @param applicationContext
	 *            the application context
	 */
	public QMBaseFileManager(Context applicationContext) {
		mContext = applicationContext;
	}

}
