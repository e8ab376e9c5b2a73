/*
 * Supplies the standard list screen with the Twitter feed: a widget adapter over Status objects,
 * list data, titles and header messages that depend on whether a Twitter login is needed, and an
 * options menu. getListData runs the search synchronously for the loader with the tags from
 * TwitterDAO. It returns an empty list when a login is required or the search gives null. Menu
 * handling goes through the helper's post, login and logout-confirm dialogs and reports the
 * outcome to an optional callback.
 */
package com.dralatix.conference.twitter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.dralatix.app3914.R;
import com.dralatix.core.loader.helper.ArrayWidgetLoaderHelper;
import com.dralatix.core.loader.helper.LoaderAdapterHelper;
import com.dralatix.qmactivity.QMStandardListProvider;
import com.dralatix.qmactivity.detailwidget.adapter.QMWidgetListAdapter;
import com.dralatix.qmactivity.detailwidget.adapter.TwitterWidgetListAdapter;
import com.dralatix.quickstart.configuration.QMCallback;
import com.dralatix.quickstart.localization.L;
import com.dralatix.quickstart.localization.Localer;

import java.util.ArrayList;
import java.util.List;

import twitter4j.Status;

/**
 * The hashtag feed list: tweets searched synchronously by the loader, a compose item and a
 * login/logout item in the menu.
 */
public class TwitterStandardListProvider implements QMStandardListProvider<QMWidgetListAdapter<Status>, ArrayList<Status>> {

    /**
     * Page size of each synchronous search.
     */
    private static final int NUMBER_OF_TWEETS = 50;

    private final QMTwitterComponent mTwitterComponent;
    private final Localer mLocaler;

    public TwitterStandardListProvider(QMTwitterComponent twitterComponent, Localer localer) {
        mTwitterComponent = twitterComponent;
        mLocaler = localer;
    }

    @Override
    public QMWidgetListAdapter<Status> getListAdapter(Context context, ArrayList<Status> data) {
        return new TwitterWidgetListAdapter(mTwitterComponent.getQMQuickEvent(), context, 0, 0, data,
                mTwitterComponent.getQMQuickEvent().getStyleSheet());
    }

    @Override
    public ArrayList<Status> getListData(Context context) {
        ArrayList<Status> tweets = new ArrayList<>();
        // Skipping the search while a login is required leaves the list empty, so the header shows
        // the login explanation.
        if (!mTwitterComponent.isTwitterLoginRequired()) {
            // excludeReplies false keeps replies in the results.
            List<Status> result = mTwitterComponent.refreshSynchronous(context,
                    mTwitterComponent.getTwitterDAO().getListTwitterTags(), -1, NUMBER_OF_TWEETS, false);
            if (result != null) {
                tweets.addAll(result);
            }
        }
        return tweets;
    }

    @Override
    public String getListTitle(Context context) {
        // Prompts a login while one is required; otherwise the title is empty.
        return mTwitterComponent.isTwitterLoginRequired() ? mLocaler.getString(L.BUTTON_LOGIN) : "";
    }

    @Override
    public String getListHeaderMessage(Context context) {
        // The login explanation while a login is required, otherwise the no-tweets message.
        if (mTwitterComponent.isTwitterLoginRequired()) {
            return mLocaler.getString(L.LABEL_ACTIVITY_FEED_ANDROID_TWITTER_LOGIN_BODY);
        }
        return mLocaler.getString(L.LABEL_NO_TWEETS);
    }

    @Override
    public int getPlaceholderResourceId() {
        return 0;
    }

    @Override
    public Drawable getPlaceholderDrawable(Context context) {
        return mTwitterComponent.getPlaceholderDrawable(context);
    }

    @Override
    @Deprecated
    public int getListRowLayout() {
        return 0;
    }

    @Override
    public LoaderAdapterHelper<QMWidgetListAdapter<Status>, ArrayList<Status>> getLoaderHelper() {
        return new ArrayWidgetLoaderHelper<Status>(true);
    }

    @Override
    public Intent getOnListItemClickedIntent(Context context, int position, long id, ArrayList<Status> data) {
        // rows open their tweet through TwitterWidgetListAdapter's click action
        return null;
    }

    @Override
    public boolean getOnContextItemSelected(Context context, MenuItem item, ArrayList<Status> data) {
        return false;
    }

    @Override
    public void getOnCreateContextMenu(Context context, ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo, ArrayList<Status> data) {
    }

    @Override
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, ArrayList<Status> data) {
        // The list data is not used, and no callback is passed, so outcomes from this path go
        // unreported.
        return getOnOptionsItemSelected(context, item, (QMCallback<Boolean>) null);
    }

    /**
     * Compose opens the post dialog (after a Twitter login if needed); the login/logout item logs
     * in or out. The callback gets true once logged in or a tweet was posted, false after logout.
     */
    public boolean getOnOptionsItemSelected(Context context, MenuItem item, final QMCallback<Boolean> callback) {
        int id = item.getItemId();
        // Compose prefills the post with the text from getTweetText.
        if (id == R.id.new_post) {
            mTwitterComponent.getTwitterHelper().showPostDialog(context, getTweetText(), callback);
            return true;
        } else if (id == R.id.logout) {
            // One menu item logs in or out depending on the current login state, and both branches
            // consume the click.
            if (mTwitterComponent.isTwitterLoginRequired()) {
                mTwitterComponent.getTwitterHelper().showLoginDialog(context, null, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean loggedIn, Exception e) {
                        if (callback != null) {
                            // A null loggedIn counts as false, and the helper's exception is not
                            // passed on.
                            callback.done(Boolean.TRUE.equals(loggedIn), null);
                        }
                    }
                });
            } else {
                mTwitterComponent.getTwitterHelper().showLogoutConfirmDialog(context, new QMCallback<Boolean>() {
                    @Override
                    public void done(Boolean loggedIn, Exception e) {
                        if (callback != null) {
                            // Reports false regardless of the value the confirm dialog passes.
                            callback.done(false, null);
                        }
                    }
                });
            }
            return true;
        }
        // Other item ids are left for the host to handle.
        return false;
    }

    private String getTweetText() {
        String tags = mTwitterComponent.getTweetTags();
        // Blank tweet tags fall back to the hashtag field: tags null and hashtag "#conf" give
        // "#conf ", and both null give an empty string.
        if (tags == null || tags.trim().length() == 0) {
            tags = mTwitterComponent.getHashCode();
        }
        // The trailing space lets the user type straight after the tags.
        return tags == null ? "" : tags.trim() + " ";
    }

    @Override
    public void getOnCreateOptionsMenu(Menu menu, MenuInflater inflater, ArrayList<Status> data) {
        inflater.inflate(R.menu.menu_twitter, menu);
    }

    @Override
    public boolean getRegisterForContextMenu() {
        return false;
    }

    @Override
    public boolean providesOptionsMenu() {
        // True makes the list screen call getOnCreateOptionsMenu, which inflates menu_twitter with
        // the new_post and logout items.
        return true;
    }
}
