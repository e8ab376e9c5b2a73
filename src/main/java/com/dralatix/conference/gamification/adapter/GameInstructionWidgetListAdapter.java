/*
 * Supplies the rows for a list of game instructions. Each instruction becomes a QMGameInstruction
 * widget built from the event's contexts, the style sheet, a localized heading and the
 * gamification component given at construction. Rows carry no click action.
 */
package com.dralatix.conference.gamification.adapter;

import android.content.Context;

import com.dralatix.app3914.R;
import com.dralatix.conference.gamification.QMGamificationComponent;
import com.dralatix.conference.gamification.model.QMGameInstruction;
import com.dralatix.qmactivity.detailwidget.action.QMWidgetAction;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMGameInstructionWidget;
import com.dralatix.qmactivity.detailwidget.widget.presentation.text.QMSmartTextBlockWidget;
import com.dralatix.qmstylesheet.QMStyleSheet;
import com.dralatix.quickstart.configuration.QMQuickEvent;

import java.util.List;

public class GameInstructionWidgetListAdapter extends QMWidgetListAdapter<QMGameInstruction> {

    /**
     * Held only so that every row widget gets it; it is set once in the constructor.
     */
    protected QMGamificationComponent mGamificationComponent;

    public GameInstructionWidgetListAdapter(QMQuickEvent qmEvent, Context context, int resource, int textViewResourceId, List<QMGameInstruction> objects,
            QMStyleSheet styleSheet, QMGamificationComponent gamificationComponent) {
        super(qmEvent, context, resource, textViewResourceId, objects, styleSheet);
        mGamificationComponent = gamificationComponent;
    }

    @Override
    public QMSmartTextBlockWidget createRowWidget(QMGameInstruction object) {
        // Every row gets the same localized heading from resources, and only the instruction
        // object changes from row to row.
        return new QMGameInstructionWidget(mContext,
                mQMQuickEvent.getQMContext(),
                mStyleSheet, mQMQuickEvent.getQPicContext(), object, mContext.getString(R.string.GAME_CENTER_INSTRUCTION),mGamificationComponent);
    }

    @Override
    public QMWidgetAction<QMGameInstruction> getItemClickListener(QMGameInstruction object) {
        // No click action is supplied for instruction rows.
        return null;
    }
}
