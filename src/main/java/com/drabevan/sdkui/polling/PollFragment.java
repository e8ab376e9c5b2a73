package com.drabevan.sdkui.polling;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.reactor.api.objects.PollAnswer;
import com.drabevan.reactor.api.objects.PollAnswerStatus;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.List;

/**
 * This class creates a new PollFragment, which includes a PollItemListFragment.
 * It provides functions to open, close, and view results of the poll it corresponds to, as well as changing answers.
 */
public class PollFragment extends Fragment {

    private Integer sessionId;
    private Integer pollId;

    private QMLumiConfiguration qmLumiConfiguration;

    private List<PollListItem> pollItemList;
    private Integer maxNumberOfSelections;
    private PollItemListFragment pollItemListFragment;
    private PollAnswerStatus currentPollAnswerStatus;

    // 0 = open, 1 = open with an answer, 2 = closed, 3 = results
    private int pollState;

    /**
     * Callback function to a PollHandler object, which forwards the sendPollAnswer and
     * revokePollAnswer events over to Reactor.
     * @see PollHandler
     */
    private PollInterface pollInterface;

    /**
     * Getter method to get the QMLumiConfiguration object owned by this class
     * @return QMLumiConfiguration object containing the theme options the user has set
     */
    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    /**
     * Setter method to set the QMLumiConfiguration object owned by this class
     * @param qmLumiConfiguration QMLumiConfiguration object containing the theme options the user has set
     */
    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * Setter method to set the session ID
     * @param session_id Active session ID
     */
    public void setSessionId(Integer session_id) {
        this.sessionId = session_id;
    }

    /**
     * Getter method to return the session ID
     * @return Active session ID
     */
    public Integer getSessionId() {
        return this.sessionId;
    }

    /**
     * Setter method to set the poll ID
     * @param poll_id ID of the poll received from Reactor
     */
    public void setPollId(Integer poll_id) {
        this.pollId = poll_id;
    }

    /**
     * Getter method to return the poll ID
     * @return poll ID of the poll received from Reactor
     */
    public Integer getPollId() {
        return this.pollId;
    }

    /**
     * Setter method to set the poll interface (allows calls to Reactor)
     * @param poll_interface PollHandler object to communicate with Reactor
     */
    public void setPollInterface(PollInterface poll_interface) {
        this.pollInterface = poll_interface;
    }

    /**
     * Create a new instance of the PollFragment, set the PollHandler, session ID, poll ID, and QMLumiConfiguration.
     * @param poll_interface PollHandler object, to allow communication with Reactor
     * @param session_id Active session ID
     * @param poll_id ID of the poll received from Reactor
     * @param theme QMLumiConfiguration, to theme the UI appropriately
     * @return The PollFragment with the given information.
     */
    public static PollFragment newInstance(PollInterface poll_interface, Integer session_id, Integer poll_id, QMLumiConfiguration theme) {
        PollFragment fragment = new PollFragment();
        fragment.setPollInterface(poll_interface);
        fragment.setSessionId(session_id);
        fragment.setPollId(poll_id);
        fragment.setQmLumiConfiguration(theme);
        return fragment;
    }

    /**
     * Creates the view of the PollFragment. This method also creates a new instance of the PollItemListFragment
     * and adds it to the view, starting the result animation when results are shown.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle saved_instance_state) {
        View poll_view = inflater.inflate(R.layout.fragment_dialog_poll, container, false);

        //PollItemListFragment
        pollItemListFragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, qmLumiConfiguration);
        pollItemListFragment.setListAdapter(new PollItemListAdapter(getActivity(), pollItemList, maxNumberOfSelections, qmLumiConfiguration), pollState);
        pollItemListFragment.setSessionId(sessionId);
        pollItemListFragment.setPollId(pollId);

        if(pollState == PollItemListFragment.POLL_STATE_RESULTS) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pollItemListFragment.startResultAnimation(1000);
                }
            }, 500);
        }
        getChildFragmentManager().beginTransaction().add(R.id.poll_dialog_layout, pollItemListFragment, PollFragment.class.getCanonicalName()).commit();
        getChildFragmentManager().executePendingTransactions();

        return poll_view;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * This function sets the PollItemListFragment's pollState to open. It creates a new instance of the
     * PollItemListFragment, sets it's adapter, and adds it to the root view.
     * @param poll_item_list List of items to display (questions & answers)
     * @param max_number_of_selections The maximum number of selections the user can make.
     */
    public void openPoll(List<PollListItem> poll_item_list, Integer max_number_of_selections) {
        setPollData(poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_OPEN);
    }

