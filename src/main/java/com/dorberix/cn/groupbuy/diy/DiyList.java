/*
 * Shows a DIY goods page: on every resume it posts the stored shop id and optional intent ids to
 * the DIY endpoint, and fills the title, an optional banner, a goods grid and the cart badge from
 * the parsed MDiyList. Grid rows open the goods detail screen or an add-to-cart popup. The popup
 * reports the new cart count through setCartNum, which closes it and refreshes the badge. Any
 * failed, empty or unparsable response closes the wait dialog and shows an error message.
 */
package com.dorberix.cn.groupbuy.diy;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailPopupWindowNew;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.groupbuy.detail_bean.GroupBuyDetailNewItem;
import com.dorberix.cn.groupbuy.detail_bean.MDiyList;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class DiyList extends WActivity implements GroupBuyGoodsDetailPopupWindowNew.DetailPopupWindowCallBack {

    /**
     * Points at this activity; used for preferences, dialogs, intents and the adapter.
     */
    Context context = this;


    /**
     * The click attribute names btnClick as the handler, which tells the back and cart views apart
     * by id.
     */
    @InjectView(click = "btnClick", id = R.id.top_back_img)
    KLMEduSohoIconButton top_back_img;//返回按钮
    @InjectView(id = R.id.top_title)
    TextView top_title;

    @InjectView(click = "btnClick", id = R.id.top_car_img)
    ImageView top_car_img;

    /**
     * Cart count badge: hidden when the count is zero or missing, shows the number up to 99 and
     * "99+" above that.
     */
    @InjectView(id = R.id.top_car_text1)
    TextView top_car_text1;

    @InjectView(id = R.id.home_bottom_add)
    TextView home_bottom_add;

    @InjectView(id = R.id.ivImgTop)
    ImageView ivImgTop;

    @InjectView(id = R.id.linTop)
    LinearLayout linTop;

    @InjectView(id = R.id.grid)
    GridView grid;

    @InjectView(id = R.id.top_search_btn)
    ImageView top_search_btn;

    @InjectView(click = "btnClick", id = R.id.gooddetails_mengban)
    private ImageView mengban;


    /**
     * Shop id read from shared preferences in InitView and sent with every DIY request; it may be
     * null if nothing was stored.
     */
    String weidianId;

    @InjectView(id = R.id.rlProgress)
    RelativeLayout rlProgress;

    /**
     * Latest parsed DIY page, replaced on each successful response.
     */
    MDiyList mDiy;

    private ImageLoader mLoader;

    @Override
    protected void LoadFram() {
        this.setContentView(R.layout.view_diy_list);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void InitView() {
        weidianId = SharePreferenceDataUtil.getSharedStringData(context, "weidian_id");
        mLoader = ImageLoader.getInstance();
        // ImageLoader is a process-wide singleton, so it is configured with defaults only if no
        // other screen has already initialised it.
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    /**
     * Builds the POST for the page: "diyid" and "rationid" come from the launching intent and are
     * sent only when non-empty, while weidian_id is always sent.
     */
    private void getDiyDataReq() {
        String diyid = this.getIntent().getStringExtra("diyid");
        String rationid = this.getIntent().getStringExtra("rationid");

        AjaxParams params = new AjaxParams();
        if (diyid != null && !diyid.equals("")) {
            params.put("diyid", diyid);
        }
        params.put("weidian_id", weidianId);
        if (rationid != null && !rationid.equals("")) {
            params.put("rationid", rationid);
        }
        String url = HttpClentLinkNet.getInstants().getDIYUrl();

        TConstants.printLogD(DiyList.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                if (o != null) {
                    String js = o.toString();
                    TConstants.printLogD(DiyList.class.getSimpleName(), "onSuccess", js);
                    // The raw JSON is wrapped into a response object whose status decides between
                    // the data branch and the server-message branch.
                    MResponseData mRes = CommonUtilJson.GetMResponse(js);

                    if (CommonUtilJson.ValidateResult(mRes)) {
                        // Any exception from parsing or filling the views, such as a non-numeric
                        // cart_num, falls through to requestError.
                        try {
                            mDiy = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MDiyList.class);
                            if (mDiy != null) {
                                top_title.setText(mDiy.getTitle());

                                //设置 top_img
                                if (mDiy.getPic() != null && !mDiy.getPic().equals("")) {
                                    ivImgTop.setVisibility(View.VISIBLE);
                                    ViewGroup.LayoutParams paraTop = linTop.getLayoutParams();
                                    ViewGroup.LayoutParams para = ivImgTop.getLayoutParams();
                                    // The banner keeps a 750:350 aspect ratio of the screen width;
                                    // for example, a 1080px wide screen gives 1080*350/750 =
                                    // 504px, with integer division.
                                    para.height = RunTimeData.getInstance().getmScreenWidth() * 350 / 750;
                                    mLoader.displayImage(mDiy.getPic(), ivImgTop, Constants.mOptions);
                                } else {
                                    ivImgTop.setVisibility(View.GONE);
                                }

                                //设置gridview
                                GridViewAdapter adapter = new GridViewAdapter(context, mDiy.getSpu_info());
                                grid.setAdapter(adapter);
                                BaseComFunc.setGridViewHeightBasedOnChildren(grid);

                                //设置购物车的数量
                                if (mDiy.getCart_num() != null && (Integer.parseInt(mDiy.getCart_num()) > 0)) {
                                    top_car_text1.setVisibility(View.VISIBLE);
                                    if (Integer.parseInt(mDiy.getCart_num()) <= 99) {
                                        top_car_text1.setText(mDiy.getCart_num());
                                    } else {
                                        top_car_text1.setText("99+");
                                    }
                                } else {
                                    top_car_text1.setVisibility(View.GONE);
                                }

                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            requestError();
                        }
                    } else {
                        // For a rejected result the server's own message is shown; if the status
                        // or error part is absent, the exception is swallowed and no message
                        // appears.
                        if (DialogUtils.isShowWaitDialog()) {
                            DialogUtils.dismissDialog();
                        }
                        try {
                            DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());
                        } catch (Exception e) {
                            //數據異常
                        }
                    }
                } else {
                    // A null body is treated like a network failure.
                    requestError();
                }
            }

            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                TConstants.printLogD(DiyList.class.getSimpleName(), "onFailure", "error = " + strMsg);
                requestError();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getDiyDataReq();
    }

    /**
     * Shared failure path: closes any wait dialog before showing the fixed error text.
     */
    private void requestError() {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }
        DialogShow.showMessage(this, "请求数据失败");
    }

    public void btnClick(View v) {
        if (v.getId() == R.id.top_back_img) {
            this.finish();
        } else if (v.getId() == R.id.top_car_img) {
            Intent intent = new Intent();
            intent.setClass(context, GroupBuyShoppingCarActivity1.class);
            startActivity(intent);
        }
    }

    /**
     * At most one add-to-cart popup at a time; it is created in the grid's cart click and reused
     * by setCartNum.
     */
    private GroupBuyGoodsDetailPopupWindowNew selectDialog;

    @Override
    public void setCartNum(int cartNum) {
        selectDialog.dismiss();

        if (cartNum > 0) {
            top_car_text1.setVisibility(View.VISIBLE);
            if (cartNum <= 99) {
                top_car_text1.setText("" + cartNum);
            } else {
                top_car_text1.setText("99+");
            }
        } else {
            top_car_text1.setVisibility(View.GONE);
        }
    }

    /**
     * Binds the goods list to grid rows, each with an image, an out-of-stock overlay, a name, a
     * price and a cart button.
     */
    public class GridViewAdapter extends BaseAdapter {
        private class ViewHolder {
            ImageView imgGood;

            ImageView imgnull;
            TextView txtName;

            TextView items_goods_price1;

            ImageView ivCart;
        }

        List<GroupBuyDetailNewItem> list;

        Context context;

        public RelativeLayout ivLastSelected;

        public GridViewAdapter(Context _context, List<GroupBuyDetailNewItem> _list) {
            list = _list;
            context = _context;
        }

        public void UpdateOrderGridView(List<GroupBuyDetailNewItem> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // A fresh row is inflated on every call and convertView is not reused, so the tag is
            // always empty and a new holder is built each time.
            View view = LayoutInflater.from(context).inflate(R.layout.row_prefere_grid_goods_info, null);
            ViewHolder holder = (ViewHolder) view.getTag();

            if (holder == null) {

                holder = new ViewHolder();

                holder.imgGood = (ImageView) view.findViewById(R.id.imgGood);
                holder.imgnull = (ImageView) view.findViewById(R.id.imgnull);

                holder.txtName = (TextView) view.findViewById(R.id.txtName);
                holder.items_goods_price1 = (TextView) view.findViewById(R.id.items_goods_price1);
                holder.ivCart = (ImageView) view.findViewById(R.id.ivCart);
                view.setTag(holder);
            }

            // Both click listeners capture this item, so each row acts on its own goods entry.
            final GroupBuyDetailNewItem item = list.get(position);
            try {
                mLoader.displayImage(item.getMain_pic(), holder.imgGood, Constants.mOptions);
                // A no_goods value of "1" shows the out-of-stock overlay; an exception in this
                // block is ignored, and the name and price are still set below.
                if (item.getNo_goods().equals("1")) {
                    holder.imgnull.setVisibility(View.VISIBLE);
                } else {
                    holder.imgnull.setVisibility(View.GONE);
                }
                int width = RunTimeData.getInstance().getmScreenWidth();
                // Two square images fit across the screen after 30dp of spacing; for example, if
                // 30dp is 90px on a 1080px screen, each side is (1080-90)/2 = 495px.
                double hei = (width - BaseComFunc.DipToPixels(context, 30)) / 2;
                holder.imgGood.setLayoutParams(new RelativeLayout.LayoutParams((int) hei, (int) hei));
            } catch (Exception e) {
            }

            holder.txtName.setText(item.getSpu_name());
            holder.items_goods_price1.setText("￥" + item.getGoods_price());

            holder.ivCart.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Checks run in order: a flag of exactly "0" forbids the cart, then stock is
                    // checked, and only then is the popup opened; a null flag passes the first
                    // check.
                    if (item.getIs_shopping_cart() != null && item.getIs_shopping_cart().equals("0")) {
                        Toast.makeText(context, "该商品不允许加入购物车。", Toast.LENGTH_LONG).show();
                    } else if (item.getNo_goods().equals("1")) {
                        DialogShow.showMessage(context, "商品暂无库存");
                    } else {
                        // Skips opening a second popup while one is already showing.
                        if (selectDialog == null || !selectDialog.isShowing()) {
                            selectDialog = new GroupBuyGoodsDetailPopupWindowNew(context, item, 2, DiyList.this);
                            // "0" has already been rejected above, so button state 2 covers an
                            // empty or unexpected flag and state 0 is used only for "1".
                            if (StringUtils.isEmpty1(item.getIs_shopping_cart()) || !"1".equals(item.getIs_shopping_cart())) {
                                selectDialog.setButState(2);
                            } else {
                                selectDialog.setButState(0);
                            }

                            // On Android a PopupWindow with a background and focus closes on an
                            // outside touch or the back key.
                            selectDialog.setBackgroundDrawable(new BitmapDrawable());
                            selectDialog.setFocusable(true);
                            // Slides the popup in at the bottom centre of the slView container.
                            selectDialog.showAtLocation(findViewById(R.id.slView), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);// 设置layout在PopupWindow中显示的位置

                        }
                    }
                }
            });


            holder.imgGood.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the goods detail screen for this spu_id; an empty or missing id shows
                    // a not-found toast.
                    String spuidString = item.getSpu_id();
                    if (spuidString != null && !spuidString.equals("")) {
                        Intent intent = new Intent(context, GroupBuyGoodsDetailActivity3.class);
                        intent.putExtra("spu_id", spuidString);
                        context.startActivity(intent);
                    } else {
                        Toast.makeText(context, "抱歉，未找到该商品。", Toast.LENGTH_LONG).show();
                    }
                }
            });

            return view;
        }


    }
}
