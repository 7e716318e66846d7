// Stand-in for the Alibaba OpenIM SDK (not served): body of an app-defined conversation (only the IM service makes them).
package com.alibaba.mobileim.conversation;

public abstract class YWCustomConversationBody extends YWConversationBody {
    /** The app's name for the conversation, e.g. "system". */
    public abstract String getIdentity();
}
