/*
 * Binds favorites to rows of one layout and shows at most one of the text, image, link or voice
 * sections, chosen by each item's category. Tapping a link item opens its URL through
 * goToMiaoMiHtml; tapping any other item starts MsgShouCangDetail for result with request code
 * 1008 and the item id. Outside search mode, a long press passes the item id to the msgLinstener
 * before the host's context menu opens. The list is held by reference, and the host swaps it with
 * setData and notifies the wrapping adapter itself.
 */
package com.calretix.talk.chat.shoucang;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.R;
import com.calretix.talk.chat.shoucang.model.MShouCangList;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseRunTimeData;

import java.util.Date;
import java.util.List;

public class MsgShouCangListAdapter extends RecyclerView.Adapter<MsgShouCangListAdapter.ViewHolder> {
    /**
     * Assigned by reference, so edits the host makes to its own list show here once it notifies.
     */
    private List<MShouCangList.FavoritesBean> recordList;
    private LayoutInflater mInflater;
    /**
     * When true no long-click listener is set, so items cannot be marked for deletion from this
     * adapter.
     */
    Boolean isSearch = false;
    private Activity context;

    msgLinstener mLinstener;

    public MsgShouCangListAdapter(Activity context, List<MShouCangList.FavoritesBean> recordLists, msgLinstener mLinstener, Boolean isSearch) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recordList = recordLists;
        this.mLinstener = mLinstener;
        this.isSearch = isSearch;
    }

    public void setEvaluate_id(String id) {
        this.evaluate_id = id;
    }

    /**
     * Replaces the list reference only; the caller must notify the adapter that wraps this one.
     */
    public void setData(List<MShouCangList.FavoritesBean> recordLists) {
        this.recordList = recordLists;
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View mItemView;
        // Every view type inflates the same layout; onBindViewHolder toggles its sections per
        // item.
        mItemView = mInflater.inflate(R.layout.item_shoucang_list, parent, false);
        ViewHolder holder = new ViewHolder(mItemView);
        holder.ivHead = (KLMCircleImageView) mItemView.findViewById(R.id.ivHead);
        holder.txtText = (TextView) mItemView.findViewById(R.id.txtText);

        holder.txtUserName = (TextView) mItemView.findViewById(R.id.txtUserName);
        holder.txtTime = (TextView) mItemView.findViewById(R.id.txtTime);

        holder.ivImage = (KLMImageView) mItemView.findViewById(R.id.ivImage);
        holder.txtLinkTitle = (TextView) mItemView.findViewById(R.id.txtLinkTitle);
        holder.txtLinkText = (TextView) mItemView.findViewById(R.id.txtLinkText);
        holder.ivLinkImg = (KLMImageView) mItemView.findViewById(R.id.ivLinkImg);
        holder.linLink = (LinearLayout) mItemView.findViewById(R.id.linLink);

        holder.vBottomLine = mItemView.findViewById(R.id.vBottomLine);

        holder.linVoice = (LinearLayout) mItemView.findViewById(R.id.linVoice);
        holder.txtVoiceTime = (TextView) mItemView.findViewById(R.id.txtVoiceTime);

        return holder;
    }

    private String evaluate_id = "";

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        final MShouCangList.FavoritesBean item = recordList.get(position);

        // Recycled holders keep their earlier visibility, so every section is reset before the
        // item's category turns one back on.
        holder.txtText.setVisibility(View.GONE);
        holder.ivImage.setVisibility(View.GONE);
        holder.linLink.setVisibility(View.GONE);
        holder.linVoice.setVisibility(View.GONE);
        holder.vBottomLine.setVisibility(View.VISIBLE);
        // The last row hides its separator; with 5 items, position 4 has no bottom line.
        if (position == getItemCount() - 1) {
            holder.vBottomLine.setVisibility(View.GONE);
        }

        holder.ivHead.setImageUrl(context, item.getSource_avatar_url());

        holder.txtUserName.setText(item.getSource_nickname());
        try {
            // updated_at holds seconds as a string and is multiplied by 1000 to get milliseconds.
            // For example, "1500000000" becomes 1500000000000 ms. A value that does not parse
            // leaves the time text empty.
            holder.txtTime.setText(BaseComFunc.getPopularDateDay(new Date(Long.parseLong(item.getUpdated_at()) * 1000), context));
        } catch (Exception ex) {
            holder.txtTime.setText("");
        }
        // A category other than these four leaves every content section hidden.
        if (item.getCategory().equals("text")) {
            holder.txtText.setVisibility(View.VISIBLE);
            holder.txtText.setText(item.getContent());
        } else if (item.getCategory().equals("image")) {
            holder.ivImage.setVisibility(View.VISIBLE);

            // Image width is three quarters of the screen width, divided first in integers: a 1080
            // px screen gives 1080 / 4 * 3 = 810 px, and the height cap is five screen widths,
            // 5400 px.
            int width = BaseRunTimeData.getInstance().getmScreenWidth();

            ViewGroup.LayoutParams lp = holder.ivImage.getLayoutParams();
            lp.width = width / 4 * 3;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            holder.ivImage.setLayoutParams(lp);

            //设置图片视图的最大高度和最大宽度
            holder.ivImage.setMaxWidth(width / 4 * 3);
            holder.ivImage.setMaxHeight(width * 5);
            holder.ivImage.setScaleType(ImageView.ScaleType.FIT_XY);
            // Image items take their picture from link_url, loaded as a bitmap without the fade
            // animation.
            Glide.with(context).load(item.getLink_url()).asBitmap().dontAnimate().into(holder.ivImage);

        } else if (item.getCategory().equals("link")) {
            holder.linLink.setVisibility(View.VISIBLE);
            holder.ivLinkImg.setImageUrl(context, item.getLink_thumbnail_url());
            holder.txtLinkTitle.setText(item.getLink_title());
            holder.txtLinkText.setText(item.getLink_sub_title());
        } else if (item.getCategory().equals("voice")) {
            holder.linVoice.setVisibility(View.VISIBLE);
            // The duration is shown with a fixed suffix appended.
            holder.txtVoiceTime.setText(item.getDuration() + "秒");
        }

        // Click listeners are set on every bind, replacing the ones from the holder's earlier
        // item, so a click always acts on the item now bound.
        if (item.getCategory().equals("link")) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    CHtmlData cHtmlData = new CHtmlData();
                    cHtmlData.setPagetype(7);
                    cHtmlData.setUrl(item.getLink_url());
                    com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
                }
            });
        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent();
                    intent.setClass(context, MsgShouCangDetail.class);
                    intent.putExtra("detailID", item.getId());
                    // Started through the Activity so the result reaches its onActivityResult with
                    // request code 1008.
                    context.startActivityForResult(intent, 1008);
                }
            });
        }

        if (!isSearch) {
            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Returning false leaves the long press unconsumed, so the host's registered
                    // context menu still opens after the id is recorded.
                    if (mLinstener != null)
                        mLinstener.delShouCang(item.getId());
                    return false;
                }
            });
        }

    }

    @Override
    public int getItemCount() {
        return recordList.size();
    }

    /**
     * Its view fields are filled by onCreateViewHolder, not by this constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        KLMCircleImageView ivHead;
        TextView txtText;
        TextView txtUserName;
        TextView txtTime;
        KLMImageView ivImage;

        TextView txtLinkTitle;
        TextView txtLinkText;
        KLMImageView ivLinkImg;
        LinearLayout linLink;
        View vBottomLine;

        LinearLayout linVoice;
        TextView txtVoiceTime;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
