// Stand-in for the Alibaba OpenIM SDK (not served): the new state of a custom conversation.
package com.alibaba.mobileim.conversation;

public class YWCustomConversationUpdateModel {
    private String identity;
    private String content;
    private long lastestTime;
    private int unreadCount;

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLastestTime(long lastestTime) {
        this.lastestTime = lastestTime;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getIdentity() {
        return identity;
    }

    public String getContent() {
        return content;
    }

    public int getUnreadCount() {
        return unreadCount;
    }
}
