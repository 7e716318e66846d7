// Stand-in for the Alibaba OpenIM SDK (not served): no IM groups; queries answer empty, changes fail.
package com.alibaba.mobileim;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;
import com.alibaba.mobileim.gingko.model.tribe.YWTribeMember;
import com.alibaba.mobileim.gingko.presenter.tribe.IYWTribeChangeListener;
import com.alibaba.mobileim.tribe.IYWTribeService;
import com.alibaba.mobileim.tribe.YWTribeCreationParam;

import java.util.ArrayList;
import java.util.List;

/**
 * Groups live on the IM server, which this build does not have: lists come back empty, a single
 * group is not found, and joining, leaving, creating or changing a group fails. All answers come
 * on the main thread. Change listeners are kept but never called, as no group changes.
 */
class ImTribeService implements IYWTribeService {
    private final List<IYWTribeChangeListener> listeners = new ArrayList<IYWTribeChangeListener>();

    @Override
    public void addTribeListener(IYWTribeChangeListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    @Override
    public void removeTribeListener(IYWTribeChangeListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void joinTribe(IWxCallback callback, long tribeId) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void exitFromTribe(IWxCallback callback, long tribeId) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void getAllTribesFromServer(IWxCallback callback) {
        ImCallbacks.succeed(callback, new ArrayList<YWTribe>());
    }

    @Override
    public void getTribeFromServer(IWxCallback callback, long tribeId) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void getMembersFromServer(IWxCallback callback, long tribeId) {
        ImCallbacks.succeed(callback, new ArrayList<YWTribeMember>());
    }

    @Override
    public void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void modifyTribeUserNick(long tribeId, YWTribeMember member, String nick, IWxCallback callback) {
        ImCallbacks.notAvailable(callback);
    }

    @Override
    public void createTribe(IWxCallback callback, YWTribeCreationParam param) {
        ImCallbacks.notAvailable(callback);
    }
}
