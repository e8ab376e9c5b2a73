/*
 * Shows the message boards of the configured session and opens a board's conversation when a row
 * is tapped. The configuration comes from the intent extras and styles the action bar, the
 * empty-state texts and the background. The list starts empty and is filled only when the shared
 * Reactor delivers a MessageBoardListEvent, which also toggles between the list and the
 * empty-state view. The activity receives Reactor events only between onResume and onPause, and a
 * disconnect event with the DISCONNECTED status finishes it.
 */
package com.drabevan.sdkui.messaging;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.OnCompleteCallback;
import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.ReactorListenerInterface;
import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.events.ReactorEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.events.project.DisconnectFromProjectEvent;
import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.Session;
import com.drabevan.reactor.api.objects.Status;
import com.drabevan.reactor.api.objects.StatusFailure;
import com.drabevan.reactor.api.objects.StatusSuccess;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.List;

public class LumiSdkDiscussionsListActivity extends AppCompatActivity implements ReactorListenerInterface {

    // *****************************************************************************
    // ******************************* Data Members *******************************
    // *****************************************************************************

    MessageBoard currentMessageBoard = null;
    /**
     * Holds the latest list from a MessageBoardListEvent; it stays null until the first one
     * arrives.
     */
    private List<MessageBoard> mDiscussionBoards;
    private ListView messageBoardList;
    private View mBackgroundView;
    private QMLumiConfiguration qmLumiConfiguration;
    /**
     * Keyed by message board id. A tapped board found here is left instead of opened.
     */
    private SparseArray<MessageBoard> subscribed_messageboards = new SparseArray<>();
    private MessageBoardListAdapter messageBoardListAdapter;

