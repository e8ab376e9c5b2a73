/*
 * Abstract data-access contract for photos. It adds to the base DAO a listing limited to one
 * gallery, the latest modification time among a gallery's photos, and a capped list of recent
 * photos.
 */
package com.dralatix.conference.gallery.dao;

import android.database.Cursor;

import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.core.QMContext;
import com.dralatix.core.data.QMBaseDAO;
import com.dralatix.core.database.QMDatabaseManager;
import com.dralatix.quickstart.configuration.QMLocaleAccessor;

public abstract class PhotoDAO extends QMBaseDAO<QMPhoto>{
	
	public PhotoDAO(QMContext qmContext, QMLocaleAccessor localeAccessor, QMDatabaseManager databaseManager){
		super(qmContext, localeAccessor, databaseManager);
	}
	
	public abstract Cursor getListingData(String galleryId);

	public abstract String modifiedTimeOfGalleryBasedOnMostRecentPhoto(
			String galleryId);
	
	public abstract Cursor getRecentPhotos(String galleryId, int limit);

}
