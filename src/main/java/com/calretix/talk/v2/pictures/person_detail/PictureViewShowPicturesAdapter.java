/*
 * Binds a list of MShowImages into square grid cells and opens a full-screen viewer on tap. Each
 * cell loads the thumbnail URL when there is one and falls back to the full link URL otherwise. A
 * tap loads every item's link URL into the shared PickerManager and starts KLMPicturesBigActivity
 * at the tapped position, with deletion turned off.
 */
package com.calretix.talk.v2.pictures.person_detail;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.MShowImages;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;

import java.util.ArrayList;
import java.util.List;

public class PictureViewShowPicturesAdapter extends RecyclerView.Adapter<PictureViewShowPicturesAdapter.ViewHolder> {


    private LayoutInflater mInflater;
    private List<MShowImages> mDatas;
    private Context mContext;

    public PictureViewShowPicturesAdapter(Context context, List<MShowImages> datats) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mDatas = datats;
    }
    @Override
    public int getItemCount() {
        return mDatas.size();
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The cell side is 24/75 of the screen width in integer math; for example, 1080 * 24 / 75
        // = 345 pixels, with 345.6 truncated.
        int wid = ScreenUtil.getScreenWidth() * 24 / 75;
        View view = mInflater.inflate(R.layout.item_mshow_recycler_goods, viewGroup, false);
        // Setting the params here makes every cell the same fixed square.
        view.setLayoutParams(new LinearLayout.LayoutParams(wid, wid));
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (KLMImageView) view.findViewById(R.id.item_mshow_recycler_goods_icon);
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        // TextUtils.isEmpty treats both a null and an empty thumbnail URL as missing.
        if(TextUtils.isEmpty(mDatas.get(position).getThumb_url())) {
            viewHolder.mImg.setImageUrl(mDatas.get(position).getLink_url());
        }else{
            viewHolder.mImg.setImageUrl(mDatas.get(position).getThumb_url());
        }

        // The full list of link URLs is rebuilt on every bind so the viewer gets all images, not
        // just this one; the list follows the order of mDatas, so position indexes it.
        final ArrayList<String> photoPaths = new ArrayList<>();//需原图的照片地址
        for (int index = 0; index < mDatas.size(); index ++){
            photoPaths.add(mDatas.get(index).getLink_url());
        }
        viewHolder.mImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // copyAlreadyHasData is called before setAlreadyMediaFiles is given these paths,
                // and the viewer is started only after both calls.
                PickerManager.getInstance().copyAlreadyHasData();
                PickerManager.getInstance().setAlreadyMediaFiles(photoPaths);
                Intent inten = new Intent();
                inten.setClass(mContext, KLMPicturesBigActivity.class);
                inten.putExtra("delete", false);
                // position is captured when the cell is bound and marks the tapped image within
                // photoPaths.
                inten.putExtra("pos", position);
                mContext.startActivity(inten);
            }
        });
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMImageView mImg;
        public ViewHolder(View view) {
            super(view);
        }
    }
}
