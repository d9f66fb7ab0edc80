/*
 * Shows one picture from a list as a full-width square tag-editing image and passes the image's
 * tag gestures on to an edit listener. The constructor stores the picture paths, the per-picture
 * tag-group lists, the media metadata and the current index, then builds the view once. After
 * that, the owner pushes updated tag lists through the setTag methods. Every lookup uses the fixed
 * current index, so any list passed in later must keep this picture at the same position. Taps,
 * long presses, empty-area presses and touch-downs become listener calls that carry that index,
 * while circle clicks and drags go back to the image itself.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.tagview.TagImageView;
import com.calretix.talk.v2.tagview.TagViewGroup;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ViewTagView extends RelativeLayout{

    private Context mContext;
    private List<String> mPictures;
    /**
     * One tag-group list per picture, indexed like mPictures, and replaced as a whole by each
     * setTag method.
     */
    private List<List<TagGroupModel>> tagGroupList;
    /**
     * Index of the picture shown here; it is set once in the constructor and used for every lookup
     * and listener call.
     */
    private int currentPos;
    private TagImageView mImg;
    /**
     * Keyed by picture path; initView reads the original size from the entry and writes the
     * displayed size back into it.
     */
    private HashMap<String, Media> photoMedias;
    /**
     * Callbacks to the owner; each one carries the picture index so the owner can update the right
     * entry of the tag-group lists.
     */
    interface ViewTagViewEditListener{
        void onTagDeleteCLick(int pos, int tagListPos, TagViewGroup group);
        //修改标签组
        void onTagModifyCLick(int pos, int tagPos);
        void onTagActionTouchDown(boolean isActionDown);
        void onAddTagForPictures(int pos, float x, float y);
    }

    private ViewTagViewEditListener mListener;

    public ViewTagView(Context context, List<String> datats, List<List<TagGroupModel>> tagGroupList, HashMap<String, Media> photoMedias, int current, ViewTagViewEditListener listener) {
        super(context);
        mContext = context;
        this.mPictures = datats;
        this.tagGroupList = tagGroupList;
        this.currentPos = current;
        this.photoMedias = photoMedias;
        this.mListener = listener;
        initView();
    }
    /**
     * Swaps in new tag data and redraws it; if this picture's list is empty, it is replaced by a
     * one-element list holding a default TagGroupModel, the same substitution initView makes.
     */
    public void setTagDataChanged(List<List<TagGroupModel>> tagGroupList){
        this.tagGroupList = tagGroupList;
        if(tagGroupList.get(currentPos).size() == 0) {
            List<TagGroupModel> list = new ArrayList<>();
            list.add(new TagGroupModel());
            mImg.setTag(list);
        }else{
            mImg.setTag(tagGroupList.get(currentPos));
        }
    }
    /**
     * Refreshes in the same way as setTagDataChanged, including the placeholder for an empty list.
     */
    public void setTagRemoved(List<List<TagGroupModel>> tagGroupList, TagViewGroup group){
        this.tagGroupList = tagGroupList;
        if(tagGroupList.get(currentPos).size() == 0) {
            List<TagGroupModel> list = new ArrayList<>();
            list.add(new TagGroupModel());
            mImg.setTag(list);
        }else{
            mImg.setTag(tagGroupList.get(currentPos));
        }
    }
    /**
     * Hands this picture's list to the image as it is, without the empty-list placeholder that the
     * other refresh paths use.
     */
    public void setTagAdded(List<List<TagGroupModel>> tagGroupList, TagGroupModel model){
        this.tagGroupList = tagGroupList;
        mImg.setTag(tagGroupList.get(currentPos));
    }
    public void initView() {
        // With attachToRoot true, the layout is added to this view and the inflater returns this
        // view itself, so the layout params set below apply to ViewTagView.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_tagview_edit, this, true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        int wid = ScreenUtil.getScreenWidth();
        mImg = (TagImageView) view.findViewById(R.id.view_tagview_tagimage);
        // The image area is a square as wide as the screen, for example 1080 x 1080 on a screen
        // 1080 pixels wide.
        mImg.setLayoutParams(new RelativeLayout.LayoutParams(wid,wid));

        // setImageUrl is given the picture's original width and height and returns the size it
        // will show; this line throws if photoMedias has no entry for the current path.
        RelativeLayout.LayoutParams  lp= mImg.setImageUrl(mPictures.get(currentPos), photoMedias.get(mPictures.get(currentPos)).getWidth(), photoMedias.get(mPictures.get(currentPos)).getHeight());
        // The shown size is written into the Media object held in the map, so anyone holding the
        // same map sees it.
        photoMedias.get(mPictures.get(currentPos)).setShowWidth(lp.width);
        photoMedias.get(mPictures.get(currentPos)).setShowHeight(lp.height);
        LogUtil.d("APP", "图片显示宽高 wid = " + lp.width + ",hei = " + lp.height);
        mImg.setEditMode(true);
        mImg.setTagGroupClickListener(new TagViewGroup.OnTagGroupClickListener() {
            @Override
            public void onCircleClick(TagViewGroup container) {
                // Circle clicks are handled inside the image and are not reported to the listener.
                mImg.onTagClicked(container);
            }
            @Override
            public void onTagClick(final TagViewGroup container, final int tagListPosition) {
                if(mListener != null){
                    mListener.onTagModifyCLick(currentPos, tagListPosition);
                }
            }

            @Override
            public void onLongPress(final int tagListPosition, final TagViewGroup group) {
                // A long press asks for confirmation first; only the positive button reports the
                // deletion, and either button closes the dialog.
                new AlertDialog.Builder(mContext).
                        setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }).setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(mListener != null){
                            mListener.onTagDeleteCLick(currentPos, tagListPosition, group);
                        }
                        dialog.dismiss();
                    }
                }).setTitle("删除标签组").setMessage("你确定要删除该标签组吗？").create().show();
            }
            @Override
            public void onImageEmptyPress(float x, float y) {
                if(mListener != null){
                    // A press on an empty part of the image asks the owner to add a tag group at
                    // those coordinates for this picture.
                    mListener.onAddTagForPictures(currentPos, x, y);
                }
            }
            @Override
            public void onTagActionDown(boolean isActionDown) {
                //传入的参数为true的时候说明触摸点有标签 为false的时候说明触摸点没有标签
                if (mListener != null){
                    mListener.onTagActionTouchDown(isActionDown);
                }
            }
        });
        mImg.setTagGroupScrollListener(new TagViewGroup.OnTagGroupDragListener() {
            @Override
            public void onDrag(TagViewGroup container, float percentX, float percentY) {
                // Drag values are passed straight back to the image together with the dragged
                // group.
                mImg.onDrag(container, percentX, percentY);
            }
        });
        // An image with no tag groups still gets a list holding one default TagGroupModel rather
        // than an empty list.
        if(tagGroupList.get(currentPos).size() == 0) {
            List<TagGroupModel> list = new ArrayList<>();
            list.add(new TagGroupModel());
            mImg.setTag(list);
        }else{
            mImg.setTag(tagGroupList.get(currentPos));
        }

    }
}
