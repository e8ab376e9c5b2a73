package com.drabevan.sdkui.messaging;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;
import com.drabevan.sdkui.Utilities;

/**
 * Fragment used as the interface for viewing messages,
 * and starting new message compositions.
 */
public class MessagesFragment extends ListFragment implements AbsListView.OnScrollListener {

    private OnFragmentInteractionListener onFragmentInteractionListener;

    private MessageAdapter messageAdapter;

    private View fetchFooterView;
    private static int previousScrollPosition = 0;
    private boolean isFetchingPosts = false;

    private QMLumiConfiguration qmLumiConfiguration;

    /**
     * Instantiate a new instance of the MessagesFragment.
     * @return A new instance of the MessagesFragment.
     */
    public static MessagesFragment newInstance(QMLumiConfiguration theme) {
        MessagesFragment fragment = new MessagesFragment();
        fragment.setQmLumiConfiguration(theme);
        return fragment;
    }

    /**
     * Getter method used to return the QMLumiConfiguration object
     * @return QMLumiConfiguration
     */
    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    /**
     * Setter method used to set the QMLumiConfiguration object
     * @param qmLumiConfiguration A QMLumiConfiguration object that contains any theming options that were set.
     */
    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * This function sets a state that determines if the message adapter is currently fetching more posts.
     * @param is_fetching True, if the app is fetching posts, False otherwise.
     */
    public void setIsFetchingPostState(boolean is_fetching) {
        this.isFetchingPosts = is_fetching;
    }

    public MessagesFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        fetchFooterView = getActivity().getLayoutInflater().inflate(R.layout.message_fetch_footer, null);
    }

    /**
     * This is a quick function to allow fragments contained in here to redraw the MessagesFragment list.
     */
    public void revalidate() {
        this.getListView().invalidateViews();
    }

    public void setMessageAdapter(MessageAdapter new_message_adapter) {
        this.messageAdapter = new_message_adapter;
        updateListView();
    }

    public MessageAdapter getMessageAdapter() {
        return this.messageAdapter;
    }

    /**
     * This function adds a Footer to the MessageListView, which indicates to the user that more messages
     * are being fetched from Lumi. It then sets the ListAdapter for the MessageListView, using the MessageAdapter,
     * and removes the footer when the MessageAdapter has set the new messages.
     */
    public void updateListView() {
        if(messageAdapter != null) {
            this.messageAdapter.setMessageListView(this.getListView());
            this.getListView().addFooterView(fetchFooterView);
            this.setListAdapter(this.messageAdapter);

            this.getListView().removeFooterView(fetchFooterView);

            // we are no longer fetching more posts..
            setIsFetchingPostState(false);

            this.getListView().setOnScrollListener(this);

            previousScrollPosition = this.getListView().getFirstVisiblePosition();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);

        // Inflate the menu items for use in the action bar
        inflater.inflate(R.menu.messages, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle presses on the action bar items
        if (item.getItemId() == R.id.action_new_message) {
            // This is an action button on the action bar
            onComposeButtonPressed();
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    public void onComposeButtonPressed() {
        if (onFragmentInteractionListener != null) {
            onFragmentInteractionListener.onComposeButtonPressed();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            onFragmentInteractionListener = (OnFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * This function is used to set the divider ListView showed in the message list.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getListView().setDivider(getResources().getDrawable(R.drawable.message_divider));
        getListView().setDividerHeight(Utilities.getDpInPx(getActivity(), 10));
        updateListView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        onFragmentInteractionListener = null;
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {

    }

    /**
     *This function is used to check if the MessageListView is reaching the end of the list. If so, it will grab more
     * posts from Lumi.
     *@param absListView The scrolled list view
     *@param firstVisible Index of the first visible ListView item
     *@param visibleCount Number of visible items
     *@param totalCount Total number of available posts
     */
    @Override
    public void onScroll(AbsListView absListView, int firstVisible, int visibleCount, int totalCount) {
        // check if user is fetching previous messages
        if(firstVisible > previousScrollPosition) {
            int request_threshold = 3; // how many posts away from estimated end of list should a request be made?
            if((firstVisible + visibleCount) >= (totalCount - request_threshold) && !isFetchingPosts) {
                this.messageAdapter.fetchAdditionalPosts();
            }

            previousScrollPosition = firstVisible;
        }
    }

    public void showMessageFetchFooter() {
        this.getListView().addFooterView(fetchFooterView);
    }

    public void hideMessageFetchFooter() {
        this.getListView().removeFooterView(fetchFooterView);
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity.
     */
    public interface OnFragmentInteractionListener {
        public void onComposeButtonPressed();
    }

}
