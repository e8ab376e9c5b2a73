/*
 * Mutable holder for the recipient text, subject, body and reply flag of the compose form. The
 * fragment builds one from its arguments to seed the helper, and reads one back from the helper
 * when sending or checking for unsent text.
 */
package com.dralatix.conference.messaging.view.details;

class MessageComposeTextData {

    /**
     * Raw text of the recipient field, which the fragment compares as a whole with attendee full
     * names.
     */
    private String mRecipientName;
    private String mSubject;
    private String mBody;
    private boolean mIsReply;

    public MessageComposeTextData(String recipient, String subject, String body, boolean isReply) {
        mRecipientName = recipient;
        mSubject = subject;
        mBody = body;
        this.mIsReply = isReply;
    }

    public String getRecipientName() {
        return mRecipientName;
    }

    public String getSubject() {
        return mSubject;
    }

    public String getBody() {
        return mBody;
    }

    public void setRecipientName(String recipientName) {
        this.mRecipientName = recipientName;
    }

    public void setSubject(String subject) {
        this.mSubject = subject;
    }

    public void setBody(String body) {
        this.mBody = body;
    }

    public boolean isReply() {
        return mIsReply;
    }

    public void setIsReply(boolean isReply) {
        this.mIsReply = isReply;
    }

}
