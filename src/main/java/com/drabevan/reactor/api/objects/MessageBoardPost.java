package com.drabevan.reactor.api.objects;

import java.util.Date;

/**
 * The Message Board Post object that holds a Message Board Post. It holds the Post Id, Message Board Id,
 *      User Id, sent time, text, sender name, anonymity state, from Admin state, and deleted state. Additionally,
 *      it holds the like state and total likes.
 *
 */
public class MessageBoardPost {
    /** The Id of the Message Board Post */
    private Integer postId;

    /** The Id of the Message Board */
    private Integer messageBoardId;

    /** The User Id of the author */
    private String userId;

    /** The time the post was sent */
    private Date sentTime;

    /** The post's text */
    private String text;

    /** The name of the post's sender */
    private String senderName;

    /** The poster's anonymity state */
    private boolean anonymous;

    /** Is post from an author with administrator privileges state */
    private boolean fromAdmin;

    /** The post's deleted state */
    private boolean deleted;

    /** The post's like state */
    private boolean liked;

    /** The post's total likes */
    private Integer totalLikes;

    /**
     * Creates a Message Board Post object.
     *
     * @param post_id The Id of the Message Board Post.
     * @param message_board_id The Id of the Message Board.
     * @param user_id The User Id of the author.
     * @param sent_time The time the post was sent.
     * @param post_text The post's text.
     * @param sender_name The name of the post's sender.
     * @param is_anonymous The anonymity state of the sender.
     * @param from_admin The administrator privileges state of the sender.
     * @param post_deleted The deleted state of the post.
     */
    public MessageBoardPost(Integer post_id, Integer message_board_id, String user_id, Date sent_time,
                            String post_text, String sender_name, boolean is_anonymous, boolean from_admin,
                            boolean post_deleted) {
        this.postId = post_id;
        this.messageBoardId = message_board_id;
        this.userId = user_id;
        this.sentTime = sent_time;
        this.text = post_text;
        this.senderName = sender_name;
        this.fromAdmin = from_admin;
        this.deleted = post_deleted;
        this.anonymous = is_anonymous;
        this.liked = false;
        this.totalLikes = null;
    }

    /**
     * Creates a Message Board Post object; this constructor has additional parameters for a post's like state
     *      and likes total.
     *
     * @param post_id The Id of the Message Board Post.
     * @param message_board_id The Id of the Message Board.
     * @param user_id The User Id of the author.
     * @param sent_time The time the post was sent.
     * @param post_text The post's text.
     * @param sender_name The name of the post's sender.
     * @param is_anonymous The anonymity state of the sender.
     * @param from_admin The administrator privileges state of the sender.
     * @param post_deleted The deleted state of the post.
     * @param is_liked The user's current like state.
     * @param likes_count The total number of likes.
     */
    public MessageBoardPost(Integer post_id, Integer message_board_id, String user_id, Date sent_time, String post_text, String sender_name,
                            boolean is_anonymous, boolean from_admin, boolean post_deleted, boolean is_liked, Integer likes_count) {
        this.postId = post_id;
        this.messageBoardId = message_board_id;
        this.userId = user_id;
        this.sentTime = sent_time;
        this.text = post_text;
        this.senderName = sender_name;
        this.fromAdmin = from_admin;
        this.deleted = post_deleted;
        this.anonymous = is_anonymous;
        this.liked = is_liked;
        this.totalLikes = likes_count;
    }

    /**
     * Gets the Id of the Message Board Post.
     *
     * @return The Id of the post.
     */
    public Integer getPostId() {
        return postId;
    }

    /**
     * Gets the Id of the Message Board.
     *
     * @return The Id of the board.
     */
    public Integer getMessageBoardId() {
        return messageBoardId;
    }

    /**
     * Gets the User Id of the author.
     *
     * @return The Id of the user.
     */
    public String getUserId() {
        return userId;
    }

    /**
     * Gets the time that the post was sent.
     *
     * @return The sent time.
     */
    public Date getSentTime() {
        return sentTime;
    }

    /**
     * Gets the text of the post.
     *
     * @return The post's text.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the name of the post's sender.
     *
     * @return The name of the sender.
     */
    public String getSenderName() {
        return senderName;
    }

    /**
     * Returns if the post's sender is anonymous.
     *
     * @return The poster's anonymity state.
     */
    public boolean isAnonymous() {
        return anonymous;
    }

    /**
     * Returns if the post's author has administrator privileges.
     *
     * @return The post author's administrator privileges state.
     */
    public boolean isFromAdmin() {
        return fromAdmin;
    }

    /**
     * Returns if the post is deleted.
     *
     * @return The post's deleted state.
     */
    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Returns if the post is liked by the recipient user of this object.
     *
     * @return The user's current like state for the post.
     */
    public boolean isLiked() {
        return liked;
    }

    /**
     * Returns the total number of likes for this post.
     *
     * @return The total number of likes.
     */
    public Integer getTotalLikes() {
        return totalLikes;
    }

    /**
     * Returns whether two Posts are the same. This compares Post and Message Board Ids.
     *
     * @param o The object to be used in the comparison.
     * @return True if the objects are equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MessageBoardPost post = (MessageBoardPost) o;

        if (messageBoardId != null ? !messageBoardId.equals(post.messageBoardId) : post.messageBoardId != null)
            return false;
        return !(postId != null ? !postId.equals(post.postId) : post.postId != null);
    }

    /**
     *  Returns the hash of the Post, which is a combination of the Post Id and Message Board Id.
     *
     * @return The hash.
     */
    @Override
    public int hashCode() {
        int result = postId != null ? postId.hashCode() : 0;
        result = 31 * result + (messageBoardId != null ? messageBoardId.hashCode() : 0);
        return result;
    }
}
