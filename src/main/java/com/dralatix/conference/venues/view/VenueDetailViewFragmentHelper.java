/*
 * Builds the widget sections for a venue detail screen. getWidgetSections stores its arguments in
 * fields and then calls addFields and addMap, which read those fields, so neither should run
 * before them. The info section is always added. A map section is added only when the venue has
 * coordinates or a map image URL. Tapping the map image opens the image URL in the web view
 * component when that component is configured.
 */
package com.dralatix.conference.venues.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.venues.QMVenuesComponent;
import com.dralatix.conference.venues.model.QMVenue;
import com.dralatix.conference.webview.QMWebViewComponent;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.maps.QMMapWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMVenueWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMComponent;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.QMWebViewBundleBuilder;
import com.dralatix.utility.QMWebViewBundleBuilderImpl;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class VenueDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * These fields are replaced on each getWidgetSections call, and the click listener reads them
     * when it runs.
     */
    private QMVenue mDetailObject;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private FragmentManager mFragmentManager;
    private QMWebViewBundleBuilder mWebViewBundleBuilder;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private QPicQMContext mQPicContext;
    private Localer mLocaler;


    /**
     * Caches the contexts and localer from the quick event. One bundle builder is created here and
     * reused for every map image click.
     */
    public VenueDetailViewFragmentHelper(QMQuickEvent quickEvent) {
        this.mQuickEvent = quickEvent;
        this.mQMContext = quickEvent.getQMContext();
        this.mQPicContext = quickEvent.getQPicContext();
        this.mLocaler = quickEvent.getLocaler();
        this.mWebViewBundleBuilder = new QMWebViewBundleBuilderImpl();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject detailObject, FragmentManager fragmentManager) {
        this.mContext = context;
        this.mStyleSheet = styleSheet;
        // The cast throws ClassCastException if the caller passes anything other than a QMVenue.
        this.mDetailObject = (QMVenue) detailObject;
        this.mFragmentManager = fragmentManager;
        // A fresh list is created on each call, so sections from an earlier call are not carried
        // over.
        this.mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(addFields());

        // addMap returns null when the venue has neither coordinates nor a map URL, and then no
        // map section is added.
        QMWidgetSectionInterface mapSection = addMap();
        if (mapSection != null)
            mSections.add(mapSection);

        return mSections;
    }

    protected QMWidgetSectionInterface addFields() {
        // The header shows the localized info label. The venue widget is added unconditionally,
        // and the description widget only when there is text.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,
                mLocaler.getString(L.LABEL_INFO), mContext.getString(R.string.VENUE_DETAIL_INFO_EXPANDER));

        QMVenueWidget venueWidget = new QMVenueWidget(mContext, mQMContext, mStyleSheet, mQPicContext, mDetailObject, null);
        section.addWidget(venueWidget);

        String description = mDetailObject.getDescription();
        if(!TextUtility.isEmpty(description)) {
            QMWidget widget = null;
            // The (?s) flag lets the dot match newlines, so any text containing a tag anywhere
            // counts as HTML. For example, "Hall <b>A</b>" uses the web view widget. "Hall A", and
            // also "a < b" because it has no closing bracket, use the plain text block.
            String htmlDetector = "(?s:.*<[^>]*>.*)";
            if (description.matches(htmlDetector)) {
                widget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, description,
                        mQuickEvent.getQPicContext(), mLocaler, mContext.getString(R.string.VENUE_DETAIL_DESCRIPTION), mContext.getString(R.string.VENUE_DETAIL_DESCRIPTION_SHOW_MORE));
            } else {
                widget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, description,
                        true, mQPicContext, mLocaler, mContext.getString(R.string.VENUE_DETAIL_DESCRIPTION), mContext.getString(R.string.VENUE_DETAIL_DESCRIPTION_SHOW_MORE));
            }
            section.addWidget(widget);
        }

        return section;
    }

    protected QMWidgetSectionInterface addMap() {
        QMWidgetSection section = new QMWidgetSection(mContext);

        String imageUrl = mDetailObject.getMapFileUrl();
        double longitude = mDetailObject.getLongitude();
        double latitude = mDetailObject.getLatitude();
        // Coordinates take precedence over the image, and both must be nonzero. For example,
        // latitude 0 with longitude 12.5 skips the map and falls back to the image URL.
        if (longitude != 0 && latitude != 0) {
            QMMapWidget mapWidget = new QMMapWidget(mContext, mQMContext, mStyleSheet, mQPicContext, mFragmentManager,
                    mDetailObject, mContext.getString(R.string.VENUE_DETAIL_MAP));
            section.addWidget(mapWidget);
        } else if (!TextUtility.isEmpty(imageUrl)) {
            QMLargeImageWidget largeImageWidget = new QMLargeImageWidget(mContext, mQMContext, mStyleSheet, mQPicContext, mContext.getString(R.string.VENUE_DETAIL_MAP_IMAGE));
            QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);
            // The venues default drawable is the placeholder for the map image.
            dataMapper.setImageView1(mDetailObject.getMapFileUrl(), R.drawable.image_venues_default, mContext.getString(R.string.VENUE_DETAIL_MAP_IMAGE), null);
            dataMapper.setImageView1ClickListener(getMapImageClickListener());
            largeImageWidget.setDataMapper(dataMapper);
            section.addWidget(largeImageWidget);
        }

        // Returning null for an empty section lets getWidgetSections leave it out.
        return section.getSize() <= 0 ? null : section;
    }

    private View.OnClickListener getMapImageClickListener() {
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If the web view component is not in the quick event's component map, the tap
                // does nothing.
                QMComponent component = mQuickEvent.getQMComponentsByName().get(QMWebViewComponent.getComponentName());

                if (component != null) {

                    // The request loads the URL inside the app rather than an external browser,
                    // with zooming on and JavaScript off. It also passes the venues component name
                    // and this venue's id for download handling.
                    Bundle data = mWebViewBundleBuilder
                            .launchInDefaultBrowser(false)
                            .loadFromWeb(true)
                            .enableZooming(true)
                            .enableJavaScript(false)
                            .titleActivity(mContext.getString(R.string.LABEL_DETAILS))
                            .url(mDetailObject.getMapFileUrl())
                            .componentNameAndIdForDownload(QMVenuesComponent.getComponentName(),
                                    mDetailObject.getId())
                                    .build();

                    // The component supplies the intent for its main view, and the bundle travels
                    // as extras.
                    Intent intent = component.getMainViewIntent(mContext);
                    intent.putExtras(data);
                    mContext.startActivity(intent);
                }

            }
        };
        return listener;
    }

}
