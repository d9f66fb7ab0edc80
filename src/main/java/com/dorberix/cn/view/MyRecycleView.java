/*
 * Pull-to-refresh wrapper around a RecyclerView. The base class calls createRefreshableView to
 * build the inner list, and asks isReadyForPullStart and isReadyForPullEnd whether the list is
 * scrolled to its top or bottom before a pull gesture may start. Pulling is always vertical.
 */
package com.dorberix.cn.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.CommonUtilJson;

public class MyRecycleView extends PullToRefreshBase<RecyclerView>
{
    private static final String TAG = CommonUtilJson.class.getSimpleName();

    public MyRecycleView(Context context)
    {
        super(context);
    }

    public MyRecycleView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public MyRecycleView(Context context, Mode mode)
    {
        super(context, mode);
    }

    public MyRecycleView(Context context, Mode mode, AnimationStyle style)
    {
        super(context, mode, style);
    }

    @Override
    public Orientation getPullToRefreshScrollDirection()
    {
        TConstants.printLogD(TAG, "rrrr", "getPullToRefreshScrollDirection");
        return Orientation.VERTICAL;
    }

    @Override
    protected RecyclerView createRefreshableView(Context context, AttributeSet attrs)
    {
        TConstants.printLogD(TAG, "rrrr", "createRefreshableView");
        RecyclerView view = new RecyclerView(context, attrs);
        return view;
    }

    @Override
    protected boolean isReadyForPullEnd()
    {
        TConstants.printLogD(TAG, "rrrr", "isReadyForPullEnd");
        // With no children, getChildAt(-1) returns null and the method answers false.
        View v = getRefreshableView().getChildAt(getRefreshableView().getChildCount()-1);
        if (v != null)
        {
            // True once the last attached child's bottom no longer extends past the list's bottom
            // edge.
            return getRefreshableView().getBottom() >= v.getBottom();
        }
        return false;
    }

    @Override
    protected boolean isReadyForPullStart()
    {
        // Any exception, including one thrown when the list has no first child, makes the method
        // answer false.
        try
        {
            TConstants.printLogD(TAG, "rrrr", "isReadyForPullStart");
            View v = getRefreshableView().getChildAt(0);
            TConstants.printLogD(TAG, "wwww", "view.getTop() = " + v.getTop());
            TConstants.printLogD(TAG, "wwww", "getRefreshableView().getTop() = " + getRefreshableView().getTop());
            if (v != null)
            {
                // True when the first attached child starts at or below the list's top edge.
                return v.getTop() >= getRefreshableView().getTop();
            }
        }
        catch (Exception e)
        {
        }
        return false;
    }
}