    /**
     * This function sets the PollItemListFragment's pollState to closed. It creates a new instance of the
     * PollItemListFragment, sets it's adapter, and adds it to the root view.
     * @param poll_item_list List of items to display (questions & answers)
     * @param max_number_of_selections The maximum number of selections the user can make.
     */
    public void closePoll(List<PollListItem> poll_item_list, Integer max_number_of_selections) {
        setPollData(poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_CLOSED);
    }

    /**
     * This function sets the PollItemListFragment's pollState to results. It creates a new instance of the
     * PollItemListFragment, sets it's adapter, and adds it to the root view.
     * @param poll_item_list List of items to display (questions & answers)
     * @param max_number_of_selections The maximum number of selections the user can make.
     */
    public void showResults(List<PollListItem> poll_item_list, Integer max_number_of_selections) {
        setPollData(poll_item_list, max_number_of_selections, PollItemListFragment.POLL_STATE_RESULTS);
    }

    private void setPollData(List<PollListItem> poll_item_list, Integer max_number_of_selections, int poll_state) {
        this.pollItemList = poll_item_list;
        this.maxNumberOfSelections = max_number_of_selections;
        this.pollState = poll_state;

        if(pollItemListFragment != null) {
            final PollItemListFragment new_poll_item_list_fragment = PollItemListFragment.newInstance(pollInterface, sessionId, pollId, qmLumiConfiguration);
            this.pollItemListFragment = new_poll_item_list_fragment;
            new_poll_item_list_fragment.setListAdapter(new PollItemListAdapter(getActivity(), pollItemList, maxNumberOfSelections, qmLumiConfiguration), pollState);
            new_poll_item_list_fragment.setSessionId(sessionId);
            new_poll_item_list_fragment.setPollId(pollId);

            if(pollState == PollItemListFragment.POLL_STATE_CLOSED || poll_state == PollItemListFragment.POLL_STATE_OPEN) {
                changeAnswerStatus(this.currentPollAnswerStatus);
            }

            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.setCustomAnimations(R.anim.slide_in_from_right, R.anim.abc_fade_out);
            transaction.replace(R.id.poll_dialog_layout, new_poll_item_list_fragment);
            transaction.addToBackStack(null);
            transaction.commit();


            getChildFragmentManager().executePendingTransactions();
            if(poll_state == PollItemListFragment.POLL_STATE_RESULTS) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new_poll_item_list_fragment.startResultAnimation(1000);
                    }
                }, 500);
            }
        }
    }

    /**
     * This function handles a change in the status of the Poll. If the poll has been answered, it
     * will mark the corresponding answered items within the PollItemListFragment. If the poll has
     * not been answered, it will clear the selections within the PollItemListFragment.
     * @param poll_answer_status The Poll status, which contains a Boolean which tells us if the Poll
     *                           has answer data.
     */
    public void changeAnswerStatus(PollAnswerStatus poll_answer_status) {
        if(poll_answer_status != null) {
            this.currentPollAnswerStatus = poll_answer_status;

            if (poll_answer_status.hasAnswer) {
                PollAnswer answer = poll_answer_status.pollAnswer;
                if (answer != null) {
                    if (pollState == PollItemListFragment.POLL_STATE_OPEN) {
                    //take this answerstatus as the open state poll State change
                        pollItemListFragment.setPollState(PollItemListFragment.POLL_STATE_ANSWERED);
                    }
                    pollItemListFragment.setSelection(answer.getAnswerChoices());
                } else {
                    pollItemListFragment.clearSelection();
                }
            } else {
                pollItemListFragment.clearSelection();
            }
        }
    }

    /**
     * This function determines if the answer has been cleared by the user (aka, if the current list of
     * answered poll items within the PollItemListFragment is empty).
     * @return True if the answer has been cleared by the user, False otherwise.
     */
    public boolean isClearingAnswer() {
        return this.pollItemListFragment.isClearingAnswer();
    }
}
