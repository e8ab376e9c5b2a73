package com.dralatix.conference.liveinsights.lumi;

/**
 * Told by the Live Insights component when the joined session's discussion boards can be listed.
 */
public interface QMLumiDiscussionsCallbackListener {

    void loadDiscussionBoardsList();
}
