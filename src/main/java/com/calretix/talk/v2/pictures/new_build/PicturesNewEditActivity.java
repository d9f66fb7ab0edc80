/*
 * Lets the user place, edit and delete up to three tag groups on each selected picture, using a
 * square ViewPager with one prebuilt ViewTagView per picture. The tag lists are deep-copied from
 * PickerManager on entry, so backing out leaves the picker's state as it was. Only startToIssue
 * writes the edited lists back, before it opens the next screen. tagGroupList is the shared state:
 * its outer index matches photoPaths and mImageViews, and each page view gets the same list.
 * initView must find the views before onDataInitData runs, and onDataInitData must run before
 * setUiData, which needs photoPaths and tagGroupList.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.ActivityManager;
import com.calretix.library.utils.BaseToast;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.v2.model.GoodsItemPictures;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.KLMPicturesDetailsActivity;
import com.calretix.talk.v2.pictures.goods_search.GoodsSearchActivity;
import com.calretix.talk.v2.pictures.modify.PicturesModifyActivity;
import com.calretix.talk.v2.tagview.TagViewGroup;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.jetbrains.annotations.Nullable;

/**
 * 编辑图片tag标签
 */
public class PicturesNewEditActivity extends BaseActivity implements ViewPager.OnPageChangeListener, ViewTagView.ViewTagViewEditListener, ViewTagAdd.OnViewAddTagListener {
    private KLMViewPager mViewPager;
    /**
     * One page view per picture, indexed like photoPaths. Rebuilt by every call to setUiData.
     */
    private ViewTagView[] mImageViews;
    private KLMTopBarView mTopBarView;

    private ViewTagAdd mViewAddTag;
    private RelativeLayout viewTagAddLayout;
    private TextView mDesTop;
    private TextView mPosText;

    private ArrayList<String> photoPaths;//path
    private HashMap<String, Media> photoMedias;//path,media
    /**
     * 1-based picture number shown in the title. The pager item is this value minus one.
     */
    private int currentPictureIndex = 1;
    /**
     * Working copy of the tags, one inner list per picture. It is padded so it is at least as long
     * as photoPaths.
     */
    private List<List<TagGroupModel>> tagGroupList;


    /**
     * Comes from the "modify" extra. When true, the top bar's left button is hidden.
     */
    private boolean doesModify;

    /**
     * Comes from the "frommodify" extra and chooses which activity startToIssue opens.
     */
    private boolean doesFromModify = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected int getContentViewLayoutID() {
        return R.layout.act_new_pictures_edit;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored intent so that getIntent() in onDataInitData reads the new extras,
        // then rebuilds every page.
        setIntent(intent);
        onDataInitData();
        setUiData();
    }

