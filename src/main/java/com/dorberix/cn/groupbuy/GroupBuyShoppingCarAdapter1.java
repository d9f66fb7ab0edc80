/*
 * Renders each shopping-cart item as a list row and turns taps on its buttons into callbacks on a
 * ShoppingCarClickListener. getView binds every row from the shared items list, reading isEdit and
 * weidianIdentify at bind time. isEdit switches between a price view and a quantity-stepper view,
 * and weidianIdentify picks which price field is shown. goods_type decides the status badge,
 * whether the row is hidden in edit mode, and whether tapping the select box is forwarded. The
 * adapter never changes items itself: quantity and selection changes leave only through the
 * listener.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class GroupBuyShoppingCarAdapter1 extends BaseAdapter {

    /**
     * Read on every getCount, getItem and getView call and never modified here, so changes to it
     * show only in rows bound afterwards.
     */
    private ArrayList<ShoppingCarItem> items;
    private ShoppingCarClickListener listener;
    private Context context;

    private LayoutInflater inflater;

    /**
     * The loader is the library's process-wide singleton, so the constructor initialises it with
     * default settings only when no other code has done so.
     */
    private ImageLoader loader = ImageLoader.getInstance();
    private DisplayImageOptions options;
    private boolean isEdit;
    private String weidianIdentify;

    public GroupBuyShoppingCarAdapter1(Context con, ArrayList<ShoppingCarItem> list) {
        context = con;
        items = list;
        inflater = LayoutInflater.from(context);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, with no alpha channel,
        // which halves the memory each cached cart image uses.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bg_img)//设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bg_img) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(true)//设置下载的图片是否缓存在SD卡中
                .bitmapConfig(Bitmap.Config.RGB_565)//bitmap 配置
                .build();

        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(context));
        }
        isEdit = false;
        // With the default "1", rows show biz_price; any other value set through
        // setWeidianIdentify makes rows show branch_price.
        weidianIdentify = "1";
    }

    public String getWeidianIdentify() {
        return weidianIdentify;
    }

    public void setWeidianIdentify(String weidianIdentify) {
        this.weidianIdentify = weidianIdentify;
    }

    public boolean isEdit() {
        return isEdit;
    }

    /**
     * Takes effect only for rows bound after the change, because getView reads isEdit each time it
     * binds a row.
     */
    public void setEdit(boolean isEdit) {
        this.isEdit = isEdit;
    }

    public ShoppingCarClickListener getListener() {
        return listener;
    }

    public void setListener(ShoppingCarClickListener listener) {
        this.listener = listener;
    }

    public int getCount() {
        return items.size();
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    public long getItemId(int position) {
        // Ids are plain positions, so an item's id shifts when items before it are inserted or
        // removed.
        return position;
    }

    /**
     * Cached on each inflated row through setTag so that a recycled row skips the findViewById
     * lookups.
     */
    public class ViewHolder {

        public RelativeLayout mainLayout;//去结算主体layout
        public LinearLayout priceLayout;//商品数量和价格layout
        public ImageView goodsImg;//商品图片
        public ImageView selectImg;//商品选择框

        public LinearLayout stateLayout;//商品状态layout
        public TextView stateStr;//商品状态
        public ImageView stateImg;//商品状态图片

        public TextView goodsName;//商品名称
        public TextView curPrice;//商品单价
        public LinearLayout butLayout;//商品增减数量layout
        public ImageView addBut;//增加商品数量按钮
        public ImageView subBut;//减少商品数量按钮
        public TextView goodsNum;//商品数量
        public TextView num;//商品总数
        public TextView noNumStr;//商品库存不足提示
        public RelativeLayout selectLayout;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        // A null convertView means no recycled row is available, so a row is inflated and its
        // holder filled; otherwise the holder comes back from the tag.
        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.group_buy_shoppingcar_item1, null);

            viewHolder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.shoppingcar_main_item_layout);
            viewHolder.priceLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_showparam_layout);
            viewHolder.goodsImg = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_img);

            viewHolder.stateStr = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_state_str);
            viewHolder.stateImg = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_state_img);
            viewHolder.stateLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_item_all_price_layout);

            viewHolder.goodsName = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_name);
            viewHolder.curPrice = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_inventory_price);

            viewHolder.butLayout = (LinearLayout) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_layout);
            viewHolder.subBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_sub);
            viewHolder.goodsNum = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_num);
            viewHolder.addBut = (ImageView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_but_add);

            viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.mystore_shoppingcar_select_img);
            viewHolder.selectLayout = (RelativeLayout) convertView.findViewById(R.id.mystore_shoppingcar_select_layout);
            viewHolder.num = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint3_1);
            viewHolder.noNumStr = (TextView) convertView.findViewById(R.id.groupbuy_shoppingcar_item_allprice_hint4);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final int pos = position;

        // Recycled rows keep the visibility left by their previous item, so every branch sets each
        // layout explicitly. For example, a type "4" row hides mainLayout in edit mode and shows
        // it again when edit mode is off.
        if (isEdit) {
            viewHolder.priceLayout.setVisibility(View.GONE);
            viewHolder.butLayout.setVisibility(View.VISIBLE);
            if ("3".equals(items.get(pos).getGoods_type())||"4".equals(items.get(pos).getGoods_type())) {
                viewHolder.mainLayout.setVisibility(View.GONE);
            }else {
                viewHolder.mainLayout.setVisibility(View.VISIBLE);
            }

        } else {
            viewHolder.priceLayout.setVisibility(View.VISIBLE);
            viewHolder.butLayout.setVisibility(View.GONE);
            viewHolder.mainLayout.setVisibility(View.VISIBLE);
        }

        // An empty pic URI skips loading and shows the placeholder.
        if (!StringUtils.isEmpty(items.get(position).getPic())) {
            loader.displayImage(items.get(position).getPic(), viewHolder.goodsImg, options);
        } else {
            // Cancelling stops a load still pending for this recycled ImageView's previous item
            // from later replacing the placeholder.
            loader.cancelDisplayTask(viewHolder.goodsImg);
            viewHolder.goodsImg.setImageResource(R.drawable.default_bg_img);
        }

        // Only types "3" and "4" show the status layout with a text and icon; "1", "2" and any
        // other value, null included, hide it and clear the text.
        if ("1".equals(items.get(pos).getGoods_type())) {
            viewHolder.stateLayout.setVisibility(View.GONE);
            viewHolder.stateStr.setText("");
        } else if ("2".equals(items.get(pos).getGoods_type())) {
            viewHolder.stateLayout.setVisibility(View.GONE);
            viewHolder.stateStr.setText("");
        } else if ("3".equals(items.get(pos).getGoods_type())) {//暂无库存
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
            viewHolder.stateStr.setText("暂无库存");
            viewHolder.stateImg.setBackgroundResource(R.drawable.no_goods_icon);
        } else if ("4".equals(items.get(pos).getGoods_type())) {//已下架
            viewHolder.stateLayout.setVisibility(View.VISIBLE);
            viewHolder.stateStr.setText("已下架");
            viewHolder.stateImg.setBackgroundResource(R.drawable.down_shelf_icon);
        } else {
            viewHolder.stateLayout.setVisibility(View.GONE);
            viewHolder.stateStr.setText("");
        }

        viewHolder.goodsName.setText(items.get(pos).getSku_name());

        // For example, a biz_price of "12.5" with weidianIdentify "1" shows "￥12.5"; a null price
        // is concatenated as the text "null".
        if ("1".equals(weidianIdentify)) {
            viewHolder.curPrice.setText("￥" + items.get(position).getBiz_price());
        } else {
            viewHolder.curPrice.setText("￥" + items.get(position).getBranch_price());
        }
        // num and noNumStr occupy the same place, and haveEnoughNum below decides which of the two
        // is visible.
        viewHolder.num.setText("x" + items.get(pos).getRecord_num());
        viewHolder.noNumStr.setText(context.getResources().getString(
                R.string.shoppingcar_no_goods, items.get(pos).getRecord_num()));

        if (haveEnoughNum(items.get(pos).getRecord_num(), items.get(pos).getGoods_stock())) {
            viewHolder.num.setVisibility(View.VISIBLE);
            viewHolder.noNumStr.setVisibility(View.GONE);
        } else {
            viewHolder.num.setVisibility(View.GONE);
            viewHolder.noNumStr.setVisibility(View.VISIBLE);
        }

        // Listeners are replaced on every bind so that a recycled view reports its current pos.
        // They read the item when clicked and pass record_num parsed as an int, which throws
        // NumberFormatException if it is not an integer string.
        viewHolder.subBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.subNum(items.get(pos).getCart_id(),
                            Integer.parseInt(items.get(pos).getRecord_num()));
                }
            }
        });
        viewHolder.addBut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.addNum(items.get(pos).getCart_id(),
                            Integer.parseInt(items.get(pos).getRecord_num()));
                }
            }
        });
        viewHolder.goodsNum.setText(items.get(pos).getRecord_num());
        viewHolder.goodsNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.editNum(items.get(pos).getCart_id(),
                            Integer.parseInt(items.get(pos).getRecord_num()));
                }
            }
        });

        // The drawable marks whether the item is selected and is set both ways because the row
        // view is recycled.
        if (items.get(pos).isSelect()) {
            viewHolder.selectImg.setBackgroundResource(R.drawable.wx_dj);
        } else {
            viewHolder.selectImg.setBackgroundResource(R.drawable.wx);
        }
        viewHolder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TConstants.printTag("商品类型：" + items.get(pos).getGoods_type());
                // Selection is forwarded for any goods_type other than "2", "3" or "4", including
                // "1" and null, so out-of-stock and off-shelf rows cannot be selected.
                if (!"2".equals(items.get(pos).getGoods_type())
                        && !"3".equals(items.get(pos).getGoods_type())
                        && !"4".equals(items.get(pos).getGoods_type())) {
                    if (listener != null) {
                        listener.select(items.get(pos));
                    }
                }
            }
        });

        return convertView;
    }

    /**
     * Returns false only when buyNum is at least 1 and the stock is empty or smaller. For example,
     * ("5","3") gives false, ("2","") gives false, and ("0","0") or an empty buyNum gives true.
     * Non-numeric text throws NumberFormatException.
     */
    public boolean haveEnoughNum(String buyNum, String stoke) {
        boolean flag = true;

        if (!StringUtils.isEmpty1(buyNum) && Integer.parseInt(buyNum) >= 1) {
            if (StringUtils.isEmpty1(stoke)) {
                flag = false;
            } else {
                if (Integer.parseInt(buyNum) > Integer.parseInt(stoke)) {
                    flag = false;
                }
            }
        }

        return flag;
    }

    /**
     * Callbacks receive the cart id and the current quantity; computing and applying the new
     * quantity or selection is left to the implementer.
     */
    public interface ShoppingCarClickListener {
        public abstract void subNum(String cart_id, int num);

        public abstract void addNum(String cart_id, int num);

        public abstract void editNum(String cart_id, int num);

        public abstract void select(ShoppingCarItem item);
    }

}
