package com.dorberix.cn.ui.adapter.shop.maoliang.xiaofei;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorberix.cn.bean.shop.maoliang.DongJieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the 猫粮消费退回 list, one platform text row per entry; a null list shows no rows.
 */
public class XiaoFeiReturnAdapter extends ArrayAdapter<DongJieBean> {

	public XiaoFeiReturnAdapter(Context context, List<DongJieBean> objects) {
		super(context, android.R.layout.simple_list_item_1, objects != null ? objects : new ArrayList<DongJieBean>());
	}
}
