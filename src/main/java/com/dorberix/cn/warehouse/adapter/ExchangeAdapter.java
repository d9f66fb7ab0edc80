/*
 * Shows each ExchangeItem as a row with a Fresco SimpleDraweeView picture, a creation date, an end
 * time, a title, and the stock and remaining counts. Each row's two menu buttons pass that row's
 * item to an IExchangeCallBack registered through setCallback; while none is registered, clicks do
 * nothing. The menu is visible, and the remaining count is coloured c_e05558, only when
 * user_can_get is "1".
 */
package com.dorberix.cn.warehouse.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.warehouse.bean.ExchangeItem;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

public class ExchangeAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ArrayList<ExchangeItem> items;
	/**
	 * May be null. Listeners read it when a click happens, so a callback set after rows are bound
	 * still receives their clicks.
	 */
	private IExchangeCallBack callback;

	public ExchangeAdapter(Context con,ArrayList<ExchangeItem> list) {
		this.context = con;
		items = list;
		inflater = LayoutInflater.from(context);

	}

	public void setCallback(IExchangeCallBack callback) {
		this.callback = callback;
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
		ViewHolder viewHolder = null;
		// Rows are inflated once and their views are cached in a ViewHolder stored in the tag;
		// recycled rows reuse that holder.
		if (null == convertView) {
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.activity_exchange_item,
					null);

			viewHolder.img = (SimpleDraweeView) convertView
					.findViewById(R.id.warehouse_exchange_item_img);
			viewHolder.date = (TextView) convertView
					.findViewById(R.id.warehouse_exchange_item_date);
			viewHolder.validity = (TextView) convertView
					.findViewById(R.id.warehouse_exchange_item_validity);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.warehouse_exchange_item_name);
			viewHolder.stock = (TextView) convertView
					.findViewById(R.id.warehouse_exchange_item_stock);
			viewHolder.residue = (TextView) convertView
					.findViewById(R.id.warehouse_exchange_item_residue);
			viewHolder.menuLayout = (LinearLayout) convertView
					.findViewById(R.id.warehouse_exchange_item_menu_layout);
			viewHolder.but1 = (RelativeLayout) convertView
					.findViewById(R.id.warehouse_exchange_item_menu_item1);
			viewHolder.but2 = (RelativeLayout) convertView
					.findViewById(R.id.warehouse_exchange_item_menu_item2);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The image is set when the picture URL is non-empty and cleared otherwise.
		if(!StringUtils.isEmpty(items.get(position).getPic())){
			Uri uri = Uri.parse(items.get(position).getPic());
			viewHolder.img.setImageURI(uri);
		} else {
			// The picture must be cleared explicitly, or a recycled row would keep the previous
			// item's image.
			viewHolder.img.setImageURI((Uri) null);
		}
		viewHolder.date.setText(items.get(position).getCreated_at());
		viewHolder.validity.setText(items.get(position).getEnd_time());
		viewHolder.name.setText(items.get(position).getTitle());
		viewHolder.stock.setText(items.get(position).getAll_goods());
		viewHolder.residue.setText(items.get(position).getOverplus());
		// Capturing the item in a final local ties each listener to this row's item. The listeners
		// are replaced on every bind, so a recycled row never reports its old item.
		final ExchangeItem ei = items.get(position);
		viewHolder.but1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (null != callback)
					callback.cancelTransfer(ei);

			}
		});
		viewHolder.but2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (null != callback)
					callback.shareTransfer(ei);

			}
		});
		// "1".equals also handles null: any other value, null included, takes the else branch.
		// Both branches set the colour and the visibility, so a recycled row never keeps the
		// previous item's state.
		if ("1".equals(items.get(position).getUser_can_get())) {
			viewHolder.residue.setTextColor(context.getResources().getColor(
					R.color.c_e05558));
			viewHolder.menuLayout.setVisibility(View.VISIBLE);
		} else {
			viewHolder.residue.setTextColor(context.getResources().getColor(
					R.color.c_999999));
			viewHolder.menuLayout.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Created only in getView and kept in the row's tag, so each recycled row carries its own
	 * holder.
	 */
	public static class ViewHolder {
		TextView name, stock, validity, residue, date;
		SimpleDraweeView img;
		LinearLayout menuLayout;
		RelativeLayout but1, but2;
	}

	/**
	 * The adapter calls this, passing the row's item, when the first or the second menu button is
	 * clicked.
	 */
	public interface IExchangeCallBack {
		void cancelTransfer(ExchangeItem item);
		void shareTransfer(ExchangeItem item);
	}
}
