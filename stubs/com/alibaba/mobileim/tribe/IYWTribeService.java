/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IYWTribeService: the logged-in user's groups (create, members, invite, expel, quit,
 * disband, message alert settings).
 */
package com.alibaba.mobileim.tribe;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.gingko.model.tribe.YWTribe;

import java.util.List;

public interface IYWTribeService {

    YWTribe getTribe(long tribeId);

    /** Succeeds with an ArrayList&lt;IYWContact&gt; of the members. */
    void getMembersFromServer(IWxCallback callback, long tribeId);

    /** Succeeds with a List&lt;YWTribe&gt; of the user's groups. */
    void getAllTribesFromServer(IWxCallback callback);

    /** Succeeds with the new YWTribe. */
    void createTribe(IWxCallback callback, YWTribeCreationParam param);

    void disbandTribe(IWxCallback callback, long tribeId);

    void exitFromTribe(IWxCallback callback, long tribeId);

    void inviteMembers(long tribeId, List<IYWContact> contacts, IWxCallback callback);

    void expelMember(long tribeId, IYWContact contact, IWxCallback callback);

    void receiveNotAlertTribeMsg(YWTribe tribe, IWxCallback callback);

    void unblockTribe(YWTribe tribe, IWxCallback callback);
}
