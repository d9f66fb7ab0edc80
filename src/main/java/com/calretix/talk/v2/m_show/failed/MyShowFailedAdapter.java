/*
 * Binds a list of MShowItemBean posts into cards, each with a status banner, author row,
 * description, up to three goods links and a horizontal image strip. The screen supplies the list
 * and a KLMShowFailedListener. onCreateViewHolder looks up the views once, and onBindViewHolder
 * fills them. The banner shows a progress view for the row at uploadPos and a status view driven
 * by the item's status string for every other row. Delete, modify, re-upload and image-area taps
 * go back to the listener with the bound position, while goods taps open a goods detail screen
 * directly; setUpload and setListChanged are the outside inputs that change what is drawn.
 */
package com.calretix.talk.v2.m_show.failed;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.customview.CollapsedTextView;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.pictures.person_detail.MShowAdapterRecyclerDecoration;
import com.calretix.talk.v2.pictures.person_detail.PictureViewShowPicturesAdapter;

import java.util.ArrayList;
import java.util.List;

public class MyShowFailedAdapter extends RecyclerView.Adapter<MyShowFailedAdapter.ViewHolder> {


    /**
     * Receives card actions; each method gets the adapter position the card was bound at, and the
     * adapter skips the call when the listener is null.
     */
    public interface KLMShowFailedListener {

        void onDetailClick(int pos);

        void onDeleteClick(int pos);

        void onReUploadClick(int pos);

        void onModifyClick(int pos);
    }

    /**
     * View references are filled in by onCreateViewHolder, not by this constructor, so a holder
     * created any other way has null fields.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // 上传失败相关
        RelativeLayout failedBg; // 上传失败背景色
        KLMImageView failedStatus;
        KLMEduSohoIconTextView modify;
        KLMEduSohoIconTextView close;
        TextView failedTitle;
        ProgressBar progressBar;

        LinearLayout imgBg; // 需要改变图片背景色

        KLMCircleImageView head;
        TextView name;
        TextView time;
        CollapsedTextView title;
        KLMEduSohoIconTextView goods1;
        KLMEduSohoIconTextView goods2;
        KLMEduSohoIconTextView goods3;
        RecyclerView goodsListReclcye;

        /**
         * Holds goods1, goods2 and goods3 in that order, so goods index i of an item maps to entry
         * i here; this caps the visible goods at three.
         */
        List<KLMEduSohoIconTextView> goodsListText;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;
    private LayoutInflater mInflater;
    private List<MShowItemBean> mPictureList;
    private KLMShowFailedListener mListener;
    private MShowAdapterRecyclerDecoration decoration;

    /**
     * Position of the row drawn as uploading; -1 matches no adapter position, so until setUpload
     * is called every row shows its status view.
     */
    private int uploadPos = -1;
    /**
     * Progress value handed to the ProgressBar of the uploading row only.
     */
    private int jindu;

    public MyShowFailedAdapter(Context context, List<MShowItemBean> list, KLMShowFailedListener listener) {
        mInflater = LayoutInflater.from(context);
        mPictureList = list;
        mContext = context;
        mListener = listener;
        // One decoration instance is shared by every card's image strip, which is why
        // onBindViewHolder removes it before adding it.
        decoration = new MShowAdapterRecyclerDecoration(20);
    }

    /**
     * Replaces the list reference and redraws all rows; the adapter keeps the caller's list object
     * rather than a copy of its contents.
     */
    public void setListChanged(List<MShowItemBean> list) {
        mPictureList = list;
        notifyDataSetChanged();
    }

    /**
     * Only records which row is uploading and its progress; nothing is redrawn here, so the new
     * state shows when that row is bound again, e.g. after the caller notifies a change for pos.
     */
    public void setUpload(int pos, int jd) {
        uploadPos = pos;
        jindu = jd;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so no rows are bound.
        return mPictureList == null ? 0 : mPictureList.size();
    }


