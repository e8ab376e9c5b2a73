/*
 * Sends message board requests (join, leave, post, fetch more, like) through the reactor's
 * dispatcher, turns each reply into status events, and keeps one post cache per board id.
 * boardCaches maps a board id to a PostCache, which is a SparseArray keyed by post id. A
 * registered adapter reads that cache directly as its own posts array, so cache changes show in
 * the list once the adapter is notified. Replies pushed without a request arrive through
 * dispatchResponse and are routed by type to handlers that update the caches or the lifecycle's
 * board list. Caches are created lazily by nearly every lookup, so reading a board's state can add
 * an empty entry for it.
 */
package com.drabevan.reactor.api;

import android.util.Log;
import android.util.SparseArray;

import com.drabevan.reactor.api.events.MessageBoardEvent;
import com.drabevan.reactor.api.events.messageboard.FetchAdditionalPostsStatusEvent;
import com.drabevan.reactor.api.events.messageboard.LikePostStatusEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardClearedEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardJoinEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardLeaveEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardListEvent;
import com.drabevan.reactor.api.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.events.messageboard.SendPostStatusEvent;
import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.MessageBoardPost;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.StatusFailure;
import com.drabevan.reactor.api.objects.StatusSuccess;
import com.drabevan.reactor.internal.LeaveTopicAction;
import com.drabevan.reactor.internal.DiscussionTopicJoinStatus;
import com.drabevan.reactor.internal.DiscussionTopicLeaveStatus;
import com.drabevan.reactor.internal.FailureStatus;
import com.drabevan.reactor.internal.SuccessStatus;
import com.drabevan.reactor.internal.DiscussionMessageLikeAction;
import com.drabevan.reactor.internal.DiscussionMessagePostAction;
import com.drabevan.reactor.internal.DeletedDiscussionMessageList;
import com.drabevan.reactor.internal.DiscussionMessageLike;
import com.drabevan.reactor.internal.DiscussionMessageLikeCount;
import com.drabevan.reactor.internal.DiscussionMessageLikeCountList;
import com.drabevan.reactor.internal.DiscussionMessageLikeList;
import com.drabevan.reactor.internal.DiscussionMessageList;
import com.drabevan.reactor.internal.DiscussionTopicList;
import com.drabevan.reactor.internal.DiscussionMessagesRequest;
import com.drabevan.reactor.internal.JoinDiscussionTopicAction;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Built by package code with its Reactor. A cache lives in boardCaches until its board is left, or
 * until removeAllCaches runs.
 */
public class DiscussionManager {
    /**
     * Gives access to the dispatcher, the lifecycle (project, device, profile and board list), the
     * timeouts in the config, and event dispatch.
     */
    private Reactor reactor = null;
    /**
     * Maps a board id to its cache. Entries are added only by getOrCreateCache and dropped only by
     * removeBoardCache or removeAllCaches.
     */
    private HashMap<Integer, PostCache> boardCaches = new HashMap<Integer, PostCache>();

    DiscussionManager(Reactor reactor){
        this.reactor = reactor;
    }

