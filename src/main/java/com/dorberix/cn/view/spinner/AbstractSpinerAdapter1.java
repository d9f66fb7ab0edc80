package com.dorberix.cn.view.spinner;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Rows of a drop-down choice list drawn from a row layout (a TextView) given by resource id;
 * 0 gives plain text rows. Its listener gets the position and the id of the list.
 */
public abstract class AbstractSpinerAdapter1<T> extends AbstractSpinerAdapter<T> {

	public interface IOnItemSelectListener {
		void onItemClick(int pos, int id);
	}

	private final int mTextViewResId;

	public AbstractSpinerAdapter1(Context context, int textViewResId) {
		super(context);
		mTextViewResId = textViewResId;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		if (mTextViewResId == 0) {
			return super.getView(pos, convertView, parent);
		}
		View view = convertView != null ? convertView
				: LayoutInflater.from(mContext).inflate(mTextViewResId, parent, false);
		if (view instanceof TextView) {
			((TextView) view).setText(String.valueOf(getItem(pos)));
		}
		return view;
	}
}
