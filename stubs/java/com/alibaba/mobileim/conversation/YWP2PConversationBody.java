// Stand-in for the Alibaba OpenIM SDK (not served): body of a one-to-one conversation (only the IM service makes them).
package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.contact.IYWContact;

public abstract class YWP2PConversationBody extends YWConversationBody {
    /** The other party. */
    public abstract IYWContact getContact();
}
