// Stand-in for the Alibaba OpenIM SDK (not served): builds messages to send.
package com.alibaba.mobileim.conversation;

public class YWMessageChannel {
    /** The sub type of a text message. */
    private static final int SUB_TYPE_TEXT = 0;

    /** A text message, not yet sent: it has no author or conversation until a sender sends it. */
    public static YWMessage createTextMessage(String text) {
        final YWMessageBody body = new YWMessageBody(text, text);
        return new YWMessage() {
            @Override
            public String getAuthorUserId() {
                return null;
            }

            @Override
            public YWMessageBody getMessageBody() {
                return body;
            }

            @Override
            public int getSubType() {
                return SUB_TYPE_TEXT;
            }

            @Override
            public String getConversationId() {
                return null;
            }
        };
    }
}
