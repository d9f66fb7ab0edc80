/*
 * A section with a title, a "more" icon and a horizontal strip of tweet cards. initView inflates
 * the layout, fills in the title and attaches a ViewTweetAdapter holding the given list. The
 * "more" icon opens PicturesTweetActivity. setViewTweet swaps in a new title and list, and it
 * reuses the adapter once one exists instead of building the view again.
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
import com.calretix.talk.v2.model.MShowListTweet;
import com.calretix.talk.v2.pictures.person_detail.MShowAdapterRecyclerDecoration;
import com.calretix.talk.v2.pictures.tweet.PicturesTweetActivity;

import java.util.List;

public class ViewTweet extends LinearLayout {

    private Context mContext;
    private TextView title;
    private KLMEduSohoIconTextView more;
    private RecyclerView recyclerView;
    private String tweet_title;
    private List<MShowListTweet> tweet_list;
    /**
     * This is set by initView, and setViewTweet checks it to choose between a rebuild and an
     * in-place update.
     */
    ViewTweetAdapter mAdapter;
    public ViewTweet(Context context, String title, List<MShowListTweet> list) {
        super(context);
        mContext = context;
        tweet_title = title;
        tweet_list = list;
        initView();
    }

    /**
     * The constructor already runs initView, so after construction the else branch is taken. That
     * branch updates the title text and hands the new list to the existing adapter.
     */
    public void setViewTweet(String titleDes, List<MShowListTweet> list) {
        tweet_title = titleDes;
        tweet_list = list;
        if(mAdapter == null){
            initView();
        }else {
            title.setText(tweet_title);
            mAdapter.setDataChanged(list);
        }
    }

    public void initView() {
        LinearLayout layout1 = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.view_pictures_tweet, this, true);
        LinearLayout.LayoutParams layoutp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout1.setLayoutParams(layoutp1);
        title = (TextView) layout1.findViewById(R.id.view_pic_tweet_title);
        more = (KLMEduSohoIconTextView) layout1.findViewById(R.id.view_pic_tweet_more);
        recyclerView = (RecyclerView) layout1.findViewById(R.id.view_pic_tweet_list);
        title.setText(tweet_title);
        // 创建一个线性布局管理器
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        // 设置为横向排列
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter keeps this same list reference. It calls size() on it, so the list must be
        // non-null when the RecyclerView asks for its item count.
        mAdapter = new ViewTweetAdapter(mContext,tweet_list);
        recyclerView.addItemDecoration(new MShowAdapterRecyclerDecoration(20));
        recyclerView.setAdapter(mAdapter);
        // The activity is started with no extras, so it does not receive this section's list or
        // title.
        more.setOnClickListener(v -> {
            Intent intent = new Intent(mContext, PicturesTweetActivity.class);
            mContext.startActivity(intent);
        });
    }
}
