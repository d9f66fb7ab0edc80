/*
 * Renders an after-sale progress timeline as chat-style bubbles, one row per
 * AftersaleProgressDataItem, and turns each row's operation code into a button that opens the next
 * step. getView styles each bubble by the item's sender type, with buyer rows on the right and
 * seller and system rows on the left. It then fills in the time, the single description, the
 * joined key-value details and, for buyer rows only, a thumbnail grid backed by the nested
 * GridViewAdapter. The order id, order SN, after-sale id and goods SN live in fields that click
 * handlers read at click time. The two exchange-order buttons go through sendConfirmExchangeOrder,
 * which posts to the server and then either opens the order detail screen or shows an error and
 * calls the optional Callback.
 */
package com.dorberix.cn.aftersale.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aftersale.activity.AftersaleRefundActivity;
import com.dorberix.cn.aftersale.activity.ApplyAftersaleActivity;
import com.dorberix.cn.aftersale.bean.AfterSaleDesItem;
import com.dorberix.cn.aftersale.bean.AftersaleProgressDataItem;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuyorder.GroupBuyDetailActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.image_preview.ImagePreviewActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.CommonUtilJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONException;
import org.json.JSONObject;

public class AftersaleProgressAdapter extends BaseAdapter {

    private final String TAG = getClass().getSimpleName();

    /**
     * Sender types, compared with the item's getType(); they pick the bubble side, background and
     * text colors of a row.
     */
    public static final int TYPE_AFTERSALE_PROGRESS_BUYER = 1;
    public static final int TYPE_AFTERSALE_PROGRESS_SELLER = 2;
    public static final int TYPE_AFTERSALE_PROGRESS_SYSTEM = 3;
    /**
     * Operation codes, compared with getCan_operate_type(); they reuse the numbers 1 to 3 of the
     * sender types, but the two groups are only compared against their own field. Any code outside
     * 1 to 5 hides the button row.
     */
    public static final int TYPE_OPERATE_UPLOAD_GOOD_IMG_AGAIN = 1;
    public static final int TYPE_OPERATE_EDIT_RETURN_GOODS_INFO = 2;
    public static final int TYPE_OPERATE_MODIFY_RETURN_GOODS_INFO = 3;
    public static final int TYPE_OPERATE_PAY_SWITCH_ORDER = 4;
    public static final int TYPE_OPERATE_VIEW_SWITCH_ORDER_DETAIL = 5;

    private LayoutInflater mInflater;
    /**
     * The caller's list is stored as is, so later changes to it show after notifyDataSetChanged,
     * and click handlers look up the item by position when tapped.
     */
    private List<AftersaleProgressDataItem> mItems;
    private Activity mActivity;
    private Callback mCallback;
    private String mOrderId;
    private String mOrderSN;
    private String mAftersaleId;
    private String mGoodSn;

    /**
     * The four ids are not used for display; they are the context each operation button forwards
     * to the next screen or to the server.
     */
    public AftersaleProgressAdapter(ArrayList<AftersaleProgressDataItem> items, Activity activity,
                                    String orderId, String orderSN, String aftersaleId,String goodSn) {
        mItems = items;
        mActivity = activity;
        mInflater = LayoutInflater.from(activity);
        this.mOrderId = orderId;
        this.mOrderSN = orderSN;
        this.mAftersaleId = aftersaleId;
        this.mGoodSn = goodSn;
    }

