/*
 * Fills the static ServerMessage.mappings table so that a server-side fully qualified type name
 * string can be matched to the local class that stands for it. One static method does all the
 * work, with one put per pair. Nothing here reads the table back, so any lookup depends on
 * registerMappings having run first. Keys must match the server's strings character for character.
 * Several local classes have names that differ from their key, so this table, not a naming rule,
 * is the only link between the two.
 */
package com.drabevan.reactor.api;

import com.drabevan.reactor.internal.AppVersionTooOldException;
import com.drabevan.reactor.internal.ApiVersionTooOldException;
import com.drabevan.reactor.internal.DeletedDiscussionMessage;
import com.drabevan.reactor.internal.DeletedDiscussionMessageList;
import com.drabevan.reactor.internal.DeviceConnectAction;
import com.drabevan.reactor.internal.DiscussionMessage;
import com.drabevan.reactor.internal.DiscussionMessageLike;
import com.drabevan.reactor.internal.DiscussionMessageLikeCount;
import com.drabevan.reactor.internal.DiscussionMessageLikeCountList;
import com.drabevan.reactor.internal.DiscussionMessageLikeList;
import com.drabevan.reactor.internal.DiscussionMessageList;
import com.drabevan.reactor.internal.DiscussionTopic;
import com.drabevan.reactor.internal.DiscussionTopicJoinStatus;
import com.drabevan.reactor.internal.DiscussionTopicLeaveStatus;
import com.drabevan.reactor.internal.DiscussionTopicList;
import com.drabevan.reactor.internal.DiscussionTopicStatus;
import com.drabevan.reactor.internal.JoinDiscussionTopicAction;
import com.drabevan.reactor.internal.JoinSessionAction;
import com.drabevan.reactor.internal.LeaveProjectAction;
import com.drabevan.reactor.internal.LeaveSessionAction;
import com.drabevan.reactor.internal.LeaveTopicAction;
import com.drabevan.reactor.internal.MultiSessionProjectJoinStatus;
import com.drabevan.reactor.internal.ProjectData;
import com.drabevan.reactor.internal.ProjectJoinHoldingStatus;
import com.drabevan.reactor.internal.ProjectUpdated;
import com.drabevan.reactor.internal.SessionCleared;
import com.drabevan.reactor.internal.SessionData;
import com.drabevan.reactor.internal.SessionJoinStatus;
import com.drabevan.reactor.internal.SessionLeaveStatus;
import com.drabevan.reactor.internal.SessionList;
import com.drabevan.reactor.internal.SessionStatus;
import com.drabevan.reactor.internal.SessionUnviewStatus;
import com.drabevan.reactor.internal.SessionViewStatus;
import com.drabevan.reactor.internal.SingleSessionProjectJoinStatus;
import com.drabevan.reactor.internal.ErrorStatus;
import com.drabevan.reactor.internal.SuccessStatus;
import com.drabevan.reactor.internal.UnviewSessionAction;
import com.drabevan.reactor.internal.UserProfile;
import com.drabevan.reactor.internal.UserProfileUpdate;
import com.drabevan.reactor.internal.ViewSessionAction;
import com.drabevan.reactor.internal.ServerMessage;
import com.drabevan.reactor.internal.PollAnswerStatusMessage;
import com.drabevan.reactor.internal.PollInformation;
import com.drabevan.reactor.internal.VoteChoiceQuestion;
import com.drabevan.reactor.internal.VotePollAnswer;
import com.drabevan.reactor.internal.VoteQuestionPollResult;
import com.drabevan.reactor.internal.ClearPollAnswer;
import com.drabevan.reactor.internal.PollResultChoice;
import com.drabevan.reactor.internal.VoteQuestionChoice;
import com.drabevan.reactor.internal.SessionPollState;

/**
 * Both the class and its static method are package-private, so only code in
 * com.drabevan.reactor.api can trigger registration. The class holds no state of its own.
 */
