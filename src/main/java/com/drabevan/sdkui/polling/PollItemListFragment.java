/*
 * Shows one poll as a list with a title bar and clear and send buttons. The poll state is kept in
 * the adapter's poll_state field, and refreshButtons redraws the buttons whenever the state or the
 * selection changes. A single-choice click selects the row and sends it at once through the
 * PollInterface handler, while multi-choice clicks only toggle rows up to maxSelect and the send
 * button submits them. Clearing reopens the poll and revokes a sent answer, saving the earlier
 * selection so resetToPreviousAnswer can restore it. The handler's class name and the
 * configuration go into the arguments so a recreated fragment can rebuild both, and an adapter
 * must be set with setListAdapter before the methods that use it are called.
 */
package com.drabevan.sdkui.polling;

import android.app.Activity;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragment that shows and handles polls
 * <p/>
 * Use the {@link PollItemListFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PollItemListFragment extends ListFragment {
    /**
     * Argument keys written by newInstance and read back in onCreate.
     */
    private static final String ARG_SESSION_ID = "session_id";
    private static final String ARG_POLL_ID = "poll_id";
    private static final String ARG_POLL_HANDLER = "poll_handler";
    private static final String ARG_CONFIGURATION = "configuration";


    private static final String TAG = "Fragment: PollItemList";


    /**
     * Poll states shared with the adapter, which stores the current one and branches on it just as
     * this class does.
     */
    public static final int POLL_STATE_OPEN = 0;
    public static final int POLL_STATE_ANSWERED = 1;
    public static final int POLL_STATE_CLOSED = 2;
    public static final int POLL_STATE_RESULTS = 3;


    private OnFragmentInteractionListener onFragmentInteractionListener;

    private PollItemListAdapter pollItemListAdapter;
    public Integer getSessionId() {
        return sessionId;
    }

    public void setSessionId(Integer sessionId) {
        this.sessionId = sessionId;
    }

    public Integer getPollId() {
        return pollId;
    }

    public void setPollId(Integer pollId) {
        this.pollId = pollId;
    }

    public PollInterface getPollInterface() {

        return pollInterface;
    }

    public void setPollInterface(PollInterface pollInterface) {
        this.pollInterface = pollInterface;
    }

    private PollInterface pollInterface;

    public boolean isClearingAnswer() {
        return isClearingAnswer;
    }

    /**
     * Set by onClearSelectionButtonPressed; clearSelection does nothing until it is true.
     */
    private boolean isClearingAnswer = false;
    /**
     * Selection saved before the last click or clear; null until either happens.
     */
    private List<Integer> previousSelection = null;

    private QMLumiConfiguration qmLumiConfiguration;
    private Integer sessionId;
    private Integer pollId;


    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment PollItemListFragment.
     */
    public static PollItemListFragment newInstance(PollInterface pollInterface, Integer sessionId, Integer pollId, QMLumiConfiguration qmLumiConfiguration) {
        // sessionId and pollId are unboxed into the bundle, so null values throw here. Only the
        // handler's class name is stored, so after recreation onCreate builds a new handler
        // through the class's no-argument constructor.
        PollItemListFragment fragment = new PollItemListFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_SESSION_ID, sessionId);
        args.putInt(ARG_POLL_ID, pollId);
        args.putString(ARG_POLL_HANDLER, pollInterface.getClass().getName());
        args.putBundle(ARG_CONFIGURATION, qmLumiConfiguration.getBundle());
        fragment.setArguments(args);
        // The live handler and configuration are also set directly, so onCreate keeps them instead
        // of rebuilding them from the arguments.
        fragment.setPollInterface(pollInterface);
        fragment.setQmLumiConfiguration(qmLumiConfiguration);
        return fragment;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * Start animation of the results if the poll is showing results
     *
     * @param animation_time_ms Length of the animation in milliseconds
     */
    public void startResultAnimation(int animation_time_ms) {
        // Outside the results state the call is ignored.
        if(pollItemListAdapter.poll_state == POLL_STATE_RESULTS) {
            pollItemListAdapter.startAnimation(animation_time_ms);
            try {
                // invalidateViews rebinds the visible rows so getView starts their animators;
                // getListView throws if the content view does not exist yet, and that case is only
                // logged.
                this.getListView().invalidateViews();
            }
            catch(Exception e) {
                Log.d(TAG, "No list view visible");
            }
        }
    }

    public void setPollState(int poll_state) {
        // Before an adapter is set, the state is dropped with a log line. Without a view,
        // refreshButtons returns early and onCreateView draws the buttons later.
        if (pollItemListAdapter != null) {
            pollItemListAdapter.poll_state = poll_state;
            refreshButtons(this.getView());
        } else {
            Log.d(TAG, "PollItemListAdapter has not been set");
        }
    }

    public PollItemListFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing int arguments read back as 0.
        if (getArguments() != null) {
            sessionId = getArguments().getInt(ARG_SESSION_ID);
            pollId = getArguments().getInt(ARG_POLL_ID);

            // Recreated by the system: take the handler and configuration back from the arguments
            if (pollInterface == null) {
                // Reached only when the fragment was recreated without newInstance's setters; a
                // failed reflection leaves pollInterface null.
                try {
                    pollInterface = (PollInterface) Class.forName(getArguments().getString(ARG_POLL_HANDLER)).newInstance();
                } catch (Exception ex) {
                    Log.e(TAG, "Could not instantiate class " + getArguments().getString(ARG_POLL_HANDLER));
                }
            }
            if (qmLumiConfiguration == null) {
                qmLumiConfiguration = new QMLumiConfiguration(getArguments().getBundle(ARG_CONFIGURATION));
            }
        }
    }

    @Override
    public void setListAdapter(ListAdapter adapter) {
        super.setListAdapter(adapter);
        // An adapter of another type is still shown by the list, but pollItemListAdapter keeps its
        // previous value.
        try {
            pollItemListAdapter = (PollItemListAdapter) adapter;
        } catch (Exception ex) {
            Log.e(TAG, "PollItemListAdapter should be used");
        }
    }

    public void setListAdapter(PollItemListAdapter adapter, int poll_state) {
        // The adapter is set before the state because setPollState drops the state while no
        // adapter is set.
        setListAdapter(adapter);
        setPollState(poll_state);
    }

    public void clearSelection() {
        // Only clears while isClearingAnswer is set, which onClearSelectionButtonPressed does just
        // before calling this.
        if (isClearingAnswer()) {
            pollItemListAdapter.clearSelection();
            refreshButtons(getView());
        }
    }

    public void onClearSelectionButtonPressed() {
        // The old state is read before setPollState overwrites it, so only an answer that was
        // actually sent gets revoked. The selection is saved before clearing so
        // resetToPreviousAnswer can bring it back.
        boolean wasAnswered = pollItemListAdapter.poll_state == POLL_STATE_ANSWERED;

        setPollState(POLL_STATE_OPEN);
        isClearingAnswer = true;
        previousSelection = pollItemListAdapter.getSelection();
        clearSelection();

        if (wasAnswered) {
            pollInterface.revokePollAnswer(sessionId, pollId);
        }
    }

    public void onSendSelectionButtonPressed() {

        // The activity listener, if there is one, is told before the answer goes to the handler.
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onSendAnswer();
        }
        // Sends every currently selected id, in list order.
        pollInterface.sendPollAnswer(sessionId, pollId, pollItemListAdapter.getSelection());
    }

    public void setSelection(List<Integer> choice_ids) {
        pollItemListAdapter.setSelection(choice_ids);
        refreshButtons(getView());
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        //Build the view
        View root_view = inflater.inflate(R.layout.fragment_poll, container, false);


        View backgroundView = root_view.findViewById(R.id.lumi_fragment_background);
        // The background image is applied only when a drawable is found for the configured path;
        // qmLumiConfiguration must already be set at this point.
        Drawable backgroundImage = QMLumiConfiguration.getDrawable(getActivity(),qmLumiConfiguration.getBackgroundImagePath());
        if(backgroundImage != null) {
            backgroundView.setBackgroundDrawable(backgroundImage);
        }

        //Prepare the two buttons
        Button clear_selection_button = (Button) root_view.findViewById(R.id.clear_poll_selection);
        clear_selection_button.setText(qmLumiConfiguration.getString("BUTTON_CLEAR"));
        clear_selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Clearing selection");
                onClearSelectionButtonPressed();
            }
        });

        Button send_selection_button = (Button) root_view.findViewById(R.id.send_poll_selection);
        send_selection_button.setText(qmLumiConfiguration.getString("BUTTON_SEND"));
        send_selection_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "Sending selection");
                onSendSelectionButtonPressed();
            }
        });

        TextView poll_title_text = (TextView) root_view.findViewById(R.id.poll_title_text);
        poll_title_text.setBackgroundColor(qmLumiConfiguration.getBarTintColor());
        // With no adapter yet, the open title is shown; the open and answered states share the
        // same title.
        switch (pollItemListAdapter == null ? POLL_STATE_OPEN : pollItemListAdapter.poll_state) {
            case POLL_STATE_OPEN:
            case POLL_STATE_ANSWERED: {
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_OPEN_TITLE"));
                break;
            }
            case POLL_STATE_CLOSED: {
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_CLOSED_TITLE"));
                break;
            }
            case POLL_STATE_RESULTS: {
                poll_title_text.setText(qmLumiConfiguration.getString("LABEL_LUMI_POLL_RESULTS_TITLE"));
                break;
            }
        }
        //Button state carries over if we don't do this
        refreshButtons(root_view);

        // refreshButtons above is given root_view because getView() still returns null until
        // onCreateView returns.
        return root_view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Only an activity that implements OnFragmentInteractionListener is kept; otherwise send
        // notifications are skipped.
        if (activity instanceof OnFragmentInteractionListener) {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropped on detach so the activity is not notified after it has gone.
        onFragmentInteractionListener = null;
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        // Saved before the click changes anything, so resetToPreviousAnswer can undo it.
        previousSelection = pollItemListAdapter.getSelection();

        if (pollItemListAdapter.poll_state == POLL_STATE_OPEN) {

            // position indexes the adapter list directly; title rows cannot reach here because the
            // adapter disables them.
            PollListItem clicked_item = pollItemListAdapter.pollItemList.get(position);

            if (pollItemListAdapter.isMultiChoice) {

                // A row is added only while fewer than maxSelect rows are chosen, and a chosen row
                // is always removed; e.g. with maxSelect 2 and two rows chosen, clicking a third
                // row does nothing.
                if (pollItemListAdapter.getAnswerCount() < pollItemListAdapter.maxSelect && !clicked_item.isSelected) {
                    clicked_item.isSelected = true;
                } else if (clicked_item.isSelected) {
                    clicked_item.isSelected = false;
                }
                pollItemListAdapter.notifyDataSetChanged();
                super.onListItemClick(l, v, position, id);
                refreshButtons(getView());
            } else {
                // In single choice the click replaces the selection and sends it at once as a
                // one-element list, so no send button is needed.
                for (PollListItem pli : pollItemListAdapter.pollItemList) {
                    pli.isSelected = false;
                }
                clicked_item.isSelected = true;
                pollItemListAdapter.notifyDataSetChanged();
                if (onFragmentInteractionListener != null) {
                    onFragmentInteractionListener.onSendAnswer();
                }

                Integer answer_id = clicked_item.itemId;
                List<Integer> answer_ids = new ArrayList<Integer>(1);
                answer_ids.add(answer_id);

                pollInterface.sendPollAnswer(sessionId, pollId, answer_ids);
                super.onListItemClick(l, v, position, id);
            }
        }
    }

    /**
     * Does nothing before any click or clear. A non-empty saved selection puts the poll back into
     * the answered state, and an empty one leaves the state as it is.
     */
    public void resetToPreviousAnswer() {
        if (previousSelection != null) {
            pollItemListAdapter.setSelection(previousSelection);
            if (!previousSelection.isEmpty()) {
                setPollState(POLL_STATE_ANSWERED);
            }
        }
    }

    void refreshButtons(View view) {
        // Returns early without a view or an adapter, so callers may call it at any time.
        if (view == null || pollItemListAdapter == null) {
            return;
        }
        View button_view = view.findViewById(R.id.button_view);
        button_view.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());


        Button clear_button = (Button)view.findViewById(R.id.clear_poll_selection);
        Button send_button = (Button) view.findViewById(R.id.send_poll_selection);


        // The closed and results states hide both buttons; in single choice the send button is
        // hidden because a click already sends the answer.
        if (pollItemListAdapter.poll_state == POLL_STATE_CLOSED || pollItemListAdapter.poll_state == POLL_STATE_RESULTS) {
            clear_button.setVisibility(View.GONE);
            send_button.setVisibility(View.GONE);
        } else {
            clear_button.setVisibility(View.VISIBLE);
            if (!pollItemListAdapter.isMultiChoice) {
                send_button.setVisibility(View.GONE);
            } else {
                send_button.setVisibility(View.VISIBLE);
            }

            // Answered enables only clear; open with at least one selection enables both; every
            // other case disables both.
            if (pollItemListAdapter.poll_state == POLL_STATE_ANSWERED) {
                enableButton(clear_button);
                disableButton(send_button);
            } else if (pollItemListAdapter.poll_state == POLL_STATE_OPEN && pollItemListAdapter.getSelection().size() > 0) {
                enableButton(clear_button);
                enableButton(send_button);
            } else {
                disableButton(clear_button);
                disableButton(send_button);
            }


        }
    }


    /**
     * Enabled buttons use colour C2 and disabled ones use C1.
     */
    private void enableButton(Button btn) {
        btn.setEnabled(true);
        btn.setTextColor(getResources().getColor(R.color.C2));
    }

    private void disableButton(Button btn) {
        btn.setEnabled(false);
        btn.setTextColor(getResources().getColor(R.color.C1));
    }


    /**
     * Implemented by the hosting activity to learn that an answer is about to be sent.
     */
    public interface OnFragmentInteractionListener {
        public void onSendAnswer();
    }

    @Override
    public void onInflate(Activity activity, AttributeSet attrs, Bundle savedInstanceState) {
        super.onInflate(activity, attrs, savedInstanceState);

        // Runs when the fragment is declared in layout XML; the handler class comes from the
        // pollHandler attribute unless a handler was already set.
        if (pollInterface == null) {
            TypedArray styledAttributes = activity.obtainStyledAttributes(attrs, R.styleable.PollItemListFragment);

            CharSequence poll_handler = styledAttributes.getText(R.styleable.PollItemListFragment_pollHandler);

            if (poll_handler != null) {
                String poll_handler_string = poll_handler.toString();
                Log.v(TAG, "Instantiating handler class " + poll_handler_string);
                try {
                    pollInterface = (PollInterface) Class.forName(poll_handler_string).newInstance();

                } catch (ClassNotFoundException ex) {
                    Log.e(TAG, "Could not find class " + poll_handler_string);
                    ex.printStackTrace();
                } catch (java.lang.InstantiationException ex) {
                    Log.e(TAG, "Could not instantiate class " + poll_handler_string);
                    ex.printStackTrace();
                } catch (IllegalAccessException ex) {
                    Log.e(TAG, "Could not access class " + poll_handler_string);
                    ex.printStackTrace();
                }
            } else {
                Log.e(TAG, "attribute pollHandler is missing from fragment XML");
            }
            // The TypedArray must be recycled after use.
            styledAttributes.recycle();
        }
    }

}
