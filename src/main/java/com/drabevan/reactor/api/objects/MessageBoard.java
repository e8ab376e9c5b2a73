package com.drabevan.reactor.api.objects;

/**
 * The Message Board object that represents a Message Board. It holds the Message Board Id, Session Id,
 *      and Message Board name. Additionally, it holds booleans for active and deleted states.
 *
 */
public class MessageBoard {
    /** The Id of the message board */
    private Integer messageBoardId;

    /** The Id of the session */
    private Integer sessionId;

    /** The name of the message board */
    private String messageBoardName;

    /** The active state of the message board */
    private boolean active;

    /** The deleted state of the message board */
    private boolean deleted;

    /**
     * Creates a Message Board object.
     *
     * @param message_board_id The Id of the message board.
     * @param session_id The Id of the session.
     * @param message_board_name The name of the message board.
     * @param is_active The message board's active state.
     * @param is_deleted The message board's deleted state.
     */
    public MessageBoard(Integer message_board_id, Integer session_id, String message_board_name, boolean is_active, boolean is_deleted) {
        this.messageBoardId = message_board_id;
        this.sessionId = session_id;
        this.messageBoardName = message_board_name;
        this.active = is_active;
        this.deleted = is_deleted;
    }

    /**
     * Gets the Id of the message board.
     *
     * @return The ID.
     */
    public Integer getMessageBoardId() {
        return messageBoardId;
    }

    /**
     * Gets the Id of the session.
     *
     * @return The Id.
     */
    public Integer getSessionId() {
        return sessionId;
    }

    /**
     * Gets the name of the message board.
     *
     * @return The name of the message board.
     */
    public String getMessageBoardName() {
        return messageBoardName;
    }

    /**
     * Gets the active state of the message board.
     *
     * @return The active state.
     */
    public boolean isActive() {
        return active;
    }

    /**
     * Gets the deleted state of the message board.
     *
     * @return The deleted state.
     */
    public boolean isDeleted() {
        return deleted;
    }
}
