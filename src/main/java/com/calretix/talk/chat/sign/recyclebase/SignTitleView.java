/*
 * Row showing a count followed by 人; initData expects a boxed Integer, so 12 is shown as "12 人".
 */
package com.calretix.talk.chat.sign.recyclebase;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.calretix.talk.R;

public class SignTitleView extends BaseSignViewHolder {
	private Context mContext;
	private TextView title;
	private int count;

	public SignTitleView(View view, Context context) {
		super(view, context);
		mContext = context;
		title = (TextView) view.findViewById(R.id.item_sign_details_count);

	}

	@Override
	public void initData(Object object) {
		count = (Integer) object;
		showStatus();
	}

	private void showStatus() {
		title.setText(count+" 人");
	}
}
