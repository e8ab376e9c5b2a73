/*
 * Holds everything a presentation widget shows and exposes it through read-only getters, filled in
 * beforehand by setters. It has five text lines, each with text, style and content description, a
 * badge with the same three values, and three image slots. Each image slot has a source, a
 * placeholder, a content description and a Picasso Transformation. The image setters look at the
 * runtime type of the source and store a String, a Uri or an Integer in the matching field.
 * Nothing enforces an order of calls; any value never set reads back as null, or 0 for the int
 * fields.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.squareup.picasso.Transformation;

/**
 * The type parameters T, S and R are used only by setImageView1, setImageView2 and setImageView3
 * to type the image source of slots 1, 2 and 3. The stored value still depends on the object's
 * runtime type, not on the declared parameter.
 */
public class QMPresentationWidgetDataMapper<T,S,R> extends QMWidgetDataMapper implements QMPresentationWidgetDataMapperInterface {

    protected String mBadgeText;

    /**
     * These content descriptions are stored apart from the text lines, so setting a line's text
     * never fills or clears its description.
     */
    protected String mTextContentDescription1;
    protected String mTextContentDescription2;
    protected String mTextContentDescription3;
    protected String mTextContentDescription4;
    protected String mTextContentDescription5;

    /**
     * Image slot 1 has three alternative source fields. A setImageView1 call writes only the one
     * matching the source's type, so a source of another type set by an earlier call stays in
     * place.
     */
    protected String mImage1Url;
    protected Uri mImage1Uri;
    /**
     * Zero is the default and stays when no Integer source has been passed.
     */
    protected int mImage1ResId = 0;
    protected int mImage1PlaceholderResId = 0;
    /**
     * Only the Drawable overload of setImageView1 writes this field.
     */
    protected Drawable mImage1PlaceholderDrawable;
    protected String mImage1ContentDescription;
    protected Transformation mImage1Transformation;

    protected String mImage2Url;
    protected Uri mImage2Uri;
    protected int mImage2ResId = 0;
    protected int mImage2PlaceholderResId = 0;
    /**
     * No setter in this class writes the Drawable placeholders of slots 2 and 3, so they stay null
     * unless a subclass assigns them.
     */
    protected Drawable mImage2PlaceholderDrawable;
    protected String mImage2ContentDescription;
    protected Transformation mImage2Transformation;

    protected String mImage3Url;
    protected Uri mImage3Uri;
    protected int mImage3ResId = 0;
    protected int mImage3PlaceholderResId = 0;
    protected Drawable mImage3PlaceholderDrawable;
    protected String mImage3ContentDescription;
    protected Transformation mImage3Transformation;

    protected String mTextLine1;
    protected QMWidgetStyle mTextLine1Style;

    protected String mTextLine2;
    protected QMWidgetStyle mTextLine2Style;

    protected String mTextLine3;
    protected QMWidgetStyle mTextLine3Style;

    protected String mTextLine4;
    protected QMWidgetStyle mTextLine4Style;

    protected String mTextLine5;
    protected QMWidgetStyle mTextLine5Style;

    protected QMWidgetStyle mBadgeTextStyle;

    protected String mBadgeContentDescription;
    /**
     * The style sheet is kept from the constructor and is public, but nothing in this class reads
     * it.
     */
    public QMStyleSheet mStyleSheet;

    public QMPresentationWidgetDataMapper(QMStyleSheet styleSheet){
        this.mStyleSheet = styleSheet;
    }

    public void setTextView1ContentDescription(String data){
        mTextContentDescription1 = data;
    }

    public void setTextView2ContentDescription(String data){
        mTextContentDescription2 = data;
    }

    public void setTextView3ContentDescription(String data){
        mTextContentDescription3 = data;
    }

    public void setTextView4ContentDescription(String data){
        mTextContentDescription4 = data;
    }

    public void setTextView5ContentDescription(String data){
        mTextContentDescription5 = data;
    }

    public void setBadgeText(String data){
        mBadgeText = data;
    }

