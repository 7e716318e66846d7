// Stand-in for the Alibaba OpenIM SDK (not served): an IM message.
package com.alibaba.mobileim.conversation;

public interface YWMessage {
    String getAuthorUserId();

    YWMessageBody getMessageBody();

    /** The message kind: 0 = text, 66 = app-defined (custom). */
    int getSubType();

    /** The conversation the message belongs to, or null while it is not sent. */
    String getConversationId();
}
