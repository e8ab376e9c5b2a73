package com.drabevan.sdkui.polling;

import java.util.List;

/**
 * Interface used to communicate between a Poll Fragment and Reactor
 */
public interface PollInterface {

    public void sendPollAnswer(Integer sessionId, Integer pollId, List<Integer> answerIds);

    public void revokePollAnswer(Integer sessionId, Integer pollId);
}
