/*
 * Base holder for sign rows: it keeps the creating context, and subclasses override the empty
 * initData to bind a row.
 */
package com.calretix.talk.chat.sign.recyclebase;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseSignViewHolder extends RecyclerView.ViewHolder {
	protected Context context;

	public BaseSignViewHolder(View view, Context context) {
		super(view);
		this.context = context;
	}

	public void initData(Object object) {
	}
}