    /**
     * Because the click handlers read mGoodSn when tapped, a new value reaches buttons already on
     * screen without rebinding.
     */
    public void setGoodSn(String goodSn) {
        this.mGoodSn = goodSn;
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Child views are looked up once per inflated row and cached in the tag, so a recycled
        // convertView skips findViewById.
        final ViewHolder holder;
        final int type = mItems.get(position).getType();

        if(convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.aftersale_progress_message_item, null);
            holder.goodImgsLayout = (LinearLayout) convertView.findViewById(R.id.aftersale_good_pic_layout);
            holder.goodImgsGrid = (GridView) convertView.findViewById(R.id.aftersale_good_pic_list);
            holder.dateTime = (TextView) convertView.findViewById(R.id.datetime);
            holder.title = (TextView) convertView.findViewById(R.id.aftersale_progress_title);
            holder.desListLayout = (LinearLayout) convertView.findViewById(R.id.aftersale_des_list_layout);
            holder.desListView = (TextView) convertView.findViewById(R.id.aftersale_des_list);
            holder.singleDesLayout = (LinearLayout) convertView.findViewById(R.id.aftersale_single_des_layout);
            holder.singleDes = (TextView) convertView.findViewById(R.id.aftersale_single_des);
            holder.operateLayout = (LinearLayout) convertView.findViewById(R.id.aftersale_operate_layout);
            holder.operateBut = (TextView) convertView.findViewById(R.id.aftersale_operate_but);
            holder.bubbleLayout = (LinearLayout) convertView.findViewById(R.id.bubble_layout);
            holder.line1 = (View) convertView.findViewById(R.id.aftersale_progress_message_line1);
            holder.line2 = (View) convertView.findViewById(R.id.aftersale_progress_message_line2);
            holder.line4 = (View) convertView.findViewById(R.id.aftersale_progress_message_line4);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The bubble's existing params object is changed in place by setMargins below. Every style
        // property is set in both sender branches because a recycled row may come from the other
        // sender type. For types 1 to 3 that leaves nothing from the previous item.
        RelativeLayout.LayoutParams bubbleLP = (RelativeLayout.LayoutParams) holder.bubbleLayout.getLayoutParams();
        //设置数据
        if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_BUYER) {
            // Buyer bubble: a 55.5dp left margin pushes it right, dark text, and dividers at full
            // opacity. Padding is set after the background because setting a background drawable
            // can replace a view's padding.
            holder.bubbleLayout.setBackgroundResource(R.drawable.aftersale_bubble_right);
            bubbleLP.setMargins(CommonUtil.dip2px(mActivity, 55.5f), CommonUtil.dip2px(mActivity, 2f), 0, 0);
            holder.bubbleLayout.setPadding(CommonUtil.dip2px(mActivity, 15f), 0,
                    CommonUtil.dip2px(mActivity, 25f), CommonUtil.dip2px(mActivity, 23f));
            holder.singleDes.setTextColor(mActivity.getResources().getColor(R.color.c_333333));
            holder.operateBut.setBackgroundResource(R.drawable.unselect_border_background);
            holder.operateBut.setTextColor(mActivity.getResources().getColor(R.color.c_666666));
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.c_333333));
            holder.desListView.setTextColor(mActivity.getResources().getColor(R.color.c_333333));
            holder.line1.setBackgroundResource(R.color.divider_line_color);
            holder.line2.setBackgroundResource(R.color.divider_line_color);
            holder.line4.setBackgroundResource(R.color.divider_line_color);
            holder.line1.setAlpha(1.0f);
            holder.line2.setAlpha(1.0f);
            holder.line4.setAlpha(1.0f);
            holder.line2.setVisibility(View.VISIBLE);
        } else if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_SELLER
                || type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_SYSTEM) {
            // System rows use the red bubble and hide the second divider; seller rows set it
            // visible again since a recycled view may have hidden it.
            if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_SYSTEM) {
                holder.bubbleLayout.setBackgroundResource(R.drawable.aftersale_bubble_left_red);
                holder.line2.setVisibility(View.GONE);
            } else {
                holder.bubbleLayout.setBackgroundResource(R.drawable.aftersale_bubble_left);
                holder.line2.setVisibility(View.VISIBLE);
            }
            // Mirror of the buyer layout: the margin moves to the right and the wider padding to
            // the bubble's left side, and the dividers turn white at 20% opacity.
            bubbleLP.setMargins(0, CommonUtil.dip2px(mActivity, 2f), CommonUtil.dip2px(mActivity, 55.5f), 0);
            holder.bubbleLayout.setPadding(CommonUtil.dip2px(mActivity, 25f), 0,
                    CommonUtil.dip2px(mActivity, 15f), CommonUtil.dip2px(mActivity, 23f));
            holder.singleDes.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.operateBut.setBackgroundResource(R.drawable.aftersale_progress_seller_operate_border_background);
            holder.operateBut.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.title.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.desListView.setTextColor(mActivity.getResources().getColor(R.color.white));
            holder.line1.setBackgroundResource(R.color.white);
            holder.line2.setBackgroundResource(R.color.white);
            holder.line4.setBackgroundResource(R.color.white);
            holder.line1.setAlpha(0.2f);
            holder.line2.setAlpha(0.2f);
            holder.line4.setAlpha(0.2f);
        }

        holder.dateTime.setText(mItems.get(position).getTime());
        // With no text the block is set to GONE rather than left empty, so it takes no space in
        // the bubble.
        if(!StringUtils.isEmpty(mItems.get(position).getSingleDes())) {
            holder.singleDesLayout.setVisibility(View.VISIBLE);
            holder.singleDes.setText(mItems.get(position).getSingleDes());
        } else {
            holder.singleDesLayout.setVisibility(View.GONE);
        }

        if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_SYSTEM
                || StringUtils.isEmpty(mItems.get(position).getTitle())) {//系统通知没有标题
            holder.title.setVisibility(View.GONE);
        } else {
            holder.title.setText(mItems.get(position).getTitle());
            holder.title.setVisibility(View.VISIBLE);
        }

        // Joins all key-value pairs into one text with a full-width colon and a blank line between
        // pairs and none after the last. For example, pairs (A,1) and (B,2) give A：1, a blank
        // line, then B：2. A null or empty list hides the block.
        if(mItems.get(position).getDes_items() != null && mItems.get(position).getDes_items().size() > 0) {
            holder.desListLayout.setVisibility(View.VISIBLE);
            String desList = "";
            for(int i=0; i<mItems.get(position).getDes_items().size(); i++) {
                AfterSaleDesItem item = mItems.get(position).getDes_items().get(i);
                if(i != (mItems.get(position).getDes_items().size() - 1)) {
                    desList = desList + item.getDes_key() + "：" + item.getDes_value() + "\n\n";
                } else {
                    desList = desList + item.getDes_key() + "：" + item.getDes_value();
                }
            }
            holder.desListView.setText(desList);
        } else {
            holder.desListLayout.setVisibility(View.GONE);
        }

        //商品图片列表，只在买家消息中显示
        if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_BUYER) {
            // The grid shows only for buyer rows with at least one image. A new GridViewAdapter is
            // set on every bind, so a recycled GridView gets this row's images, not the previous
            // row's.
            holder.goodImgsLayout.setVisibility(View.VISIBLE);
            final ArrayList<AftersaleProgressDataItem.GoodImageItem> goodImageItems =
                    mItems.get(position).getGoods_imgs();
            if(goodImageItems != null && goodImageItems.size() > 0) {
                final GridViewAdapter gridAdapter = new GridViewAdapter(mActivity, goodImageItems);
                holder.goodImgsGrid.setAdapter(gridAdapter);
                holder.goodImgsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int select_position, long id) {
                        // The preview gets the full-size link_url of every image in list order
                        // plus the tapped index, while the grid itself shows thumb_url.
                        Intent intent = new Intent(mActivity, ImagePreviewActivity.class);
                        ArrayList<String> goodImageLinks = new ArrayList<>();
                        for(int i=0; i<goodImageItems.size(); i++) {
                            goodImageLinks.add(goodImageItems.get(i).getLink_url());
                        }
                        intent.putStringArrayListExtra("images", goodImageLinks);
                        intent.putExtra("index", select_position);
                        mActivity.startActivity(intent);
                    }
                });
            } else {
                holder.goodImgsLayout.setVisibility(View.GONE);
            }
        } else {
            holder.goodImgsLayout.setVisibility(View.GONE);
        }

        // Each branch below sets both the label and a fresh click listener, replacing whatever
        // listener a recycled button carried.
        final int canOperateType = mItems.get(position).getCan_operate_type();
        if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_UPLOAD_GOOD_IMG_AGAIN) {
            holder.operateLayout.setVisibility(View.VISIBLE);
            holder.operateBut.setText("再次上传凭证");
            holder.operateBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The second upload reuses the apply screen in TYPE_SECOND_UPLOAD mode; its
                    // result comes back to the hosting activity's onActivityResult with request
                    // code 0.
                    Intent intent = new Intent(mActivity, ApplyAftersaleActivity.class);
                    intent.putExtra("upload_type", ApplyAftersaleActivity.TYPE_SECOND_UPLOAD);
                    intent.putExtra("after_sale_id", mAftersaleId);
                    intent.putExtra("order_sn", mOrderSN);
                    intent.putExtra("order_id", mOrderId);
                    intent.putExtra("goods_sn",mGoodSn);
                    mActivity.startActivityForResult(intent, 0);
                }
            });
        } else if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_EDIT_RETURN_GOODS_INFO
                || canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_MODIFY_RETURN_GOODS_INFO) {
            holder.operateLayout.setVisibility(View.VISIBLE);
            if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_EDIT_RETURN_GOODS_INFO) {
                holder.operateBut.setText("填写退货信息");
            } else {
                holder.operateBut.setText("修改退货信息");
            }

            holder.operateBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same refund screen serves both fill-in and modify; only modify adds
                    // pre-filled fields below.
                    Intent intent = new Intent(mActivity, AftersaleRefundActivity.class);
                    intent.putExtra("after_sale_id", mAftersaleId);
                    intent.putExtra("order_sn", mOrderSN);
                    intent.putExtra("goods_sn", mGoodSn);
                    intent.putExtra("exchange_id", mItems.get(position).getExchange_id());
                    // Pre-fills from the row's des_items: item 0 gives both the shipping name (its
                    // key) and the shipping code (its value), items 1 and 2 give the fund account
                    // and fund name values. The row must therefore carry at least three
                    // description items in this order.
                    if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_MODIFY_RETURN_GOODS_INFO) {
                        intent.putExtra("shipping_name", mItems.get(position).getDes_items()
                                .get(0).getDes_key());
                        intent.putExtra("shipping_code", mItems.get(position).getDes_items()
                                .get(0).getDes_value());
                        intent.putExtra("fund_account", mItems.get(position).getDes_items()
                                .get(1).getDes_value());
                        intent.putExtra("fund_name", mItems.get(position).getDes_items()
                                .get(2).getDes_value());
                    }
                    // The result returns to the hosting activity with request code 3.
                    mActivity.startActivityForResult(intent, 3);
                }
            });
        } else if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_PAY_SWITCH_ORDER
                || canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_VIEW_SWITCH_ORDER_DETAIL) {
            holder.operateLayout.setVisibility(View.VISIBLE);
            if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_PAY_SWITCH_ORDER) {
                holder.operateBut.setText("查看详情确认支付");
            } else {
                holder.operateBut.setText("查看订单详情");
            }

            holder.operateBut.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Both exchange codes post to the server first; canOperateType is carried
                    // through only to pick the detail screen's confirm-payment flag.
                    sendConfirmExchangeOrder(mItems.get(position).getExchange_id(), canOperateType);
                }
            });
        } else {
            // The listener set by an earlier bind stays on the button, but the whole row is
            // hidden.
            holder.operateLayout.setVisibility(View.GONE);
        }

        // Applied last, after the background change above, so the button keeps 33dp side padding
        // whichever background drawable was set.
        holder.operateBut.setPadding(CommonUtil.dip2px(mActivity, 33.0f),
                0, CommonUtil.dip2px(mActivity, 33.0f), 0);
        return convertView;
    }

    /**
     * Optional; null means no refresh. It is only called when the server rejects an exchange-order
     * request.
     */
    public void setCallback(Callback callback) {
        this.mCallback = callback;
    }

    /**
     * Cached children of one row; line3 has no field here because getView never styles a third
     * divider.
     */
    private class ViewHolder {
        LinearLayout goodImgsLayout;
        GridView goodImgsGrid;
        TextView dateTime;
        TextView title;
        LinearLayout desListLayout;
        TextView desListView;
        LinearLayout singleDesLayout;
        TextView singleDes;
        LinearLayout operateLayout;
        TextView operateBut;
        LinearLayout bubbleLayout;
        View line1, line2, line4;
    }

    /**
     *
     * 自定义Grideviewitem的适配器
     */
    public class GridViewAdapter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        /**
         * ImageLoader is a process-wide singleton, so every grid adapter shares one loader and its
         * caches.
         */
        private ImageLoader loader = ImageLoader.getInstance();
        private DisplayImageOptions options;
        private ArrayList<AftersaleProgressDataItem.GoodImageItem> imgPath;

        public GridViewAdapter(Context con, ArrayList<AftersaleProgressDataItem.GoodImageItem> list) {
            super();
            this.context = con;
            this.imgPath = list;
            this.inflater = LayoutInflater.from(context);
            // The same placeholder covers loading, empty URI and failure. Images are cached in
            // memory and on disk, and RGB_565 decodes at 2 bytes per pixel instead of 4, dropping
            // alpha.
            this.options = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.drawable.default_bg_img)// 设置图片下载期间显示的图片
                    .showImageForEmptyUri(R.drawable.default_bg_img)// 设置图片Uri为空或是错误的时候显示的图片
                    .showImageOnFail(R.drawable.default_bg_img)// 设置图片加载或解码过程中发生错误显示的图片
                    .cacheInMemory(true)// 设置下载的图片是否缓存在内存中
                    .cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
                    .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                    .build();
            // Initialises the shared loader with the library defaults only if nothing has
            // configured it yet; an existing configuration is left untouched.
            if (!this.loader.isInited()) {
                this.loader.init(ImageLoaderConfiguration.createDefault(context));
            }
        }

        @Override
        public int getCount() {
            return imgPath.size();
        }

        @Override
        public Object getItem(int position) {
            return imgPath.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder = null;
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = inflater.inflate(R.layout.material_update_grid_item, null);
                viewHolder.img = (ImageView) convertView.findViewById(R.id.material_update_grid_img);
                //设置大小
                RelativeLayout itemLayout = (RelativeLayout) convertView.findViewById(R.id.material_update_grid_item_layout);
                RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) itemLayout.getLayoutParams();
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                // Three square cells fit the screen width minus 116dp of surrounding space and two
                // 10dp gaps. For example, on a 1080 px wide screen where 116dp and 10dp convert to
                // 348 and 30 px, the cell is (1080 - 348 - 60) / 3 = 224 px on each side.
                int width = (dm.widthPixels - Util.dip2px(context, 116.0f) - Util.dip2px(context, 10.0f) * 2) / 3;
                itemParams.width = width;
                itemParams.height = width;
                itemLayout.setLayoutParams(itemParams);

                // The image gets the same square size and zero margins so it fills the cell
                // exactly.
                RelativeLayout.LayoutParams imgParams = (RelativeLayout.LayoutParams) viewHolder.img.getLayoutParams();
                imgParams.width = width;
                imgParams.height = width;
                imgParams.setMargins(0, 0, 0, 0);
                viewHolder.img.setLayoutParams(imgParams);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // An empty thumb_url skips the load call; nothing else is done to the ImageView in
            // that case.
            if (!StringUtils.isEmpty(imgPath.get(position).getThumb_url())) {
                loader.displayImage(imgPath.get(position).getThumb_url(), viewHolder.img, options);
            }
            return convertView;
        }

        private final class ViewHolder {
            public ImageView img;
        }
    }

    /**
     * Renders key-value pairs as separate rows, the key followed by a colon and space and then the
     * value, colored by the sender type passed in.
     */
    private class DesListAdapter extends BaseAdapter {
        private List<AfterSaleDesItem> items;
        private int type;

        public DesListAdapter(List<AfterSaleDesItem> items, int type) {
            this.items = items;
            this.type = type;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if(convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.aftersale_progress_des_list_item, null);
                holder.desKey = (TextView) convertView.findViewById(R.id.des_key);
                holder.desValue = (TextView) convertView.findViewById(R.id.des_value);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only buyer and seller types set colors; any other type keeps the colors the row
            // already had.
            if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_BUYER) {
                holder.desKey.setTextColor(mActivity.getResources().getColor(R.color.c_333333));
                holder.desValue.setTextColor(mActivity.getResources().getColor(R.color.c_333333));
            } else if(type == AftersaleProgressAdapter.TYPE_AFTERSALE_PROGRESS_SELLER) {
                holder.desKey.setTextColor(mActivity.getResources().getColor(R.color.white));
                holder.desValue.setTextColor(mActivity.getResources().getColor(R.color.white));
            }
            holder.desKey.setText(items.get(position).getDes_key() + ": ");
            holder.desValue.setText(items.get(position).getDes_value());
            return convertView;
        }

        private class ViewHolder {
            TextView desKey;
            TextView desValue;
        }
    }

    //按文字宽度计算 item 高度
    private int computeItemHeight(String str, int textViewWidth) {
        // A fresh Paint measures with its own default text size, not the TextView's size.
        Paint paint = new Paint();
        int textLength = (int) paint.measureText(str);
        TConstants.printLogD(TAG, "computeItemHeight", "textViewWidth = " + textViewWidth + ", textLength = " + textLength);
        // Rounds the measured text width up to a whole multiple of textViewWidth, in pixels rather
        // than lines. For example, text 250 wide in a 100 wide view gives remainder 50 and
        // quotient 2, which rounds up to 3, returning 300. A width of 0 or less returns 0 and also
        // avoids dividing by zero.
        int mod = 0;
        if(textViewWidth > 0) {
            int yusu = textLength % textViewWidth;
            int ceil = textLength / textViewWidth;
            if(yusu != 0) {
                ceil += 1;
            }
            mod = ceil * textViewWidth;
        }
        return mod;
    }

    /**
     * Asks the server to confirm the exchange order for this after-sale case, then opens the
     * resulting order; the wait dialog shown here is closed in both callbacks.
     */
    private void sendConfirmExchangeOrder(String exchangeId,final int canOperateType) {
        // The check keeps a second wait dialog from stacking on one already shown.
        if(!DialogUtils.isShowWaitDialog()) {
            DialogUtils.showWaitDialog(mActivity, "");
        }

        String url = HttpClentLinkNet.getConfirmExchangeOrderUrl();
        AjaxParams params = new AjaxParams();
        // user_id comes from shared preferences; after_sale_id is the adapter's field, while
        // exchange_id comes from the tapped row.
        params.put("user_id", SharePreferenceDataUtil.getSharedStringData(mActivity, "user_id"));
        params.put("after_sale_id", mAftersaleId);
        params.put("exchange_id", exchangeId);
        TConstants.printLogD(TAG, "sendConfirmExchangeOrder", "url = " + url + ", params = " + params);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
            @Override
            public void onSuccess(Object o) {
                // The dialog is dismissed before parsing, so it closes on both the valid and the
                // rejected path.
                if(DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }

                String jsonStr = o.toString();
                MResponseData data = CommonUtilJson.GetMResponse(jsonStr);

                if (CommonUtilJson.ValidateResult(data)) {
                    String newStr = data.getData();
                    try {
                        JSONObject rootObject = new JSONObject(newStr);
                        // The server returns the order to open as order_id inside the data string;
                        // a JSONException here only prints the stack trace and opens nothing.
                        String orderId = CommonUtil.getString(rootObject, "order_id");

                        Intent intent = new Intent();
                        intent.setClass(mActivity, GroupBuyDetailActivity.class);
                        intent.putExtra("pagetype", "2");
                        // Only the pay code opens the detail screen in confirm-payment mode; the
                        // view code opens it read-only. pagetype is always "2" here, and the
                        // result returns with request code 1.
                        if(canOperateType == AftersaleProgressAdapter.TYPE_OPERATE_PAY_SWITCH_ORDER) {
                            intent.putExtra("confirm_exchange_order", true);
                        } else {
                            intent.putExtra("confirm_exchange_order", false);
                        }
                        intent.putExtra("order_id", orderId);
                        mActivity.startActivityForResult(intent, 1);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // Prefers the server's show_msg, and falls back to a fixed failure text when
                    // data is null or the message is empty.
                    String msg = "";
                    if(data != null) {
                        msg = data.getStatus().getMerror().getShow_msg();
                    }
                    if(StringUtils.isEmpty(msg)) {
                        msg = "查看订单失败";
                    }
                    DialogShow.showMessage(mActivity, msg);
                    // After a rejection the host is asked to reload, since the row's operation may
                    // no longer apply.
                    if(mCallback != null) {
                        mCallback.refreshData();
                    }
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Network failure closes the dialog and shows the fixed failure text, but does not
                // call the refresh callback.
                if(DialogUtils.isShowWaitDialog()) {
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(mActivity, "查看订单失败");
                TConstants.printLogD(TAG, "onFailure", "error msg = " + strMsg);
            }
        });
    }

    /**
     * Implemented by the host to reload the progress data; the adapter calls it only from the
     * rejected-response branch of sendConfirmExchangeOrder.
     */
    public interface Callback {
        public void refreshData();
    }
}
