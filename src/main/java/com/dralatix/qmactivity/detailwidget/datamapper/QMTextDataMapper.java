/*
 * Carries a single text value for a widget: an id fixed at construction, the text, an optional
 * style and a content description. setText and setTextStyle return this so calls can be chained;
 * setTextViewContentDescription returns void and ends a chain.
 */
package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.style.QMWidgetStyle;

public class QMTextDataMapper extends QMWidgetDataMapper{

    private QMWidgetStyle mTextStyle;
    private String mTextData;
    private String mId;
    private String mTextViewContentDescription;

    /**
     * With this constructor the style stays null until setTextStyle is called.
     */
    public QMTextDataMapper(String id, String text){
        super();
        this.mId = id;
        this.mTextData = text;
    }

    public QMTextDataMapper(String id, String text, QMWidgetStyle style){
        super();
        this.mId = id;
        this.mTextData = text;
        this.mTextStyle = style;
    }

    public String getId() {
        return mId;
    }

    public String getText() {
        return mTextData;
    }

    /**
     * Returning this allows chains such as setText(a).setTextStyle(s).
     */
    public QMTextDataMapper setText(String text) {
        this.mTextData = text;
        return this;
    }

    public QMWidgetStyle getTextStyle() {
        return mTextStyle;
    }

    public QMTextDataMapper setTextStyle(QMWidgetStyle textStyle) {
        this.mTextStyle = textStyle;
        return this;
    }

    public String getTextViewContentDescription() {
        return mTextViewContentDescription;
    }

    public void setTextViewContentDescription(String textViewContentDescription) {
        this.mTextViewContentDescription = textViewContentDescription;
    }
}
