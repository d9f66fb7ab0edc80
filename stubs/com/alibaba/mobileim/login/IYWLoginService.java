/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim / com.alibaba.wxlib), not the real
 * library: a small working replacement that keeps its state in memory on this machine.
 * IYWLoginService: logs the kit's user in and out.
 */
package com.alibaba.mobileim.login;

import com.alibaba.mobileim.YWLoginParam;
import com.alibaba.mobileim.channel.event.IWxCallback;

public interface IYWLoginService {

    void login(YWLoginParam param, IWxCallback callback);

    void logout(IWxCallback callback);

    void addConnectionListener(IYWConnectionListener listener);
}
