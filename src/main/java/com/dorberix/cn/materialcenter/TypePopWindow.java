/*
 * Shows a list in a popup and reports which row was tapped. The constructor builds the ListView
 * and registers this window as its click listener. setAdatper, or a subclass, supplies the adapter
 * through setListAdapter. onItemClick then closes the popup and passes the position to the
 * listener.
 */
package com.dorberix.cn.materialcenter;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * 素材中心的分类下拉框：点击一项后关闭，并把位置告诉监听者。
 */
public class TypePopWindow extends PopupWindow implements AdapterView.OnItemClickListener {

	private ListView mListView;
	private TypeSpinerAdapter.IOnItemSelectListener mItemSelectListener;

	public TypePopWindow(Context context) {
		super(context);
		mListView = new ListView(context);
		mListView.setOnItemClickListener(this);
		setContentView(mListView);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, together with a background, let a tap outside or the
		// back key close the popup.
		setFocusable(true);
		setOutsideTouchable(true);
		setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
	}

	public void setItemListener(TypeSpinerAdapter.IOnItemSelectListener listener) {
		mItemSelectListener = listener;
	}

	public void setAdatper(TypeSpinerAdapter adapter) {
		setListAdapter(adapter);
	}

	/**
	 * Protected and typed as ListAdapter so that subclasses such as SortPopWindow can pass their
	 * own adapter type.
	 */
	protected void setListAdapter(ListAdapter adapter) {
		mListView.setAdapter(adapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// The popup is closed before the listener runs, so the listener sees it already dismissed.
		dismiss();
		// With no listener set, a tap only closes the popup.
		if (mItemSelectListener != null) {
			mItemSelectListener.onItemClick(pos);
		}
	}
}
