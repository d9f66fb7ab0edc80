/*
 * Adds no behaviour: the constructor only forwards the context and picture list, so all behaviour
 * comes from MyMaterialGridViewAdapter.
 */
package com.dorberix.cn.materialdetail;

import android.content.Context;

import com.dorberix.cn.mymaterial.MyMaterialGridViewAdapter;

import java.util.ArrayList;

/**
 * 素材详情中一条素材的九宫格图片：与“我的素材”中的九宫格相同。
 */
public class MaterialDetailGridViewAdapter extends MyMaterialGridViewAdapter {

	public MaterialDetailGridViewAdapter(Context con, ArrayList<MaterialDetailGridViewItem> items) {
		super(con, items);
	}
}
