/*
 * Builds a horizontal row holding disclaimer accept and decline buttons. The constructor always
 * creates both button widgets with their data mappers and click actions. It adds only the ones the
 * ButtonMode selects: decline then accept for BOTH, accept alone for ONLY_ACCEPT and none for
 * NONE. styleView follows the same mode, so it styles exactly the buttons that were added.
 */
package com.dralatix.qmactivity.detailwidget.widget.input;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.core.QMContext;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.datamapper.QMButtonWidgetDataMapper;
import com.dralatix.qmactivity.detailwidget.widget.QMButtonWidget;
import com.dralatix.qmactivity.detailwidget.widget.layout.QMHorizontalLayoutWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.localization.Localer;

public class QMDisclaimerButtonWidget extends QMHorizontalLayoutWidget {

    /*
    Enumerations
    --------------------------------------------------------------------
     */
    public enum ButtonMode {BOTH, ONLY_ACCEPT, NONE}

    /*
    Member Variables
    --------------------------------------------------------------------
     */
    private QMButtonWidget mAcceptWidget;
    private QMButtonWidget mDeclineWidget;
    /**
     * Kept so that styleView can repeat the constructor's choice of buttons.
     */
    private ButtonMode mButtonMode;


    public QMDisclaimerButtonWidget(Context ctx, QMContext qmContext, QMStyleSheet styleSheet, Localer localer, QMButtonWidgetDataMapper acceptDataMapper, QMButtonWidgetDataMapper declineDataMappter, ButtonMode mode, QMWidgetAction acceptWidgetAction, QMWidgetAction declineWidgetAction, String contentDescriptor) {
        super(ctx, qmContext, styleSheet, contentDescriptor);

        this.mButtonMode = mode;

        mAcceptWidget = new QMButtonWidget<>(mContext, qmContext, styleSheet, ctx.getString(R.string.DISCLAIMER_WIDGET_ACCEPT_BUTTON));
        mAcceptWidget.setDataMapper(acceptDataMapper);
        mAcceptWidget.setItemClick(acceptWidgetAction);

        mDeclineWidget = new QMButtonWidget<>(mContext, qmContext, styleSheet, ctx.getString(R.string.DISCLAIMER_WIDGET_DECLINE_BUTTON));
        mDeclineWidget.setDataMapper(declineDataMappter);
        mDeclineWidget.setItemClick(declineWidgetAction);


        // A null mode throws NullPointerException on this switch; with BOTH, decline is added
        // before accept.
        switch (mode) {
            case ONLY_ACCEPT:
                this.addWidget(mAcceptWidget);
                break;
            case BOTH:
                this.addWidget(mDeclineWidget);
                this.addWidget(mAcceptWidget);
                break;
            default:
                break;
        }

    }


    @Override
    public void styleView() {
        super.styleView();
        // When mLayout is null, nothing is styled, not even the buttons.
        if (mLayout != null) {
            this.mLayout.setBackgroundColor(mStyleSheet.getBackgroundColor());
            // This mirrors the constructor's switch, so NONE styles no buttons.
            switch (mButtonMode) {
                case ONLY_ACCEPT:
                    mAcceptWidget.styleView();
                    break;
                case BOTH:
                    mAcceptWidget.styleView();
                    mDeclineWidget.styleView();
                    break;
                default:
                    break;
            }
        }
    }

}
