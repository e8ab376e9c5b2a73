/*
 * Abstract data access for videos: the list and init methods come from QMBaseDAO, and this class
 * adds only a title search that returns a cursor.
 */
package com.dralatix.conference.videos.dao;

import android.database.Cursor;

import com.dralatix.conference.videos.model.QMVideo;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class VideoDAO extends QMBaseDAO<QMVideo> {

	public VideoDAO(QMContext qmContext, QMLocaleAccessor localer, QMDatabaseManager dbManager) {
		super(qmContext, localer, dbManager);
	}
		
	public abstract Cursor getVideosByTitle(String query);

}
