/*
 * A search bar view whose tap opens the search activity, telling it through a boolean extra
 * whether this bar was created with type 0.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.talk.R;
import com.calretix.talk.v2.m_show.show_search.SearchShowActivity;

public class ViewSearch extends LinearLayout {

    private Context mContext;
    private KLMEduSohoIconTextView search;
    private int type;//（0：探索）

    public ViewSearch(Context context, int type) {
        super(context);
        this.mContext = context;
        this.type = type;
        initView();
    }

    public void initView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_m_show_search, this, true);
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        search = (KLMEduSohoIconTextView) layout.findViewById(R.id.view_m_show_search_tv);
        // The extra is computed at click time from the type fixed in the constructor: type 0 sends
        // tansuo true, and any other value such as 1 sends false.
        search.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, SearchShowActivity.class);
            intent.putExtra("tansuo",type==0);
            mContext.startActivity(intent);
        });
    }
}
