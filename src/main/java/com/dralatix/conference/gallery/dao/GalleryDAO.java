/*
 * Abstract data-access contract for galleries. It adds to the base DAO a check for the user
 * gallery, a paged query for galleries that have photos, and a check for whether user upload is
 * enabled.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class GalleryDAO extends QMBaseDAO<QMGallery>{
	
	public GalleryDAO(QMContext qmContext,QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager){
		super(qmContext, localeAccessor, databaseManager);
	}
	
	public abstract boolean isUserGallery(QMGallery gallery);
	
	public abstract Cursor getGalleriesOrderbyTimeThatHavePhoto(boolean hasLimit, int start, int limit);
	
	public abstract boolean isUserUploadEnabled();
}
