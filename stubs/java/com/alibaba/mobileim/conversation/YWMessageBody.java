// Stand-in for the Alibaba OpenIM SDK (not served): the content of a message.
package com.alibaba.mobileim.conversation;

public class YWMessageBody {
    private final String content;
    private final String summary;

    protected YWMessageBody(String content, String summary) {
        this.content = content;
        this.summary = summary;
    }

    public String getContent() {
        return content;
    }

    /** The short text shown in notifications and conversation lists. */
    public String getSummary() {
        return summary;
    }
}
