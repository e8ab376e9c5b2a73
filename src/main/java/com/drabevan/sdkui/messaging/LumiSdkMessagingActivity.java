/*
 * Shows and runs the posts screen for one message board, whose id, name, session and styling come
 * from the launching intent's extras. On creation it styles the views, adds a MessagesFragment
 * once, and joins the board through the Reactor Discussion service. Each onResume registers the
 * activity as a Reactor listener and installs a fresh MessageAdapter, which the Discussion service
 * fills with posts. onPause removes the listener again. Adapter callbacks switch between the
 * empty-board view and the list. Reactor events are routed to the compose dialog and the adapter,
 * or close the screen when the project disconnects or the service connection is lost.
 */
package com.drabevan.sdkui.messaging;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.drabevan.reactor.api.OnCompleteCallback;
import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.ReactorListenerInterface;
import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.events.ReactorEvent;
import com.drabevan.reactor.api.events.messageboard.LikePostStatusEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardJoinEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.events.messageboard.SendPostStatusEvent;
import com.drabevan.reactor.api.events.project.DisconnectFromProjectEvent;
import com.drabevan.reactor.api.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.MessageBoardPost;
import com.drabevan.reactor.api.objects.Status;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

/**
 * Activity for posting messages to message boards.
 */
public class LumiSdkMessagingActivity extends AppCompatActivity
                                      implements MessagesFragment.OnFragmentInteractionListener,
                                                 ReactorListenerInterface,
                                                 MessageAdapterListener {

    //Extras
    Integer messageBoardId;
    String messageBoardName;
    Integer mSessionId;
    /**
     * Built from the intent extras and the source of the board id, colors and localized strings
     * used below; it stays null when the intent carries no extras.
     */
    QMLumiConfiguration qmLumiConfiguration;
    MessageBoardListFragment messageBoardListFragment = null;
    /**
     * Created on first launch and looked up by tag after recreation; the adapter it shows is
     * replaced on every onResume.
     */
    MessagesFragment messageBoardPostsFragment = null;

    //Views
    private View mBackgroundView;
    /**
     * Shown or hidden opposite mBackgroundView by dataSetChanged, so only one of the list and the
     * empty message is visible.
     */
    private View messageFragmentContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Get Extras
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            qmLumiConfiguration = new QMLumiConfiguration(extras);
            messageBoardId = qmLumiConfiguration.getMessageBoardId();
            messageBoardName = qmLumiConfiguration.getMessageBoardName();
            mSessionId = qmLumiConfiguration.getSessionId();
        }

        //Header
        ActionBar ab = getSupportActionBar();
        // The action bar is styled only when it exists and is showing.
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(messageBoardName);
        }
        setTheme(R.style.CustomActivity);

        //Initialize Views
        setContentView(R.layout.activity_lumi_sdk_messaging);
        View view = findViewById(R.id.container);
        // The background image is optional; when no drawable is returned, the layout's own
        // background is kept.
        Drawable background_drawable = QMLumiConfiguration.getDrawable(this, qmLumiConfiguration.getBackgroundImagePath());
        if (background_drawable != null) {
            view.setBackgroundDrawable(background_drawable);
        }

        mBackgroundView = findViewById(R.id.discussionEmptyBackground);
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        TextView title_textView = (TextView) findViewById(R.id.title_textView);
        title_textView.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_TITLE"));
        title_textView.setTextColor(qmLumiConfiguration.getPrimaryColor());
        TextView subtitle_textView = (TextView) findViewById(R.id.subtitle_textView);
        subtitle_textView.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSION_BOARD_MESSAGE"));
        subtitle_textView.setTextColor(qmLumiConfiguration.getPrimaryColor());

        messageFragmentContainer = findViewById(R.id.mbPostFragContainer);

        //Attach Fragment
        if (savedInstanceState == null) {
            // Only on a fresh start; after recreation the fragment manager restores the fragment
            // itself, so adding it again here would stack a second copy.
            messageBoardListFragment = new MessageBoardListFragment();
            messageBoardPostsFragment = new MessagesFragment();
            messageBoardPostsFragment.setQmLumiConfiguration(qmLumiConfiguration);
            // Tagged with the class's canonical name so that the lookup in the else branch finds
            // the restored instance.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.mbPostFragContainer, messageBoardPostsFragment, MessagesFragment.class.getCanonicalName())
                    .commit();
        } else {
            messageBoardPostsFragment = (MessagesFragment) getSupportFragmentManager().findFragmentByTag(MessagesFragment.class.getCanonicalName());
        }

        //Join
        MessageBoard currentMessageBoard = new MessageBoard(messageBoardId, mSessionId, messageBoardName, true, true);
        // The join runs on every onCreate, including after recreation; the board object is built
        // from the ids read out of the extras.
        Reactor.sharedInstance().Discussion().joinMessageBoard(currentMessageBoard, new OnCompleteCallback() {
            @Override
            public void onComplete(Status response) {
                // By the time the join completes, onResume has normally given the fragment its
                // adapter; this refreshes the rows once the join finishes.
                messageBoardPostsFragment.getMessageAdapter().notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so Reactor events reach this activity only
        // while it is in the foreground.
        Reactor.sharedInstance().removeReactorListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Reactor.sharedInstance().registerReactorListener(this, this);
        // A new adapter per resume, sorted newest first, with this activity as its listener so
        // that data changes come back through dataSetChanged.
        MessageAdapter ma = new MessageAdapter(this, messageBoardId,
                                               com.drabevan.reactor.api.MessageBoardListAdapter.SORT_MODE.DESC,
                                               qmLumiConfiguration,
                                               this);
        messageBoardPostsFragment.setMessageAdapter(ma);
        // Registering the adapter lets the Discussion service fill it with the posts of
        // messageBoardId and trigger its pre/post data-change hooks.
        Reactor.sharedInstance().Discussion().registerMessageBoardListAdapter(ma);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret = false;
        int id = item.getItemId();
        // The home/up button simply finishes this activity rather than navigating to a parent.
        if (id == android.R.id.home) {
            finish();
            ret = true;
        } else {
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }

    @Override
    public void onComposeButtonPressed() {
        // The dialog posts through a MessageHandler, and is tagged with its canonical class name
        // so that handleSendPostStatus can find it later.
        ComposeDialogFragment compose_fragment = ComposeDialogFragment.newInstance(new MessageHandler(), messageBoardId, qmLumiConfiguration);
        getSupportFragmentManager().beginTransaction()
                .add(compose_fragment, ComposeDialogFragment.class.getCanonicalName()).commit();
        // Running the transaction now makes the dialog findable by tag before the first
        // SendPostStatusEvent for its message can arrive.
        getSupportFragmentManager().executePendingTransactions();
    }

    @Override
    /**
     * Helper function to change the background view on data change.
     */
    public void dataSetChanged(final int count) {
        // Visibility changes are posted to the UI thread, so the adapter may report a change from
        // any thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, count 0 shows the empty-board title and message, while count 3
                // hides them and shows the post list.
                if (count == 0) {
                    mBackgroundView.setVisibility(View.VISIBLE);
                    messageFragmentContainer.setVisibility(View.GONE);
                } else {
                    mBackgroundView.setVisibility(View.GONE);
                    messageFragmentContainer.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * ***************************************************************
     * ReactorListenerInterface Methods
     * <p/>
     * *****************************************************************
     */

    @Override
    public void handleEvent(ReactorEvent event) {
        // Checks run in this order: message board events first, then project disconnects, then
        // service connection events; any other event is ignored.
        if (event instanceof MessageBoardEvent) {
            handleMessageBoardEvent((MessageBoardEvent)event);
        } else if (shouldCloseActivity(event)) {
            finish();
        } else if (event instanceof ServiceConnectionEvent) {
            handleServiceConnectionEvent((ServiceConnectionEvent)event);
        }
    }

    /**
     * Handles reactor MessageBoardEvents.
     * @param event
     */
    void handleMessageBoardEvent(MessageBoardEvent event) {
        // Join events fall into an empty branch, so they never reach the later checks.
        if (event instanceof MessageBoardJoinEvent) {
            //Join events are ignored
        } else if (event instanceof SendPostStatusEvent) {
            SendPostStatusEvent spe = (SendPostStatusEvent) event;
            handleSendPostStatus(spe);
        } else if (event instanceof LikePostStatusEvent) {
            handleLikePostStatusEvent((LikePostStatusEvent)event);
        } else if (event instanceof MessageBoardPostsEvent) {
            handleMessageBoardPostsEvent((MessageBoardPostsEvent)event);
        }
    }

    /**
     * Handles new MessageBoardPosts to update any posts that are marked as currently processing,
     * by removing the processing state once the post has been updated and is no longer processing.
     * @param event
     */
    private void handleMessageBoardPostsEvent(MessageBoardPostsEvent event) {
        // The adapter is set only in onResume; until then, updated posts are not forwarded.
        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            //Post was updated
            for (MessageBoardPost mbp : event.posts) {
                // Each updated post clears its pending like or unlike entry in the adapter, so the
                // button then follows the server's state.
                messageBoardPostsFragment.getMessageAdapter().onPostUpdated(mbp);
            }
        }
    }

    /**
     * Handles a like post status event by displaying an error if one is encountered.
     * @param event LikePostStatusEvent being handled.
     */
    private void handleLikePostStatusEvent(LikePostStatusEvent event) {
        if (messageBoardPostsFragment.getMessageAdapter() != null) {
            // FAILED and TIMED_OUT both roll back the optimistic like state; every other status
            // leaves the button as it is.
            switch (event.status) {
                case FAILED:
                    //Like or unlike failed.
                    messageBoardPostsFragment.getMessageAdapter().onMessageLikeError(event.postId);
                    break;
                case TIMED_OUT:
                    //Like or unlike failed.
                    messageBoardPostsFragment.getMessageAdapter().onMessageLikeError(event.postId);
                    break;
                default:
                    //Either processing, successful, or unable to resolve the like/unlike status
                    break;
            }
        }
    }

    /**
     * Helper to process a SendPostStatusEvent.
     * @param event
     */
    void handleSendPostStatus(SendPostStatusEvent event) {
        //Process event on sent message
        ComposeDialogFragment compose_fragment = (ComposeDialogFragment)getSupportFragmentManager().findFragmentByTag(ComposeDialogFragment.class.getCanonicalName());
        // Send status is only shown inside the compose dialog; once that dialog is gone, the event
        // is dropped.
        if (compose_fragment == null) {
            return;
        }
        switch (event.status) {
            case PROCESSING:
                // The loading overlay is placed in the dialog's child fragment manager, so it
                // belongs to the dialog rather than to the activity.
                Utilities.startLoading(compose_fragment.getChildFragmentManager(), qmLumiConfiguration.getString("ALERT_SENDING"));
                break;
            case SUCCESSFUL:
                //On success close loading and fragment
                Utilities.stopLoading(compose_fragment.getChildFragmentManager());
                // The overlay is stopped before the dialog is told the send succeeded.
                compose_fragment.onMessageSent();
                break;
            // FAILED and TIMED_OUT share one branch: stop loading and report the error; any status
            // without a case does nothing.
            case FAILED: //Intentional Fall Through
            case TIMED_OUT:
                Utilities.stopLoading(compose_fragment.getChildFragmentManager());
                compose_fragment.onSendError();
                break;
        }
    }

    /**
     * Determines if activity should close (i.e. disconnected from the project)
     * @param event
     * @return true if activity should close.
     */
    boolean shouldCloseActivity(ReactorEvent event) {
        boolean ret = false;
        if (event instanceof DisconnectFromProjectEvent) {
            // Only the DISCONNECTED status closes the screen; other disconnect statuses keep it
            // open.
            if (((DisconnectFromProjectEvent) event).disconnectStatus == DisconnectFromProjectEvent.DISCONNECT_STATUS.DISCONNECTED) {
                ret = true;
            }
        } else {
            ret = false;
        }

        return ret;
    }

    /**
     * Helper to process a ServiceConnectionEvent.
     * @param event
     */
    void handleServiceConnectionEvent(ServiceConnectionEvent event) {
        // Only CONNECTION_LOST closes the screen; other connection statuses are ignored.
        if (event.status == ServiceConnectionEvent.STATUS.CONNECTION_LOST) {
            finish(); //Close the Activity
        }
    }
}
