/*
 * Shows each picture as a full-width square TagImageView in edit mode, with the tag groups for
 * that position drawn on it. Presses on empty image areas and tag touch-downs are forwarded to the
 * listener. Long-press deletion and dragging are applied straight to the image view after a
 * confirmation, while tagGroupList is only read here.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.tagview.TagImageView;
import com.calretix.talk.v2.tagview.TagViewGroup;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.List;

public class PicturesNewEditAdapter extends RecyclerView.Adapter<PicturesNewEditAdapter.ViewHolder> {
    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mPictures;
    /**
     * Holds the most recently created holder; each new holder overwrites it.
     */
    ViewHolder thisHolder;
    private PicturesNewEditListener mListener;
    private List<List<TagGroupModel>> tagGroupList;

    /**
     * Implemented by the host: one method receives add-tag presses, the other toggles scroll
     * locking while a tag is touched.
     */
    interface PicturesNewEditListener {
        void onAddTagForPictures(int pos, float x, float y);

        void onTagActionTouchDown(boolean doesTouchForTag);
    }

    public PicturesNewEditAdapter(Context context, List<String> datats, List<List<TagGroupModel>> tagGroupList, PicturesNewEditListener listener) {
        mInflater = LayoutInflater.from(context);
        mPictures = datats;
        mContext = context;
        mListener = listener;
        this.tagGroupList = tagGroupList;
    }

    @Override
    public int getItemCount() {
        return mPictures.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TagImageView mImg;
        TextView destop;
        TextView picPos;
        TextView desbottom;

        public ViewHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // The image is a square with a side equal to the screen width. For example, a 1080 px
        // screen gives 1080 × 1080.
        int wid = ScreenUtil.getScreenWidth();
        View view = mInflater.inflate(R.layout.view_tagview_edit, viewGroup, false);
        LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(ll);
        ViewHolder viewHolder = new ViewHolder(view);
        viewHolder.mImg = (TagImageView) view.findViewById(R.id.view_tagview_tagimage);
        viewHolder.mImg.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));
        viewHolder.destop = (TextView) view.findViewById(R.id.view_tagview_tagimage_destop);
        viewHolder.picPos = (TextView) view.findViewById(R.id.view_tagview_tagimage_pos);
        viewHolder.desbottom = (TextView) view.findViewById(R.id.view_tagview_tagimage_desbottom);
        thisHolder = viewHolder;
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder viewHolder, final int position) {
        // A 1-based counter over the full count; position 0 of 4 shows 1/4.
        viewHolder.picPos.setText((position + 1) + "/" + getItemCount());
        viewHolder.mImg.setImageUrl(mPictures.get(position), 100f, 100f);
        viewHolder.mImg.setEditMode(true);
        viewHolder.mImg.setTagGroupClickListener(new TagViewGroup.OnTagGroupClickListener() {
            @Override
            public void onCircleClick(TagViewGroup container) {
                viewHolder.mImg.onTagClicked(container);
            }

            @Override
            public void onTagClick(TagViewGroup container, int tagListPosition) {
                // Only shows a short toast.
                Toast.makeText(mContext, "点击中心圆", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onLongPress(int currentPos, final TagViewGroup group) {
                // Positive confirms removal from the image view only; negative just closes the
                // dialog.
                new AlertDialog.Builder(mContext)
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewHolder.mImg.removeTagGroup(group);
                        dialog.dismiss();
                    }
                }).setTitle("删除标签组").setMessage("你确定要删除该标签组吗？").create().show();
            }

            @Override
            public void onImageEmptyPress(float x, float y) {
                if (mListener != null) {
                    // Passes the bound position plus the press coordinates. The listener turns
                    // these into a new group.
                    mListener.onAddTagForPictures(position, x, y);
                }
            }

            @Override
            public void onTagActionDown(boolean doesTag) {
                if (mListener != null) {
                    mListener.onTagActionTouchDown(doesTag);
                }
            }
        });
        viewHolder.mImg.setTagGroupScrollListener(new TagViewGroup.OnTagGroupDragListener() {
            @Override
            public void onDrag(TagViewGroup container, float percentX, float percentY) {
                // The drag position arrives already as percentages and is passed to the image view
                // unchanged.
                viewHolder.mImg.onDrag(container, percentX, percentY);
            }
        });
        // A position with no stored list gets a list holding a single default TagGroupModel. For
        // example, with 3 pictures and 2 lists, position 2 gets that one-element list.
        if (position < tagGroupList.size()) {
            viewHolder.mImg.setTag(tagGroupList.get(position));
        } else {
            List<TagGroupModel> list = new ArrayList<>();
            list.add(new TagGroupModel());
            viewHolder.mImg.setTag(list);
        }
    }
}