    /**
     * The source is matched against String, Uri and Integer in that order. For example, passing
     * Integer 7 sets mImage1ResId to 7 and leaves the URL and Uri fields as they were. A null or
     * any other type matches no branch, yet the placeholder, description and transformation are
     * still overwritten.
     */
    public void setImageView1(T imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String) {
            mImage1Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri) {
            mImage1Uri = (Uri)imageRsc;
        } else if (imageRsc instanceof Integer) {
            mImage1ResId = (Integer)imageRsc;
        }
        // The int placeholder is assigned unconditionally, so passing 0 resets a placeholder id
        // set earlier.
        mImage1PlaceholderResId = imagePlaceholder;
        mImage1ContentDescription = contentDescription;
        mImage1Transformation = transformation;
    }

    /**
     * The source is handled just like the int overload. This overload sets the Drawable
     * placeholder and leaves mImage1PlaceholderResId untouched, so an id from an earlier call is
     * still returned next to the Drawable.
     */
    public void setImageView1(T imageRsc, Drawable imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String) {
            mImage1Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri) {
            mImage1Uri = (Uri)imageRsc;
        } else if (imageRsc instanceof Integer) {
            mImage1ResId = (Integer)imageRsc;
        }
        mImage1PlaceholderDrawable = imagePlaceholder;
        mImage1ContentDescription = contentDescription;
        mImage1Transformation = transformation;
    }

    /**
     * Slot 2 is typed by S and offers only the int placeholder form; the source is dispatched the
     * same way as in slot 1.
     */
    public void setImageView2(S imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String) {
            mImage2Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri) {
            mImage2Uri = (Uri)imageRsc;
        } else if (imageRsc instanceof Integer) {
            mImage2ResId = (Integer)imageRsc;
        }
        mImage2PlaceholderResId = imagePlaceholder;
        mImage2ContentDescription = contentDescription;
        mImage2Transformation = transformation;
    }

    /**
     * Slot 3 is typed by R and follows the same rules as slot 2.
     */
    public void setImageView3(R imageRsc, int imagePlaceholder, String contentDescription, Transformation transformation){
        if (imageRsc instanceof String) {
            mImage3Url = (String) imageRsc;
        } else if (imageRsc instanceof Uri) {
            mImage3Uri = (Uri)imageRsc;
        } else if (imageRsc instanceof Integer) {
            mImage3ResId = (Integer)imageRsc;
        }
        mImage3PlaceholderResId = imagePlaceholder;
        mImage3ContentDescription = contentDescription;
        mImage3Transformation = transformation;
    }

    @Override
    public String getTextView1Data() {
        return mTextLine1;
    }

    public void setTextView1Data(String data){
        mTextLine1 = data;
    }

    @Override
    public QMWidgetStyle getTextView1Style() {
        return mTextLine1Style;
    }

    public void setTextView1Style(QMWidgetStyle style){
        mTextLine1Style = style;
    }

    @Override
    public String getTextView1ContentDescription() {
        return mTextContentDescription1;
    }

    @Override
    public String getTextView2Data() {
        return mTextLine2;
    }

    public void setTextView2Data(String data){
        mTextLine2 = data;
    }

    @Override
    public QMWidgetStyle getTextView2Style() {
        return mTextLine2Style;
    }

    public void setTextView2Style(QMWidgetStyle style){
        mTextLine2Style = style;
    }

    @Override
    public String getTextView2ContentDescription() {
        return mTextContentDescription2;
    }

    @Override
    public String getTextView3Data() {
        return mTextLine3;
    }

    public void setTextView3Data(String data){
        mTextLine3 = data;
    }

    @Override
    public QMWidgetStyle getTextView3Style() {
        return mTextLine3Style;
    }

    public void setTextView3Style(QMWidgetStyle style){
        mTextLine3Style = style;
    }

    @Override
    public String getTextView3ContentDescription() {
        return mTextContentDescription3;
    }

    @Override
    public String getTextView4Data() {
        return mTextLine4;
    }

    public void setTextView4Data(String data){
        mTextLine4 = data;
    }

    @Override
    public QMWidgetStyle getTextView4Style() {
        return mTextLine4Style;
    }

    public void setTextView4Style(QMWidgetStyle style){
        mTextLine4Style = style;
    }

    @Override
    public String getTextView4ContentDescription() {
        return mTextContentDescription4;
    }

    @Override
    public String getTextView5Data() {
        return mTextLine5;
    }

    public void setTextView5Data(String data){
        mTextLine5 = data;
    }

    @Override
    public QMWidgetStyle getTextView5Style() {
        return mTextLine5Style;
    }

    public void setTextView5Style(QMWidgetStyle style){
        mTextLine5Style = style;
    }

    @Override
    public String getTextView5ContentDescription() {
        return mTextContentDescription5;
    }

    /**
     * Returns whatever setBadgeText stored, or null if it was never called.
     */
    @Override
    public String getBadgeTextData() {
        return mBadgeText;
    }

    @Override
    public QMWidgetStyle getBadgeTextStyle() {
        return mBadgeTextStyle;
    }

    public void setBadgeTextStyle(QMWidgetStyle style){
        mBadgeTextStyle = style;
    }

    @Override
    public String getBadgeContentDescription() {
        return mBadgeContentDescription;
    }

    public void setBadgeContentDescription(String data){
        mBadgeContentDescription = data;
    }

    /**
     * Non-null only after a String source was given for slot 1.
     */
    @Override
    public String getImageView1ResourceString() {
        return mImage1Url;
    }

    @Override
    public Uri getImageView1ResourceStringUri() {
        return mImage1Uri;
    }

    /**
     * Returns 0 unless an Integer source was given for slot 1.
     */
    @Override
    public int getImageView1ResourceStringDrawable() {
        return mImage1ResId;
    }

    /**
     * Holds the id from the int overload, or the one left from an earlier call when only the
     * Drawable overload was used.
     */
    @Override
    public int getImageView1Placeholder() {
        return mImage1PlaceholderResId;
    }

    @Override
    public Drawable getImageView1PlaceholderDrawable() {
        return mImage1PlaceholderDrawable;
    }

    @Override
    public Transformation getImageView1Transformation() {
        return mImage1Transformation;
    }

    @Override
    public String getImageView1ContentDescription() {
        return mImage1ContentDescription;
    }

    @Override
    public String getImageView2ResourceString() {
        return mImage2Url;
    }

    @Override
    public Uri getImageView2ResourceStringUri() {
        return mImage2Uri;
    }

    @Override
    public int getImageView2ResourceStringDrawable() {
        return mImage2ResId;
    }

    @Override
    public int getImageView2Placeholder() {
        return mImage2PlaceholderResId;
    }

    @Override
    public Transformation getImageView2Transformation() {
        return mImage2Transformation;
    }

    @Override
    public String getImageView2ContentDescription() {
        return mImage2ContentDescription;
    }

    /**
     * Stays null here because no setter of this class writes it.
     */
    @Override
    public Drawable getImageView2PlaceholderDrawable() {
        return mImage2PlaceholderDrawable;
    }

    @Override
    public String getImageView3ResourceString() {
        return mImage3Url;
    }

    @Override
    public Uri getImageView3ResourceStringUri() {
        return mImage3Uri;
    }

    @Override
    public int getImageView3ResourceStringDrawable() {
        return mImage3ResId;
    }

    @Override
    public int getImageView3Placeholder() {
        return mImage3PlaceholderResId;
    }

    @Override
    public Transformation getImageView3Transformation() {
        return mImage3Transformation;
    }

    @Override
    public String getImageView3ContentDescription() {
        return mImage3ContentDescription;
    }

    /**
     * Stays null here because no setter of this class writes it.
     */
    @Override
    public Drawable getImageView3PlaceholderDrawable() {
        return mImage3PlaceholderDrawable;
    }
}
