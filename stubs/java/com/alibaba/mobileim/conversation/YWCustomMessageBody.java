// Stand-in for the Alibaba OpenIM SDK (not served): content of an app-defined message (only the IM service delivers them).
package com.alibaba.mobileim.conversation;

public abstract class YWCustomMessageBody extends YWMessageBody {
    protected YWCustomMessageBody(String content, String summary) {
        super(content, summary);
    }

    /** 1 = a transparent (silent, data-only) message. */
    public abstract int getTransparentFlag();
}
