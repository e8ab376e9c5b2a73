package com.drabevan.sdkui.polling;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.ReactorListenerInterface;
import com.drabevan.reactor.api.events.ReactorEvent;
import com.drabevan.reactor.api.events.poll.PollAnswerStatusEvent;
import com.drabevan.reactor.api.events.poll.PollStateEvent;
import com.drabevan.reactor.api.events.poll.SendPollAnswerStatusEvent;
import com.drabevan.reactor.api.events.project.DisconnectFromProjectEvent;
import com.drabevan.reactor.api.events.session.SessionLeaveEvent;
import com.drabevan.reactor.api.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

public class LumiSdkPollActivity extends AppCompatActivity  implements ReactorListenerInterface {

    private Poll current_poll = null;

    private QMLumiConfiguration qmLumiConfiguration;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qmLumiConfiguration = new QMLumiConfiguration(extras);
        }

        setContentView(R.layout.activity_lumi_sdk_poll);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new PlaceholderFragment())
                    .commit();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // No menu is shown for this activity.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Standard method override to start listening to Reactor Events
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (Reactor.sharedInstance() != null) {
            Reactor.sharedInstance().registerReactorListener(this, this);
        }
    }

    /*
     * Standard method override to stop listening to Reactor Events
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (Reactor.sharedInstance() != null) {
            Reactor.sharedInstance().removeReactorListener(this);
        }
    }

    /*
     * Do not allow the user to dismiss the activity by issuing a back command
     */
    @Override
    public void onBackPressed()
    {
    }

    @Override
    public void handleEvent(ReactorEvent event) {

        if (event instanceof PollStateEvent) {
            Poll p = ((PollStateEvent) event).poll;
            handlePollStateEvent(p);
        } else if (event instanceof PollAnswerStatusEvent) {
            handlePollAnswerStatusEvent((PollAnswerStatusEvent)event);
        } else if (event instanceof SendPollAnswerStatusEvent) {
            switch(((SendPollAnswerStatusEvent) event).status){
                case PROCESSING:
                    Utilities.startLoading(getSupportFragmentManager());
                    break;
                case SUCCESSFUL:
                    Utilities.stopLoading(getSupportFragmentManager());
                    break;
                case TIMED_OUT:
                case POLL_NOT_OPEN:
                case FAILED:
                    Utilities.stopLoading(getSupportFragmentManager());
                    break;
            }
        } else if (shouldCloseActivity(event)) {
            this.finish();
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent) event);
        }

    }

    /**
     * This function handles any PollStateEvent's that are triggered by Reactor. It must first determine
     * if we should be reacting to the event, and then close, open, or show results based on the state
     *
     * @param poll The poll that was supplied by the PollStateEvent
     */
    void handlePollStateEvent(Poll poll) {
        if(shouldReactToPoll(poll)) {
            switch(poll.pollState) {
                case NO_POLL:
                    finish();
                    break;
                case POLL_OPEN:
                    openPoll(poll);
                    break;
                case POLL_CLOSED:
                    closePoll(poll);
                    break;
                case POLL_RESULTS:
                    showResults(poll);
                    break;
                default:
                    finish();
                    break;
            }
        }
    }

    /**
     * This function handles any PollAnswerStatusEvent's that are triggered by Reactor. After verifying the event, it will
     * update the UI to let the user know they can alter their answer to the poll.
     *
     * @param event A PollAnswerStatusEvent supplied by Reactor
     */
    void handlePollAnswerStatusEvent(PollAnswerStatusEvent event) {
        PollFragment pf = getPollFragment(event.pollAnswerStatus.sessionId, event.pollAnswerStatus.pollId);
        if(pf != null) {
            pf.changeAnswerStatus(event.pollAnswerStatus);
        }
    }

    /**
     * This function will determine if we should react to the given poll. If there is no current poll, we should always react.
     * If the poll is the same poll with the same state as the current poll, we can ignore the given poll. Otherwise, if the
     * poll or the state is different we should handle the poll.
     *
     * @param poll The Poll object reactor returns.
     * @return True, if we should react to the event, False, if we should ignore the event.
     */
    boolean shouldReactToPoll(Poll poll) {
        boolean shouldReact = true;

        if(current_poll == null) {
            current_poll = poll;
        } else if(current_poll.pollState != poll.pollState
                || (current_poll.pollId == null ? poll.pollId != null : !current_poll.pollId.equals(poll.pollId))) {
            current_poll = poll;
        } else {
            shouldReact = false;
        }

        return shouldReact;
    }

    /**
     * This function is called when the PollStatus is OPEN. It will create a new PollFragment if not already, initiate
     * it with the correct state of the poll, and set it within the container.
     *
     * @param poll A Poll object supplied by Reactor, which should have the OPEN state.
     */
    void openPoll(Poll poll) {
        Log.d("Lumi - Poll Status:", "Open");

        PollFragment poll_fragment = getPollFragment(poll.sessionId, poll.pollId);
        if(poll_fragment == null) {
            poll_fragment = PollFragment.newInstance(new PollHandler(), poll.sessionId, poll.pollId, qmLumiConfiguration);
        }
        poll_fragment.openPoll(PollHandler.getPollItemList(poll), poll.pollQuestion.maxNumberOfSelections);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, poll_fragment, PollFragment.class.getCanonicalName()).commit();
    }

    /**
     * This function is called when the PollStatus is CLOSED. It will create a new PollFragment if not already, initiate
     * it with the correct state of the poll, and set it within the container.
     *
     * @param poll A Poll object supplied by Reactor, which should have the CLOSED state.
     */
    void closePoll(Poll poll) {
        Log.d("Lumi - Poll Status:", "Close");

        PollFragment poll_fragment = getPollFragment(poll.sessionId, poll.pollId);
        if(poll_fragment == null) {
            poll_fragment = PollFragment.newInstance(new PollHandler(), poll.sessionId, poll.pollId, qmLumiConfiguration);
        }
        poll_fragment.closePoll(PollHandler.getPollItemList(poll), poll.pollQuestion.maxNumberOfSelections);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, poll_fragment, PollFragment.class.getCanonicalName()).commit();
    }

    /**
     * This function is called when the PollStatus is RESULT. It will create a new PollFragment if not already, initiate
     * it with the correct state of the poll, and set it within the container.
     *
     * @param poll A Poll object supplied by Reactor, which should have the RESULT state.
     */
    void showResults(Poll poll) {
        Log.d("Lumi - Poll Status:", "Results");

        PollFragment poll_fragment = getPollFragment(poll.sessionId, poll.pollId);
        if(poll_fragment == null) {
            poll_fragment = PollFragment.newInstance(new PollHandler(), poll.sessionId, poll.pollId, qmLumiConfiguration);
        }
        poll_fragment.showResults(PollHandler.getPollItemList(poll), poll.pollQuestion.maxNumberOfSelections);
        getSupportFragmentManager().beginTransaction().replace(R.id.container, poll_fragment, PollFragment.class.getCanonicalName()).commit();
    }


    /**
     * This function will return the most recent PollFragment if it matches the session and poll ID's.
     * Otherwise it will return 'null'
     * @param session_id The session ID to verify
     * @param poll_id The poll ID to verify
     * @return The current PollFragment if the ID's match, otherwise 'null'
     */
    PollFragment getPollFragment(Integer session_id, Integer poll_id) {
        getSupportFragmentManager().executePendingTransactions();
        PollFragment pf = (PollFragment) getSupportFragmentManager().findFragmentByTag(PollFragment.class.getCanonicalName());
        if(pf == null || pf.getSessionId().intValue() != session_id.intValue() || pf.getPollId().intValue() != poll_id.intValue()) {
            pf = null;
        }
        return pf;
    }

    /**
     * This checks to see if this activity should be closed based on a ReactorEvent
     * @param event The ReactorEvent that reactor is sending to us via the handleEvent event.
     * @return True if we should close the activity, false otherwise.
     */
    boolean shouldCloseActivity(ReactorEvent event) {
        return ((event instanceof DisconnectFromProjectEvent && ((DisconnectFromProjectEvent) event).disconnectStatus == DisconnectFromProjectEvent.DISCONNECT_STATUS.DISCONNECTED) ||
                (event instanceof SessionLeaveEvent && ((SessionLeaveEvent) event).sessionLeaveStatus == SessionLeaveEvent.STATUS.LEFT));
    }

    /**
     * Closes the activity if Reactor is signaling that the connection has been lost.
     * @param event The ReactorEvent that reactor is sending to us via the handleEvent event.
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        if(event.status == ServiceConnectionEvent.STATUS.CONNECTION_LOST) {
            finish();
        }
    }

    /**
     * A placeholder fragment containing a simple view.
     */
    public static class PlaceholderFragment extends Fragment {

        public PlaceholderFragment() {
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View rootView = inflater.inflate(R.layout.fragment_lumi_sdk_poll, container, false);
            return rootView;
        }
    }
}
