/*
 * Shows a titled, horizontally scrolling list of picture items for one spu_id, with a "more"
 * control that opens the full list. The constructor stores the list and id and builds the view
 * once. setViewTweet later swaps in a new list through the existing adapter, so the rows redraw
 * without rebuilding the layout. The list reference is handed to the adapter as is, not copied.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.custom.KLMEduSohoIconTextView;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.MGoodDetailPicturesItem;
import com.calretix.talk.v2.pictures.person_detail.MShowAdapterRecyclerDecoration;
import com.calretix.talk.v2.pictures.xiangguan_pictures.XGPicturesListActivity;

import java.util.List;

public class ViewXiangguanPictures extends LinearLayout {

    private Context mContext;
    private List<MGoodDetailPicturesItem> tweet_list;
    private TextView title;
    private KLMEduSohoIconTextView more;
    private RecyclerView recyclerView;
    ViewXiangguanPicturesAdapter mAdapter;
    private String spuID;

    public ViewXiangguanPictures(Context context, List<MGoodDetailPicturesItem> confignum, String spu_id) {
        super(context);
        mContext = context;
        tweet_list = confignum;
        this.spuID = spu_id;
        initView();
    }

    /**
     * The field is replaced before either branch, so a rebuild through initView also picks up the
     * new list.
     */
    public void setViewTweet(List<MGoodDetailPicturesItem> confignum) {
        this.tweet_list = confignum;
        if (mAdapter == null) {
            initView();
        } else {
            mAdapter.setDataChanged(tweet_list);
        }
    }

    public void initView() {
        // With attachToRoot true this returns this view, so the params below make this container
        // full width and as tall as its content.
        LinearLayout root = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pictures_xiangguan, this, true);
        root.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        title = (TextView) root.findViewById(R.id.view_pic_tweet_title);
        more = (KLMEduSohoIconTextView) root.findViewById(R.id.view_pic_tweet_more);
        recyclerView = (RecyclerView) root.findViewById(R.id.view_pic_tweet_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);

        mAdapter = new ViewXiangguanPicturesAdapter(mContext, tweet_list);
        recyclerView.addItemDecoration(new MShowAdapterRecyclerDecoration(20));
        recyclerView.setAdapter(mAdapter);

        // spuID is read when tapped, so the id given to the constructor is what the list activity
        // receives under "spu_id".
        more.setOnClickListener(view -> {
            Intent intent = new Intent(mContext, XGPicturesListActivity.class);
            intent.putExtra("spu_id", spuID);
            mContext.startActivity(intent);
        });
    }

}
