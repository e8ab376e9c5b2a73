/*
 * Builds the widget sections for a sponsor detail screen: a header with the sponsor's logo and
 * company name, followed by an information section with a contact and address block and the
 * description. getWidgetSections first stores the context, style sheet and sponsor in fields, then
 * calls addHeader and addInformation, which read those fields, so the two helpers rely on that
 * call having run first. The header section is always returned. The information section is
 * returned only when it received at least one widget. Each call replaces mSections with a new
 * list, so earlier results are not shared.
 */
package com.dralatix.conference.sponsors.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;

import com.dralatix.app3914.R;
import com.dralatix.conference.sponsors.QMSponsorsComponent;
import com.dralatix.conference.sponsors.model.QMSponsor;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetWithListenersDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionWithBuiltInHeader;
import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmactivity.detailwidget.widget.QMWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableTextBlockWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMExpandableWebViewWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.QMLargeImageWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

import java.util.ArrayList;

public class SponsorDetailViewFragmentHelper extends QMDetailViewFragmentHelper {


    /**
     * Set on every getWidgetSections call, not in the constructor. It stays null until the first
     * call.
     */
    private Context mContext;
    private Localer mLocaler;
    private QMContext mQMContext;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private QPicQMContext mPicQMContext;
    private QMSponsorsComponent mSponsorsComponent;
    private QMSponsor mDetailObject;
    private QMStyleSheet mStyleSheet;


    /**
     * Takes the localer, core context and image-loading context from the event once, so they are
     * shared by every build this helper performs.
     */
    public SponsorDetailViewFragmentHelper(QMSponsorsComponent sponsorsComponent, QMQuickEvent qmQuickEvent) {
        mLocaler = qmQuickEvent.getLocaler();
        mQMContext = qmQuickEvent.getQMContext();
        mPicQMContext = qmQuickEvent.getQPicContext();
        mSponsorsComponent = sponsorsComponent;
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject entity, FragmentManager fragmentManager) {
        mContext = context;
        mStyleSheet = styleSheet;
        // The entity must be a QMSponsor, otherwise the cast throws ClassCastException before any
        // section is built.
        mDetailObject = (QMSponsor) entity;
        mSections = new ArrayList<>();

        //Header Section
        mSections.add(addHeader(mDetailObject));


        //  Information
        QMWidgetSectionInterface informationSection = addInformation(mDetailObject);
        // Leaves out an information section that has no widgets, so the header does not appear
        // over empty content.
        if (informationSection.getSize() > 0) {
            mSections.add(informationSection);
        }

        return mSections;
    }

    protected QMWidgetSectionInterface addHeader(QMSponsor detailObject) {
        //Name Image Section
        QMWidgetSectionInterface section = new QMWidgetSection(mContext);
        QMLargeImageWidget sponsorLogo = new QMLargeImageWidget(mContext, mQMContext, mStyleSheet, mPicQMContext, null);
        QMPresentationWidgetWithListenersDataMapper dataMapper = new QMPresentationWidgetWithListenersDataMapper(mStyleSheet);

        // Logo from the sponsor's image URL, with the component's placeholder drawable and a
        // string resource passed as the image's content description.
        dataMapper.setImageView1(detailObject.getImageUrl(), mSponsorsComponent.getPlaceholderDrawable(mContext), mContext.getString(R.string.SPONSOR_DETAIL_DETAILS_LOGO), null);
        dataMapper.setTextView1Data(detailObject.getCompany());
        dataMapper.setTextView1ContentDescription(mContext.getString(R.string.SPONSOR_DETAIL_NAME));

        sponsorLogo.setDataMapper(dataMapper);
        section.addWidget(sponsorLogo);
        return section;
    }


    protected QMWidgetSectionInterface addInformation(QMSponsor detailObject){
        String headerTitle = mLocaler.getString(L.LABEL_INFO);

        // The header title comes from the localer, while the other argument is an Android string
        // resource.
        QMWidgetSectionInterface section = new QMWidgetSectionWithBuiltInHeader(mContext, mStyleSheet,headerTitle,mContext.getString( R.string.SPONSOR_DETAIL_INFO_EXPANDER));

        QMWidgetStyle style = new QMWidgetStyle()
                .setTextSize(mContext.getResources().getInteger(R.integer.normal_text_size))
                .setTextAlignment(Gravity.LEFT)
                .setTextColor(mStyleSheet.getBodyTextColor())
                .setLineSpacingMultiplier(1.3f);

        // Builds four newline-separated parts: full name, title, street, and the result of
        // TextUtility.formatAddress. For example, city "Austin", state "TX" and postal code
        // "78701" give the middle argument ", TX 78701", which is passed along with the city and
        // the country.
        String field = valueOrEmpty(detailObject.getContactFullName())+"\n"+valueOrEmpty(detailObject.getContactTitle())+"\n"+valueOrEmpty(detailObject.getContactStreet())+"\n"+TextUtility.formatAddress(detailObject.getContactCity(),", "+valueOrEmpty(detailObject.getContactState())+" "+valueOrEmpty(detailObject.getContactPostalCode()),detailObject.getContactCountry());
        if (hasAnyText(detailObject.getContactFullName(), detailObject.getContactTitle(), detailObject.getContactStreet(), detailObject.getContactCity(), detailObject.getContactState(), detailObject.getContactPostalCode(), detailObject.getContactCountry())) {
            QMTextBlockWidget fieldWidget = new QMTextBlockWidget(mContext, mQMContext, mStyleSheet, field, mPicQMContext, style, mContext.getString( R.string.SPONSOR_DETAIL_CONTACT_NAME));
            section.addWidget(fieldWidget);
        }

        // Reuses field for the description. The contact text has already been consumed at this
        // point.
        field = detailObject.getDescription();
        if (!TextUtility.isEmpty(field)) {
            QMWidget fieldWidget;
            // Descriptions containing markup are shown in a web view
            if (field.matches("(?s:.*<[^>]*>.*)")) {
                fieldWidget = new QMExpandableWebViewWidget(mContext, mQMContext, mStyleSheet, field, mPicQMContext,mLocaler,mContext.getString( R.string.SPONSOR_DETAIL_DESCRIPTION), mContext.getString( R.string.SPONSOR_DETAIL_DESCRIPTION_SHOW_MORE));
            } else{
                fieldWidget = new QMExpandableTextBlockWidget(mContext, mQMContext, mStyleSheet, field, mPicQMContext,mLocaler,mContext.getString( R.string.SPONSOR_DETAIL_DESCRIPTION), mContext.getString( R.string.SPONSOR_DETAIL_DESCRIPTION_SHOW_MORE));
            }
            section.addWidget(fieldWidget);
        }

        // May return a section with no widgets. getWidgetSections checks getSize before adding it.
        return section;
    }

    private static String valueOrEmpty(String value) {
        return value == null ? "" : value;
    }

    private static boolean hasAnyText(String... values) {
        for (String value : values) {
            if (!TextUtility.isEmpty(value)) {
                return true;
            }
        }
        return false;
    }


}
