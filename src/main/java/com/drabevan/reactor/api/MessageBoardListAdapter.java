package com.drabevan.reactor.api;

import android.util.SparseArray;
import android.widget.BaseAdapter;

import com.drabevan.reactor.api.objects.MessageBoardPost;

public abstract class MessageBoardListAdapter extends BaseAdapter {
    public enum SORT_MODE { ASC, DESC }

    private Reactor reactor = null;
    private SparseArray<MessageBoardPost> posts = new SparseArray<MessageBoardPost>();
    private Integer messageBoardId;
    private SORT_MODE sortMode;


    /**
     * Create an adapter for the specified MessageBoard ID.
     *
     * @param message_board_id - MessageBoard ID
     * @param sort_mode - Order in which the posts are listed.
     */
    public MessageBoardListAdapter(Integer message_board_id, SORT_MODE sort_mode) {
        messageBoardId = message_board_id;
        sortMode = sort_mode;
    }

    void setReactor(Reactor reactor){
        this.reactor = reactor;
    }

    Integer getBoardId(){
        return messageBoardId;
    }

    void setPosts(SparseArray<MessageBoardPost> posts) {
        this.posts = posts;
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public MessageBoardPost getItem(int list_position) {
        int i = sortedIndex(list_position);
        return i < 0 ? null : posts.valueAt(i);
    }

    private int sortedIndex(int i){
        switch (sortMode) {
            case ASC:
                break;
            case DESC:
                i = (posts.size() - 1) - i;
                break;
            default:
                i = -1;
                break;
        }

        return i;
    }

    @Override
    public long getItemId(int i) {
        return -1;
    }

    /**
     * Sends a request to Reactor to fetch more posts of this adapter's Message Board.
     * See {@link DiscussionManager#fetchMorePosts(Integer)}.
     */
    public void fetchAdditionalPosts() {
        // Fall back to the shared instance when no Reactor has been set on this adapter
        if(reactor != null) {
            reactor.Discussion().fetchMorePosts(getBoardId());
        } else {
            Reactor.sharedInstance().Discussion().fetchMorePosts(getBoardId());
        }
    }


    /**
     * <p>Represents the index value at with the given {@link MessageBoardPost} can be found in this instance of
     * {@link MessageBoardListAdapter}.</p>
     *
     *<p>This value will be useful in scrolling to a specific {@link MessageBoardPost}. It is the index
     * of the {@link MessageBoardPost} in the list as ordered by this adapter's sort mode.</p>
     *
     * @param post_id - post_id of the post whose location is desired.
     * @return An integer representing the index where the {@link MessageBoardPost} can be found.
     */
    public int getItemPosition(int post_id){
        int index = posts.indexOfKey(post_id);
        return index < 0 ? index : sortedIndex(index);
    }

    /**
     * Gets the {@link MessageBoardPost} with the given id.
     *
     * @param post_id - post_id the {@link MessageBoardPost} we want to retrieve.
     * @return The {@link MessageBoardPost} with the specified post_id, or null if there is none.
     */
    public MessageBoardPost getPostWithId(int post_id){
        int index = posts.indexOfKey(post_id);
        return index < 0 ? null : posts.valueAt(index);
    }

    protected abstract void postDataSetChange();
    protected abstract void preDataSetChange();
}
