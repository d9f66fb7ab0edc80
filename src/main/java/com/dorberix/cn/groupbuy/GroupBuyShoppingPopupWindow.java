/*
 * Full-screen popup that lists the groups given to setNoSupportItems through a
 * GroupBuyShoppingCarPopupListAdapter, with a close icon and a commit button wired in init. The
 * activity passed to setNoSupportItems becomes the adapter's click listener, while close and
 * commit go to the separately set IModifyBuyNumListener. setErrorMsg and setRationList only store
 * values: the error code is read when the adapter is created or updated, and the ration list is
 * handed over on commit. Both must therefore be set before those steps.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorberix.cn.R;

import java.util.ArrayList;

public class GroupBuyShoppingPopupWindow extends PopupWindow implements
        View.OnClickListener {

    private Context context;
    private ListView mListView;
    private IModifyBuyNumListener listener;
    private Button mCommit;
    private ImageView closeImg;
    private GroupBuyShoppingCarPopupListAdapter noSupportAdapter;
    private ArrayList<GroupBuyTypeItem> noSupportItems;
    private String mRationList;
    /**
     * Package-private and null until setErrorMsg is called; the list adapter calls equals on it
     * when it binds rows.
     */
    String errorMsg;

    public IModifyBuyNumListener getListener() {
        return listener;
    }

    public void setListener(IModifyBuyNumListener listener) {
        this.listener = listener;
    }

    public GroupBuyShoppingPopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public GroupBuyShoppingPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GroupBuyShoppingPopupWindow(Context context, AttributeSet attrs,
                                       int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    public ArrayList<GroupBuyTypeItem> getNoSupportItems() {
        return noSupportItems;
    }

    /**
     * The first call creates the adapter and attaches it to the list. Later calls reuse it through
     * updateList and leave its listener unchanged, so the activity passed on later calls has no
     * effect.
     */
    public void setNoSupportItems(ArrayList<GroupBuyTypeItem> gbtis, GroupBuyShoppingCarActivity1 activity) {
        this.noSupportItems = gbtis;

        if (noSupportAdapter == null) {
            noSupportAdapter = new GroupBuyShoppingCarPopupListAdapter(context,
                    noSupportItems, errorMsg);
            noSupportAdapter.setListener(activity);
            mListView.setAdapter(noSupportAdapter);
        } else {
            noSupportAdapter.updateList(noSupportItems, errorMsg);
        }

    }

    /**
     * Called from every constructor; the empty list created here stays until setNoSupportItems or
     * setData replaces it.
     */
    public void init() {
        noSupportItems = new ArrayList<GroupBuyTypeItem>();
        View view = LayoutInflater.from(context).inflate(
                R.layout.group_buy_shoppingcar_popup_layout, null);
        closeImg = (ImageView) view.findViewById(R.id.shoppingcar_popup_close);
        closeImg.setOnClickListener(this);
        mListView = (ListView) view.findViewById(R.id.shoppingcar_popup_listview);
        mCommit = (Button) view.findViewById(R.id.shoppingcar_popup_select_but);
        mCommit.setOnClickListener(this);
        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.AnimBottom);
    }

    /**
     * Only replaces the stored list; the adapter keeps showing its previous list until
     * setNoSupportItems is called.
     */
    public void setData(ArrayList<GroupBuyTypeItem> data) {
        this.noSupportItems = data;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.shoppingcar_popup_close:
                // Dismisses first, then asks the listener to reload; without a listener the popup
                // simply closes.
                dismiss();
                if (null != listener) {
                    listener.refreshData();
                }
                break;
            case R.id.shoppingcar_popup_select_but:
                // Commit leaves the popup open and passes whatever setRationList last stored,
                // which is null if it was never called.
                if (null != listener) {
                    listener.continueCommit(mRationList);
                }
                break;
            default:
                break;
        }

    }

    public void setRationList(String mRationList) {
        this.mRationList = mRationList;
    }

    public void setErrorMsg(String _errorMsg) {
        this.errorMsg = _errorMsg;
    }

    /**************************************************
     * 更新列表接口
     *************************************************/
    public interface IModifyBuyNumListener {
        void refreshData();

        void continueCommit(String rationList);
    }
}
