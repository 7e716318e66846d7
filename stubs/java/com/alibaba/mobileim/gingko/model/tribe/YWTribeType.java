// Stand-in for the Alibaba OpenIM SDK (not served): the kinds of IM group.
package com.alibaba.mobileim.gingko.model.tribe;

public enum YWTribeType {
    /** a discussion group anyone in it can invite to */
    CHATTING_GROUP
}