    @Override
    public MyShowFailedAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // attachToRoot is false because RecyclerView attaches the item view itself.
        View mView = mInflater.inflate(R.layout.item_show_failed, viewGroup, false);
        ViewHolder mViewHolder = new ViewHolder(mView);
        mViewHolder.failedBg = (RelativeLayout) mView.findViewById(R.id.item_pic_failed_top_layout);
        mViewHolder.imgBg = (LinearLayout) mView.findViewById(R.id.item_pic_failed_img_layout);
        mViewHolder.failedStatus = (KLMImageView) mView.findViewById(R.id.item_pic_failed_status);
        mViewHolder.modify = (KLMEduSohoIconTextView) mView.findViewById(R.id.item_pic_failed_modify);
        mViewHolder.close = (KLMEduSohoIconTextView) mView.findViewById(R.id.item_pic_failed_close);
        mViewHolder.failedTitle = (TextView) mView.findViewById(R.id.item_pic_failed_title);
        mViewHolder.progressBar = (ProgressBar) mView.findViewById(R.id.item_pic_failed_progressBar);
        mViewHolder.head = (KLMCircleImageView) mView.findViewById(R.id.item_show_person_head);
        mViewHolder.name = (TextView) mView.findViewById(R.id.item_show_person_name);
        mViewHolder.time = (TextView) mView.findViewById(R.id.item_show_person_time);
        mViewHolder.title = (CollapsedTextView) mView.findViewById(R.id.item_show_des);
        mViewHolder.goods1 = (KLMEduSohoIconTextView) mView.findViewById(R.id.item_show_goods_1);
        mViewHolder.goods2 = (KLMEduSohoIconTextView) mView.findViewById(R.id.item_show_goods_2);
        mViewHolder.goods3 = (KLMEduSohoIconTextView) mView.findViewById(R.id.item_show_goods_3);
        mViewHolder.goodsListReclcye = (RecyclerView) mView.findViewById(R.id.item_show_goods_list);
        mViewHolder.goodsListText = new ArrayList<>();
        mViewHolder.goodsListText.add(mViewHolder.goods1);
        mViewHolder.goodsListText.add(mViewHolder.goods2);
        mViewHolder.goodsListText.add(mViewHolder.goods3);
        mView.setTag("showfailed");
        return mViewHolder;
    }

    @Override
    public void onBindViewHolder(MyShowFailedAdapter.ViewHolder holder, final int position) {
        final MShowItemBean item = mPictureList.get(position);
        // Rows are recycled, so each branch sets the visibility of every banner view it changes.
        // For example, setUpload(2, 40) draws row 2 with the status icon and buttons hidden and
        // the bar set to 40.
        if (uploadPos == position) {
            holder.failedBg.setBackgroundColor(mContext.getResources().getColor(R.color.klm_upload_fail_e7fffa));
            holder.failedStatus.setVisibility(View.GONE);
            holder.modify.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(jindu);
            holder.failedTitle.setText("正在上传中，请耐心等待");
            holder.failedTitle.setTextColor(mContext.getResources().getColor(R.color.klm_999));
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.failedBg.setBackgroundColor(mContext.getResources().getColor(R.color.klm_upload_fail_ff93a0));
            holder.failedStatus.setVisibility(View.VISIBLE);
            // The reject reason is shown first and may be replaced below for status "3" when it is
            // empty; status is compared with equals, so a null status throws here.
            holder.failedTitle.setText(item.getReject_reason());
            holder.failedTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            // Statuses "2" and "99" show both modify and close; "3" and any other value hide both,
            // so those rows offer no delete or modify tap.
            if (item.getStatus().equals("2")) {
                holder.modify.setVisibility(View.VISIBLE);
                holder.close.setVisibility(View.VISIBLE);
            } else if (item.getStatus().equals("3")) {
                holder.modify.setVisibility(View.GONE);
                holder.close.setVisibility(View.GONE);
                if (TextUtils.isEmpty(item.getReject_reason())) {
                    holder.failedTitle.setText("后台审核中，请耐心等待");
                }
            } else if (item.getStatus().equals("99")) {
                holder.modify.setVisibility(View.VISIBLE);
                holder.close.setVisibility(View.VISIBLE);
            } else {
                holder.modify.setVisibility(View.GONE);
                holder.close.setVisibility(View.GONE);
            }
            // status "99" offers a re-upload instead of a modify action
            if (item.getStatus().equals("99")) {
                holder.modify.setText(mContext.getResources().getString(R.string.icon_refresh));
            } else {
                holder.modify.setText(mContext.getResources().getString(R.string.icon_modify));
            }
        }
        // Set on every bind, including the uploading row, where close stays hidden.
        holder.close.setText(mContext.getResources().getString(R.string.icon_failed_close));
        holder.head.setImageUrl(mContext, item.getTop_img());
        // An empty or null description clears the text as well as hiding it, so a recycled view
        // keeps no stale description.
        if (TextUtils.isEmpty(item.getDescription())) {
            holder.title.setFullString("");
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setFullString(item.getDescription());
            holder.title.setVisibility(View.VISIBLE);
        }
        holder.name.setText(item.getName());
        // Local items must carry publish_time as a string that parses as a long, formatted as
        // yyyy-MM-dd; when it is empty the time view is left as it was. Other items show time_str
        // as given.
        if (item.isDoesLocal()) {
            if (!TextUtils.isEmpty(item.getPublish_time())) {
                holder.time.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.parseLong(item.getPublish_time())));
            }
        } else {
            holder.time.setText(item.getTime_str());
        }


        // Hide all three goods views first so a recycled holder shows none left over from an
        // earlier item.
        for (int i = 0; i < holder.goodsListText.size(); i++) {
            holder.goodsListText.get(i).setVisibility(View.GONE);
        }

        if (item.getGoods() != null && item.getGoods().size() > 0) {
            // Stops at the shorter of the goods list and the three views; e.g. five goods show the
            // first three, and one good shows only goods1.
            for (int i = 0; i < item.getGoods().size() && i < holder.goodsListText.size(); i++) {
                setGoodsShow(holder.goodsListText.get(i), item.getGoods().get(i).getSpu_name());
                holder.goodsListText.get(i).setVisibility(View.VISIBLE);
                // The spu id is copied into a final String per view so each click handler opens
                // its own good.
                final String spuID = String.valueOf(item.getGoods().get(i).getSpu_id());
                holder.goodsListText.get(i).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        gotoGoodDetail(spuID);
                    }
                });
            }
        }

        // The strip gets a new horizontal layout manager and a new adapter on every bind; a null
        // or empty image list hides it instead.
        if (item.getImages() != null && item.getImages().size() != 0) {
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.goodsListReclcye.setLayoutManager(linearLayoutManager);
            PictureViewShowPicturesAdapter mAdapter = new PictureViewShowPicturesAdapter(mContext, item.getImages());
            // Removing first stops the shared decoration from being added again to a recycled
            // strip, which would apply its offsets twice.
            holder.goodsListReclcye.removeItemDecoration(decoration);
            holder.goodsListReclcye.addItemDecoration(decoration);
            holder.goodsListReclcye.setAdapter(mAdapter);
            holder.goodsListReclcye.setVisibility(View.VISIBLE);
        } else {
            holder.goodsListReclcye.setVisibility(View.GONE);
        }
        // Listeners capture this bind's position and item and are set again on every bind, so a
        // recycled view reports the row it currently shows.
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onDeleteClick(position);
                }
            }
        });

        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Reads the status from the captured item at tap time: "99" routes to re-upload,
                // and any other status routes to modify.
                if (item.getStatus().equals("99")) {
                    if (null != mListener) {
                        mListener.onReUploadClick(position);
                    }
                } else {
                    if (null != mListener) {
                        mListener.onModifyClick(position);
                    }
                }
            }
        });

        // A tap anywhere in the image area opens the detail for this row.
        holder.imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onDetailClick(position);
                }
            }
        });
    }

    /**
     * Opens the goods detail activity by class name, passing the spu id as the SPU_ID extra; when
     * doesKLMApp() is false the tap does nothing.
     */
    private void gotoGoodDetail(String spuID) {
        if (AppInitData.getInstance().doesKLMApp()) {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
            intent.putExtra("SPU_ID", spuID);
            mContext.startActivity(intent);
        }
    }

    /**
     * Builds the icon string, a space and the name, then styles index 0 with text_40 and
     * everything from index 1 with text_45. With a one-character icon "X" and name "Cat", the text
     * is "X Cat", with "X" in text_40 and " Cat" in text_45. A null name appears as the text
     * "null".
     */
    private void setGoodsShow(KLMEduSohoIconTextView goods, String showDes) {
        String tempText = mContext.getResources().getString(R.string.icon_goods) + " " + showDes;
        SpannableString spannableString = new SpannableString(tempText);
        TextAppearanceSpan txSpan = new TextAppearanceSpan(mContext, R.style.text_40); //40
        TextAppearanceSpan colorSpan = new TextAppearanceSpan(mContext, R.style.text_45); //45
        spannableString.setSpan(txSpan, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(colorSpan, 1, tempText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        goods.setText(spannableString, TextView.BufferType.SPANNABLE);
    }
}
