/*
 * Turns the posts held by the SDK base adapter into list rows showing sender, text, like count and
 * a like button. Likes are optimistic: a tap adds the post id to a pending-like or pending-unlike
 * set. getView draws that pending state at once, and the entry is cleared again by onPostUpdated
 * or onMessageLikeError. preDataSetChange records the scroll position and the first and last posts
 * before the base class changes the data. postDataSetChange reports the new count to the listener
 * and restores or adjusts the scroll. setMessageListView must be called before like taps or
 * onMessageLikeError, since both invalidate that list.
 */
package com.drabevan.sdkui.messaging;

import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drabevan.reactor.api.Reactor;
import com.drabevan.reactor.api.objects.MessageBoardPost;
import com.drabevan.sdkui.QMLumiConfiguration;
import com.drabevan.sdkui.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MessageAdapter extends com.drabevan.reactor.api.MessageBoardListAdapter {

    /**
     * Snapshots of the first and last post taken just before a data change; they are compared
     * afterwards to tell where new posts were inserted.
     */
    MessageBoardPost currentFirstPost;
    MessageBoardPost currentLastPost;
    /**
     * Scroll snapshot fields: first visible row, item count and the top row's pixel offset, all
     * filled by preDataSetChange.
     */
    int first_visible_position;
    int start_count;
    int top_offset;
    private final Context context;
    int messageBoardId;
    private List<MessageBoardPost> discussionMessages = new ArrayList<>();
    /**
     * Ids of posts whose like or unlike request is still unconfirmed; getView uses them to show
     * the intended state ahead of the server.
     */
    private Set<Integer> messageLikesInProgress = new HashSet<>();
    private Set<Integer> messageUnlikesInProgress = new HashSet<>();
    /**
     * Null until setMessageListView is called; the data-change hooks skip all scroll work while it
     * is null.
     */
    private ListView messageListView;
    private Animation likeAnimation;
    private QMLumiConfiguration qmLumiConfiguration;
    MessageAdapterListener messageAdapterListener;

    public MessageAdapter(Context context, int message_board_id, com.drabevan.reactor.api.MessageBoardListAdapter.SORT_MODE sort_mode, QMLumiConfiguration qmLumiConfiguration, MessageAdapterListener message_adapter_listener) {
        // The base adapter receives the board id and sort order and holds the posts returned by
        // getItem and getCount.
        super(message_board_id, sort_mode);
        this.context = context;
        this.qmLumiConfiguration = qmLumiConfiguration;
        messageBoardId = message_board_id;
        messageAdapterListener = message_adapter_listener;

        likeAnimation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
        likeAnimation.setRepeatMode(Animation.RESTART);
    }

    /**
     * Accessor to get the MessageBoard Id associated with this adapter.
     * @return
     */
    public int getMessageBoardId() {
        return messageBoardId;
    }

    public void setMessageListView(ListView list_view) {
        messageListView = list_view;
    }

    public QMLumiConfiguration getQmLumiConfiguration() {
        return qmLumiConfiguration;
    }

    public void setQmLumiConfiguration(QMLumiConfiguration qmLumiConfiguration) {
        this.qmLumiConfiguration = qmLumiConfiguration;
    }

    /**
     * Removes an updated post from the like or unlike in-progress set matching its current like state.
     * @param post
     */
    public void onPostUpdated(MessageBoardPost post) {

        // A post that now reports liked confirms a pending like; otherwise it confirms a pending
        // unlike.
        if (post.isLiked()) {
            this.messageLikesInProgress.remove(post.getPostId());
        } else if (!post.isLiked()) {
            this.messageUnlikesInProgress.remove(post.getPostId());
        }
    }

    /**
     * Helper function to handle error state toggling for the like button.
     * @param message_id Message whose like or unlike failed.
     */
    public void onMessageLikeError(Integer message_id) {
        // Clearing the id from both sets makes the next redraw show the server's like state;
        // invalidateViews redraws the visible rows at once.
        this.messageLikesInProgress.remove(message_id);
        this.messageUnlikesInProgress.remove(message_id);
        this.messageListView.invalidateViews();
    }

    @Override
    protected void preDataSetChange() {
        if (messageListView != null) {
            // The count is captured before the base class changes the data, so postDataSetChange
            // can compute how many posts were added or removed.
            start_count = getCount();
            first_visible_position = messageListView.getFirstVisiblePosition();

            View v = messageListView.getChildAt(0);
            // The pixel offset of the first visible row from the list top, or 0 when no row is
            // laid out; setSelectionFromTop later uses it to keep that row in place.
            top_offset = (v == null) ? 0 : v.getTop();

            // An empty list leaves both snapshots null, which makes postDataSetChange skip scroll
            // restoring.
            if (getCount() != 0) {
                currentFirstPost = getItem(0);
                currentLastPost = getItem(getCount()-1);
            } else {
                currentFirstPost = null;
                currentLastPost = null;
            }
        }
    }

    @Override
    protected void postDataSetChange() {
        if (messageAdapterListener != null) {
            // The listener is told the new count on every change, even when no scroll restore
            // follows.
            messageAdapterListener.dataSetChanged(getCount());
        }

        if (messageListView != null && getCount() != 0 && currentFirstPost != null && currentLastPost != null) {
            MessageBoardPost new_first_post = getItem(0);
            MessageBoardPost _new_last_post = getItem(getCount()-1);

            // Example: 10 posts, first visible row 4, and 3 newer posts arrive at the front with
            // the last post unchanged, so delta is 3 and the index becomes 7, keeping the same
            // post on screen.
            int delta = getCount() - start_count;
            int final_top_offset = top_offset;
            int final_scroll_index = first_visible_position+delta;
            int start_scroll_position = 1;

            // The position is restored when posts were removed, when posts were added ahead of an
            // unchanged last post, or when the list was at its top row.
            if (delta < 0 || (delta > 0 && currentLastPost.getPostId().intValue() == _new_last_post.getPostId().intValue()) || first_visible_position < start_scroll_position) {
                messageListView.setSelectionFromTop(final_scroll_index, final_top_offset);
            }

            //Scroll to top when the list was at the top
            if (first_visible_position < start_scroll_position) {
                // At the top, a new first post is brought in with a smooth scroll; otherwise the
                // list just jumps to row 0.
                if (currentFirstPost.getPostId().intValue() != new_first_post.getPostId().intValue()) {
                    messageListView.smoothScrollToPosition(0);
                } else {
                    messageListView.setSelection(0);
                }
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable; only the like button inside a row reacts to taps.
        return false;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        TextView message_content;
        TextView message_like_count;
        TextView message_like_text;
        LinearLayout message_like_container;
        TextView message_sender;
        ImageButton message_like_button;

        // The layout is inflated and the holder built only for new row views; colors are set here
        // once, since they do not differ between posts.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.message_item, parent, false);

            //Extract the views from the inflated XML views
            message_content = (TextView) convertView.findViewById(R.id.message_content);
            message_sender = (TextView) convertView.findViewById(R.id.message_sender);
            message_like_count = (TextView) convertView.findViewById(R.id.message_like_count);
            message_like_text = (TextView) convertView.findViewById(R.id.message_like_text);
            message_like_container = (LinearLayout) convertView.findViewById(R.id.message_like_container);
            message_like_button = (ImageButton) convertView.findViewById(R.id.message_like_button);

            //Add the views to a holder class
            ViewHolder holder = new ViewHolder(message_content, message_sender, message_like_count, message_like_text, message_like_container, message_like_button);
            convertView.setTag(holder);

            message_content.setTextColor(qmLumiConfiguration.getPrimaryColor());
            message_like_count.setTextColor(qmLumiConfiguration.getPrimaryColor());
            message_sender.setTextColor(qmLumiConfiguration.getPrimaryColor());
            convertView.setBackgroundColor(qmLumiConfiguration.getBackgroundColor());

        } else {

            //Get the holder class containing the view references.
            ViewHolder viewHolder = (ViewHolder) convertView.getTag();

            //Get the view references from the holder and put them back in local variables.
            message_content = viewHolder.messageContent;
            message_like_count = viewHolder.messageLikeCount;
            TextView messageLikeText = viewHolder.messageLikeText;
            LinearLayout messageLikeContainer = viewHolder.messageLikeContainer;
            message_sender = viewHolder.messageSender;
            message_like_button = viewHolder.messageLikeButton;
        }

        //Get this MBP from the superclass
        MessageBoardPost message = getItem(position);

        //Set content on the views
        message_content.setText(message.getText());

        //If message has a sender, show that, otherwise hide it.
        if (message.isAnonymous() || message.getSenderName() == null || message.getSenderName().equals("")) {
            message_sender.setVisibility(View.GONE);
            message_content.setPadding(message_content.getPaddingLeft(), getDpInPx(context, 16), message_content.getPaddingRight(), message_content.getPaddingBottom());
        } else {
            message_sender.setText(message.getSenderName());
            message_sender.setVisibility(View.VISIBLE);
            message_content.setPadding(message_content.getPaddingLeft(), 0, message_content.getPaddingRight(), message_content.getPaddingBottom());
        }

        // A null like total is shown as (0).
        Integer message_likes = message.getTotalLikes();
        if (message_likes != null) {
            message_like_count.setText("(" + message_likes.toString() + ")");
        } else {
            message_like_count.setText("(0)");
        }

        //Reset to default states
        message_like_button.setImageResource(R.drawable.icon_lumi_like);

        //Check if in like/unlike progress sets, or liked and not to be unliked
        if ((message.isLiked() || messageLikesInProgress.contains(message.getPostId())) && !messageUnlikesInProgress.contains(message.getPostId())) {
            message_like_button.setImageResource(R.drawable.icon_lumi_like_selected);
        }
        QMLumiConfiguration.styleImageView(message_like_button, qmLumiConfiguration.getPrimaryColor());
        // A new listener is attached on every bind because it captures this row's post.
        message_like_button.setOnClickListener(getMessageLikeOnClickListener(message));

        return convertView;
    }

    /**
     * Gets the OnClickListener that using the passed MBP toggles the Like status on click, and
     * animates the Like Button when the MBP is being liked.
     *
     * @param message Passed MBP
     * @return View.OnClickListener for the Like button
     */
    private View.OnClickListener getMessageLikeOnClickListener(final MessageBoardPost message) {

        return new View.OnClickListener() {

            @Override
            public void onClick(final View view) {
                //On click first disable view
                view.setEnabled(false);
                // The choice between like and unlike uses the post's liked flag as it was at bind
                // time, not the pending sets.
                if (!message.isLiked()) {
                    //Animate like making it grow and shrink

                    Animation like_animation = AnimationUtils.loadAnimation(context, R.anim.button_grow);
                    like_animation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {}

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            //On the animation end, allow button click.
                            view.setEnabled(true);
                            view.clearAnimation();
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {}
                    });
                    // The id is added before invalidating, so the redraw already shows the
                    // selected icon.
                    messageLikesInProgress.add(message.getPostId());
                    messageListView.invalidateViews();
                    view.setAnimation(like_animation);
                    // Confirmation arrives later through onPostUpdated, or a rollback through
                    // onMessageLikeError.
                    Reactor.sharedInstance().Discussion().likePost(message.getPostId(), messageBoardId);
                } else {
                    messageUnlikesInProgress.add(message.getPostId());
                    messageListView.invalidateViews();
                    Reactor.sharedInstance().Discussion().unlikePost(message.getPostId(), messageBoardId);
                    // Unlike has no animation, so the button is re-enabled after a fixed 750 ms
                    // delay on the handler of the clicking thread.
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            //Verify the view is valid
                            try {
                                if (view != null) {
                                    view.setEnabled(true);
                                }
                            } catch (Exception e) {
                                Log.d("MessageAdapter", "View already gone, ignoring enable");
                            }
                        }
                    }, 750);
                }
            }
        };
    }

    /**
     * Converts a number of device-independent density points (dp) to the corresponding number of
     * pixels (px).
     * @param context
     * @param density_points
     * @return
     */
    public static int getDpInPx(Context context, int density_points) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel; for example, 3dp at density
        // 1.5 gives 4.5 + 0.5 = 5px.
        int dp_in_px = (int) (density_points * scale + 0.5f);

        return dp_in_px;
    }

    //Used to labeling views per item, and avoiding findById calls multiple times
    private static class ViewHolder {

        /**
         * Holds a row's child views on its tag, so recycled rows skip the findViewById lookups.
         */
        public final TextView messageContent;
        public final TextView messageSender;
        public final TextView messageLikeCount;
        public final TextView messageLikeText;
        public final LinearLayout messageLikeContainer;
        public final ImageButton messageLikeButton;

        public ViewHolder(TextView message_content, TextView message_sender, TextView message_like_count, TextView message_like_text, LinearLayout message_like_container, ImageButton message_like_button) {
            this.messageContent = message_content;
            this.messageSender = message_sender;
            this.messageLikeCount = message_like_count;
            this.messageLikeText = message_like_text;
            this.messageLikeContainer = message_like_container;
            this.messageLikeButton = message_like_button;
        }
    }
}
