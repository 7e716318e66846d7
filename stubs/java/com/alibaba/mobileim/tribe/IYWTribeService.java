// Stand-in for the Alibaba OpenIM SDK (not served): the user's IM groups (tribes).
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;

public interface IYWTribeService {
    void addTribeListener(IYWTribeChangeListener listener);

    void removeTribeListener(IYWTribeChangeListener listener);

    void joinTribe(IWxCallback callback, long tribeId);

    void exitFromTribe(IWxCallback callback, long tribeId);

    /** result[0] is the List<YWTribe> the user is in. */
    void getAllTribesFromServer(IWxCallback callback);

    /** result[0] is the YWTribe. */
    void getTribeFromServer(IWxCallback callback, long tribeId);

    /** result[0] is the List<YWTribeMember>. */
    void getMembersFromServer(IWxCallback callback, long tribeId);

    /** Keeps receiving the group's messages but without alerts. */
    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

    void modifyTribeUserNick(long tribeId, YWTribeMember member, String nick, IWxCallback callback);

    /** result[0] is the new YWTribe. */
    void createTribe(IWxCallback callback, YWTribeCreationParam param);
}
