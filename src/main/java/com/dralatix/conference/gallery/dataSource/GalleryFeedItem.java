/*
 * Renders one gallery as a feed card. The constructor reads the time of the gallery's most recent
 * photo and up to NUMBER_OF_PHOTOS_PER_ROW recent photos, so the date and time labels and
 * bindContents need no further queries. bindContents fills in the title and one row of image
 * slots, and pads the row with blank slots when there are fewer photos. Clicking the title or the
 * card opens the gallery screen, and clicking a photo opens its detail screen. Both clicks use the
 * context of the view saved at bind time. cleanupFeedItem invalidates the gallery and photo
 * records the card holds.
 */
package com.dralatix.conference.gallery.dataSource;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.common.QMBundleKeys;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.gallery.QMGalleryComponent;
import com.dralatix.conference.gallery.dao.PhotoDAO;
import com.dralatix.conference.gallery.model.QMGallery;
import com.dralatix.conference.gallery.model.QMPhoto;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.ui.widget.SquareImageView;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.List;

public class GalleryFeedItem extends FeedItem {

    protected QMGallery mGallery;
    protected List<QMPhoto> mPhotos;
    protected PhotoDAO mPhotoDAO;
    protected TextView mTitleTextView;
    protected LinearLayout mPhotosLayout;
    protected View mView;
    private QPicQMContext mQPicContext;
    protected String mModifiedTimeOfMostRecentPhoto;

    /**
     * This value sets both the photo query limit in the constructor and the number of slots in the
     * row, so changing it changes both.
     */
    public static int NUMBER_OF_PHOTOS_PER_ROW = 3;

    public GalleryFeedItem(QMQuickEvent qmQuickEvent, PhotoDAO photoDAO, QMGallery gallery, boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
        mGallery = gallery;
        mPhotoDAO = photoDAO;
        // Held as a string of digits; the time and date display methods parse it with
        // Long.valueOf.
        mModifiedTimeOfMostRecentPhoto = mPhotoDAO.modifiedTimeOfGalleryBasedOnMostRecentPhoto(mGallery.getGalleryId());
        setPriority(calculatePriorityBasedOnDisplayTime());

        Cursor cursor = mPhotoDAO.getRecentPhotos(mGallery.getGalleryId(), NUMBER_OF_PHOTOS_PER_ROW);
        mPhotos = mPhotoDAO.convertToList(cursor);
        mQPicContext = qmQuickEvent.getQPicContext();
    }

    /**
     * Returns the size of the list loaded in the constructor, so it counts the photos fetched for
     * the row rather than computing anything new.
     */
    public int getNumberOfNewPhotos() {
        return mPhotos.size();
    }

    @Override
    protected void showCurrentView(View view) {
        LinearLayout layout = (LinearLayout) view.findViewById(R.id.cardItemGallery);
        TextUtility.setViewVisibility(layout, View.VISIBLE);
    }