    /**
     * Copies the list by writing it to a byte array with Java serialization and reading it back,
     * so every element must be Serializable. On any exception it returns src itself, and later
     * edits then go straight into the caller's list.
     */
    private List deepCopy(List src) {
        List dest = null;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(src);
            ByteArrayInputStream byteIn = new ByteArrayInputStream(byteOut.toByteArray());
            ObjectInputStream in = new ObjectInputStream(byteIn);
            dest = (List) in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            return src;
        }
        return dest;
    }

    /**
     * 初始化model数据
     */
    private void onDataInitData() {
        photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
        photoMedias = PickerManager.getInstance().getmChosedPictureMapWithAlready();

        // Working on a copy is what lets a discarded edit leave PickerManager untouched.
        tagGroupList = deepCopy(PickerManager.getInstance().getAllreadyTagGroupList());
        // Pads with empty lists up to the picture count. For example, 4 pictures and 2 stored
        // lists add empty lists at indices 2 and 3. Extra lists beyond the picture count are kept.
        for (int i = 0; i < photoPaths.size(); i++) {
            if (i >= tagGroupList.size()) {
                List<TagGroupModel> list = new ArrayList<>();
                tagGroupList.add(i, list);
            }
        }

        // The "pos" extra is 1-based and defaults to the first picture.
        currentPictureIndex = getIntent().getIntExtra("pos", 1);
        doesModify = getIntent().getBooleanExtra("modify", false);
        doesFromModify = getIntent().getBooleanExtra("frommodify", false);

        // Writes to mTopBarView, mPosText and mDesTop, so it needs initView's findViewById calls
        // to have run first.
        setPicIndexChanged();
        if (doesModify) {
            mTopBarView.setTopBarLeftVisiable(false);
        } else {
            mTopBarView.setTopBarLeftVisiable(true);
        }
    }

    private void setPicIndexChanged() {
        // Title and counter both read "current/total". For example, the second of five pictures
        // shows 2/5.
        mTopBarView.setTopBarTitle("编辑照片(" + currentPictureIndex + "/" + photoPaths.size() + ")");
        mPosText.setText(currentPictureIndex + "/" + photoPaths.size());
        // The prompt text alternates between two messages by the parity of the picture number.
        if (currentPictureIndex % 2 == 0) {
            mDesTop.setText("添加标签，内容精准，描述详细\n更有机会上热门哦");
        } else {
            mDesTop.setText("\n左右滑动继续编辑其他商品吧");
        }
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        mDesTop = (TextView) findViewById(R.id.view_tagview_tagimage_destop);
        mPosText = (TextView) findViewById(R.id.view_tagview_tagimage_pos);
        mTopBarView = (KLMTopBarView) findViewById(R.id.new_pictures_edit_topbar);
        mViewPager = (KLMViewPager) findViewById(R.id.new_pictures_edit_viewPager);
        int wid = ScreenUtil.getScreenWidth();
        // The pager is a square with a side equal to the screen width.
        mViewPager.setLayoutParams(new RelativeLayout.LayoutParams(wid, wid));
        onDataInitData();
        mTopBarView.setTopBarRight("继续", 16f, getResources().getColor(R.color.klm_red));
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onLeftBackClick();
            }

            @Override
            public void onRightClick() {
                // The right "continue" button commits the tags and moves on.
                startToIssue();
            }

            @Override
            public void onRightLeftClick() {

            }
        });
        setUiData();
    }

    /**
     * Builds every page up front, not lazily. Each ViewTagView gets the shared lists plus its own
     * index, and the pager then jumps to the 0-based item, so pos 3 becomes item 2.
     */
    private void setUiData() {
        mImageViews = new ViewTagView[photoPaths.size()];
        for (int i = 0; i < photoPaths.size(); i++) {
            ViewTagView view = new ViewTagView(this, photoPaths, tagGroupList, photoMedias, i, this);
            mImageViews[i] = view;
        }
        mViewPager.setAdapter(new PictureNewEditPagerAdapter());
        mViewPager.setOnPageChangeListener(this);
        mViewPager.setCurrentItem(currentPictureIndex - 1);
    }


    @Override
    public void onAddTagForPictures(int pos, float x, float y) {
        // Refuses a fourth group on a picture. When pos is past the end of tagGroupList the limit
        // check is skipped.
        if (pos < tagGroupList.size() && tagGroupList.get(pos).size() >= 3) {
            BaseToast.showShort(this, "单张图片最多增加三个标签");
        } else {
            TagGroupModel model = new TagGroupModel();
            // A touch less than 100 px from the left edge sets type 1 on the new group.
            if (x < 100) {
                model.setType(1);
            }
            // Stores the position as a fraction of the displayed width and height, not as pixels.
            model.setPercentX(getPercentFoyPic(x, photoMedias.get(photoPaths.get(pos)).getShowWidth()));
            model.setPercentY(getPercentFoyPic(y, photoMedias.get(photoPaths.get(pos)).getShowHeight()));
            LogUtil.d("APP", "onAddTagForPictures getPercentX = " + model.getPercentX() + ",getPercentY = " + model.getPercentY());
            // A tag index of -1 tells the editor, and later onSureClick, that this is a new group.
            showAddTagView(pos, -1, model);
        }
    }

    /**
     * Divides the point by the total and rounds to two decimals through DecimalFormat, which
     * rounds half-even by default. US symbols keep the decimal separator a dot so parseFloat
     * accepts it. For example, 270 / 1080 = 0.25 becomes ".25" and then 0.25, and 360 / 1080 =
     * 0.333… becomes 0.33.
     */
    private float getPercentFoyPic(float point, int total) {
        float percent = point / total;
        DecimalFormat decimalFormat = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
        String p = decimalFormat.format(percent);
        return Float.parseFloat(p);
    }

    @Override
    public void onCalcelClick(int pictureIndex, int tagIndex) {
        viewTagAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void onSureClick(int pictureIndex, int tagIndex, TagGroupModel model) {
        LogUtil.d("APP", "onSureClick pictureIndex = " + pictureIndex + ",tagIndex = " + tagIndex);
        model.setTypeChanged(model.getType());
        // -1 appends a new group; any other index replaces the existing group at that slot.
        if (tagIndex == -1) {
            tagGroupList.get(pictureIndex).add(model);
        } else {
            tagGroupList.get(pictureIndex).set(tagIndex, model);
        }
        // The page view gets the whole updated list, not only the one model.
        mImageViews[pictureIndex].setTagAdded(tagGroupList, model);
        viewTagAddLayout.setVisibility(View.GONE);
    }

    @Override
    public void gotoChoseGoods(String from) {
        Intent intent = new Intent();
        intent.setClass(this, GoodsSearchActivity.class);
        intent.putExtra("from", from);
        // The request code 10086 is reused as the result code that onActivityResult checks.
        startActivityForResult(intent, 10086);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 10086 is handled. In that case data must carry a "goods" extra,
        // which is handed to the open tag editor.
        if (resultCode == 10086) {
            GoodsItemPictures item = (GoodsItemPictures) data.getSerializableExtra("goods");
            // viewTagAddLayout and mViewAddTag are both set on the first showAddTagView call.
            if (viewTagAddLayout != null) {
                mViewAddTag.onGoodsAdded(item);
            }
        }
    }

    /**
     * 设置并显示tag 添加控件
     *
     * @param index
     * @param tagIndex
     */
    private void showAddTagView(int index, int tagIndex, TagGroupModel model) {
        // The editor layout is looked up once, and one ViewTagAdd is created and reused for every
        // later add or edit.
        if (viewTagAddLayout == null) {
            viewTagAddLayout = (RelativeLayout) findViewById(R.id.view_tagview_add);
        }
        if (mViewAddTag == null) {
            mViewAddTag = new ViewTagAdd(this, viewTagAddLayout, this);
        }
        mViewAddTag.showAddTagView(index, tagIndex, model);
        viewTagAddLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onTagDeleteCLick(int currentPos, int position, TagViewGroup group) {
        LogUtil.d("APP", "onTagDeleteCLick currentPos = " + currentPos);
        LogUtil.d("APP", "onTagDeleteCLick position= " + position);
        // Removes the group from the model by its index first, then tells the page view to drop
        // the matching group view.
        tagGroupList.get(currentPos).remove(position);
        mImageViews[currentPos].setTagRemoved(tagGroupList, group);
    }

    @Override
    public void onTagActionTouchDown(boolean doesTouchForTag) {
        // Locks pager swiping while a tag is being touched, so dragging a tag does not flip the
        // page.
        mViewPager.setNoScroll(doesTouchForTag);
    }

    @Override
    public void onTagModifyCLick(int currentPos, int position) {
        showAddTagView(currentPos, position, tagGroupList.get(currentPos).get(position));
    }

    private void startToIssue() {
        //拷贝数据到chose里面
        PickerManager.getInstance().copyAlreadyHasData();
        // Writes the edited lists back into PickerManager. This and setPicIndexChanged's counters
        // are the only places the copy leaves this screen.
        PickerManager.getInstance().setAllreadyTagGroupList(tagGroupList);
        if (doesFromModify) {
            Intent intent = new Intent(this, PicturesModifyActivity.class);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, PicturesNewActivity.class);
            startActivity(intent);
        }
        //关闭图片详情页
        ActivityManager.getInstance().popOneActivity(KLMPicturesDetailsActivity.class);
        finish();
    }

    private void onLeftBackClick() {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back works in three tiers. If the tag editor is showing, it handles back itself;
        // otherwise, if any tag exists, a confirm dialog is shown; otherwise the screen simply
        // finishes.
        if (mViewAddTag != null && viewTagAddLayout != null && viewTagAddLayout.getVisibility() == View.VISIBLE) {
            mViewAddTag.onSystemBackClick();
        } else {
            if (doesAddTag()) {
                showDialogToDelete();
            } else {
                finish();
            }
        }
    }

    /**
     * 弹出框
     */
    private void showDialogToDelete() {
        AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(this);
        normalDialog.setTitle("确认返回？");
        normalDialog.setMessage("退出后，您编辑的标签内容将不保存");
        normalDialog.setPositiveButton("确认退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                });
        normalDialog.setNegativeButton("不退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        // 显示
        normalDialog.show();
    }

    /**
     * 判断是否添加了tag
     *
     * @return
     */
    private boolean doesAddTag() {
        // Only groups with a non-null, non-empty tag list count. Pictures with only empty groups
        // therefore exit without the confirm dialog.
        for (int i = 0; i < tagGroupList.size(); i++) {
            for (int j = 0; j < tagGroupList.get(i).size(); j++) {
                if (tagGroupList.get(i).get(j).getTags() != null && tagGroupList.get(i).get(j).getTags().size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int index) {
        // The pager index is 0-based and the stored index is 1-based.
        currentPictureIndex = index + 1;
        setPicIndexChanged();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt page views. Each view is its own key object, so isViewFromObject is an
     * identity check. Because getCount equals mImageViews.length, the modulo always equals the
     * position.
     */
    public class PictureNewEditPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }

}
