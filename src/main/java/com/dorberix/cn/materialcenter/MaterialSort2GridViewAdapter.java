/*
 * Feeds the image grid of one material. The first time a cell is built it inflates
 * material_center_detail_grid_item and stores the SimpleDraweeView as the cell's tag. On every
 * call it sizes the image through SetImageLayout by the total image count and then loads that
 * position's thumbnail address.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dorberix.cn.R;
import com.dorberix.cn.mymaterial.mymaterialcomfun.SetImageLayout;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;

/**
 * 猫秀列表中一条素材的九宫格图片：每格显示缩略图，大小随图片张数而定。
 */
public class MaterialSort2GridViewAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<MaterialSort2ImgItem> items;
	private LayoutInflater inflater;

	public MaterialSort2GridViewAdapter(Context con, ArrayList<MaterialSort2ImgItem> items) {
		this.context = con;
		// A null list becomes empty, so a material without images shows no cells.
		this.items = items != null ? items : new ArrayList<MaterialSort2ImgItem>();
		inflater = LayoutInflater.from(context);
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
		SimpleDraweeView img;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.material_center_detail_grid_item, null);
			img = (SimpleDraweeView) convertView.findViewById(R.id.material_center_detail_grid_img);
			// The tag is the image view itself rather than a holder, because the cell needs only
			// this one view.
			convertView.setTag(img);
		} else {
			img = (SimpleDraweeView) convertView.getTag();
		}
		// The size depends on items.size(), not on the position, so all cells of one grid get the
		// same size. It runs on every call, so recycled cells are sized again too.
		SetImageLayout.setImageLayout(items.size(), img, context);
		String thumb = items.get(position).getThumb_url();
		// A null thumbnail becomes an empty string, because Uri.parse needs a non-null string. The
		// old picture is still replaced.
		img.setImageURI(Uri.parse(thumb == null ? "" : thumb));
		return convertView;
	}
}