class ApiMappingRegistry {
    // Maps the server-side type names to the local message classes
    static void registerMappings() {
        // These keys end in Action and sit under the deviceservice api package prefix. Each key is
        // a plain string, so a typo compiles without error and only leaves that server name
        // without a class.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceConnectAction", DeviceConnectAction.class);
        // Local names drop the Device prefix, and some differ further: DeviceLeaveProjectAction
        // maps to LeaveProjectAction, and DeviceLeaveDiscussionTopicAction maps to
        // LeaveTopicAction. Searching for a class by the server name will therefore not always
        // find it.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveProjectAction", LeaveProjectAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceJoinSessionAction", JoinSessionAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceJoinDiscussionTopicAction", JoinDiscussionTopicAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveSessionAction", LeaveSessionAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceLeaveDiscussionTopicAction", LeaveTopicAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceViewSessionAction", ViewSessionAction.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceUnviewSessionAction", UnviewSessionAction.class);

        // This group covers join, leave, view and unview status types, then project and session
        // payloads. DeviceProject and DeviceSession map to ProjectData and SessionData, not to
        // classes named Project or Session.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceMultiSessionProjectJoinStatus", MultiSessionProjectJoinStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceProjectJoinHoldingStatus", ProjectJoinHoldingStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionJoinStatus", SessionJoinStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionViewStatus", SessionViewStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSingleSessionProjectJoinStatus", SingleSessionProjectJoinStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicJoinStatus", DiscussionTopicJoinStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionLeaveStatus", SessionLeaveStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionUnviewStatus", SessionUnviewStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicLeaveStatus", DiscussionTopicLeaveStatus.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceProject", ProjectData.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceProjectUpdated", ProjectUpdated.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSession", SessionData.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionList", SessionList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionCleared", SessionCleared.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionStatus", SessionStatus.class);

        // Discussion messages, topics, likes and like counts each have a matching List type
        // registered as a separate entry. A single item and a list of items therefore resolve to
        // different classes.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessage", DiscussionMessage.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageList", DiscussionMessageList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessage", DeletedDiscussionMessage.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDeletedDiscussionMessageList", DeletedDiscussionMessageList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopic", DiscussionTopic.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicList", DiscussionTopicList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLike", DiscussionMessageLike.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeList", DiscussionMessageLikeList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCount", DiscussionMessageLikeCount.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionMessageLikeCountList", DiscussionMessageLikeCountList.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceDiscussionTopicStatus", DiscussionTopicStatus.class);

        // These are the poll types. DevicePollAnswerStatus maps to PollAnswerStatusMessage and
        // DevicePollResultChoiceItem maps to PollResultChoice; the other names only lose the
        // Device prefix.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DevicePollAnswerStatus", PollAnswerStatusMessage.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DevicePollInformation", PollInformation.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceVoteChoiceQuestion", VoteChoiceQuestion.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceVotePollAnswer", VotePollAnswer.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceVoteQuestionPollResult", VoteQuestionPollResult.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceClearPollAnswer", ClearPollAnswer.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DevicePollResultChoiceItem", PollResultChoice.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceVoteQuestionChoice", VoteQuestionChoice.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceSessionPollState", SessionPollState.class);

        // Profile and profile-update types follow the same pattern of dropping the Device prefix.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceUserProfile", UserProfile.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.DeviceUserProfileUpdate", UserProfileUpdate.class);

        // These two keys use the com.drabevan.reactor prefix instead of the deviceservice one, and
        // their local names reverse the word order: StatusSuccess maps to SuccessStatus, and
        // StatusFailure maps to ErrorStatus.
        ServerMessage.mappings.put("com.drabevan.reactor.StatusSuccess", SuccessStatus.class);
        ServerMessage.mappings.put("com.drabevan.reactor.StatusFailure", ErrorStatus.class);
        // Exception names sit one package deeper, under api.exceptions. The key spells
        // APIVersionTooOldException with a capitalised API, while the local class is
        // ApiVersionTooOldException, so the key's case must be kept exactly as written.
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.exceptions.APIVersionTooOldException", ApiVersionTooOldException.class);
        ServerMessage.mappings.put("com.drabevan.deviceservice.api.exceptions.AppVersionTooOldException", AppVersionTooOldException.class);
    }
}
