/*
 * Renders one announcement as a card in the activity feed. The constructor stores the announcement
 * and fixes the item's priority once, from calculatePriorityBasedOnDisplayTime. bindContents fills
 * the title, an HTML description in a WebView and an optional image loaded through the event's
 * image context. styleContents colours and sizes the title, and showCurrentView reveals the
 * announcement container. The scheduled date and time strings are returned unchanged as display
 * values.
 */
package com.dralatix.conference.announcements.dao;

import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dralatix.app3914.R;
import com.dralatix.conference.activityfeed.dao.DataSourceFeedItemLink;
import com.dralatix.conference.activityfeed.view.FeedItem;
import com.dralatix.conference.announcements.model.QMAnnouncement;
import com.dralatix.qmactivity.QMWebViewClient;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

public class AnnouncementsFeedItem extends FeedItem {

    private WebView mAnnouncementsDescription;
    private ImageView mAnnouncementsImage;
    private TextView mAnnouncementsTitle;

    private QMAnnouncement mAnnouncement;

    public AnnouncementsFeedItem(QMQuickEvent qmQuickEvent, QMAnnouncement announcement, boolean isTransparencyOn) {
        super(qmQuickEvent, isTransparencyOn);
        mAnnouncement = announcement;
        // Runs after mAnnouncement is assigned. Within this class, priority is set only here, so
        // later edits to the announcement do not change it.
        setPriority(calculatePriorityBasedOnDisplayTime());
    }

    @Override
    protected void bindContents(View view) {
        mAnnouncementsImage = (ImageView) view.findViewById(R.id.announcementRowImage);
        mAnnouncementsTitle = (TextView) view.findViewById(R.id.announcementRowTitle);
        mAnnouncementsDescription = (WebView) view.findViewById(R.id.announcementRowDescription);
        // The client is set on every bind, before any content is loaded into the WebView.
        mAnnouncementsDescription.setWebViewClient(new QMWebViewClient());
        TextUtility.setText(mAnnouncementsTitle, mAnnouncement.getTitle());
        final String description = mAnnouncement.getDescription();
        // When the description is null or empty, the WebView is left untouched: no HTML is loaded
        // and its font settings keep their defaults.
        if (!TextUtility.isEmpty(description)) {
            // The description is rendered as HTML tinted with the subtitle colour, which is
            // converted to a hex string first.
            TextUtility.setTextInWebView(mAnnouncementsDescription, description, styleSheet.toHexString(styleSheet.getSubtitleColor()));
            WebSettings ws = mAnnouncementsDescription.getSettings();
            // The card's secondary text size becomes the WebView's minimum font size, cast to int
            // because the setting takes whole sizes.
            ws.setMinimumFontSize((int) styleSheet.getCardSecondaryTextSize());
        }

        String announcementImage = mAnnouncement.getAnnouncementImageUrl();
        QPicQMContext qpic = mQMQuickEvent.getQPicContext();
        // A non-empty URL is loaded asynchronously into the image view. An empty or null URL hides
        // the view entirely with GONE, so it takes no space.
        if (!TextUtility.isEmpty(announcementImage)) {
            qpic.with(view.getContext())
                    .load(announcementImage)
                    .into(mAnnouncementsImage);

        } else {
            TextUtility.setViewVisibility(mAnnouncementsImage, View.GONE);
        }
    }

    @Override
    protected void styleContents() {
        // The title colour depends on the transparency flag set in the constructor.
        TextUtility.setTextColor(mAnnouncementsTitle, styleSheet.getActivityFeedTitleColor(mIsTransparencyOn));
        TextUtility.setTextSize(mAnnouncementsTitle, styleSheet.getCardTitleTextSize());
    }

    @Override
    protected void showCurrentView(View view) {
        // The container is looked up in the passed view on each call rather than cached, and only
        // that container is made visible here.
        LinearLayout announcementSurface = (LinearLayout) view.findViewById(R.id.cardItemAnnouncement);
        TextUtility.setViewVisibility(announcementSurface, View.VISIBLE);
    }

    @Override
    protected String getTimeDisplayValue() {
        // Returns the stored time string as is, with no parsing or formatting.
        return mAnnouncement.getScheduledTime();
    }

    @Override
    protected String getDateDisplayValue() {
        // Returns the stored date string, which is in yyyy-MM-dd form when written through
        // setScheduledDate.
        return mAnnouncement.getScheduledDate();
    }


    /**
     * Tapping an announcement card does nothing.
     */
    @Override
    public void onItemClick(Context context) {
    }


    @Override
    public DataSourceFeedItemLink.ComponentType getComponentType() {
        return DataSourceFeedItemLink.ComponentType.Announcements;
    }

    @Override
    public void cleanupFeedItem() {
        // The null check lets cleanup run even if the announcement was never set.
        if (mAnnouncement != null) {
            mAnnouncement.invalidate();
        }
    }
}
