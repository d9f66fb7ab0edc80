/*
 * Binds a list of failed picture items into RecyclerView rows, at most one of which can be drawn
 * as uploading, using the position and progress given to setUpload. Each bind chooses between that
 * uploading look and a failure look whose buttons depend on the item's look_purchase_status
 * string, then fills the cover, title and content shared by both. Taps on the close, modify and
 * image-area views are forwarded to a KLMPicturesFailedListener with the bound position, so the
 * listener decides what delete, modify, re-upload and detail do. setListChanged swaps the backing
 * list and redraws every row.
 */
package com.calretix.talk.v2.pictures.failed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.v2.model.MPicturesItemBean;

import java.util.List;

/**
 * 失败列表适配器
 */
public class MyPicturesFailedAdapter extends RecyclerView.Adapter<MyPicturesFailedAdapter.ViewHolder> {

    private LayoutInflater mInflater;
    private List<MPicturesItemBean> mPictureList;
    private Context mContext;
    private KLMPicturesFailedListener mListener;
    /**
     * -1 matches no adapter position, so by default every row shows the failure look.
     */
    private int uploadPos = -1;
    /**
     * Progress value handed to the uploading row's progress bar; it is only read when that row
     * binds.
     */
    private int jindu;

    public MyPicturesFailedAdapter(Context context, List<MPicturesItemBean> pictureList, KLMPicturesFailedListener listener) {
        this.mInflater = LayoutInflater.from(context);
        this.mPictureList = pictureList;
        this.mContext = context;
        this.mListener = listener;
    }

    /**
     * Replaces the list reference rather than copying it, then rebinds all rows; a null list shows
     * zero rows through getItemCount.
     */
    public void setListChanged(List<MPicturesItemBean> pictureList){
        this.mPictureList = pictureList;
        notifyDataSetChanged();
    }

    /**
     * Only stores the values; a row shows them once RecyclerView rebinds it, for example after
     * notifyItemChanged or setListChanged.
     */
    public void setUpload(int uploadPos,int jindu) {
        this.uploadPos = uploadPos;
        this.jindu = jindu;
    }

