package com.drabevan.reactor.api;

import android.content.Context;

import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.PollAnswerStatus;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Project;
import com.drabevan.reactor.api.objects.Session;
import com.drabevan.reactor.internal.DeviceIdProvider;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The in-memory state cache used by the Client. It stores the Project, Profile, Sessions,
 * MessageBoards and Poll entities associated with the Reactor.
 */
class ProjectState {

  /**
   * A reference to the Reactor instance which to which the project state is associated
   */
  private Reactor reactor = null;

  /**
   * The device ID
   */
  private String deviceId = null; // Device Id

  /**
   * The user id of the device holder, taken from the Profile on Project joins
   */
  private String userId = null; // User's chosen user id

  /**
   * The third-party user id sent with Project joins (may be blank)
   */
  private String thirdPartyUserId = null; // User's third-party user id

  /**
   * The Project which is set as the active context for the gateway
   */
  private Project project = null;

  /**
   * Indicates whether this is a fresh state or has been hydrated from storage
   */
  private boolean fresh = true;

  /**
   * Indicates that the state should be kept alive
   */
  private boolean keepAlive = false;

  /**
   * The Profile of the device holder associated with the Project
   */
  private Profile profile = null; // User Profile of the holder of the device

  /**
   * The map of Session records associated with the state object
   */
  private Map<Integer, Session> sessionMap = new HashMap<>();

  /**
   * The map of pending Session entries which are rejoined when the Sessions are refreshed
   */
  private Map<Integer, Session> pendingSessions = new HashMap<>();

  /**
   * The Session record currently associated with the Project context
   */
  private Session activeSession = null;

  /**
   * The list of MessageBoards associated with the current session context. This may be null.
   */
  private List<MessageBoard> messageBoards = null;

  /**
   * The MessageBoard map used for caching the MessageBoard records associated with the current
   * Session.
   */
  private Map<Integer, MessageBoard> messageBoardMap = new HashMap<>();

  /**
   * The Poll entity associated with the current Session. This value can be null depending on the
   * Poll state of the current Session and may be cleared if that state changes.
   */
  private Poll poll = null;

  /**
   * The PollAnswerStatus entity associated with the active Session. This value can be null
   * depending on the Poll state of the current Session and may be cleared if that state changes.
   */
  private PollAnswerStatus pollAnswerStatus = null;

  /**
   * The map used for connecting Session IDs with session strings
   */
  private Map<Integer, String> sessionStrings = new HashMap<>();

  /**
   * Create a new ProjectState object and connect it to the given Reactor instance.
   * @param reactor the Reactor to bind this object to
   * @param context the Context of the application, used to obtain the device ID
   */
  ProjectState(Reactor reactor, Context context) {
    this.reactor = reactor;
    deviceId = DeviceIdProvider.getDeviceId(context, reactor.getConnection().getConfig());
  }

  /**
   * Get the device ID
   * @return the device ID associated with this ProjectState instance
   */
  String getDeviceId() {
    return this.deviceId;
  }

  /**
   * Get the last user id used when joining a Project
   * @return the user id used during the last Project join
   */
  String getUserId() {
    return userId;
  }

  /**
   * Set the user id of the instance, typically handled by Reactor
   * @param userId the new user id
   */
  void setUserId(String userId) {
    this.userId = userId;
  }

  /**
   * Get the last third-party user id used to join a Project (may be blank)
   * @return the last third-party user id
   */
  String getThirdPartyUserId() {
    return thirdPartyUserId;
  }

  /**
   * Set the current third-party user id for the instance, typically handled by Reactor
   * @param thirdPartyUserId the new third-party user id
   */
  void setThirdPartyUserId(String thirdPartyUserId) {
    this.thirdPartyUserId = thirdPartyUserId;
  }

  /**
   * Get the current Project associated with the state object
   * @return the current Project
   */
  Project getProject() {
    return project;
  }

  /**
   * Set the Project associated with the state object
   * @param project the new Project
   */
  void setProject(Project project) {
    this.project = project;
  }

  /**
   * Determine whether the state instance is fresh or was hydrated
   * @return true if the state object is fresh
   */
  boolean isFresh() {
    return fresh;
  }

