package com.dorberix.cn.ui.adapter.shop.maoliang.zhuanchu;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.dorberix.cn.bean.shop.maoliang.DongJieBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the 其他转出 list, one platform text row per entry; a null list shows no rows.
 */
public class ZhuanChuOtherAdapter extends ArrayAdapter<DongJieBean> {

	public ZhuanChuOtherAdapter(Context context, List<DongJieBean> objects) {
		super(context, android.R.layout.simple_list_item_1, objects != null ? objects : new ArrayList<DongJieBean>());
	}
}
