package com.dralatix.qmactivity.detailwidget.datamapper;

import com.dralatix.qmactivity.detailwidget.action.QMWidgetActionListener;

/**
 * Data Mapper class for a dynamic DownloadProgressButtonView, this class sets and gets the data
 * that will determine how the view displays
 *
 */
public class QMDownloadProgressButtonWidgetDataMapper extends QMButtonWidgetDataMapper
{

    protected QMWidgetActionListener mCancelButtonWidgetAction;
    protected int mCancelButtonResId;
    protected String mProgressBarContentDescription;
    protected String mCancelDownloadContentDescription;

    /**
     * Constructor for QMDownloadProgressButtonWidgetDataMapper, sets the text that displays on the button
     *
     * @param text The text that displays on the button
     */
    public QMDownloadProgressButtonWidgetDataMapper(String text)
    {
        super(text);

        mCancelButtonResId = -1;
    }

    public QMWidgetActionListener getCancelButtonWidgetAction()
    {
        return mCancelButtonWidgetAction;
    }

    public void setCancelButtonWidgetAction(QMWidgetActionListener widgetAction)
    {
        mCancelButtonWidgetAction = widgetAction;
    }

    public int getCancelButtonResId()
    {
        return mCancelButtonResId;
    }

    public void setCancelButtonResId(int resId)
    {
        mCancelButtonResId = resId;
    }

    /**
     * The content description of the progress bar's View
     */
    public String getProgressBarContentDescription()
    {
        return mProgressBarContentDescription;
    }

    public void setProgressBarContentDescription(String description)
    {
        mProgressBarContentDescription = description;
    }

    /**
     * The content description for the Cancel Download button
     */
    public String getCancelDownloadContentDescription()
    {
        return mCancelDownloadContentDescription;
    }

    public void setCancelDownloadContentDescription(String description)
    {
        mCancelDownloadContentDescription = description;
    }
}
