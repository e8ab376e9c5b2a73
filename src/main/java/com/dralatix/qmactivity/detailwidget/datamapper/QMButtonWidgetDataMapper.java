package com.dralatix.qmactivity.detailwidget.datamapper;

/**
 * Data Mapper class for a button widget: holds the text shown on the button.
 *
 * @param <T> the type of the object the button acts on
 */
public class QMButtonWidgetDataMapper<T> extends QMWidgetDataMapper
{

    protected String mText;

    /**
     * @param text The text that displays on the button
     */
    public QMButtonWidgetDataMapper(String text)
    {
        super();
        mText = text;
    }

    public String getText()
    {
        return mText;
    }
}
