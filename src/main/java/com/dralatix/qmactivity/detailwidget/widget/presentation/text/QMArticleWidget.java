/*
 * Builds an article row: title, author, publication date on the third line and the article image
 * on the left. Date and image are added only when present, so rows without them leave those slots
 * unset in the data mapper.
 */
package com.dralatix.qmactivity.detailwidget.widget.presentation.text;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.conference.articles.model.QMArticle;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.datamapper.QMPresentationWidgetDataMapper;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.utility.DateTimeExtensions;
import com.dralatix.utility.TextUtility;
import com.dralatix.utility.picasso.QPicQMContext;

/**
 * Article row: title, author and publication date, with the article image on the left.
 */
public class QMArticleWidget extends QMStandardRowWidget<QMArticle> {

    public QMArticleWidget(Context context, QMContext qmContext, QMStyleSheet styleSheet, QPicQMContext mPic, QMArticle article, String contentDescriptor) {
        super(context, qmContext, styleSheet, mPic, article, contentDescriptor);
        mStyleSheet = styleSheet;
    }

    @Override
    public void setDataMapper() {
        QMPresentationWidgetDataMapper dataMapper = new QMPresentationWidgetDataMapper<>(mStyleSheet);
        if (mQMObject != null) {
            dataMapper.setTextView1Data(mQMObject.getTitle());
            dataMapper.setTextView1ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_TITLE));
            dataMapper.setTextView2Data(mQMObject.getCreator());
            dataMapper.setTextView2ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_AUTHOR));
            String rawPublishDate = mQMObject.getPubDate();
            // Dates that are empty or begin with "0000" are skipped, leaving both the third line
            // and its content description unset.
            if (!TextUtility.isEmpty(rawPublishDate) && !rawPublishDate.startsWith("0000")) {
                dataMapper.setTextView3Data(DateTimeExtensions.formatLocaleDate(rawPublishDate, DateTimeExtensions.FORMAT_MEDIUM));
                dataMapper.setTextView3ContentDescription(mContext.getString(R.string.ARTICLE_DETAIL_DATE));
            }
            if (!TextUtility.isEmpty(mQMObject.getImage())) {
                // The image is set only for a non-empty URL, with image_default_event passed as
                // the drawable for the slot.
                dataMapper.setImageView1(mQMObject.getImage(), R.drawable.image_default_event, mContext.getString(R.string.ARTICLE_DETAIL_TITLE), null);
            }
        }
        setDataMapper(dataMapper);
    }
}
