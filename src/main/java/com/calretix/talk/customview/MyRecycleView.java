/*
 * Extends the library list view with a canAddMore flag, true by default, that can switch off its
 * pull-to-load-more.
 */
package com.calretix.talk.customview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 可下拉刷新、上拉加载更多的 RecyclerView（同 com.dorberix.cn.view.MyRecycleView）；
 * setCanAddMore(false) 后（已到最后一页）不能再上拉加载
 */
public class MyRecycleView extends com.dorberix.cn.view.MyRecycleView {

    private boolean canAddMore = true;

    public MyRecycleView(Context context) {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanAddMore(boolean canAddMore) {
        this.canAddMore = canAddMore;
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // The parent's own check runs only while the flag is true; with false the end pull is
        // never reported as ready.
        return canAddMore && super.isReadyForPullEnd();
    }
}