    @Override
    protected String getTimeDisplayValue() {
        // Null, empty or whitespace-only text yields an empty label. Other non-numeric text would
        // make Long.valueOf throw NumberFormatException.
        if (TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto) || TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto.trim())) {
            return "";
        }
        // "H:mm" gives a 24-hour time with no leading zero on the hour, for example 9:05 or 17:30.
        return DateTimeExtensions.formatTime(Long.valueOf(mModifiedTimeOfMostRecentPhoto), "H:mm");
    }

    @Override
    protected String getDateDisplayValue() {
        if (TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto) || TextUtils.isEmpty(mModifiedTimeOfMostRecentPhoto.trim())) {
            return "";
        }
        // Same guard as the time label, then a date such as 2020-03-14.
        return DateTimeExtensions.formatTime(Long.valueOf(mModifiedTimeOfMostRecentPhoto), "yyyy-MM-dd");
    }

    @Override
    protected void bindContents(View view) {
        mTitleTextView = (TextView) view.findViewById(R.id.galleryTitle);
        mPhotosLayout = (LinearLayout) view.findViewById(R.id.photos);

        TextUtility.setText(mTitleTextView, mGallery.getTitle());

        mTitleTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickTitle();
            }
        });

        // Clearing first stops a reused card view from keeping photos from an earlier bind and
        // growing longer on each bind.
        mPhotosLayout.removeAllViews();
        for (final QMPhoto photo : mPhotos) {
            mPhotosLayout.addView(getPhotoView(view, photo));
        }

        // Fill the rest of the row with blank squares
        int numEmptyPhotos = NUMBER_OF_PHOTOS_PER_ROW - mPhotos.size();
        if (numEmptyPhotos > 0) {
            for (int i = 0; i < numEmptyPhotos; i++) {
                mPhotosLayout.addView(getEmptyPhotoView(view));
            }
        }

        // The click handlers take their context from mView, so they rely on bindContents having
        // run first.
        mView = view;
    }

    /**
     * Starts from the same blank slot that padding uses, so photo and blank slots match in size
     * and spacing. It then loads the medium image URL, showing a placeholder until the image is
     * ready, and uses CENTER_CROP to fill the slot.
     */
    private ImageView getPhotoView(View view, final QMPhoto photo) {
        ImageView photoImageView = getEmptyPhotoView(view);
        mQPicContext.with(view.getContext()).
                load(photo.getMediumImageUrl()).
                placeholder(R.drawable.image_photo_placeholder).
                into(photoImageView);
        photoImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        photoImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickPhoto(photo.getId());
            }
        });
        return photoImageView;
    }

    private ImageView getEmptyPhotoView(View view) {
        // Weight 1 on every slot splits the row evenly among them, and each slot gets a 12dp right
        // margin, including the last.
        ImageView photoImageView = new SquareImageView(view.getContext());
        LinearLayout.LayoutParams photoLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        photoLayoutParams.setMargins(0, 0, ActivityUtility.convertDipToPxInt(view.getContext(), 12), 0);
        photoLayoutParams.weight = 1.0f;
        photoImageView.setLayoutParams(photoLayoutParams);
        return photoImageView;
    }

    @Override
    protected void styleContents() {
        // Styles mTitleTextView, which bindContents assigns, so this relies on bindContents having
        // run before it.
        TextUtility.setTextColor(mTitleTextView, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
        TextUtility.setTextSize(mTitleTextView, styleSheet.getCardTitleTextSize());
    }

    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Gallery;
    }

    @Override
    public void onItemClick(Context context) {
        onClickTitle();
    }

    private void onClickTitle() {
        QMGalleryComponent qpComponent = (QMGalleryComponent) mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        Intent intent = qpComponent.getGalleryThumbnailIntent(mView.getContext());
        Bundle gallery = new Bundle();
        // Sends the record id from getId(), not the galleryId string, under the key "ID".
        gallery.putLong("ID", mGallery.getId());
        intent.putExtras(gallery);
        mView.getContext().startActivity(intent);
    }

    private void onClickPhoto(long photoRecordId) {
        QMComponent qpComponent = mQMQuickEvent.getQMComponentsByName().get(QMGalleryComponent.getComponentName());
        // The detail intent gets both the gallery record id and the chosen photo's record id.
        Intent intent = qpComponent.getDetailIntent(mView.getContext(), null);
        Bundle gallery = new Bundle();
        gallery.putLong("ID", mGallery.getId());
        gallery.putLong(QMBundleKeys.PHOTO_RECORD_ID, photoRecordId);
        intent.putExtras(gallery);
        mView.getContext().startActivity(intent);
    }

    @Override
    public void cleanupFeedItem() {
        if (mGallery != null) {
            mGallery.invalidate();
        }
        if (mPhotos != null) {
            for (QMPhoto photo : mPhotos) {
                photo.invalidate();
            }
        }
    }

    public long getGalleryId() {
        // Returns -1 when no gallery is held; otherwise returns the record id, not the galleryId
        // string.
        return mGallery == null ? -1 : mGallery.getId();
    }
}
