// Stand-in for the Alibaba OpenIM SDK (not served): IM contacts and their profiles.
package com.alibaba.mobileim.contact;

public interface IYWContactService {
    /** The cached profile of userId, or null when none is known. */
    IYWContact getContactProfileInfo(String userId, String appKey);

    /** The IM contact userId, or null when none is known. */
    IYWContact getWXIMContact(String userId);
}