  /**
   * Set whether the state cache is "fresh" or "hydrated". Typically set by Reactor.
   * @param fresh true if just created or hydrated
   */
  void setFresh(boolean fresh) {
    this.fresh = fresh;
  }

  /**
   * Determine whether the state should be kept alive
   * @return true if the state is kept alive
   */
  boolean isKeepAlive() {
    return keepAlive;
  }

  /**
   * Set the keep alive flag. This is typically only set by Reactor during Project joins.
   * @param keepAlive true to keep the state alive; false otherwise
   */
  void setKeepAlive(boolean keepAlive) {
    this.keepAlive = keepAlive;
  }

  /**
   * Get the current Profile of the device holder associated with the Client
   * @return the current Client Profile
   */
  Profile getProfile() {
    return profile;
  }

  /**
   * Set the current Profile associated with the Client
   * @param profile the new Client Profile
   */
  void setProfile(Profile profile) {
    this.profile = profile;
  }

  /**
   * Get a list of all Session objects associated with the current Project
   * @return a list of Session objects
   */
  List<Session> getSessions() {
    return new ArrayList<>(sessionMap.values());
  }

  /**
   * Get a set of all Session IDs associated with the current Project
   * @return a set of all Session IDs
   */
  Set<Integer> getSessionIds() {
    return sessionMap.keySet();
  }

  /**
   * Set the current list of Sessions associated with the state object (typically handled by Reactor)
   * @param sessions the list of Session entities to cache
   */
  void setSessions(List<Session> sessions) {
    Map<Integer, Session> sessionMap = new HashMap<>();
    for (Session session : sessions) {
      sessionMap.put(session.getSessionId(), session);
    }
    this.sessionMap = sessionMap;
  }

  /**
   * Purge all of the Session objects from the cache
   */
  void clearSessions() {
    sessionMap.clear();
  }

  /**
   * Get the current active Session associated with the state object
   * @return the active Session, or null if no Session is active
   */
  Session getActiveSession() {
    return activeSession;
  }

  /**
   * Set the active Session to the provided Session entity
   * @param session the new active Session entity
   * @param storeAccessCode whether the given session string should be stored for the Session
   * @param sessionString the session string to store, or null to remove it
   */
  void setActiveSession(Session session, boolean storeAccessCode, String sessionString) {
    if (storeAccessCode) {
      putSessionString(session, sessionString);
    }
    activeSession = session;
  }

  /**
   * Set the active Session by Session ID by searching the list of all Sessions for the matching one
   * if it exists.
   * @param sessionId the ID of the Session to set as active
   * @param storeAccessCode whether the given session string should be stored for the Session
   * @param sessionString the session string to store, or null to remove it
   */
  void selectSession(Integer sessionId, boolean storeAccessCode, String sessionString) {
    for (Session session : sessionMap.values()) {
      if (session.getSessionId().intValue() == sessionId.intValue()) {
        activeSession = session;
        if (storeAccessCode) {
          putSessionString(session, sessionString);
        }
        break;
      }
    }
  }

  /**
   * Clear the active Session property, generally handled by the SDK
   */
  void clearActiveSession() {
    activeSession = null;
  }

  /**
   * Add a Session to the pending list of Sessions.
   * @param session the Session to add to the pending list
   * @param storeAccessCode whether the given session string should be stored for the Session
   * @param sessionString the session string to store, or null to remove it
   */
  void addPendingSession(Session session, boolean storeAccessCode, String sessionString) {
    if (storeAccessCode) {
      putSessionString(session, sessionString);
    }
    if (!pendingSessions.containsKey(session.getSessionId())) {
      pendingSessions.put(session.getSessionId(), session); // Add to pending list
    }
  }

  /**
   * Get all of the Session objects currently in the pending Session list. This does not include
   * the active Session for the Client.
   * @return the list of pending Session objects
   */
  List<Session> getPendingSessions() {
    return new ArrayList<>(pendingSessions.values());
  }

  /**
   * Remove a Session from the pending list.
   * @param session the Session to remove from the pending list
   */
  void removePendingSession(Session session) {
    if (pendingSessions.containsKey(session.getSessionId())) {
      pendingSessions.remove(session.getSessionId());
    }
  }

