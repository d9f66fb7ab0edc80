package com.calretix.talk.v2.tagview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture with tag groups on it. Each group hangs from a point given as fractions of the shown
 * image (percentX, percentY). In edit mode the groups can be dragged and a tap on the bare
 * picture is reported, so that a new group can be placed there.
 */
public class TagImageView extends RelativeLayout {

    private KLMImageView mImage;
    private List<TagGroupModel> mTagGroupModels = new ArrayList<>();
    private final List<TagViewGroup> mGroups = new ArrayList<>();
    private boolean mEditMode;
    private TagViewGroup.OnTagGroupClickListener mClickListener;
    private TagViewGroup.OnTagGroupDragListener mDragListener;
    private GestureDetector mGestureDetector;

    public TagImageView(Context context) {
        super(context);
        init(context);
    }

    public TagImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mImage = new KLMImageView(context);
        mImage.setScaleType(ImageView.ScaleType.FIT_XY);
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.addRule(CENTER_IN_PARENT);
        addView(mImage, lp);
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                float x = e.getX() - mImage.getLeft();
                float y = e.getY() - mImage.getTop();
                if (mClickListener != null && x >= 0 && y >= 0 && x <= mImage.getWidth() && y <= mImage.getHeight()) {
                    mClickListener.onImageEmptyPress(x, y);
                }
                return true;
            }
        });
    }

    /**
     * Shows a picture of width x height px as large as it fits in this view (whose size is set
     * by its layout params, else the screen width square), centred. Returns the params it is
     * shown with, i.e. its shown size.
     */
    public RelativeLayout.LayoutParams setImageUrl(String url, int width, int height) {
        int boxWidth = ScreenUtil.getScreenWidth();
        int boxHeight = boxWidth;
        if (getLayoutParams() != null && getLayoutParams().width > 0) {
            boxWidth = getLayoutParams().width;
            boxHeight = getLayoutParams().height > 0 ? getLayoutParams().height : boxWidth;
        }
        int showWidth = boxWidth;
        int showHeight = boxHeight;
        if (width > 0 && height > 0) {
            float scale = Math.min((float) boxWidth / width, (float) boxHeight / height);
            showWidth = Math.round(width * scale);
            showHeight = Math.round(height * scale);
        }
        return setImageUrlBySet(url, showWidth, showHeight);
    }

    /**
     * Shows the picture with the given size (px, or -1 to fill this view), centred.
     */
    public RelativeLayout.LayoutParams setImageUrlBySet(String url, int width, int height) {
        LayoutParams lp = new LayoutParams(width, height);
        lp.addRule(CENTER_IN_PARENT);
        mImage.setLayoutParams(lp);
        mImage.setImageUrl(url);
        return lp;
    }

    /**
     * Replaces the tag groups shown by these. Groups without any text are kept in the list but
     * not drawn.
     */
    public void setTag(List<TagGroupModel> tagGroupModels) {
        for (TagViewGroup group : mGroups) {
            removeView(group);
        }
        mGroups.clear();
        mTagGroupModels = tagGroupModels == null ? new ArrayList<TagGroupModel>() : tagGroupModels;
        for (int i = 0; i < mTagGroupModels.size(); i++) {
            TagGroupModel model = mTagGroupModels.get(i);
            if (model.getTags() == null || model.getTags().isEmpty()) {
                continue;
            }
            TagViewGroup group = new TagViewGroup(getContext(), model, i);
            group.setEditMode(mEditMode);
            group.setOnTagGroupClickListener(mClickListener);
            group.setOnTagGroupDragListener(mDragListener);
            mGroups.add(group);
            addView(group, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        requestLayout();
    }

    public List<TagGroupModel> getTagGroupModels() {
        return mTagGroupModels;
    }

    public void setEditMode(boolean editMode) {
        mEditMode = editMode;
        for (TagViewGroup group : mGroups) {
            group.setEditMode(editMode);
        }
    }

    public void setTagGroupClickListener(TagViewGroup.OnTagGroupClickListener listener) {
        mClickListener = listener;
        for (TagViewGroup group : mGroups) {
            group.setOnTagGroupClickListener(listener);
        }
    }

    public void setTagGroupScrollListener(TagViewGroup.OnTagGroupDragListener listener) {
        mDragListener = listener;
        for (TagViewGroup group : mGroups) {
            group.setOnTagGroupDragListener(listener);
        }
    }

    /**
     * The group's point was tapped: its texts move to the other side.
     */
    public void onTagClicked(TagViewGroup container) {
        TagGroupModel model = container.getModel();
        int side = model.getTypeChanged() == 1 ? 0 : 1;
        model.setTypeChanged(side);
        model.setType(side);
        container.requestLayout();
        requestLayout();
    }

    /**
     * The group was dragged to a new point (fractions of the shown image).
     */
    public void onDrag(TagViewGroup container, float percentX, float percentY) {
        container.getModel().setPercentX(percentX);
        container.getModel().setPercentY(percentY);
        requestLayout();
    }

    /**
     * A point of this view as fractions of the shown image, kept within the image.
     */
    float[] toPercent(float x, float y) {
        float px = mImage.getWidth() > 0 ? (x - mImage.getLeft()) / mImage.getWidth() : 0;
        float py = mImage.getHeight() > 0 ? (y - mImage.getTop()) / mImage.getHeight() : 0;
        return new float[]{Math.max(0f, Math.min(1f, px)), Math.max(0f, Math.min(1f, py))};
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        for (TagViewGroup group : mGroups) {
            TagGroupModel model = group.getModel();
            int anchorX = mImage.getLeft() + Math.round(model.getPercentX() * mImage.getWidth());
            int anchorY = mImage.getTop() + Math.round(model.getPercentY() * mImage.getHeight());
            int left = anchorX - group.getAnchorX();
            int top = anchorY - group.getAnchorY();
            group.layout(left, top, left + group.getMeasuredWidth(), top + group.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && mClickListener != null) {
            mClickListener.onTagActionDown(false);
        }
        return mGestureDetector.onTouchEvent(event) || super.onTouchEvent(event);
    }
}
