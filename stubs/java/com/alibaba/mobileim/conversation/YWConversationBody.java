// Stand-in for the Alibaba OpenIM SDK (not served): what a conversation is about; each type has its own body.
package com.alibaba.mobileim.conversation;

public abstract class YWConversationBody {
    protected YWConversationBody() {
    }
}