    @Override
    public int getItemCount() {
        return mPictureList == null ? 0 : mPictureList.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_picture_failed, parent, false);
        ViewHolder holder = new ViewHolder(view);
        holder.failedBg = (RelativeLayout) view.findViewById(R.id.item_pic_failed_top_layout);
        holder.imgBg = (RelativeLayout) view.findViewById(R.id.item_pic_failed_img_layout);
        holder.failedStatus = (KLMImageView) view.findViewById(R.id.item_pic_failed_status);
        holder.modify = (KLMEduSohoIconTextView) view.findViewById(R.id.item_pic_failed_modify);
        holder.close = (KLMEduSohoIconTextView) view.findViewById(R.id.item_pic_failed_close);
        holder.failedTitle = (TextView) view.findViewById(R.id.item_pic_failed_title);
        holder.img = (KLMImageView) view.findViewById(R.id.item_pic_failed_img);
        holder.imgTitle = (TextView) view.findViewById(R.id.item_pic_failed_img_title);
        holder.imtDes = (TextView) view.findViewById(R.id.item_pic_failed_img_des);
        holder.progressBar = (ProgressBar) view.findViewById(R.id.item_pic_failed_progressBar);
        view.setTag("failed");
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final MPicturesItemBean picturesItemBean = mPictureList.get(position);
        // The uploading row hides the status image and both buttons, so their taps cannot fire for
        // it, and shows a fixed grey waiting message in place of the reason.
        if (position == uploadPos){
            holder.failedBg.setBackgroundColor(mContext.getResources().getColor(R.color.klm_upload_fail_e7fffa));
            holder.failedStatus.setVisibility(View.GONE);
            holder.modify.setVisibility(View.GONE);
            holder.close.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.setProgress(jindu);
            holder.failedTitle.setText("正在上传中，请耐心等待");
            holder.failedTitle.setTextColor(mContext.getResources().getColor(R.color.klm_999));
        }else {
            // Rows are recycled, so the progress bar must be hidden here too, or a view last bound
            // as the uploading row would keep showing it.
            holder.progressBar.setVisibility(View.GONE);
            holder.failedBg.setBackgroundColor(mContext.getResources().getColor(R.color.klm_upload_fail_ff93a0));
            holder.failedStatus.setVisibility(View.VISIBLE);
            holder.failedTitle.setText(picturesItemBean.getReason());
            holder.failedTitle.setTextColor(mContext.getResources().getColor(R.color.white));
            // Example: status "99" shows both buttons, and the check below gives modify the
            // refresh icon, so tapping it calls onReUploadClick instead of onModifyClick; any
            // status other than "2", "3" or "99" shows neither button.
            if (picturesItemBean.getLook_purchase_status().equals("2")) {//可以更改
                holder.modify.setVisibility(View.VISIBLE);
                holder.close.setVisibility(View.VISIBLE);
            } else if (picturesItemBean.getLook_purchase_status().equals("3")) {//审核中 不可以更改
                holder.modify.setVisibility(View.GONE);
                holder.close.setVisibility(View.GONE);
                // Only a reviewing item with an empty or null reason gets the fixed waiting text;
                // otherwise the reason set above stays.
                if (TextUtils.isEmpty(picturesItemBean.getReason())) {
                    holder.failedTitle.setText("后台审核中，请耐心等待");
                }
            } else if (picturesItemBean.getLook_purchase_status().equals("99")) {//上传失败 ，可重新上传
                holder.modify.setVisibility(View.VISIBLE);
                holder.close.setVisibility(View.VISIBLE);
            } else {
                holder.modify.setVisibility(View.GONE);
                holder.close.setVisibility(View.GONE);
            }
            if (picturesItemBean.getLook_purchase_status().equals("99")) {//上传失败 ，可重新上传
                holder.modify.setText(mContext.getResources().getString(R.string.icon_refresh));
            } else {
                holder.modify.setText(mContext.getResources().getString(R.string.icon_modify));
            }
        }
        // These run for both looks, so a recycled row always gets the current item's cover, title
        // and content.
        holder.close.setText(mContext.getResources().getString(R.string.icon_failed_close));
        holder.img.setImageUrl(mContext, picturesItemBean.getCover_picture());
        holder.imgTitle.setText(picturesItemBean.getTitle());
        holder.imtDes.setText(picturesItemBean.getContent());
        // Listeners are set again on every bind and capture this bind's position, which is the
        // value the listener receives.
        holder.close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDeleteClick(position);
                }
            }
        });
        holder.modify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {//修改
                // The same button means re-upload for status "99" and modify for any other status,
                // matching the icon chosen during binding.
                if (picturesItemBean.getLook_purchase_status().equals("99")) {
                    if (mListener != null) {
                        mListener.onReUploadClick(position);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onModifyClick(position);
                    }
                }
            }
        });
        holder.imgBg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onDetailClick(position);
                }
            }
        });
    }

    /**
     * Holds the row views looked up once in onCreateViewHolder, so binding does not search the
     * layout again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout failedBg;
        RelativeLayout imgBg;
        KLMImageView failedStatus;
        KLMEduSohoIconTextView modify;
        KLMEduSohoIconTextView close;
        TextView failedTitle;
        KLMImageView img;
        TextView imgTitle;
        TextView imtDes;
        ProgressBar progressBar;

        public ViewHolder(View view) {
            super(view);
        }
    }

    /**
     * Receives row taps; each method gets the adapter position the row was bound at.
     */
    public interface KLMPicturesFailedListener {
        void onDetailClick(int position);

        void onModifyClick(int position);

        void onReUploadClick(int position);

        void onDeleteClick(int position);
    }
}
