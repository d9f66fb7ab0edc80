/*
 * Helpers for a show detail screen that fill a vertical LinearLayout from list data: one builds a
 * clickable name row per good, another lays image thumbnails out as a grid of horizontal rows, and
 * a third checks for a signed-in user. Given a non-empty list, each builder clears the container
 * and inflates fresh views, so it can be called again with new data. Taps on a good go to a URL
 * handler, an installed companion app or an HTML page. Taps on an image pass the full-size URL
 * list to the picker manager and then open a picture viewer at that image. Each finished thumbnail
 * load is reported through an optional callback.
 */
package com.calretix.talk.v2.m_show.detail;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.talk.v2.model.MShowGood;
import com.calretix.talk.v2.model.MShowImages;
import com.calretix.talk.v2.photopicker.PickerManager;
import com.calretix.talk.v2.pictures.common.KLMPicturesBigActivity;

import java.util.ArrayList;
import java.util.List;

public class MiaoXiuCommon {
    /**
     * Called once for each thumbnail bitmap that finishes loading, so a caller can count loaded
     * images against the list size.
     */
    public interface inImageReady{
        void setNumReady();
    }
    /**
     * Returns true when the stored current user ID is null or empty, and in that case also starts
     * the login activity; setClassName with a context resolves the class in that context's
     * package.
     */
    public static Boolean NeedLogin(final Context context){
        Boolean needLogin = false;
        if (TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID())) {
            needLogin = true;
            Intent inten = new Intent();
            inten.setClassName(context, "com.calretix.thalassa.ui.person.Login");
            context.startActivity(inten);
        }
        return needLogin;
    }

    public static void setGoodInfo(List<MShowGood> homePic, LinearLayout linGoodsName, final Context context){
        // A null or empty list returns before removeAllViews, so rows from an earlier call stay in
        // place.
        if (null == homePic || homePic.size() == 0) {
            return;
        }

        linGoodsName.removeAllViews();
        for (int i = 0; i < homePic.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View convertView = inflater.inflate(R.layout.row_goodinfo_miaoxiu, null);
            TextView txtGoodsName = (TextView) convertView.findViewById(R.id.txtGoodsName);
            // Held final so each row's listener keeps its own good rather than the loop variable.
            final MShowGood goodsBean = homePic.get(i);
            txtGoodsName.setText(goodsBean.getSpu_name());

            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Inside the app this check names, the good's URL is routed directly;
                    // elsewhere the routing depends on whether the companion package is installed.
                    if (AppInitData.getInstance().doesKLMApp()) {
                        BaseComFunc.goToWhereByUrl(context, goodsBean.getUrl());
                    } else {
                        // If the companion app is present, it opens at its loading screen with the
                        // SPU id as an extra; otherwise the good's URL is shown as an HTML page.
                        if (BaseComFunc.isAppInstalled(context, "com.calretix.thalassa")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            ComponentName cn = new ComponentName("com.calretix.thalassa",
                                    "com.calretix.thalassa.ui.LoadingActivity"); // 组件名字(包名和类名)
                            intent.setComponent(cn);
                            intent.putExtra("miaomi_spuid", goodsBean.getSpu_id());
                            context.startActivity(intent);
                        } else {
                            CHtmlData cHtmlData = new CHtmlData();
                            cHtmlData.setUrl(goodsBean.getUrl());
                            cHtmlData.setPagetype(7);
                            BaseComFunc.goToMiaoMiHtml(context, cHtmlData);
                        }
                    }
                }
            });
            linGoodsName.addView(convertView);

        }
    }

    private int hei;
    private int width;

    public static void initViewFlow(List<MShowImages> homePic, LinearLayout linGrid, final Context context, final inImageReady iLinsten){
        // As in setGoodInfo, an empty or null list leaves the grid's existing views untouched.
        if (null == homePic || homePic.size() == 0) {
            return;
        }

        // The viewer receives link_url values while the grid shows thumb_url values; both follow
        // list order, so a grid slot index is also the viewer index.
        final ArrayList<String> imgStrList = new ArrayList<>();
        for (MShowImages item : homePic) {
            imgStrList.add(item.getLink_url());
        }

        // Row count is the list size divided by three, rounded up: 5 images give 1 with remainder
        // 2, so 2 rows.
        int index = homePic.size() / 3;
        if (homePic.size() % 3 != 0) {
            index++;
        }

        int wid;
        int height;
        LinearLayout.LayoutParams linearParams = null;
        LinearLayout.LayoutParams lLayoutlayoutParams = null;


        // Images per row: 1 for a single image, 2 for exactly two or four, 3 otherwise. Four
        // images still give two rows, so they form a 2x2 grid; with 5 images, 2 rows of 3 give 6
        // slots and the sixth is hidden.
        int imagesize = 2;
        if (homePic.size() == 1) {
            imagesize = 1;
        } else if (homePic.size() == 2 || homePic.size() == 4) {
            imagesize = 2;
        } else if (homePic.size() > 2) {
            imagesize = 3;
        }
        linGrid.removeAllViews();
        for (int i = 0; i < index; i++) {
            LinearLayout lLayout = new LinearLayout(context);
            // Rows get ids 10, 11, 12 and so on, one per row index.
            lLayout.setId(10 + i);
            lLayout.setOrientation(LinearLayout.HORIZONTAL);
            lLayoutlayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // The 15 px top padding sets the gap between rows.
            lLayout.setPadding(0, 15, 0, 0);
            lLayout.setLayoutParams(lLayoutlayoutParams);
            lLayout.setBackgroundColor(context.getResources().getColor(R.color.white));

            for (int j = 0; j < imagesize; j++) {
                LayoutInflater inflater = LayoutInflater.from(context);
                View convertView = inflater.inflate(R.layout.row_img, null);
                final KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgTu);
                // A lone image is a fixed 150 dp square.
                if (homePic.size() == 1) {
                    height = BaseComFunc.DipToPixels(context, 150);
                    wid = BaseComFunc.DipToPixels(context, 150);
                    linearParams = new LinearLayout.LayoutParams(wid, height);
                    imgGood.setLayoutParams(linearParams);
                } else if (homePic.size() == 2 || homePic.size() == 4) {
                    height = BaseComFunc.DipToPixels(context, 125);
                    wid = BaseComFunc.DipToPixels(context, 125);
                    linearParams = new LinearLayout.LayoutParams(wid, height);
                    // The second image in a row gets 15 px of left padding inside its 125 dp
                    // square, giving the gap between the two columns.
                    if (j % 2 == 1) {
                        imgGood.setPadding(15, 0, 0, 0);
                    }
                    imgGood.setLayoutParams(linearParams);
                } else if (homePic.size() > 2) {
                    // Three equal squares share the screen width less two 15 px gaps and 20 dp; on
                    // a 1080 px screen where 20 dp is 60 px, (1080 - 30 - 60) / 3 = 330 px each.
                    wid = (BaseRunTimeData.getInstance().getmScreenWidth() - 30 - BaseComFunc.DipToPixels(context, 20))
                            / 3;
                    height = wid;
                    linearParams = new LinearLayout.LayoutParams(wid, height);
                    // Columns 1 and 2 take the 15 px left margins that the width formula
                    // subtracted.
                    if (j % 3 != 0) {
                        linearParams.setMargins(15, 0, 0, 0);
                    }
                    imgGood.setLayoutParams(linearParams);
                }

                final int index4 = j;
                // Slot index in the flat list is row times images per row plus column; with 5
                // images, row 1 column 2 gives 3 * 1 + 2 = 5, past the end, so that view is set
                // GONE and takes no space.
                int pos = imagesize * i + index4;
                if (pos < homePic.size()) {
                    imgGood.setImageUrl(context, homePic.get(imagesize * i + index4).getThumb_url(), new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            // The bitmap is set before the callback fires, so a listener counting
                            // ready images sees it already shown.
                            imgGood.setImageBitmap(resource);
                            if(iLinsten != null){
                                iLinsten.setNumReady();
                            }
                        }
                    });
                    final int indexImg = imagesize * i + index4;
                    convertView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The full URL list is handed to the picker manager right before the
                            // viewer starts, after copyAlreadyHasData is called on it; the viewer
                            // opens with delete off at this image's index.
                            PickerManager.getInstance().copyAlreadyHasData();
                            PickerManager.getInstance().setAlreadyMediaFiles(imgStrList);
                            Intent inten = new Intent();
                            inten.setClass(context, KLMPicturesBigActivity.class);
                            inten.putExtra("delete", false);
                            inten.putExtra("pos", indexImg);
                            context.startActivity(inten);
                        }
                    });
                } else {
                    imgGood.setVisibility(View.GONE);
                }
                lLayout.addView(convertView);
            }
            linGrid.addView(lLayout);
        }
    }
}
