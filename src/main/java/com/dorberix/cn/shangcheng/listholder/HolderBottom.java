/*
 * Shows a "view all goods" text link that opens ShangChengAllGoodsMain; initData does not read its
 * data argument.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.shangcheng.ShangChengAllGoodsMain;
import com.dorberix.cn.talk.activity.RunTimeData;

public class HolderBottom extends BaseViewHolder {
	private Context context;
	private TextView home_bottom_all_goods;
	private View currView;

	public HolderBottom(View view, Context context) {
		super(view,context);
		this.context=context;
		currView = view;
		home_bottom_all_goods = (TextView) view.findViewById(R.id.home_bottom_all_goods);
		int width = RunTimeData.getInstance().getmScreenWidth();
		
	}

	@Override
	public void initData(Object data) {
		// The link is reset to hidden with no listener first, so it stays that way if anything in
		// the try block throws before it is shown.
		home_bottom_all_goods.setOnClickListener(null);
		home_bottom_all_goods.setVisibility(View.GONE);
		try {
			int width = RunTimeData.getInstance().getmScreenWidth();
			home_bottom_all_goods.setVisibility(View.VISIBLE);
			home_bottom_all_goods.setText("查看全部商品");
			// A new listener replaces the previous one on every initData call.
			home_bottom_all_goods.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ShangChengAllGoodsMain.class);
					context.startActivity(intent);
				}
			});
		} catch (Exception e) {
		}
	}
}