    // *****************************************************************************
    // ****************************** Lifecycle Methods ****************************
    // *****************************************************************************

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Setup the preferences for this activity (have these built up from the extras)
        if (qmLumiConfiguration == null) {
            // The rest of onCreate reads qmLumiConfiguration without a null check, so the
            // launching intent must carry the configuration extras.
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                qmLumiConfiguration = new QMLumiConfiguration(extras);
            }
        }

        // Change the color of the action bar
        ActionBar ab = getSupportActionBar();
        // The action bar is styled only when it exists and is showing.
        if (ab != null && ab.isShowing()) {
            ab.setBackgroundDrawable(new ColorDrawable(qmLumiConfiguration.getBarTintColor()));
            ab.setHomeButtonEnabled(true);
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(qmLumiConfiguration.getString("LABEL_LUMI_DISCUSSIONS_LIST_TITLE"));
        }

        // The layout is set after the action bar is styled, and every findViewById below depends
        // on it.
        setContentView(R.layout.activity_lumi_sdk_discussion_list);

        messageBoardList = (ListView) findViewById(R.id.discussionList);
        mBackgroundView = findViewById(R.id.discussionEmptyBackground);

        // The empty-state panel and its title and subtitle colors come from the configuration; the
        // panel is shown only when an event brings an empty list.
        mBackgroundView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());
        TextView title = (TextView) findViewById(R.id.title_textView);
        title.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_TITLE"));
        title.setTextColor(qmLumiConfiguration.getPrimaryColor());

        TextView message = (TextView) findViewById(R.id.subtitle_textView);
        message.setText(qmLumiConfiguration.getString("LABEL_LUMI_EMPTY_DISCUSSIONS_LIST_MESSAGE"));
        message.setTextColor(qmLumiConfiguration.getPrimaryColor());

        // The adapter starts with an empty list; handleDiscussionEvent later passes the boards to
        // it.
        messageBoardListAdapter = new MessageBoardListAdapter(this, R.layout.message_board_list_item, new ArrayList<MessageBoard>(), qmLumiConfiguration);

        // Set the user's options
        View backgroundView = findViewById(R.id.container);
        // If the configured image cannot be loaded, getDrawable gives null here and the container
        // keeps its layout background.
        Drawable backgroundImage = QMLumiConfiguration.getDrawable(this, qmLumiConfiguration.getBackgroundImagePath());
        if (backgroundImage != null) {
            backgroundView.setBackgroundDrawable(backgroundImage);
        }
        messageBoardList.setAdapter(messageBoardListAdapter);

        messageBoardList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // The board is taken from the tapped row's tag rather than from position, so the
                // adapter's row views must carry their MessageBoard as the tag.
                currentMessageBoard = (MessageBoard) view.getTag();
                // The list is disabled until the outcome is known, so a second tap cannot start
                // another leave or open another screen.
                messageBoardList.setEnabled(false);
                // get with a null default returns null for boards not in subscribed_messageboards.
                // Those are opened; boards found there are left through the Reactor, and the list
                // is enabled again in the completion callback.
                if (subscribed_messageboards.get(currentMessageBoard.getMessageBoardId(), null) != null) {
                    Reactor.sharedInstance()
                            .Discussion()
                            .leaveMessageBoard(currentMessageBoard, new OnCompleteCallback() {
                                @Override
                                public void onComplete(Status response) {
                                    messageBoardList.setEnabled(true);
                                }
                            });
                } else {
                    messageBoardList.setEnabled(true);
                    loadMessageDetailsActivity();
                }
            }
        });

        // The session is built from the configuration's project id, session id and session name;
        // the callback below does nothing with the result either way.
        Session session = new Session(qmLumiConfiguration.getProjectId(), qmLumiConfiguration.getSessionId(), qmLumiConfiguration.getSessionName(), false);
        Reactor.sharedInstance()
                .Session()
                .viewSession(session, new OnCompleteCallback() {
                    @Override
                    public void onComplete(Status response) {
                        if (response instanceof StatusSuccess) {

                        } else if (response instanceof StatusFailure) {

                        }
                    }
                });
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Removing the listener here and registering it in onResume means events that arrive while
        // the activity is paused are not delivered to it.
        Reactor.sharedInstance().removeReactorListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        Reactor.sharedInstance().registerReactorListener(this, this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_lumi_sdk_messaging, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here; the Home/Up button closes this activity.
        boolean handled = false;

        if (item.getItemId() == android.R.id.home) {
            finish();
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    @Override
    public void handleEvent(ReactorEvent event) {
        // Message board events go to handleDiscussionEvent; among other events, only those that
        // shouldCloseActivity accepts finish the activity.
        if (event instanceof MessageBoardEvent) {
            handleDiscussionEvent((MessageBoardEvent) event);
        } else if (shouldCloseActivity(event)) {
            finish();
        }
    }

    private void handleDiscussionEvent(MessageBoardEvent event) {
        if (event instanceof MessageBoardListEvent) {
            mDiscussionBoards = ((MessageBoardListEvent) event).messageBoards;
            // The adapter also gets the configured session id together with the new list.
            messageBoardListAdapter.handleMessageBoardList(mDiscussionBoards, qmLumiConfiguration.getSessionId());

            // An empty list shows the empty-state panel in place of the list; any boards show the
            // list and hide the panel.
            if (mDiscussionBoards.isEmpty()) {

                messageBoardList.setVisibility(View.GONE);
                mBackgroundView.setVisibility(View.VISIBLE);

            } else {

                messageBoardList.setVisibility(View.VISIBLE);
                mBackgroundView.setVisibility(View.GONE);

            }
        }

    }

    public void loadMessageDetailsActivity() {
        Intent i = new Intent(LumiSdkDiscussionsListActivity.this, LumiSdkMessagingActivity.class);
        // The extras for the next activity are the configuration bundle plus the tapped board's
        // name, id and session id, so currentMessageBoard must be set before this is called.
        Bundle bundle = qmLumiConfiguration.getBundle();
        bundle.putString("lumiMessageBoardName", currentMessageBoard.getMessageBoardName());
        bundle.putInt("lumiMessageBoardId", currentMessageBoard.getMessageBoardId());
        bundle.putInt("lumiJoinedSessionId", currentMessageBoard.getSessionId());
        i.putExtras(bundle);
        startActivity(i);
    }

    /**
     * Returns true if the incoming event is one that should close this activity.
     *
     * @param event the incoming event to consider
     * @return true if the incoming event is a DisconnectFromProjectEvent with the state DISCONNECTED
     */
    boolean shouldCloseActivity(ReactorEvent event) {
        // Other disconnect statuses leave the activity open.
        return event instanceof DisconnectFromProjectEvent && ((DisconnectFromProjectEvent) event).disconnectStatus == DisconnectFromProjectEvent.DISCONNECT_STATUS.DISCONNECTED;
    }
}