    /**
     * Join a Message Board.
     *
     * A {@link MessageBoardJoinEvent} is dispatched while joining, and again once the join has
     * succeeded, timed out or failed. On success, the most recent posts and likes delivered with the
     * join response are added to the Message Board.
     *
     * @param message_board - Message Board to be joined.
     * @param callback - An OnCompleteCallback notified with the result; may be null.
     */
    public void joinMessageBoard(final MessageBoard message_board, final OnCompleteCallback callback) {
        // JOINING is dispatched before the request is sent. Unlike the leave events, the join
        // events built in this method carry no board apart from JOINED.
        reactor.dispatchEvent(new MessageBoardJoinEvent(MessageBoardJoinEvent.STATUS.JOINING));

        JoinDiscussionTopicAction action = new JoinDiscussionTopicAction(
                reactor.getLifecycle().getProject().getProjectId(),
                message_board.getSessionId(),
                message_board.getMessageBoardId());

        // Any reply other than DiscussionTopicJoinStatus counts as a failed join, including reply
        // types not tested below.
        reactor.getDispatcher().sendRequest(action, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                // The order matters. onBoardJoined adds the board to the lifecycle and dispatches
                // JOINED. addPosts with true then force-replaces the cache contents; an empty post
                // list leaves the old contents in place. Likes are applied last, so their liked
                // flags land on posts that are already stored.
                if(response instanceof DiscussionTopicJoinStatus){
                    // We've joined the board properly
                    onBoardJoined(message_board);

                    // Add in pre-populated posts from join action
                    addPosts(((DiscussionTopicJoinStatus) response).topicStatus.messages.getPosts(), true);

                    // Add in pre-populated likes from join action
                    onLikesResponse(((DiscussionTopicJoinStatus) response).topicStatus.likes);

                    // Notify completion callback
                    if(callback != null){
                        // A throwing callback is logged rather than rethrown, so it cannot break
                        // out of handleResponse after the cache has been updated.
                        try {
                            callback.onComplete(new StatusSuccess());
                        } catch(Exception e){
                            Log.w(DiscussionManager.class.getSimpleName(),
                                    "Unhandled exception in supplied callback for MessageBoard join action", e);
                        }
                    }
                } else {
                    // We were unable to join the board
                    if(response instanceof FailureStatus && ((FailureStatus) response).exceptionName.equals("TimeoutException")) {
                        // A failure counts as TIMED_OUT only when exceptionName equals exactly
                        // TimeoutException. Every other failure, and every other reply type,
                        // dispatches FAILED.
                        reactor.dispatchEvent(new MessageBoardJoinEvent(MessageBoardJoinEvent.STATUS.TIMED_OUT));
                    } else {
                        reactor.dispatchEvent(new MessageBoardJoinEvent(MessageBoardJoinEvent.STATUS.FAILED));
                    }

                    // Notify completion callback
                    if(callback != null){
                        try {
                            // The callback gets the same StatusFailure for a timeout and for any
                            // other failure; only the event tells them apart.
                            callback.onComplete(new StatusFailure());
                        } catch(Exception e){
                            Log.w(DiscussionManager.class.getSimpleName(),
                                    "Unhandled exception in supplied callback for MessageBoard join action", e);
                        }
                    }
                }
            }
        }, reactor.getConfig().getDiscussionJoinTimeout());
    }

    /**
     * Leave a Message Board.
     *
     * Leaves a Message Board previously joined using
     * {@link DiscussionManager#joinMessageBoard(MessageBoard, OnCompleteCallback )}. A
     * {@link MessageBoardLeaveEvent} is dispatched while leaving, and again once the leave has
     * succeeded, timed out or failed. On success, the posts held for this Message Board and its
     * registered adapter are dropped.
     *
     * @param message_board - Message Board to be left.
     * @param callback - An OnCompleteCallback notified with the result; may be null.
     */
    public void leaveMessageBoard(final MessageBoard message_board, final OnCompleteCallback callback) {
        // Each leave event carries the board, so listeners can tell which board is being left.
        reactor.dispatchEvent(new MessageBoardLeaveEvent(MessageBoardLeaveEvent.STATUS.LEAVING, message_board));

        // Unlike the join action, the leave action sends no session id.
        LeaveTopicAction action = new LeaveTopicAction(
                reactor.getLifecycle().getProject().getProjectId(),
                message_board.getMessageBoardId());

        reactor.getDispatcher().sendRequest(action, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                // On success onBoardLeft removes the board from the lifecycle, dispatches LEFT and
                // then drops the cache. On failure the cache, its adapter and its liked ids are
                // all kept.
                if(response instanceof DiscussionTopicLeaveStatus){
                    // We've left the board properly
                    onBoardLeft(message_board);

                    // Notify completion callback
                    if(callback != null){
                        try {
                            callback.onComplete(new StatusSuccess());
                        } catch(Exception e){
                            Log.w(DiscussionManager.class.getSimpleName(),
                                    "Unhandled exception in supplied callback for MessageBoard leave action", e);
                        }
                    }
                } else {
                    // We were unable to leave the board
                    if(response instanceof FailureStatus && ((FailureStatus) response).exceptionName.equals("TimeoutException")) {
                        reactor.dispatchEvent(new MessageBoardLeaveEvent(MessageBoardLeaveEvent.STATUS.TIMED_OUT, message_board));
                    } else {
                        reactor.dispatchEvent(new MessageBoardLeaveEvent(MessageBoardLeaveEvent.STATUS.FAILED, message_board));
                    }

                    // Notify completion callback
                    if(callback != null){
                        try {
                            callback.onComplete( new StatusFailure());
                            } catch(Exception e){
                                Log.w(DiscussionManager.class.getSimpleName(),
                                        "Unhandled exception in supplied callback for MessageBoard leave action", e);
                            }
                        }
                    }
            }
        }, reactor.getConfig().getDiscussionLeaveTimeout());
    }

    /**
     * Registers a MessageBoardListAdapter.
     *
     * Calling this function will relate a MessageBoardListAdapter with its Message Board ID, so that
     * the adapter is fed with the posts held for that Message Board only.
     *
     * @param adapter - The adapter to register.
     */
    public void registerMessageBoardListAdapter(MessageBoardListAdapter adapter){
        // Creates the cache if none exists. Only one adapter is kept per board, so attaching a new
        // one replaces the adapter that was there before.
        getOrCreateCache(adapter.getBoardId()).attachAdapter(adapter);

        // Refreshes the adapter right away, so it shows posts the cache already held before it was
        // registered.
        adapter.notifyDataSetChanged();
    }

    /**
     * Removes a {@link MessageBoardListAdapter} with the given Message Board ID.
     * <p>
     * Calling this function will remove the specified {@link MessageBoardListAdapter} registered via
     * {@link DiscussionManager#registerMessageBoardListAdapter(MessageBoardListAdapter)}, so no post
     * updates from that {@link MessageBoard} will be sent to the previously-registered adapter.</p>
     *
     * @param adapter - A {@link MessageBoardListAdapter} whose Message Board ID is to be the one used
     *                to remove the {@link MessageBoardListAdapter} registered.
     */
    public void removeMessageBoardListAdapter(MessageBoardListAdapter adapter){

        // The containsKey check avoids creating an empty cache just to detach from it. The adapter
        // attached for this board id is detached whether or not it is the instance passed in. That
        // adapter still holds the cache as its posts array.
        if(adapter != null && boardCaches.containsKey(adapter.getBoardId())) {
            getOrCreateCache(adapter.getBoardId()).detachAdapter();
        }
    }

    /**
     * Posts a message to the server.
     * <p>
     * Sends the given message to the specified {@link MessageBoard}. A {@link SendPostStatusEvent} is
     * dispatched with {@link SendPostStatusEvent.STATUS#PROCESSING}, and then with
     * {@link SendPostStatusEvent.STATUS#SUCCESSFUL}, {@link SendPostStatusEvent.STATUS#TIMED_OUT} or
     * {@link SendPostStatusEvent.STATUS#FAILED}.</p>
     *
     * <p>If the server reports that the attendee's Message Board is inactive, the Message Board is
     * marked inactive and a {@link MessageBoardListEvent} with the updated list is dispatched.</p>
     *
     * @param topic_id - Message Board ID where you want the message to be sent.
     * @param message  - Actual message to be sent to the Message Board.
     */
    public void postMessage(final Integer topic_id, final String message){
        // Send status event
        SendPostStatusEvent event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.PROCESSING);
        // PROCESSING goes out before the request, so every send produces at least two
        // SendPostStatusEvents.
        reactor.dispatchEvent(event);

        // Create request and try to send it
        final DiscussionMessagePostAction request = new DiscussionMessagePostAction(
                topic_id,
                message,
                reactor.getLifecycle().getDeviceId(),
                isUserAnonymous()
        );

        reactor.getDispatcher().sendRequest(request, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                // A success reply carries no post, so the cache is not changed here.
                if(response instanceof SuccessStatus) {
                    SendPostStatusEvent event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.SUCCESSFUL);
                    reactor.dispatchEvent(event);
                } else if(response instanceof FailureStatus) {
                    FailureStatus status = (FailureStatus)response;

                    MessageBoardEvent lifecycle_event;
                    // For the inactive-board case, endsWith matches the exception name with or
                    // without a package prefix.
                    if(status.exceptionName.equals("TimeoutException")) {
                        lifecycle_event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.TIMED_OUT);
                    } else if (status.exceptionName.endsWith("AttendeeTopicInactiveException")){
                        // Mark the board inactive and publish the updated board list
                        List<MessageBoard> message_boards = reactor.getLifecycle().getMessageBoards();

                        // Comparing with intValue avoids comparing Integer references. Each
                        // matching board is rebuilt with false as its fourth constructor argument;
                        // its id, session, name and deleted flag are kept. indexOf finds the
                        // board's position in the list.
                        for(MessageBoard message_board: message_boards){
                            if(message_board.getMessageBoardId().intValue() == request.topicId.intValue()){
                                MessageBoard inactive_message_board = new MessageBoard(
                                        message_board.getMessageBoardId(),
                                        message_board.getSessionId(),
                                        message_board.getMessageBoardName(),
                                        false,
                                        message_board.isDeleted()
                                );

                                message_boards.set(message_boards.indexOf(message_board), inactive_message_board);
                            }
                        }

                        // Writes the edited list back to the lifecycle before the list event goes
                        // out.
                        reactor.getLifecycle().setMessageBoards(message_boards);

                        // The inactive case dispatches two events: this FAILED status first, then
                        // the MessageBoardListEvent at the shared dispatch below.
                        SendPostStatusEvent send_event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.FAILED);
                        reactor.dispatchEvent(send_event);

                        lifecycle_event = new MessageBoardListEvent(message_boards);
                    } else {
                        lifecycle_event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.FAILED);
                    }

                    // A single dispatch serves the timeout, inactive-board and generic-failure
                    // branches.
                    reactor.dispatchEvent(lifecycle_event);
                } else {
                    // Reply types that are neither success nor failure are reported as FAILED.
                    SendPostStatusEvent event = new SendPostStatusEvent(SendPostStatusEvent.STATUS.FAILED);
                    reactor.dispatchEvent(event);
                }
            }
        }, reactor.getConfig().getDiscussionPostTimeout());
    }

    /**
     * A missing profile counts as anonymous, so posts sent before a profile exists go out with the
     * anonymous flag set.
     */
    boolean isUserAnonymous(){
        Profile profile = reactor.getLifecycle().getProfile();
        return profile == null || profile.isAnonymous();
    }

    /**
     * Requests 10 more posts of the given Message Board, starting from the oldest post held for it.
     * A {@link FetchAdditionalPostsStatusEvent} is dispatched with the progress and the result.
     *
     * @param message_board_id - ID of the Message Board to fetch posts for.
     */
    public void fetchMorePosts(Integer message_board_id) {
        // PROCESSING is dispatched before the cache lookup, which may create an empty cache for an
        // unknown board.
        reactor.dispatchEvent(new FetchAdditionalPostsStatusEvent(FetchAdditionalPostsStatusEvent.STATUS.PROCESSING));
        final PostCache postCache = getOrCreateCache(message_board_id);
        // Asks for 10 posts starting from the lowest non-deleted post id in the cache. If the
        // cache has had no posts, oldestPostId is null and null is sent.
        final DiscussionMessagesRequest request = new DiscussionMessagesRequest(message_board_id, postCache.oldestPostId, 10);

        reactor.getDispatcher().sendRequest(request, new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
                if (response instanceof DiscussionMessageList) {
                    reactor.dispatchEvent(new FetchAdditionalPostsStatusEvent(FetchAdditionalPostsStatusEvent.STATUS.SUCCESSFUL));
                    DiscussionMessageList discussionResponse = (DiscussionMessageList) response;
                    // SUCCESSFUL is dispatched before the posts are stored, so the status event
                    // reaches listeners before the posts event. Passing is_paginated true lets
                    // older posts past the current oldest id into the cache and lowers the oldest
                    // id.
                    postCache.insertPosts(discussionResponse.getPosts(), true, false);
                } else if (response instanceof FailureStatus) {
                    FailureStatus status = (FailureStatus) response;

                    FetchAdditionalPostsStatusEvent event;
                    if(status.exceptionName.equals("TimeoutException")) {
                        event = new FetchAdditionalPostsStatusEvent(FetchAdditionalPostsStatusEvent.STATUS.TIMED_OUT);
                    } else {
                        event = new FetchAdditionalPostsStatusEvent(FetchAdditionalPostsStatusEvent.STATUS.FAILED);
                    }
                    reactor.dispatchEvent(event);
                } else{
                    reactor.dispatchEvent(new FetchAdditionalPostsStatusEvent(FetchAdditionalPostsStatusEvent.STATUS.FAILED));
                }
            }
        }, reactor.getConfig().getDiscussionFetchTimeout());
    }

    /**
     * Likes a given {@link MessageBoardPost} via post id.
     *
     * @param message_id - Message ID of the post to like.
     * @param message_board_id - ID of the Message Board holding the post.
     */
    public void likePost(Integer message_id, Integer message_board_id){
        sendLikeAction(message_id, message_board_id, true);
    }

    /**
     * Unlikes a given {@link MessageBoardPost} via post id.
     *
     * @param message_id - Message ID of the post to unlike.
     * @param message_board_id - ID of the Message Board holding the post.
     * @see #likePost(Integer, Integer)
     */
    public void unlikePost(Integer message_id, Integer message_board_id){
        sendLikeAction(message_id, message_board_id, false);
    }

    /**
     * A liked value of true likes the post and false unlikes it. Every status event carries the
     * message id, so a listener can match the result to its post.
     */
    void sendLikeAction(final Integer message_id, Integer message_board_id, boolean liked){
        reactor.dispatchEvent(new LikePostStatusEvent(LikePostStatusEvent.STATUS.PROCESSING, message_id));

        DiscussionMessageLikeAction action = new DiscussionMessageLikeAction(message_id, message_board_id, liked);

        reactor.getDispatcher().sendRequest(action, new ResponseCallback(){
            @Override
            void handleResponse(Object response){
                if(response instanceof DiscussionMessageLikeList){
                    // Handled exactly like pushed likes: the cache's like state is updated and a
                    // posts event goes out before the SUCCESSFUL event.
                    onLikesResponse((DiscussionMessageLikeList)response);

                    reactor.dispatchEvent(new LikePostStatusEvent(LikePostStatusEvent.STATUS.SUCCESSFUL, message_id));
                } else if(response instanceof SuccessStatus){
                    // A plain success reply changes no like state in the cache.
                    reactor.dispatchEvent(new LikePostStatusEvent(LikePostStatusEvent.STATUS.SUCCESSFUL, message_id));
                } else if(response instanceof FailureStatus) {
                    FailureStatus status = (FailureStatus) response;

                    LikePostStatusEvent event;
                    if(status.exceptionName.equals("TimeoutException")) {
                        event = new LikePostStatusEvent(LikePostStatusEvent.STATUS.TIMED_OUT, message_id);
                    } else {
                        event = new LikePostStatusEvent(LikePostStatusEvent.STATUS.FAILED, message_id);
                    }
                    reactor.dispatchEvent(event);
                } else{
                    reactor.dispatchEvent(new LikePostStatusEvent(LikePostStatusEvent.STATUS.FAILED, message_id));
                }
            }
        }, reactor.getConfig().getLikeTimeout());
    }

    /**
     * Routes pushed replies by type; unlisted types are ignored. New posts and deleted posts take
     * the same normal merge path, where deleted posts are removed from the cache in storePosts.
     */
    void dispatchResponse(Object response){
        if(response instanceof DiscussionMessageList){
            addPosts(((DiscussionMessageList) response).getPosts(), false);
        } else if(response instanceof DeletedDiscussionMessageList){
            onPostsResponse((DeletedDiscussionMessageList)response);
        } else if(response instanceof DiscussionTopicList){
            onBoardListResponse((DiscussionTopicList)response);
        } else if(response instanceof DiscussionMessageLikeList){
            onLikesResponse((DiscussionMessageLikeList)response);
        } else if(response instanceof DiscussionMessageLikeCount){
            onLikeCountUpdated((DiscussionMessageLikeCount)response);
        } else if(response instanceof DiscussionMessageLikeCountList){
            onLikeCountsUpdated((DiscussionMessageLikeCountList)response);
        }
    }

    /**
     * Clears the posts of each board in the session, comparing session ids by value. The caches,
     * their adapters and their liked ids are kept.
     */
    void clearBoardsInSession(Integer session_id) {
        for(MessageBoard message_board: reactor.getLifecycle().getMessageBoardList()){
            if(session_id.intValue() == message_board.getSessionId().intValue()){
                clearBoard(message_board);
            }
        }
    }

    /**
     * Replaces the lifecycle's board list, then tells listeners the new list.
     */
    void updateMessageBoards(List<MessageBoard> boards){
        reactor.getLifecycle().setMessageBoards(boards);
        reactor.dispatchEvent(new MessageBoardListEvent(boards));
    }

    /**
     * The board is added to the lifecycle before JOINED is dispatched, so listeners that read the
     * lifecycle during the event already find it.
     */
    void onBoardJoined(MessageBoard message_board){
        reactor.getLifecycle().addMessageBoard(message_board);
        MessageBoardJoinEvent message_board_event = new MessageBoardJoinEvent(MessageBoardJoinEvent.STATUS.JOINED, message_board);
        reactor.dispatchEvent(message_board_event);
    }

    /**
     * The cache is removed after LEFT is dispatched, so it still holds the board's posts while
     * listeners handle the event.
     */
    void onBoardLeft(MessageBoard message_board){
        reactor.getLifecycle().removeMessageBoard(message_board);
        MessageBoardLeaveEvent message_board_event = new MessageBoardLeaveEvent(MessageBoardLeaveEvent.STATUS.LEFT, message_board);
        reactor.dispatchEvent(message_board_event);
        removeBoardCache(message_board);
    }

    /**
     * Passes no board, so clearBoard is skipped. In the pre-populate case the clearing comes from
     * the forced update in insertPosts instead, and no MessageBoardClearedEvent is sent.
     */
    void addPosts(List<MessageBoardPost> posts, boolean is_pre_populate){
        addPostsToBoard(posts, is_pre_populate, null);
    }

    /**
     * With a board and is_pre_populate set, clearBoard dispatches MessageBoardClearedEvent and
     * empties the cache. The same flag then forces insertPosts to clear again, which has no effect
     * on an empty cache, and the new posts are all accepted.
     */
    void addPostsToBoard(List<MessageBoardPost> posts, boolean is_pre_populate, MessageBoard message_board){
        if(is_pre_populate && message_board != null){
            clearBoard(message_board);
        }

        addPostsToCache(posts, false, is_pre_populate);
    }

    /**
     * Deleted posts are merged like any other; storePosts removes each one by its id.
     */
    void onPostsResponse(DeletedDiscussionMessageList response){
        addPostsToCache(response.getPosts(), false, false);
    }

    /**
     * The server's list fully replaces the lifecycle's board list.
     */
    void onBoardListResponse(DiscussionTopicList response){
        reactor.getLifecycle().setMessageBoards(response.getMessageBoardList());
        reactor.dispatchEvent(new MessageBoardListEvent(response.getMessageBoardList()));
    }

    /**
     * The cache is chosen by the reply's topicId. The event lists only cached posts whose liked
     * flag changed, and it is dispatched even when that list is empty.
     */
    void onLikesResponse(DiscussionMessageLikeList response){
        List<MessageBoardPost> posts = getOrCreateCache(response.topicId).applyLikeStates(response.likes);
        reactor.dispatchEvent(new MessageBoardPostsEvent(posts));
    }

    /**
     * Returns without an event or an adapter refresh when the post is not cached. The lookup still
     * creates a cache for an unknown topic id.
     */
    void onLikeCountUpdated(DiscussionMessageLikeCount response){
        MessageBoardPost post = getOrCreateCache(response.topicId).updateLikeCount(response.messageId, response.likeCount);
        if(post == null) {
            return;
        }

        MessageBoardListAdapter adapter = getOrCreateCache(response.topicId).adapter;
        if(adapter != null){
            adapter.notifyDataSetChanged();
        }
        MessageBoardPostsEvent event = new MessageBoardPostsEvent(Arrays.asList(post));
        reactor.dispatchEvent(event);
    }

    /**
     * Applies every count first, then refreshes the adapter once. The event is dispatched even if
     * no listed post was cached.
     */
    void onLikeCountsUpdated(DiscussionMessageLikeCountList response){
        PostCache cache = getOrCreateCache(response.topicId);
        List<MessageBoardPost> updated_posts = new ArrayList<MessageBoardPost>();

        for(DiscussionMessageLikeCount likeCount : response.likeCounts) {
            MessageBoardPost post = cache.updateLikeCount(likeCount.messageId, likeCount.likeCount);
            if(post != null) {
                updated_posts.add(post);
            }
        }

        if(cache.adapter != null) {
            cache.adapter.notifyDataSetChanged();
        }

        MessageBoardPostsEvent event = new MessageBoardPostsEvent(updated_posts);
        reactor.dispatchEvent(event);
    }

    /**
     * The target board is taken from the first post, so every post in one list must belong to the
     * same board. An empty list is ignored, so a forced update with no posts leaves the old posts
     * in place.
     */
    private void addPostsToCache(List<MessageBoardPost> posts, boolean is_paginated, boolean is_force_update){
        if(posts.size() > 0) {
            getOrCreateCache(posts.get(0).getMessageBoardId()).insertPosts(posts, is_paginated, is_force_update);
        }
    }

    /**
     * Returns a new list in SparseArray key order, which is ascending post id.
     */
    List<MessageBoardPost> getPostsForBoard(MessageBoard message_board){
        return getOrCreateCache(message_board.getMessageBoardId()).getAllPosts();
    }

    void notifyBoardAdapter(MessageBoard message_board){
        getOrCreateCache(message_board.getMessageBoardId()).notifyAdapter();
    }

    /**
     * Detaches the adapter, clears the liked ids, then removes the entry. If no cache existed, one
     * is created and then removed, leaving the map as it was.
     */
    void removeBoardCache(MessageBoard message_board){
        if(message_board != null) {
            getOrCreateCache(message_board.getMessageBoardId()).detachAdapter();
            clearLikedIds(message_board.getMessageBoardId());
            boardCaches.remove(message_board.getMessageBoardId());
        }
    }

    /**
     * Only the posts and oldestPostId are reset; the adapter and liked ids stay.
     */
    void clearBoard(MessageBoard message_board){
        if(message_board != null) {
            getOrCreateCache(message_board.getMessageBoardId()).clearPosts();
        }
    }

    /**
     * clearLikedIds looks caches up again through getOrCreateCache. Every key it asks for is still
     * present during the loop, so nothing is put into the map while it is being iterated; the map
     * is cleared only afterwards.
     */
    void removeAllCaches(){
        for(PostCache postCache : boardCaches.values()) {
            postCache.detachAdapter();
            clearLikedIds(postCache.boardId);
        }
        boardCaches.clear();
    }

    /**
     * Creates an empty cache when the board has none.
     */
    void clearLikedIds(Integer messageBoardId) {
        getOrCreateCache(messageBoardId).clearLikedIds();
    }

    /**
     * Applies the rename to every cached board, since one attendee can post on several boards.
     */
    void updateSenderName(String attendeeId, String senderName){
        for(PostCache postCache : boardCaches.values()) {
            postCache.updateSenderName(attendeeId, senderName);
        }
    }

    /**
     * Never returns null: a missing id gets a new empty cache that stays in the map.
     */
    private PostCache getOrCreateCache(Integer messageBoardId) {
        if(!boardCaches.containsKey(messageBoardId)) {
            boardCaches.put(messageBoardId, new PostCache(messageBoardId));
        }

        return boardCaches.get(messageBoardId);
    }

    /**
     * Keys are post ids, kept in ascending order by SparseArray. The attached adapter uses this
     * same object as its data, so every put or remove here is visible to it.
     */
    private class PostCache extends SparseArray<MessageBoardPost>{
        /**
         * The single adapter fed by this cache, or null when none is attached.
         */
        MessageBoardListAdapter adapter = null;
        /**
         * The lowest non-deleted post id accepted so far. Null means there is no baseline yet, and
         * the next insert accepts every post.
         */
        Integer oldestPostId = null;
        Integer boardId;
        /**
         * Ids of posts the user has liked. The list can hold ids of posts not yet cached, so they
         * get their flag when they arrive.
         */
        List<Integer> likedPostIds = new ArrayList<Integer>();

        PostCache(Integer boardId){
            this.boardId = boardId;
        }

        /**
         * Decides which incoming posts to keep, updates oldestPostId, then hands the accepted
         * posts to storePosts.
         */
        void insertPosts(List<MessageBoardPost> posts, boolean is_paginated, boolean is_force_update) {
            if(is_force_update){
                clear();
                oldestPostId = null;
            }

            // With a baseline, capacity is the room left under 100 posts. Example: a cache of 95
            // posts gives a capacity of 5.
            if(oldestPostId != null) {
                int capacity = Math.max(100-this.size(), 0);
                // Sorts the caller's list in place, newest first, only when there is room.
                List<MessageBoardPost> sortedPosts = capacity > 0 ? sortByPostIdDesc(posts) : posts;
                // Any room makes this insert paginated, and a paginated insert accepts every post.
                // So with 95 cached posts and 8 incoming, all 8 are accepted even after capacity
                // reaches 0.
                is_paginated = is_paginated || capacity > 0;

                ArrayList<MessageBoardPost> acceptedPosts = new ArrayList<MessageBoardPost>();
                for (MessageBoardPost post : sortedPosts) {
                    // Deleted posts always pass through so that they get removed
                    if(post.isDeleted() || is_paginated || post.getPostId() >= oldestPostId || capacity > 0) {
                        // Counts down the room left under 100.
                        if(capacity > 0) capacity--;
                        acceptedPosts.add(post);
                    }
                }

                // The baseline can only move down. Example: baseline 50 with accepted ids 48 and
                // 60 becomes 48; if every accepted post is a deletion, the result is null and the
                // baseline stays.
                if(is_paginated) {
                    Integer oldestPostId = findOldestPostId(acceptedPosts);
                    this.oldestPostId = (oldestPostId == null || oldestPostId > this.oldestPostId) ? this.oldestPostId : oldestPostId;
                }

                storePosts(acceptedPosts);
            } else {
                // With no baseline, every post is stored and the baseline becomes the lowest
                // non-deleted id, or stays null if there is none.
                oldestPostId = findOldestPostId(posts);
                storePosts(posts);
            }
        }

        /**
         * Deleted posts are skipped, so a deletion never becomes the baseline that pagination
         * fetches from. Returns null for an empty list or one with only deletions.
         */
        private Integer findOldestPostId(List<MessageBoardPost> posts) {
            Integer oldestPostId = null;

            for (MessageBoardPost post : posts) {
                if(!post.isDeleted()){
                    if(oldestPostId == null){
                        oldestPostId = post.getPostId();
                    } else if(oldestPostId > post.getPostId()) {
                        oldestPostId = post.getPostId();
                    }
                }
            }
            return oldestPostId;
        }

        /**
         * Gives the adapter the reactor and this cache as its posts array before keeping a
         * reference to it.
         */
        void attachAdapter(MessageBoardListAdapter adapter){
            adapter.setReactor(reactor);
            adapter.setPosts(PostCache.this);
            this.adapter = adapter;
        }

        /**
         * The cleared event is dispatched while the posts are still held. Resetting oldestPostId
         * makes the next insert accept everything; the liked ids are kept.
         */
        void clearPosts(){
            MessageBoardClearedEvent event = new MessageBoardClearedEvent(boardId);
            reactor.dispatchEvent(event);

            this.clear();
            oldestPostId = null;
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Only drops the reference. The adapter keeps reading this cache as its data.
         */
        void detachAdapter(){
            adapter = null;
        }

        /**
         * An empty list does nothing and sends no event. The adapter's preDataSetChange runs
         * before any change, and notifyDataSetChanged and postDataSetChange run after it.
         */
        void storePosts(List<MessageBoardPost> posts){
            if(posts.size() != 0) {
                if(adapter != null) {
                    adapter.preDataSetChange();
                }

                for (MessageBoardPost post : posts) {
                    if (post.isDeleted()) {
                        // Deleted posts are removed by id; a deletion for a post that is not
                        // cached has no effect.
                        remove(post.getPostId());
                    } else {
                        // Stores a copy whose liked flag comes from likedPostIds.
                        put(post.getPostId(), copyWithLikeState(post));
                    }
                }

                // The event carries the incoming posts, not the stored copies, so its liked flags
                // can differ from those in the cache.
                MessageBoardPostsEvent event = new MessageBoardPostsEvent(posts);
                reactor.dispatchEvent(event);

                if(adapter != null) {
                    adapter.notifyDataSetChanged();
                }
                if(adapter != null) {
                    adapter.postDataSetChange();
                }
            }
        }

        /**
         * Iterates a snapshot from getAllPosts while putting over existing keys. attendeeId must
         * be non-null. Anonymous posts keep their sender name.
         */
        void updateSenderName(String attendeeId, String senderName){
            for (MessageBoardPost originalPost : getAllPosts()) {
                if (!originalPost.isAnonymous() && attendeeId.equals(originalPost.getUserId())) {
                    MessageBoardPost post = new MessageBoardPost(
                            originalPost.getPostId(),
                            originalPost.getMessageBoardId(),
                            originalPost.getUserId(),
                            originalPost.getSentTime(),
                            originalPost.getText(),
                            senderName,
                            originalPost.isAnonymous(),
                            originalPost.isFromAdmin(),
                            originalPost.isDeleted(),
                            originalPost.isLiked(),
                            originalPost.getTotalLikes());
                    put(post.getPostId(), post);
                }
            }
            // The adapter is refreshed even when no post matched. No posts event is sent for a
            // rename.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Finds the post by binary search on its key and replaces it at the same index. Returns
         * null when the post is not cached. The adapter is not notified here; callers do that.
         */
        MessageBoardPost updateLikeCount(Integer messageId, Integer likeCount) {
            MessageBoardPost post = null;

            int index = this.indexOfKey(messageId);
            if(index >= 0) {
                MessageBoardPost oldPost = this.valueAt(index);
                post = new MessageBoardPost(
                        oldPost.getPostId(),
                        oldPost.getMessageBoardId(),
                        oldPost.getUserId(),
                        oldPost.getSentTime(),
                        oldPost.getText(),
                        oldPost.getSenderName(),
                        oldPost.isAnonymous(),
                        oldPost.isFromAdmin(),
                        oldPost.isDeleted(),
                        oldPost.isLiked(),
                        likeCount);
                this.setValueAt(index, post);
            }

            return post;
        }

        /**
         * Builds a snapshot list in ascending post id order.
         */
        List<MessageBoardPost> getAllPosts(){
            ArrayList<MessageBoardPost> posts = new ArrayList<MessageBoardPost>();
            for(int i=0; i<size(); i++){
                posts.add(valueAt(i));
            }

            return posts;
        }

        void notifyAdapter(){
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }

        /**
         * Sorts in place and returns the same list. Ids are compared by value. Example: ids 3, 9,
         * 5 become 9, 5, 3.
         */
        List<MessageBoardPost> sortByPostIdDesc(List<MessageBoardPost> posts) {
            Collections.sort(posts, new Comparator<MessageBoardPost>() {
                @Override
                public int compare(MessageBoardPost lhs, MessageBoardPost rhs) {
                    return lhs.getPostId().intValue() == rhs.getPostId().intValue()
                            ? 0 : lhs.getPostId().intValue() > rhs.getPostId().intValue()
                            ? -1 : 1;
                }
            });

            return posts;
        }

        /**
         * Records each like in likedPostIds even when the post is not cached. A post is rebuilt
         * only when its state actually changes. Example: with no liked ids, likes (7, true) then
         * (7, true) add 7 once, and only the first updates post 7 if it is cached.
         */
        List<MessageBoardPost> applyLikeStates(List<DiscussionMessageLike> likes) {
            List<MessageBoardPost> updated_posts = new ArrayList<MessageBoardPost>();

            for (DiscussionMessageLike like : likes) {
                MessageBoardPost post = get(like.messageId);
                if(like.liked) {
                    // An id that is already liked is skipped, so repeated likes produce no update.
                    if(!likedPostIds.contains(like.messageId)) {
                        likedPostIds.add(like.messageId);
                        if(post != null) {
                            MessageBoardPost updated_post = new MessageBoardPost(
                                    post.getPostId(),
                                    post.getMessageBoardId(),
                                    post.getUserId(),
                                    post.getSentTime(),
                                    post.getText(),
                                    post.getSenderName(),
                                    post.isAnonymous(),
                                    post.isFromAdmin(),
                                    post.isDeleted(),
                                    true,
                                    post.getTotalLikes());
                            put(like.messageId, updated_post);

                            updated_posts.add(updated_post);
                        }
                    }
                } else {
                    if(likedPostIds.contains(like.messageId)) {
                        likedPostIds.remove(like.messageId);
                        if(post != null) {
                            MessageBoardPost updated_post = new MessageBoardPost(
                                    post.getPostId(),
                                    post.getMessageBoardId(),
                                    post.getUserId(),
                                    post.getSentTime(),
                                    post.getText(),
                                    post.getSenderName(),
                                    post.isAnonymous(),
                                    post.isFromAdmin(),
                                    post.isDeleted(),
                                    false,
                                    post.getTotalLikes());
                            put(like.messageId, updated_post);

                            updated_posts.add(updated_post);
                        }
                    }
                }
            }

            // The adapter is refreshed even when nothing changed.
            if(adapter != null) {
                adapter.notifyDataSetChanged();
            }

            return updated_posts;
        }

        /**
         * Ignores the incoming post's own liked flag; likedPostIds decides it.
         */
        MessageBoardPost copyWithLikeState(MessageBoardPost post){
            boolean isPostLiked = likedPostIds.contains(post.getPostId());
            return new MessageBoardPost(
                    post.getPostId(),
                    post.getMessageBoardId(),
                    post.getUserId(),
                    post.getSentTime(),
                    post.getText(),
                    post.getSenderName(),
                    post.isAnonymous(),
                    post.isFromAdmin(),
                    post.isDeleted(),
                    isPostLiked,
                    post.getTotalLikes());
        }

        /**
         * Posts that are already stored keep their flags; only posts stored later are affected.
         */
        void clearLikedIds(){
            likedPostIds.clear();
        }
    }
}
