/*
 * Read-only contract for presentation widget content: five text lines and a badge, each with data,
 * style and content description, plus three image slots. Each image slot offers three alternative
 * source getters (String, Uri, int) and two placeholder forms (int and Drawable). The contract
 * leaves it to the implementation which of the alternatives are set.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.squareup.picasso.Transformation;

public interface QMPresentationWidgetDataMapperInterface {

    String getTextView1Data();

    QMWidgetStyle getTextView1Style();

    String getTextView1ContentDescription();

    String getTextView2Data();

    QMWidgetStyle getTextView2Style();

    String getTextView2ContentDescription();

    String getTextView3Data();

    QMWidgetStyle getTextView3Style();

    String getTextView3ContentDescription();

    String getTextView4Data();

    QMWidgetStyle getTextView4Style();

    String getTextView4ContentDescription();

    String getTextView5Data();

    QMWidgetStyle getTextView5Style();

    String getTextView5ContentDescription();

    String getBadgeTextData();

    QMWidgetStyle getBadgeTextStyle();

    String getBadgeContentDescription();

    /**
     * The three source getters of a slot are alternatives; an implementation may return values
     * from more than one of them.
     */
    String getImageView1ResourceString();

    Uri getImageView1ResourceStringUri();

    /**
     * Despite the name, this returns an int resource id, not a String.
     */
    int getImageView1ResourceStringDrawable();

    int getImageView1Placeholder();

    /**
     * The Drawable placeholder sits beside the int placeholder, so a slot can report both.
     */
    Drawable getImageView1PlaceholderDrawable();

    Transformation getImageView1Transformation();

    String getImageView1ContentDescription();

    String getImageView2ResourceString();

    Uri getImageView2ResourceStringUri();

    int getImageView2ResourceStringDrawable();

    int getImageView2Placeholder();

    Drawable getImageView2PlaceholderDrawable();

    Transformation getImageView2Transformation();

    String getImageView2ContentDescription();

    String getImageView3ResourceString();

    Uri getImageView3ResourceStringUri();

    int getImageView3ResourceStringDrawable();

    int getImageView3Placeholder();

    Drawable getImageView3PlaceholderDrawable();

    Transformation getImageView3Transformation();

    String getImageView3ContentDescription();

}