  /**
   * Clear all Session objects from the pending list.
   */
  void clearPendingSessions() {
    pendingSessions.clear();
  }

  /**
   * Get the list of MessageBoard objects associated with the current Session context
   * @return a list of MessageBoard objects
   */
  List<MessageBoard> getMessageBoards() {
    return messageBoards;
  }

  /**
   * Set the list of MessageBoard objects associated with the current context and update the
   * cached MessageBoards that are already in the map.
   * @param messageBoards the list of MessageBoard objects (may be null)
   */
  void setMessageBoards(List<MessageBoard> messageBoards) {
    if (messageBoards != null) {
      for (MessageBoard messageBoard : messageBoards) {
        if (messageBoardMap.containsKey(messageBoard.getMessageBoardId())) {
          messageBoardMap.put(messageBoard.getMessageBoardId(), messageBoard);
        }
      }
    }
    this.messageBoards = messageBoards;
  }

  /**
   * Get the current message board map record as a list of MessageBoard entities
   * @return a list of MessageBoard entities associated with the current Session
   */
  List<MessageBoard> getMessageBoardList() {
    return new ArrayList<>(messageBoardMap.values());
  }

  /**
   * Add an MessageBoard entity to the MessageBoard map if it is not present yet.
   * @param messageBoard the new MessageBoard entity to add
   */
  void addMessageBoard(MessageBoard messageBoard) {
    if (!messageBoardMap.containsKey(messageBoard.getMessageBoardId())) {
      messageBoardMap.put(messageBoard.getMessageBoardId(), messageBoard);
    }
  }

  /**
   * Remove an MessageBoard entity from the MessageBoard map by its ID
   * @param messageBoard the MessageBoard entity to remove from the map (if present)
   */
  void removeMessageBoard(MessageBoard messageBoard) {
    if (messageBoardMap.containsKey(messageBoard.getMessageBoardId())) {
      messageBoardMap.remove(messageBoard.getMessageBoardId());
    }
  }

  /**
   * Clear all MessageBoard entities from the current MessageBoard map
   */
  void clearMessageBoards() {
    messageBoardMap.clear();
  }

  /**
   * Get the current Poll status associated with the current Session context
   * @return the current Poll status
   */
  Poll getPoll() {
    return poll;
  }

  /**
   * Set the Poll entity associated with the current active Session
   * @param poll the new Poll entity associated with the active Session
   */
  void setPoll(Poll poll) {
    this.poll = poll;
    if (this.poll == null || this.poll.pollState == Poll.POLL_STATE.NO_POLL) {
      this.setPollAnswerStatus(null);
    }
  }

  /**
   * Get the current PollAnswerStatus entity associated with the current active Session
   * @return the PollAnswerStatus for the current Poll
   */
  PollAnswerStatus getPollAnswerStatus() {
    return pollAnswerStatus;
  }

  /**
   * Set the current PollAnswerStatus entity associated with the current active Session
   * @param pollAnswerStatus the new PollAnswerStatus entity to set
   */
  void setPollAnswerStatus(PollAnswerStatus pollAnswerStatus) {
    this.pollAnswerStatus = pollAnswerStatus;
  }

  /**
   * Reset the entire contents of the state object
   */
  void reset() {
    setProject(null);
    setProfile(null);
    clearSessions();
    clearActiveSession();
    setMessageBoards(null);
    reactor.getDiscussionManager().removeAllCaches();
    clearPendingSessions();
    clearMessageBoards();
    setPoll(null);
    setPollAnswerStatus(null);
  }

  /**
   * Get the session string for the given session
   * @param session the session
   * @return the cached session string
   */
  String getSessionString(Session session) {
    return sessionStrings.containsKey(session.getSessionId()) ? sessionStrings.get(session.getSessionId()) : null;
  }

  /**
   * Add or remove a session string from the list of strings
   * @param session the session
   * @param ss the session string. If set to null, remove it from the mapping
   */
  private void putSessionString(Session session, String ss) {
    if (ss != null) {
      sessionStrings.put(session.getSessionId(), ss);
    } else {
      sessionStrings.remove(session.getSessionId());
    }
  }

}
