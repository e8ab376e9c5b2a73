/*
 * Builds the detail screen for one article as a single widget section. A three-line text widget
 * shows the title, the creator and, when a real publish date exists, a localized "posted on" date.
 * Below it, a button opens the article's link in the device browser and reports an analytics
 * event. getWidgetSections stores the context, style sheet and article in fields first, and the
 * section builders read that shared state, so they must run only after it.
 */
package com.dralatix.conference.articles.view.details;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.core.database.QMObject;
import com.dralatix.qmactivity.detailwidget.QMDetailViewFragmentHelper;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSection;
import com.dralatix.qmactivity.detailwidget.section.QMWidgetSectionInterface;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMThreeTextBoldMiddleWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;
import com.dralatix.utility.ActivityUtility;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;

import java.util.ArrayList;

public class ArticleDetailViewFragmentHelper extends QMDetailViewFragmentHelper {

    /**
     * Set on each getWidgetSections call. The section builder and the button action read these
     * fields, so they are null until that call.
     */
    private QMArticle mArticle;
    private ArrayList<QMWidgetSectionInterface> mSections;
    private Context mContext;
    private QMStyleSheet mStyleSheet;
    private QMQuickEvent mQuickEvent;
    private QMContext mQMContext;
    private Localer mLocaler;

    /**
     * The Localer and QM context are captured once here from the event; the context and style
     * sheet arrive later with each build.
     */
    public ArticleDetailViewFragmentHelper(QMQuickEvent quickEvent) {
        mQuickEvent = quickEvent;
        mQMContext = quickEvent.getQMContext();
        mLocaler = quickEvent.getLocaler();
    }

    @Override
    public ArrayList<QMWidgetSectionInterface> getWidgetSections(Context context, QMStyleSheet styleSheet, QMObject object, FragmentManager fragmentManagerRef) {
        mContext = context;
        mStyleSheet = styleSheet;
        // Unchecked cast: any object other than a QMArticle throws ClassCastException here.
        mArticle = (QMArticle) object;
        // A new list on each call, so a rebuild does not append to sections from an earlier build.
        mSections = new ArrayList<QMWidgetSectionInterface>();

        mSections.add(getInfoAndViewSection());

        return mSections;
    }

    /** 
     * Builds the Info and View Section
     */
    protected QMWidgetSectionInterface getInfoAndViewSection() {
        QMWidgetSection infoAndViewSection = new QMWidgetSection(mContext);

        QMThreeTextBoldMiddleWidget articlesInfoWidget = new QMThreeTextBoldMiddleWidget(mContext, mQMContext, mStyleSheet, null);
        String articleTitle = mArticle.getTitle();
        String rawPublishDate = mArticle.getPubDate();
        // Formatted before the validity check below; the result is shown only if that check
        // passes.
        String articlePubDate = DateTimeExtensions.formatLocaleDate(rawPublishDate, DateTimeExtensions.FORMAT_MEDIUM);

        QMPresentationWidgetDataMapper presentationWidgetDataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        presentationWidgetDataMapper.setTextView1Data(articleTitle);
        presentationWidgetDataMapper.setTextView1ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_TITLE));
        presentationWidgetDataMapper.setTextView2Data(mArticle.getCreator());
        presentationWidgetDataMapper.setTextView2ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_AUTHOR));
        // Leaves the third line unset when the raw date is empty or starts with 0000. For example,
        // a value such as 0000-00-00 00:00:00 shows no date at all.
        if (!TextUtility.isEmpty(rawPublishDate) && !rawPublishDate.startsWith("0000")) {
            presentationWidgetDataMapper.setTextView3Data(mLocaler.getString(L.LABEL_POSTED_ON) + " " + articlePubDate);
            presentationWidgetDataMapper.setTextView3ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_DATE));
        }
        articlesInfoWidget.setDataMapper(presentationWidgetDataMapper);

        String buttonText = mLocaler.getString(L.BUTTON_VIEW_DOCUMENT);
        // The last argument is a resource string given to the widget itself. It is separate from
        // the localized caption set through the data mapper below.
        QMButtonWidget viewButtonWidget = new QMButtonWidget<QMArticle>(mContext, mQMContext, mStyleSheet, mContext.getString(R.string.ARTICLE_DETAIL_VIEW_BUTTON));
        QMButtonWidgetDataMapper QMButtonWidgetDataMapper = new QMButtonWidgetDataMapper(buttonText);
        viewButtonWidget.setDataMapper(QMButtonWidgetDataMapper);
        // The action is bound to the article held in mArticle at build time.
        viewButtonWidget.setItemClick(getViewButtonWidgetAction(mContext));

        infoAndViewSection.addWidget(articlesInfoWidget);
        infoAndViewSection.addWidget(viewButtonWidget);

        return infoAndViewSection;
    }

    /** 
     * ViewButtonWidget's WidgetAction: opens the article link in the device browser.
     */
    protected QMWidgetAction<QMArticle> getViewButtonWidgetAction(Context context) {
    	// Opens the link with the helper's stored context, not the context argument. It then
    	// reports success:primary with the article's object id through the inherited mFragment.
    	return new QMWidgetAction<QMArticle>(context, mArticle) {

    		@Override
    		public void click(View view, QMArticle obj) throws Exception {
    			ActivityUtility.openInDeviceBrowser(ArticleDetailViewFragmentHelper.this.mContext, obj.getLink());
    			ArticleDetailViewFragmentHelper.this.mFragment.reportAnalytics("success:primary",
                        obj.getObjectId());
    		}
    	};
    }

}
