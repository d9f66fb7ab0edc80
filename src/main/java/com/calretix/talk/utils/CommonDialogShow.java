package com.calretix.talk.utils;

import com.dorberix.cn.util.DialogShow;

/**
 * 聊天模块的提示框，同 DialogShow（showMessage、dialogShow、dialogShow2、dialogShow5_1、dialogShow9 ...）
 */
public class CommonDialogShow extends DialogShow {

    /**
     * 确认的回调
     */
    public interface ICallBack extends com.dorberix.cn.util.ICallBack {
    }

    /**
     * 取消的回调
     */
    public interface IExitCallBack extends com.dorberix.cn.util.IExitCallBack {
    }
}
