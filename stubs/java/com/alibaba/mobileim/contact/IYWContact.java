// Stand-in for the Alibaba OpenIM SDK (not served): an IM contact.
package com.alibaba.mobileim.contact;

public interface IYWContact {
    String getUserId();

    String getShowName();
}
