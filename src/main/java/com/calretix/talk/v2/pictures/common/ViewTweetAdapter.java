/*
 * Binds a list of MShowListTweet items to cards that show a cover image, a title, a tag and a like
 * count. Each card is sized to a third of the screen width plus 20 px, with a 240:200 aspect
 * ratio. The same size is used for the view and for the image decode. Tapping a card passes that
 * item's URL to BaseComFunc.goToWhereByUrl. setDataChanged replaces the list and refreshes every
 * row.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.model.MShowListTweet;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ViewTweetAdapter extends RecyclerView.Adapter<ViewTweetAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<MShowListTweet> tweet_list;

    public ViewTweetAdapter(Context context, List<MShowListTweet> datats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        tweet_list = datats;
    }

    /**
     * This replaces the reference rather than copying the list, and it redraws all rows instead of
     * animating item-level changes.
     */
    public void setDataChanged(List<MShowListTweet> datats) {
        tweet_list = datats;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // The list must be non-null; an empty list shows no cards.
        return tweet_list.size();
    }

    @Override
    public ViewTweetAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // For example, a 720 px screen gives wid = 240 + 20 = 260 and a height of 260*200/240 =
        // 216 after integer division.
        int wid = ScreenUtil.getScreenWidth()/3+20;
        View view = mInflater.inflate(R.layout.item_view_tweet, viewGroup, false);
        ViewTweetAdapter.ViewHolder viewHolder = new ViewTweetAdapter.ViewHolder(view);
        viewHolder.mImg = (KLMImageView) view.findViewById(R.id.item_tweet_icon);
        // RelativeLayout.LayoutParams is used here because the image sits inside a RelativeLayout
        // in item_view_tweet.
        viewHolder.mImg.setLayoutParams(new RelativeLayout.LayoutParams(wid,wid*200/240));
        viewHolder.state = (TextView) view.findViewById(R.id.item_tweet_state);
        viewHolder.name = (TextView) view.findViewById(R.id.item_tweet_name);
        viewHolder.like = (TextView) view.findViewById(R.id.item_tweet_like);
        viewHolder.root = (RelativeLayout) view.findViewById(R.id.item_tweet_root);
        return viewHolder;
    }

    /**
     * pos is the adapter position captured when the row was bound.
     */
    private void onRootViewClick(int pos){
        BaseComFunc.goToWhereByUrl(mContext, tweet_list.get(pos).getUrl());
    }

    @Override
    public void onBindViewHolder(ViewTweetAdapter.ViewHolder viewHolder, int position) {
        // The same formula as in onCreateViewHolder, so the decoded bitmap matches the size of the
        // view.
        int wid = ScreenUtil.getScreenWidth()/3+20;
        // The decode size is overridden to wid by wid*200/240, e.g. 380 x 316 for wid 380. Corners
        // are rounded with radius 10 and margin 0 on all sides.
        Glide.with(mContext).load(tweet_list.get(position).getCover_pic()).override(wid, wid*200/240)
                .bitmapTransform(new RoundedCornersTransformation(mContext, 10, 0, RoundedCornersTransformation.CornerType.ALL)).into(viewHolder.mImg);
        viewHolder.name.setText(tweet_list.get(position).getTweet_title());
        viewHolder.state.setText(tweet_list.get(position).getTweet_tag());
        // Builds a label of the form 被N人喜欢, where N is the item's point number.
        viewHolder.like.setText("被" + tweet_list.get(position).getPoint_number() + "人喜欢");
        // A new listener is set on every bind, so a recycled row always opens the item it
        // currently shows.
        viewHolder.root.setOnClickListener(v -> onRootViewClick(position));
    }

    /**
     * The fields are filled in by onCreateViewHolder, not by this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView mImg;
        TextView state,name,like;
        RelativeLayout root;
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
