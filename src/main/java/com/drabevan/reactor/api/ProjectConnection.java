package com.drabevan.reactor.api;

import android.util.Log;

import com.drabevan.reactor.api.events.messageboard.MessageBoardPostsEvent;
import com.drabevan.reactor.api.events.system.ServiceConnectionEvent;
import com.drabevan.reactor.api.objects.MessageBoard;
import com.drabevan.reactor.api.objects.Poll;
import com.drabevan.reactor.api.objects.PollAnswerStatus;
import com.drabevan.reactor.api.objects.Profile;
import com.drabevan.reactor.api.objects.Project;
import com.drabevan.reactor.api.objects.Session;
import com.drabevan.reactor.api.objects.Status;
import com.drabevan.reactor.api.objects.StatusFailure;
import com.drabevan.reactor.api.objects.StatusSuccess;
import com.drabevan.reactor.internal.DiscussionTopic;
import com.drabevan.reactor.internal.DeviceConnectAction;
import com.drabevan.reactor.internal.DiscussionTopicJoinStatus;
import com.drabevan.reactor.internal.DiscussionTopicList;
import com.drabevan.reactor.internal.ErrorStatus;
import com.drabevan.reactor.internal.JoinDiscussionTopicAction;
import com.drabevan.reactor.internal.JoinSessionAction;
import com.drabevan.reactor.internal.LeaveProjectAction;
import com.drabevan.reactor.internal.MultiSessionProjectJoinStatus;
import com.drabevan.reactor.internal.ProjectJoinHoldingStatus;
import com.drabevan.reactor.internal.SessionData;
import com.drabevan.reactor.internal.SessionJoinStatus;
import com.drabevan.reactor.internal.SessionList;
import com.drabevan.reactor.internal.SessionViewStatus;
import com.drabevan.reactor.internal.SingleSessionProjectJoinStatus;
import com.drabevan.reactor.internal.ViewSessionAction;

import java.util.ArrayList;
import java.util.List;

/**
 * The ProjectConnection class manages the project connection state for the Reactor it is bound
 * to. It handles connecting to, joining, rejoining and leaving Projects.
 */
class ProjectConnection {

  /**
   * The Reactor instance that this ProjectConnection will bind to
   */
  private Reactor reactor = null;

  /**
   * The ReactorAPIConfiguration instance associated with the Reactor. Builds the connection URL.
   */
  private ReactorAPIConfiguration configuration = null;

  /**
   * Determine if the application originated the leave which resulted in a disconnect
   */
  boolean leaving = false;

  /**
   * Determine if a Project is joined over the current connection
   */
  boolean inProject = false;

  /**
   * Create a new instance of the ProjectConnection, bound to the provided Reactor instance.
   * @param reactor the Reactor instance to bind to
   * @param configuration the configuration of the Reactor
   */
  ProjectConnection(Reactor reactor, ReactorAPIConfiguration configuration) {
    this.reactor = reactor;
    this.configuration = configuration;
  }

  /**
   * Restore the connection to a connected state using the configured connection URL.
   */
  void restoreConnectionState() {
    String url = configuration.buildUrl();
    reactor.getConnection().setServerAddress(url);
    reactor.getConnection().connectDefault(true);
  }

  /**
   * Disconnect the gateway from the cloud and fail any pending requests.
   */
  void disconnect() {
    reactor.getConnection().disconnect();
    reactor.getConnection().clearQueue();
    ErrorStatus disconnectedMessage = new ErrorStatus("ConnectionClosedByUserException");
    reactor.getDispatcher().failAllRequests(disconnectedMessage);
  }

