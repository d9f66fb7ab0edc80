/*
 * Shows one picture from a list, the one at the given index, as a tagged image that cannot be
 * edited. All the work happens in initView, called from the constructor. It inflates the layout
 * into this view, loads the image URL and registers a tag click handler. It then turns each label
 * of the picture into a TagGroupModel holding up to three text tags. Tapping a tag whose model has
 * a spu_id opens the goods details screen with that id.
 */
package com.calretix.talk.v2.pictures.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.pictures.CPicturesImage;
import com.calretix.talk.v2.model.pictures.CPicturesTagLabel;
import com.calretix.talk.v2.tagview.TagImageView;
import com.calretix.talk.v2.tagview.TagViewGroup;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.List;

public class ViewTagViewShow extends RelativeLayout {
    private Context mContext;
    private TagImageView mImg;
    private List<CPicturesImage> mPictures;
    private int currentPos;

    /**
     * current must be a valid index into datats; initView reads it at once, so an out-of-range
     * index throws from the constructor.
     */
    public ViewTagViewShow(Context context, List<CPicturesImage> datats, int current) {
        super(context );
        mContext = context;
        mPictures = datats;
        currentPos = current;
        initView();
    }

    public void initView() {
        // attachToRoot is true, so inflate returns this view itself and the layout's children
        // become its children.
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.view_tagview_edit,this,true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        mImg = (TagImageView) view.findViewById(R.id.view_tagview_tagimage);
        mImg.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // Both size arguments are -1; the returned layout params are only logged.
        RelativeLayout.LayoutParams lp = mImg.setImageUrlBySet(mPictures.get(currentPos).getImg_url(),-1,-1);
        LogUtil.d("APP", "图片显示宽高 wid = "+lp.width+",hei = "+lp.height);
        mImg.setEditMode(false);
        mImg.setTagGroupClickListener(new TagViewGroup.OnTagGroupClickListener() {
            @Override
            public void onCircleClick(TagViewGroup container) {
            }

            @Override
            public void onTagClick(TagViewGroup container, int tagListPosition) {
                try {
                    // The tapped index is looked up in the image's own tag models; any exception
                    // from the lookup or the launch is caught and dropped, so a bad index does
                    // nothing.
                    if(!BaseComFunc.isNull(mImg.getTagGroupModels().get(tagListPosition).getSpu_id())){
                        Intent intent = new Intent();
                        // The target activity is named by a string, so it is resolved only when
                        // the intent is started.
                        intent.setClassName(mContext, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
                        intent.putExtra("SPU_ID",mImg.getTagGroupModels().get(tagListPosition).getSpu_id());
                        mContext.startActivity(intent);
                    }
                    System.out.println("mImg.getTagGroupModels()－－" + mImg.getTagGroupModels().size());
                    System.out.println("tagListPosition－－" + tagListPosition);
                } catch (Exception e) {
                }

            }

            @Override
            public void onLongPress(int tagListPosition, TagViewGroup container) {
            }

            @Override
            public void onImageEmptyPress(float percentX, float percentY) {
            }

            @Override
            public void onTagActionDown(boolean doesReachTag) {
            }
        });

        CPicturesImage pictures = mPictures.get(currentPos);

        if (pictures.getLabel() != null && pictures.getLabel().size() > 0) {
            List<TagGroupModel> tagModel = new ArrayList<>();
            // One model per label, all sharing the picture's type; each label's x and y strings
            // are parsed as floats, so a non-numeric coordinate throws out of the constructor.
            for (int i = 0; i < pictures.getLabel().size(); i++) {
                TagGroupModel model = new TagGroupModel();
                model.setType(pictures.getType());
                model.setPercentX(Float.parseFloat(pictures.getLabel().get(i).getCoordinate_x()));
                model.setPercentY(Float.parseFloat(pictures.getLabel().get(i).getCoordinate_y()));
                model.setSpu_id(pictures.getLabel().get(i).getSpu_id());
                model.setSpu_sn(pictures.getLabel().get(i).getSpu_sn());
                CPicturesTagLabel tagLable = pictures.getLabel().get(i);
                List<TagGroupModel.Tag> tagList = new ArrayList<>();
                // Tag order is fixed by pos: 0 for the name, 1 for the price and 2 for the source,
                // each added only when its text is non-empty.
                if (!TextUtils.isEmpty(tagLable.getName())) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    String des;
                    // Labels linked to a goods item get the icon_goods string and a space before
                    // the name.
                    if(!BaseComFunc.isNull(tagLable.getSpu_id())){
                        des = mContext.getResources().getString(R.string.icon_goods)+" "+tagLable.getName();
                    }else {
                        des = tagLable.getName();
                    }
                    tag.setName(des);
                    tag.setPos(0);
                    tagList.add(tag);
                }
                // Only a price of exactly "0.00" is skipped; e.g. "12.50" becomes "¥ 12.50", while
                // "0" would still be shown.
                if (!TextUtils.isEmpty(tagLable.getPrice()) && !"0.00".equals(tagLable.getPrice())) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    tag.setName("¥ " + tagLable.getPrice());
                    tag.setPos(1);
                    tagList.add(tag);
                }

                if (!TextUtils.isEmpty(tagLable.getFrom_source())) {
                    TagGroupModel.Tag tag = new TagGroupModel.Tag();
                    tag.setName(tagLable.getFrom_source());
                    tag.setPos(2);
                    tagList.add(tag);
                }

                model.setTags(tagList);
                // show_type must be an integer string, otherwise parseInt throws here.
                model.setTypeChanged(Integer.parseInt(tagLable.getShow_type()));
                tagModel.add(model);
            }
            // Tags are set only when the picture has labels; with none, the image shows without
            // tags.
            mImg.setTag(tagModel);
        }
    }
}
