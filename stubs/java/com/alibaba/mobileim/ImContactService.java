// Stand-in for the Alibaba OpenIM SDK (not served): no contact is known without the IM service.
package com.alibaba.mobileim;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.IYWContactService;

class ImContactService implements IYWContactService {
    @Override
    public IYWContact getContactProfileInfo(String userId, String appKey) {
        return null;
    }

    @Override
    public IYWContact getWXIMContact(String userId) {
        return null;
    }
}
