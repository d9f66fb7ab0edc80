/*
 * A full-screen pager over the pictures PickerManager reports as selected plus already chosen,
 * opened at the page given by the "pos" extra. The "delete" extra picks the top bar's right
 * action. In delete mode that action removes the current picture from the path list and media map,
 * and back writes them to PickerManager and starts the new-post or modify screen, chosen by
 * "newadd". Otherwise the action downloads the current path over HTTP on a worker thread and saves
 * it to the gallery, with a Handler posting progress toasts. The title shows position/count and
 * follows page changes.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.m_show.modify.M_SHowModifyActivity;
import com.calretix.talk.v2.m_show.new_build.M_SHowNewActivity;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.new_build.KLMViewPager;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class KLMPicturesBigActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * One view per path, rebuilt by setUIData; the pager adapter hands these out instead of
     * creating views.
     */
    private KLMImageView[] mImageViews;
    private KLMViewPager mViewPager;

    /**
     * photoMedias is keyed by the same path strings, which lets onDeleteClick remove the matching
     * entry.
     */
    private ArrayList<String> photoPaths;
    private HashMap<String, Media> photoMedias;

    private KLMTopBarView mTopBarView;

    /**
     * Index of the visible page, kept current by onPageSelected and used by both delete and save.
     */
    private int currentPictureIndex;

    /**
     * Read from intent extras in initView. delete chooses between delete and save, and newadd
     * chooses which screen to return to.
     */
    private boolean delete = false;
    private boolean newadd = false;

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
        return R.layout.act_pictures_big;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent runs first so onDataInitData reads the new "pos" extra; delete and newadd keep
        // the values read in initView.
        setIntent(intent);
        onDataInitData();
    }

    /**
     * mTopBarView and mViewPager must already be looked up, which is why initView finds them
     * before calling this.
     */
    private void onDataInitData() {
        photoPaths = PickerManager.getInstance().getSelectedPhotosWithAlready();
        photoMedias = PickerManager.getInstance().getmChosedPictureMapWithAlready();
        // A missing "pos" opens the first picture.
        currentPictureIndex = getIntent().getIntExtra("pos", 0);
        setUIData();
    }

    private void setPicIndexChanged() {
        // Shows a one-based position: index 2 of 5 pictures gives "3/5".
        mTopBarView.setTopBarTitle((currentPictureIndex + 1) + "/" + photoPaths.size());
    }

    private void setUIData() {
        setPicIndexChanged();
        // Every view and a new adapter are created on each call, so after a delete the pager
        // redraws from the updated list.
        mImageViews = new KLMImageView[photoPaths.size()];
        for (int i = 0; i < photoPaths.size(); i++) {
            KLMImageView view = new KLMImageView(this);
            view.setImageUrl(this, photoPaths.get(i), 2);
            mImageViews[i] = view;
        }
        mViewPager.setAdapter(new PictureBigPagerAdapter());
        mViewPager.setOnPageChangeListener(this);
        // The stored index is applied only after the adapter is set, because the pager has no
        // pages before that.
        mViewPager.setCurrentItem(currentPictureIndex);
    }

    @Override
    protected void initView(@Nullable Bundle savedInstanceState) {
        delete = getIntent().getBooleanExtra("delete", false);
        newadd = getIntent().getBooleanExtra("newadd", false);
        mTopBarView = (KLMTopBarView) findViewById(R.id.new_pictures_big_topbar);
        mViewPager = (KLMViewPager) findViewById(R.id.new_pictures_big_viewPager);
        if (AppInitData.getInstance().doesKLMApp()) {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
        } else {
            mTopBarView.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
        }
        onDataInitData();
        if (delete) {
            mTopBarView.setTopBarRight("删除", 16f, getResources().getColor(R.color.klm_333));
            mTopBarView.setTopBarRightVisiable(true);
        } else {
            mTopBarView.setTopBarRight("保存", 16f, getResources().getColor(R.color.klm_333));
            mTopBarView.setTopBarRightVisiable(true);
        }

        // Left goes through onBackPressed so delete-mode changes get written back; right runs the
        // action chosen by the delete flag.
        mTopBarView.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
            @Override
            public void onLeftClick() {
                onBackPressed();
            }

            @Override
            public void onRightLeftClick() {

            }

            @Override
            public void onRightClick() {
                if (delete) {
                    onDeleteClick();
                } else {
                    onSavePictureClick();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // In delete mode, copyAlreadyHasData runs before the setters hand over the edited map and
        // list, and then an editing screen is started; the two branches differ only in the target
        // activity. Outside delete mode the activity only finishes.
        if (delete) {
            if (newadd) {
                PickerManager.getInstance().copyAlreadyHasData();
                PickerManager.getInstance().setAlreadyChosedPictureMap(photoMedias);
                PickerManager.getInstance().setAlreadyMediaFiles(photoPaths);
                Intent intent = new Intent(this, M_SHowNewActivity.class);
                startActivity(intent);
            } else {
                PickerManager.getInstance().copyAlreadyHasData();
                PickerManager.getInstance().setAlreadyChosedPictureMap(photoMedias);
                PickerManager.getInstance().setAlreadyMediaFiles(photoPaths);
                Intent intent = new Intent(this, M_SHowModifyActivity.class);
                startActivity(intent);
            }
        }
        finish();
    }

    private void onDeleteClick() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("确认删除这张图片吗？");
        normalDialog.setPositiveButton("删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Removes the entry by index, then drops the same path from the map.
                        // Deleting the last of 3 pictures at index 2 leaves 2 pictures and moves
                        // the index to 1.
                        String path = photoPaths.remove(currentPictureIndex);
                        photoMedias.remove(path);
                        // With no pictures left the screen closes, and in delete mode the empty
                        // lists are passed back.
                        if (photoPaths.size() == 0) {
                            onBackPressed();
                        } else {
                            if (currentPictureIndex >= photoPaths.size()) {
                                currentPictureIndex = photoPaths.size() - 1;
                            }
                            setUIData();
                        }
                    }
                });
        normalDialog.setNegativeButton("不删除",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Written on the UI thread when a save is confirmed and read by connectNet on the worker
     * thread.
     */
    private String savePictureUrl;

    /**
     * Runs on a worker thread. It posts the start message, fetches and decodes the image, saves
     * it, then posts the done message. Any exception, including a failed save, shows the
     * network-error toast on the UI thread in place of the done message.
     */
    private Runnable connectNet = new Runnable() {
        @Override
        public void run() {
            try {
                connectHanlder.sendEmptyMessage(0);
                InputStream inputStream = getImageStream(savePictureUrl);
                Bitmap mBitmap = BitmapFactory.decodeStream(inputStream);
                // A non-200 response yields a null stream, so this check guards the close.
                if (inputStream != null) {
                    inputStream.close();
                }
                // A null result from the gallery save is turned into an exception so that it takes
                // the same error path as a network failure.
                if (BaseComFunc.saveImageToGallery(KLMPicturesBigActivity.this, mBitmap) == null) {
                    throw new IOException("image not saved: " + savePictureUrl);
                }
                connectHanlder.sendEmptyMessage(100);
            } catch (Exception e) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        BaseToast.show(KLMPicturesBigActivity.this, "无法链接网络！");
                    }
                });
                e.printStackTrace();
            }
        }
    };
    /**
     * Built with the activity on the main thread, so its toasts run there even when connectNet
     * sends the messages. Message 0 means the download started and 100 means it finished.
     */
    private Handler connectHanlder = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                BaseToast.show(KLMPicturesBigActivity.this, "正在下载图片，请稍后");
            } else if (msg.what == 100) {
                BaseToast.show(KLMPicturesBigActivity.this, "下载完成");
            }
        }
    };

    private void onSavePictureClick() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(this);
        normalDialog.setMessage("确认保存这张图片吗？");
        normalDialog.setPositiveButton("保存",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The path is captured when the dialog is confirmed, so later swipes do
                        // not change which picture this thread downloads.
                        savePictureUrl = photoPaths.get(currentPictureIndex);
                        new Thread(connectNet).start();
                    }
                });
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    /**
     * Opens a GET connection with a 5-second connect timeout and returns the body only on HTTP
     * 200, otherwise null. getResponseCode performs the request, so this must run off the main
     * thread.
     */
    public InputStream getImageStream(String path) throws Exception {
        URL url = new URL(path);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setConnectTimeout(5 * 1000);
        conn.setRequestMethod("GET");
        if (conn.getResponseCode() == 200) {
            return conn.getInputStream();
        }
        return null;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int index) {
        // Keeps the index used by delete and save in step with swipes.
        currentPictureIndex = index;
        setPicIndexChanged();
    }

    /**
     * Pages are the prebuilt views in mImageViews, and getCount follows photoPaths. setUIData
     * rebuilds both together, so their lengths match.
     */
    public class PictureBigPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return photoPaths.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is keyed by its own view, which instantiateItem returns.
            return view == object;
        }

        /**
         * Removes the prebuilt view from the pager without discarding it, so it can be added again
         * when the page comes back.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(mImageViews[position % mImageViews.length]);
        }

        /**
         * Adds the prebuilt view at child index 0 and returns it as the page key. The modulo
         * equals the position itself while the array and the path list have the same length.
         */
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(mImageViews[position % mImageViews.length], 0);
            return mImageViews[position % mImageViews.length];
        }
    }
}
