/*
 * Binds picture-tweet rows to item_tweet views for a RecyclerView. It keeps the caller's list
 * reference, so rows the owner appends appear after a notify, and setListChanged swaps that
 * reference. Tapping a bound row opens the tweet's URL. Tapping its like count opens the like list
 * for that tweet, with the tweet's id passed as the pictureID extra.
 */
package com.calretix.talk.v2.pictures.tweet;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.model.MShowListTweet;

import java.util.List;

public class PicturesTweetAdapter extends RecyclerView.Adapter<PicturesTweetAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MShowListTweet> mGoodsList;
    private Context mContext;

    public PicturesTweetAdapter(Context context, List<MShowListTweet> list) {
        mInflater = LayoutInflater.from(context);
        this.mGoodsList = list;
        mContext = context;
    }

    /**
     * Replaces the backing reference and redraws every row.
     */
    public void setListChanged(List<MShowListTweet> list) {
        this.mGoodsList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return mGoodsList == null ? 0 : mGoodsList.size();
    }

    @Override
    public PicturesTweetAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = mInflater.inflate(R.layout.item_tweet, viewGroup, false);
        PicturesTweetAdapter.ViewHolder viewHolder = new PicturesTweetAdapter.ViewHolder(view);
        viewHolder.rootView = (RelativeLayout) view.findViewById(R.id.item_tweet_root);
        viewHolder.icon = (KLMImageView) view.findViewById(R.id.item_tweet_icon);
        viewHolder.name = (TextView) view.findViewById(R.id.item_tweet_name);
        viewHolder.content = (TextView) view.findViewById(R.id.item_tweet_content);
        viewHolder.time = (TextView) view.findViewById(R.id.item_tweet_time);
        viewHolder.like = (TextView) view.findViewById(R.id.item_tweet_num);

        viewHolder.state = (TextView) view.findViewById(R.id.item_tweet_state);

        view.setTag("failed");
        return viewHolder;
    }


    private void onRootViewClick(int index) {
        // Looks the row up again at click time, using the index captured at bind time.
        BaseComFunc.goToWhereByUrl(mContext, mGoodsList.get(index).getUrl());
    }

    @Override
    public void onBindViewHolder(PicturesTweetAdapter.ViewHolder viewHolder, int i) {
        MShowListTweet data = mGoodsList.get(i);
        viewHolder.icon.setImageUrl(mContext, data.getCover_pic());

        viewHolder.name.setText(data.getTweet_title());
        viewHolder.content.setText(data.getSummary());
        viewHolder.time.setText(data.getPush_time());
        // The like count followed by a fixed suffix.
        viewHolder.like.setText(data.getPoint_number()+"人喜欢");
        viewHolder.state.setText(data.getTweet_tag());


        // The listener captures the bind-time position i. Listeners are set again on every bind,
        // so a recycled holder picks up the new row's index.
        viewHolder.rootView.setOnClickListener((v) -> {
            onRootViewClick(i);
        });

        // The like list activity reads the id back from the pictureID extra.
        viewHolder.like.setOnClickListener((v)->{
            Intent intent = new Intent(mContext, PicturesTweetLikeListActivty.class);
            intent.putExtra("pictureID", data.getId());
            mContext.startActivity(intent);
        });

    }

    /**
     * Holds the views found in onCreateViewHolder, so binding does not search for them again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout rootView;
        KLMImageView icon;
        TextView name, content, time, like,state;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
