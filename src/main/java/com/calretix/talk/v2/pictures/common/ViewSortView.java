/*
 * A row of three sort options: the selected one is drawn in red and the other two in grey. The
 * constructor stores the context, the starting type and the listener, then builds the view.
 * setTypeChangedUI only recolours the options, while setTypeChanged also calls the listener, and
 * it does both only when the type really changes. The current type string is the one piece of
 * state that all three methods read and write.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.talk.R;

public class ViewSortView extends LinearLayout {

    private Context mContext;
    private TextView zonghe;
    private TextView dianzan;
    private TextView xinfabu;
    private ViewSortViewListener mListener;
    /**
     * The constructor overwrites this default before initView reads it.
     */
    private String currentType = "default";

    public interface ViewSortViewListener {
        public void onSortTypeClick(String type);
    }

    /**
     * currentType must be assigned before initView runs, because initView passes it to
     * setTypeChangedUI. A null type would throw on the first equals call.
     */
    public ViewSortView(Context context, String currenrType, ViewSortViewListener listener) {
        super(context);
        mContext = context;
        currentType = currenrType;
        mListener = listener;
        initView();
    }

    public void initView() {
        LinearLayout layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pictures_sort, this, true);
        LinearLayout.LayoutParams layoutp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout1.setLayoutParams(layoutp1);
        zonghe = (TextView) layout1.findViewById(R.id.view_pic_sort_zonghe);
        dianzan = (TextView) layout1.findViewById(R.id.view_pic_sort_dianzan);
        xinfabu = (TextView) layout1.findViewById(R.id.view_pic_sort_xinfabu);
        setTypeChangedUI(currentType);
        zonghe.setOnClickListener(v -> setTypeChanged("default"));
        dianzan.setOnClickListener(v -> setTypeChanged("like"));
        xinfabu.setOnClickListener(v -> setTypeChanged("new"));

    }

    /**
     * Stores the type without calling the listener. A string other than "default", "like" or "new"
     * is still stored, but it leaves the colours as they were.
     */
    public void setTypeChangedUI(String currenrType) {
        currentType = currenrType;
        if (currentType.equals("default")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_666));
        } else if (currentType.equals("like")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_666));
        } else if (currentType.equals("new")) {
            zonghe.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            dianzan.setTextColor(mContext.getResources().getColor(R.color.klm_666));
            xinfabu.setTextColor(mContext.getResources().getColor(R.color.klm_red));
        }
    }

    public void setTypeChanged(String currenrType) {
        // Clicking the option that is already selected does nothing, so the listener is called
        // only on a real change.
        if (!currentType.equals(currenrType)) {
            currentType = currenrType;
            setTypeChangedUI(currentType);
            if (mListener != null) {
                mListener.onSortTypeClick(currentType);
            }
        }
    }
}
