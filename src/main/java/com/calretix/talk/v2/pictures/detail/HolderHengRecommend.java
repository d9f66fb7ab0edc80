/*
 * Builds a row of recommended-goods tiles from a CPictureDetail. The constructor binds the title
 * and the tile container and sizes the row. initData sets the title and passes the goods list to
 * initViewFlow, which wraps each good in a GridItem carrying its name and price text. setLinlayout
 * then inflates one tile per GridItem. Each tile shows a cover image and an out-of-stock marker,
 * and opens the goods detail screen when tapped; calling initData again rebuilds every tile.
 */
package com.calretix.talk.v2.pictures.detail;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.talk.v2.model.pictures.CPictureDetail;
import com.calretix.talk.v2.model.pictures.MPictureGood;

import java.util.ArrayList;
import java.util.List;

public class HolderHengRecommend {
    private Context context;
    private View CurView;
    private CPictureDetail hengItem;

    private LinearLayout linGrid;
    private TextView txtRecommedTitle;
    private List<MPictureGood> homePic;
    private List<GridItem> itemList;
    private GridView gridView;

    public HolderHengRecommend(View itemView, Context context) {
        this.context = context;
        this.CurView = itemView;
        linGrid = (LinearLayout) itemView.findViewById(R.id.linGrid);
        txtRecommedTitle = (TextView) itemView.findViewById(R.id.txtRecommedTitle);
        // The row takes the full screen width from BaseRunTimeData and a fixed height of 250dp
        // converted to pixels, so the 200dp tiles must fit inside it.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(BaseRunTimeData.getInstance().getmScreenWidth(), BaseComFunc.DipToPixels(context, 250)));
    }

    /**
     * data must be a CPictureDetail, or the cast fails. Its goods list must be non-null, because
     * initViewFlow reads its size.
     */
    public void initData(Object data) {
        hengItem = (CPictureDetail) data;
        homePic = hengItem.getGoods_list();
        txtRecommedTitle.setText(hengItem.getGoods_list_title());
        initViewFlow(homePic);

    }


    private void initViewFlow(List<MPictureGood> homePic) {
        // An empty list builds no tiles and leaves linGrid empty.
        linGrid.removeAllViews();
        if (homePic.size()!= 0) {
            itemList = new ArrayList<GridItem>();
            for (int i = 0; i < homePic.size(); i++) {
                GridItem item = new HolderHengRecommend.GridItem();
                item.setName(homePic.get(i).getSpu_name());
                // The price text is the yuan sign placed before vip_price exactly as given, with
                // no formatting, so 99.00 shows as ￥99.00.
                item.setPrice("￥" + homePic.get(i).getVip_price());
                item.setGoodsinfo(homePic.get(i));
                itemList.add(item);
            }

            setLinlayout(linGrid, itemList);
        }

    }


    /**
     * 内部类，item
     */
    public class GridItem {
        private String price;
        private MPictureGood goodsinfo;
        private String name;

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public MPictureGood getGoodsinfo() {
            return goodsinfo;
        }

        public void setGoodsinfo(MPictureGood goodsinfo) {
            this.goodsinfo = goodsinfo;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }


    }

    private void setLinlayout(LinearLayout linGrid, List<GridItem> gitems) {
        // This clears again so that the method replaces the container's children no matter who
        // calls it.
        linGrid.removeAllViews();
        for (int i = 0; i < gitems.size(); i++) {
            LayoutInflater inflater = LayoutInflater.from(context);
            View convertView = inflater.inflate(R.layout.row_recommend_goods_info_ktg, null);
            // Each tile is one third of the screen width, so a 1080px screen gives 360px tiles;
            // four or more goods add up to more than the screen width.
            int wid = ScreenUtil.getScreenWidth() / 3;
            convertView.setLayoutParams(new LinearLayout.LayoutParams(wid, BaseComFunc.DipToPixels(context, 200)));
            TextView tvName = (TextView) convertView.findViewById(R.id.txtName);
            TextView tvPrice = (TextView) convertView.findViewById(R.id.items_goods_price1);
            KLMImageView imgGood = (KLMImageView) convertView.findViewById(R.id.imgGood);
            SimpleDraweeView imgnull = (SimpleDraweeView) convertView.findViewById(R.id.imgnull);
            // It is final so that the click listener below keeps this tile's own item.
            final GridItem item = gitems.get(i);

                tvName.setVisibility(View.VISIBLE);
                tvPrice.setVisibility(View.VISIBLE);
                // Only a non-null, non-empty cover URL is loaded; otherwise imgGood keeps what the
                // inflated layout gives it.
                if (item.getGoodsinfo().getCover_pic() != null && !item.getGoodsinfo().getCover_pic().equals("")) {
                    imgGood.setImageUrl(item.getGoodsinfo().getCover_pic());
                }
                imgGood.setBackgroundDrawable(null);

                tvName.setText(item.getName());
            tvPrice.setText(item.getPrice());
            // goods_stock must parse as an int, or Integer.parseInt throws. A stock of "0" or
            // below shows the imgnull marker, while "3" hides it.
            if (Integer.parseInt(item.getGoodsinfo().getGoods_stock()) <=0) {
                imgnull.setVisibility(View.VISIBLE);
            } else {
                imgnull.setVisibility(View.GONE);

            }

            convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // setClassName uses the context's package, so the activity is resolved by
                        // name at runtime within that app.
                        intent.setClassName(context, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
                        // spu_id is sent as a String extra under SPU_ID, whatever its own type.
                        intent.putExtra("SPU_ID", String.valueOf(item.getGoodsinfo().getSpu_id()));
                        context.startActivity(intent);
                    }
                });

                linGrid.addView(convertView);

        }
    }
}
