/*
 * Displays message boards as themed text rows in an ArrayAdapter and keeps a separate list of
 * subscribed board ids. handleMessageBoardList replaces the rows with the boards of one session.
 * Each method that changes the rows or the id list ends with notifyDataSetChanged.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class MessageBoardListAdapter extends ArrayAdapter<MessageBoard> {

    /**
     * Filled by messageBoardSubscribed and emptied by reset; getView does not read it.
     */
    ArrayList<Integer> subscribed_ids = new ArrayList<Integer>();

    private QMLumiConfiguration theme;

    public MessageBoardListAdapter(Context context, int resource, ArrayList<MessageBoard> message_boards, QMLumiConfiguration theme) {
        super(context, resource, message_boards);
        this.theme = theme;
    }

    /**
     * Clear all adapter values and subscribed ids
     */
    void reset() {
        // Clears the rows and the subscribed ids together, so the two never carry state from an
        // earlier board list.
        clear();
        subscribed_ids.clear();
        notifyDataSetChanged();
    }

    void messageBoardSubscribed(MessageBoard mb) {
        // The contains check keeps each board id in the list at most once.
        if (!subscribed_ids.contains(mb.getMessageBoardId())) {
            subscribed_ids.add(mb.getMessageBoardId());
        }
        notifyDataSetChanged();
    }

    void messageBoardUnsubscribed(MessageBoard mb) {
        if (subscribed_ids.contains(mb.getMessageBoardId())) {
            subscribed_ids.remove(mb.getMessageBoardId());
        }
        notifyDataSetChanged();
    }

    void handleMessageBoardList(List<MessageBoard> message_boards, Integer joined_session_id) {

        //Reset board
        clear();

        //Add those that have sessions id equal to joined
        ArrayList<MessageBoard> to_add = new ArrayList<>();
        for (MessageBoard mb : message_boards) {
            // Only boards in the joined session are kept; for example, with joined session 5,
            // boards of sessions 4 and 6 are dropped.
            if (mb.getSessionId().intValue() == joined_session_id.intValue()) {
                to_add.add(mb);
            }
        }

        // The matches are collected first and added in one call, keeping their original order.
        addAll(to_add);

        //Notify that we have updated the adapter
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        View row = convertView;
        MessageBoard mb = getItem(position);

        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) this.getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflated without a parent, so new rows are created only when no recycled view is
            // passed in.
            row = inflater.inflate(R.layout.message_board_list_item, null);
        }

        TextView tv = (TextView) row.findViewById(R.id.messageBoardItemText);

        tv.setText(mb.getMessageBoardName());
        tv.setTextColor(theme.getPrimaryColor());

        row.setBackgroundColor(theme.getBackgroundColor());

        //Tag the row with the associated MessageBoard object
        row.setTag(mb);

        return row;
    }
}
