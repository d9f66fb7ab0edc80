/*
 * Feeds a list of gift packages to an AdapterView, one row per package, showing its name, the
 * goods it contains with quantities, and a selected or unselected mark. The mark comes from
 * comparing each package's key with the stored libao_key, and setCouponList replaces both the list
 * and that key before asking for a redraw. Rows are recycled through a ViewHolder kept in the view
 * tag, but the goods lines inside a row are rebuilt on every bind.
 */
package com.dorberix.cn.xiaomaoupdate.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.xiaomaoupdate.model.GoodsInfoBean;
import com.dorberix.cn.xiaomaoupdate.model.PackageGoodsBean;

import java.util.List;

public class SelectMyGiftAdapter extends BaseAdapter {

    private List<PackageGoodsBean> packinfo;
    private Context mContext;
    private String libao_key;

    public SelectMyGiftAdapter(Context context, List<PackageGoodsBean> couponList,String _libao_key) {
        this.packinfo = couponList;
        this.mContext = context;
        this.libao_key = _libao_key;
    }

	/**
	 * Both the list and the selected key are swapped before notifyDataSetChanged, so the redraw
	 * sees the new selection.
	 */
	public void setCouponList(List<PackageGoodsBean> couponList,String _libao_key) {
		this.packinfo = couponList;
		this.libao_key = _libao_key;
		SelectMyGiftAdapter.this.notifyDataSetChanged();
	}

    @Override
    public int getCount() {
        // The list must be non-null, and its size is the row count.
        return packinfo.size();
    }

    @Override
    public Object getItem(int position) {
        return packinfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell packages apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // child views cached in a holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.update_xiaomao_gift_detail_item, null);
            viewHolder = new ViewHolder();
			viewHolder.groupDivider = convertView.findViewById(R.id.gift_divider);
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.order_detail_gift_group_name);
			viewHolder.linGrid = (LinearLayout) convertView.findViewById(R.id.linGrid);
			viewHolder.selectImg = (ImageView) convertView.findViewById(R.id.gift_select_img);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TConstants.printLogD("SelectMyCouponAdapter","getView","item = "+packinfo.get(position).toString());
        PackageGoodsBean item = packinfo.get(position);
		viewHolder.groupName.setText(item.getGift_name());
		setLinlayout(viewHolder.linGrid,item.getGift_list());
		// getLibao_key must be non-null. Example: with libao_key "A" and packages keyed "A" and
		// "B", only the first row shows maoyou_select.
		if(item.getLibao_key().equals(libao_key)){
			viewHolder.selectImg.setImageResource(R.drawable.maoyou_select);
		}else{
			viewHolder.selectImg.setImageResource(R.drawable.maoyou_no_select);
		}
        return convertView;
    }

	private void setLinlayout(LinearLayout linGrid,List<GoodsInfoBean> gitems) {
		// A recycled row still holds the previous package's goods lines, so they are cleared
		// first; otherwise lines would pile up.
		linGrid.removeAllViews();
		for(int i=0;i<gitems.size();i++){
			View convertView = LayoutInflater.from(mContext).inflate(R.layout.update_xiaomao_gift_detail_item_goods, null);
			ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			TextView tvGoodsName = (TextView) convertView.findViewById(R.id.order_detail_product_name);
			TextView tvGoodsNum = (TextView) convertView.findViewById(R.id.order_detail_product_num);
			GoodsInfoBean goods = gitems.get(i);
			tvGoodsName.setVisibility(View.VISIBLE);
			tvGoodsNum.setVisibility(View.VISIBLE);
			tvGoodsName.setText(goods.getGoods_name());
			// A goods_number of 3 is shown as "X 3".
			tvGoodsNum.setText("X "+goods.getGoods_number());
			linGrid.addView(convertView);
		}
	}


	/**
	 * Caches the row's child views so a recycled row skips the findViewById lookups.
	 */
	private class ViewHolder {
		View groupDivider;
		TextView groupName;
		LinearLayout linGrid;
		ImageView selectImg;
	}
}
