/*
 * Supplies gallery cards to the activity feed. The constructor looks up the gallery component in
 * the event's component map and keeps its gallery and photo DAOs. getCurrentFeedItems asks the
 * gallery DAO for one page of galleries that have photos, ordered by time, starting at the
 * caller's offset. convertActiveRecordToFeedItem then wraps each gallery in a GalleryFeedItem, and
 * every card shares this source's photo DAO.
 */
package com.dralatix.conference.gallery.dataSource;

import android.database.Cursor;

import com.dralatix.conference.activityfeed.dao.DataSource;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.GalleryDAO;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.ArrayList;

public class GalleryDataSource extends DataSource {

    private PhotoDAO mPhotoDAO;
    private GalleryDAO mGalleryDAO;

    public GalleryDataSource(QMQuickEvent qmQuickEvent, Boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);

        // The cast expects the entry under the gallery component name to be a QMGalleryComponent;
        // if there is no entry, the next line dereferences null.
        QMGalleryComponent mQPGalleryComponent = (QMGalleryComponent) qmQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        mGalleryDAO = mQPGalleryComponent.getGalleryDAO();
        mPhotoDAO = mQPGalleryComponent.getPhotoDAO();
    }

    @Override
    protected ArrayList<FeedItem> getCurrentFeedItems(int startLocation) {
        // Pages by offset: startLocation is where the page starts, and NUMBER_ITEMS_DISPLAYED from
        // the base class sets its size.
        Cursor cursor = mGalleryDAO.getGalleriesOrderbyTimeThatHavePhoto(true, startLocation, DataSource.NUMBER_ITEMS_DISPLAYED);
        ArrayList<FeedItem> items = convertActiveRecordToFeedItem(cursor);
        return items;
    }

    @Override
    protected ArrayList<FeedItem> convertActiveRecordToFeedItem(Cursor cursor) {
        ArrayList<FeedItem> galleryFeedItems = new ArrayList<>();
        // An empty result still returns an empty list, never null; only in that branch is the
        // cursor closed here.
        if ((cursor.getCount() > 0)) {
            ArrayList<QMGallery> gallerys = mGalleryDAO.convertToList(cursor);

            for (QMGallery gallery : gallerys) {
                galleryFeedItems.add(new GalleryFeedItem(mQMQuickEvent, mPhotoDAO, gallery, mIsTranparencyOn));
            }
        } else {
            cursor.close();
        }
        return galleryFeedItems;
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Gallery;
    }

}
