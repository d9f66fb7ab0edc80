/*
 * List that adds clearAllView on top of its superclass, plus a listener interface that adds no
 * methods of its own.
 */
package com.calretix.talk.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 消息列表（下拉加载更早的消息，上拉加载更多），同 com.dorberix.cn.talk.xlistview.MsgListView
 */
public class MsgListView extends com.dorberix.cn.talk.xlistview.MsgListView {

    public interface IXListViewListener extends com.dorberix.cn.talk.xlistview.MsgListView.IXListViewListener {
    }

    public MsgListView(Context context) {
        super(context);
    }

    public MsgListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 页面销毁时断开回调和数据
     */
    public void clearAllView() {
        // Dropping the listener and the adapter means the list no longer holds references to the
        // page's callbacks or data.
        setXListViewListener(null);
        setAdapter(null);
    }
}