  /**
   * Do a Project join using the last known Project access code if possible to re-establish
   * a dropped connection. If the rejoin fails it is retried after a delay.
   */
  void reconnectIfLost() {

    if (!leaving && reactor.getLifecycle().getProject() != null) {
      if (
          !reactor.getConnection().isConnected() &&
              !reactor.getConnection().isConnecting()
          ) {
        rejoinProject(
            reactor.getLifecycle().getProject().getAccessCode(),
            new OnCompleteCallback() {
              @Override
              public void onComplete(Status response) {
                if (response instanceof StatusSuccess) {
                  Log.i("Project Connection", "CONNECTION RE-ESTABLISHED");
                  reactor.dispatchEvent(new ServiceConnectionEvent(ServiceConnectionEvent.STATUS.CONNECTED));
                  if (!reactor.getLifecycle().isFresh()) {
                    refreshSessions();
                  }
                } else {
                  Log.i("Project Connection", "CONNECTION LOST");
                  reactor.dispatchEvent(new ServiceConnectionEvent(ServiceConnectionEvent.STATUS.CONNECTION_LOST));
                  reactor.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      reactor.getProjectManager().reconnectIfLost();
                    }
                  }, 5000L); // Delay by 5 seconds.
                }
              }
            }
        );
      }
    }
  }

  /**
   * Handle a dropped connection: the Project is no longer joined over it, so rejoin it.
   */
  void onNetworkFailure() {
    inProject = false;
    reconnectIfLost();
  }

  /**
   * Reset the connection state once the Project has been left.
   */
  void reset() {
    inProject = false;
    leaving = false;
  }

  /**
   * Leave the currently joined project. If connected, the leave command is sent to the server and
   * the leave is completed once any response (or a timeout) arrives.
   */
  void leaveProject() {
    leaving = true;
    reactor.getClientContext().onDisconnecting();
    if (!reactor.getConnection().isConnected() || reactor.getLifecycle().getProject() == null) {
      reactor.getClientContext().onDisconnected();
      return;
    }
    LeaveProjectAction leaveProject = new LeaveProjectAction(reactor.getLifecycle().getProject().getProjectId());
    reactor.getDispatcher().sendRequest(
        leaveProject,
        new ResponseCallback() {
          @Override
          void handleResponse(Object response) {
            reactor.getClientContext().onDisconnected();
          }
        },
        configuration.getProjectLeaveTimeout()
    );
  }

  /**
   * Join the project indicated by the provided code. This will disconnect from any previously
   * established connections and attempt to join the project indicated by the given code.
   * @param accessCode the Project code; all non-digit characters are removed
   * @param thirdPartyUserId the third-party user id sent with the join (may be blank)
   * @param completionRunnable the callback to run once the join has been handled
   */
  void joinProject(
      String accessCode,
      final String thirdPartyUserId,
      OnCompleteCallback completionRunnable
  ) {
    String projectCode = accessCode.replaceAll("\\D+","");
    if (projectCode == null || projectCode.toString().isEmpty()) {
      reactor.getClientContext().reportConnectFailure("ProjectNotFoundException", projectCode, null, true);
      if (completionRunnable != null) {
        completionRunnable.onComplete(new StatusFailure());
      }
      return;
    }

    leaving = false;
    reactor.getLifecycle().setThirdPartyUserId(thirdPartyUserId);
    disconnect();
    reactor.getClientContext().onConnecting(projectCode);

    reactor.enableQueueing();
    String appId = configuration.getAppId();
    String developerKey = configuration.getDeveloperKey();
    String signature = reactor.getSigner().getSignature("");
    DeviceConnectAction connect = new DeviceConnectAction(
        projectCode,
        appId,
        "1.4",
        developerKey,
        signature,
        thirdPartyUserId
    );
    ResponseCallback callback = createJoinHandler(projectCode, completionRunnable, true);
    reactor.getDispatcher().sendRequest(connect, callback, configuration.getProjectJoinTimeout());
    restoreConnectionState();
  }

  /**
   * Rejoin the project associated with the given access code using the stored third-party user id.
   * @param accessCode the Project code to rejoin
   * @param completionRunnable the runnable to be executed on completion
   */
  void rejoinProject(final String accessCode, OnCompleteCallback completionRunnable) {
    disconnect();
    reactor.enableQueueing();
    String appId = configuration.getAppId();
    String developerKey = configuration.getDeveloperKey();
    String signature = reactor.getSigner().getSignature("");
    String thirdPartyUserId = reactor.getLifecycle().getThirdPartyUserId();
    DeviceConnectAction connect = new DeviceConnectAction(
        accessCode,
        appId,
        "1.4",
        developerKey,
        signature,
        thirdPartyUserId
    );
    ResponseCallback callback = createJoinHandler(accessCode, completionRunnable, false);
    reactor.getDispatcher().sendRequest(connect, callback, configuration.getProjectJoinTimeout());
    restoreConnectionState();
  }

  /**
   * Rejoin the current Project with the server to sync the state with what is stored locally. If
   * there is no Project to rejoin, the Project is left instead.
   */
  void hydrate() {
    String accessCode = reactor.getLifecycle().getProject() != null ? reactor.getLifecycle().getProject().getAccessCode() : null;
    if (accessCode != null) {

      Log.d("ProjectConnection", "SERVER ROUND TRIP HYDRATION!");

      // Unless the state is fresh, rejoin the Sessions once the Project join succeeds.
      OnCompleteCallback projectRejoinCallback = !reactor.getLifecycle().isFresh() ? new OnCompleteCallback() {

        @Override
        public void onComplete(Status response) {
          if (response instanceof StatusSuccess) {
            refreshSessions();
          }
        }

      } : null;

      String appId = configuration.getAppId();
      String developerKey = configuration.getDeveloperKey();
      String signature = reactor.getSigner().getSignature("");
      String thirdPartyUserId = reactor.getLifecycle().getThirdPartyUserId();
      DeviceConnectAction connect = new DeviceConnectAction(
          accessCode,
          appId,
          "1.4",
          developerKey,
          signature,
          thirdPartyUserId
      );
      ResponseCallback callback = createJoinHandler(accessCode, projectRejoinCallback, true);
      reactor.enableQueueing();
      reactor.getDispatcher().sendRequest(
          connect,
          callback,
          configuration.getProjectJoinTimeout()
      );

      if (!reactor.getConnection().isActive()) {
        restoreConnectionState();
      }

    } else {
      leaveProject();
    }
  }

  /**
   * Create a response callback for handling Project join actions both singular and multi-session.
   * This is used by the rejoin and join methods since they both process the server response to the
   * join action in the same way.
   * @param projectCode the Project code being joined
   * @param callback the callback to execute after the response is handled by the connection
   * @param dispatchEvents whether errors should be dispatched as events
   * @return the composed callback for handling the server response to a Project join action
   */
  ResponseCallback createJoinHandler(final String projectCode, final OnCompleteCallback callback, final boolean dispatchEvents) {

    return new ResponseCallback() {

      @Override
      void handleResponse(Object response) {

        Profile profile = null;
        if (response instanceof SingleSessionProjectJoinStatus) {

          SingleSessionProjectJoinStatus singleSessionProjectJoinStatus = (SingleSessionProjectJoinStatus) response;
          if (singleSessionProjectJoinStatus.profile != null) {
            reactor.getLifecycle().setUserId(singleSessionProjectJoinStatus.profile.userId);
            profile = singleSessionProjectJoinStatus.profile.toProfile();
          }

          final SessionData session = singleSessionProjectJoinStatus.session;
          final DiscussionTopic topic = singleSessionProjectJoinStatus.topic;

          Poll poll = singleSessionProjectJoinStatus.sessionStatus.pollState.getPoll();
          PollAnswerStatus pollAnswerStatus = singleSessionProjectJoinStatus.sessionStatus.pollAnswerStatus != null ? singleSessionProjectJoinStatus.sessionStatus.pollAnswerStatus.getPollAnswerStatus() : null;

          reactor.getSessionManager().applySessionList(new SessionList(singleSessionProjectJoinStatus.project.projectId, new ArrayList<SessionData>() {{
            add(session);
          }}).getSessionList());

          reactor.getDiscussionManager().updateMessageBoards(new DiscussionTopicList(singleSessionProjectJoinStatus.topic.sessionId, new ArrayList<DiscussionTopic>() {{
            add(topic);
          }}).getMessageBoardList());

          reactor.getSessionManager().applyJoinedSession(singleSessionProjectJoinStatus.session.toSession(), false, null);
          reactor.getPollManager().onPollState(poll);
          if (pollAnswerStatus != null) {
            reactor.getPollManager().onPollAnswerStatus(pollAnswerStatus);
          }
          reactor.getDiscussionManager().onBoardJoined(singleSessionProjectJoinStatus.topic.toMessageBoard());
          reactor.getDiscussionManager().addPostsToBoard(singleSessionProjectJoinStatus.topicStatus.messages.getPosts(), true, topic.toMessageBoard());
          reactor.getDiscussionManager().onLikesResponse(singleSessionProjectJoinStatus.topicStatus.likes);

          reactor.getClientContext().onConnected(singleSessionProjectJoinStatus.project.toProject(), profile, true);
          if (callback != null) {
            try {
              callback.onComplete(new StatusSuccess());
            } catch (Exception exception) {
              Log.w("Reactor", "Unhandled exception " + "in supplied callback for Project join action", exception);
            }
          }

          reactor.flushQueue();
        } else if (response instanceof MultiSessionProjectJoinStatus) {
          MultiSessionProjectJoinStatus multiSessionProjectJoinStatus = (MultiSessionProjectJoinStatus) response;
          if (multiSessionProjectJoinStatus.profile != null) {
            reactor.getLifecycle().setUserId(multiSessionProjectJoinStatus.profile.userId);
            profile = multiSessionProjectJoinStatus.profile.toProfile();
          }
          reactor.getSessionManager().applySessionList(multiSessionProjectJoinStatus.sessions.getSessionList());
          reactor.getClientContext().onConnected(multiSessionProjectJoinStatus.project.toProject(), profile, false);
          if (callback != null) {
            try {
              callback.onComplete(new StatusSuccess());
            } catch (Exception exception) {
              Log.w("Reactor", "Unhandled exception " + "in supplied callback for Project join action", exception);
            }
          }

          reactor.flushQueue();
        } else if (response instanceof ProjectJoinHoldingStatus) {
          ProjectJoinHoldingStatus projectJoinHoldingStatus = (ProjectJoinHoldingStatus) response;
          if (projectJoinHoldingStatus.profile != null) {
            reactor.getLifecycle().setUserId(projectJoinHoldingStatus.profile.userId);
            profile = projectJoinHoldingStatus.profile.toProfile();
          }
          reactor.getClientContext().onConnectedButHolding(projectJoinHoldingStatus.project.toProject(), profile);
          if (callback != null) {
            try {
              callback.onComplete(new StatusSuccess());
            } catch (Exception exception) {
              Log.w("Reactor", "Unhandled exception " + "in supplied callback for Project join action", exception);
            }
          }

          reactor.flushQueue();
        } else if (response instanceof ErrorStatus) {
          disconnect();
          ErrorStatus mError = (ErrorStatus) response;
          reactor.getClientContext().reportConnectFailure(mError.exceptionName, projectCode, mError.exceptionData, dispatchEvents);
          if (callback != null) {
            try {
              callback.onComplete(new StatusFailure());
            } catch (Exception exception) {
              Log.w("Reactor", "Unhandled exception " + "in supplied callback for Project join action", exception);
            }
          }

          reactor.enableQueueing();
        } else {
          disconnect();
          reactor.getClientContext().onConnectFailed("FailedToJoinProjectException", projectCode, dispatchEvents);
          if (callback != null) {
            try {
              callback.onComplete(new StatusFailure());
            } catch (Exception exception) {
              Log.w("Reactor", "Unhandled exception " + "in supplied callback for Project join action", exception);
            }
          }

          reactor.enableQueueing();
        }
      }
    };

  }

  /**
   * Hydrate the client from the stored state cache without communicating with the server. If the
   * cache is incomplete, a server round trip hydration is done instead.
   */
  void hydrateStateCache() {

    Log.d("ProjectConnection", "STATE CACHE HYDRATION");

    Project project = reactor.getLifecycle().getProject();
    Profile profile = reactor.getLifecycle().getProfile();
    List<Session> sessions = reactor.getLifecycle().getSessions();
    List<MessageBoard> messageBoards = reactor.getLifecycle().getMessageBoards();
    Session session = reactor.getLifecycle().getActiveSession();
    List<MessageBoard> messageBoardList = reactor.getLifecycle().getMessageBoardList();
    Poll poll = reactor.getLifecycle().getPoll();
    PollAnswerStatus pollAnswerStatus = reactor.getLifecycle().getPollAnswerStatus();

    boolean stateCacheReady = (
        (reactor.getLifecycle().isFresh() && !reactor.getLifecycle().isKeepAlive())?
            (project != null && sessions != null && messageBoards !=  null && session != null && messageBoardList != null) :
            project != null);

    if (stateCacheReady) {

      if (!reactor.getLifecycle().isKeepAlive()) {
        reactor.getClientContext().onConnected(reactor.getLifecycle().getProject(), profile, reactor.getLifecycle().isFresh());
      } else {
        reactor.getClientContext().onConnectedButHolding(reactor.getLifecycle().getProject(), profile);
      }

      if (sessions != null) {
        reactor.getSessionManager().applySessionList(sessions);
        if (session != null) {
          reactor.getSessionManager().applyJoinedSession(session, false, null);
        }
      }

      if (messageBoards != null) {
        reactor.getDiscussionManager().updateMessageBoards(messageBoards);
        if (messageBoardList != null) {
          for (MessageBoard messageBoard : messageBoardList) {
            reactor.getDiscussionManager().onBoardJoined(messageBoard);
          }
        }
      }

      if (messageBoardList != null) {
        for (MessageBoard messageBoard : messageBoardList) {
          reactor.dispatchEvent(new MessageBoardPostsEvent(reactor.getDiscussionManager().getPostsForBoard(messageBoard)));
          reactor.getDiscussionManager().notifyBoardAdapter(messageBoard);
        }
      }

      if (poll != null) {
        reactor.getPollManager().onPollState(poll);
        if (pollAnswerStatus != null) {
          reactor.getPollManager().onPollAnswerStatus(pollAnswerStatus);
        }
      }
    } else {
      hydrate();
    }
  }

  /**
   * Perform a session rejoin for all active and pending sessions relevant to the ProjectState
   */
  void refreshSessions() {
    final ProjectState state = reactor.getLifecycle();

    if (state.getActiveSession() != null) {
      JoinSessionAction joinSessionAction = new JoinSessionAction(
          state.getProject().getProjectId(),
          state.getActiveSession().getSessionId(),
          state.getSessionString(state.getActiveSession())
      );

      reactor.getDispatcher().sendRequest(
          joinSessionAction,
          new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
              if (response instanceof SessionJoinStatus) {
                reactor.getSessionManager().applySessionState(((SessionJoinStatus) response).sessionStatus, false, null);
              } else {
                reactor.getSessionManager().clearSession(state.getActiveSession());
              }
            }
          },
          configuration.getSessionRequestTimeout()
      );
    }

    for (final Session session : state.getPendingSessions()) {
      ViewSessionAction viewSessionAction = new ViewSessionAction(
          session.getProjectId(),
          session.getSessionId(),
          state.getSessionString(session)
      );

      reactor.getDispatcher().sendRequest(
          viewSessionAction,
          new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
              if (response instanceof SessionViewStatus) {
                reactor.getSessionManager().applyTopics(session, ((SessionViewStatus) response).topics, false, null);
              } else {
                state.removePendingSession(session);
              }
            }
          },
          configuration.getSessionRequestTimeout()
      );
    }

    for (final MessageBoard messageBoard : state.getMessageBoardList()) {
      JoinDiscussionTopicAction action = new JoinDiscussionTopicAction(state.getProject().getProjectId(), messageBoard.getSessionId(), messageBoard.getMessageBoardId());

      reactor.getDispatcher().sendRequest(
          action,
          new ResponseCallback() {
            @Override
            void handleResponse(Object response) {
              if (response instanceof DiscussionTopicJoinStatus) {
                reactor.getDiscussionManager().onBoardJoined(messageBoard);
                reactor.getDiscussionManager().addPostsToBoard(((DiscussionTopicJoinStatus) response).topicStatus.messages.getPosts(), true, messageBoard);
              } else {
                reactor.getDiscussionManager().onBoardLeft(messageBoard);
              }
            }
          },
          configuration.getDiscussionJoinTimeout()
      );
    }
  }

}
