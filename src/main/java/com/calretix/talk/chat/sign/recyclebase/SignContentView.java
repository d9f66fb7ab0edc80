/*
 * Header row of a sign-in's detail list, binding an MSignDetails object to its topic, deadline,
 * status label and sign button. initData casts the object and then restyles every view, so a
 * recycled holder keeps no state left over from an earlier item. Tapping the button calls the
 * listener given through setListener, if one is set, which is how the adapter's owner starts a
 * sign-in.
 */
package com.calretix.talk.chat.sign.recyclebase;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.chat.sign.CommonGroupSignDetailsAdapter;
import com.calretix.talk.model.talk.MSignDetails;
import com.calretix.talk.utils.BaseComFunc;

import java.util.Date;

public class SignContentView extends BaseSignViewHolder {
	private Context mContext;
	private TextView title;
	private TextView status;
	private TextView time;
	private Button sendBtn;
	private View topView;

	/**
	 * 与activity或者fragment 进行交互的回调
	 */
	private CommonGroupSignDetailsAdapter.OnSignContentClickListener mListener;
	private MSignDetails details;

	public SignContentView(View view, Context context) {
		super(view, context);
		mContext = context;
		sendBtn = (Button) view.findViewById(R.id.item_group_sign_send);
		title = (TextView) view.findViewById(R.id.item_group_sign_title);
		status = (TextView) view.findViewById(R.id.item_group_sign_status);
		time = (TextView) view.findViewById(R.id.item_group_sign_time);
		topView = view.findViewById(R.id.item_group_sign_top);
		// The handler reads mListener at click time, so a listener set after construction still
		// applies; with none set, taps do nothing. showStatus turns clickability off for rows that
		// are finished or already signed.
		sendBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onClickToSign();
				}
			}
		});
	}

	public void setListener(CommonGroupSignDetailsAdapter.OnSignContentClickListener listener) {
		mListener = listener;
	}

	@Override
	public void initData(Object object) {
		// The object must be an MSignDetails, or the cast throws ClassCastException.
		details = (MSignDetails) object;
		showStatus();
	}

	private void showStatus() {
		topView.setVisibility(View.GONE);
		title.setText(details.getContent());
		// expired_at is in seconds, so it is multiplied by 1000L: 90 becomes 90000 ms. The label
		// is then formatted against the current time.
		Date thisDate = new Date(details.getExpired_at() * 1000L);
		time.setText("截止时间:" + BaseComFunc.GetStringByDateEx(thisDate, new Date()));
		status.setText(details.getStatus_cn());
		// A finished sign-in greys out all text and disables the button, labelling it signed or
		// not signed; otherwise the button is clickable only while the user has not signed in yet.
		if (details.getStatus().equals("finish")) {
			title.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
			time.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
			status.setBackgroundResource(R.drawable.corner_bg_sign_status_end);
			status.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
			sendBtn.setBackgroundResource(R.drawable.bg_btn_white);
			sendBtn.setTextColor(mContext.getResources().getColor(R.color.btn_textccc));
			if (details.is_sign_in()) {
				sendBtn.setText("已签到");
				sendBtn.setClickable(false);
			} else {
				sendBtn.setText("未签到");
				sendBtn.setClickable(false);
			}
		} else {
			title.setTextColor(mContext.getResources().getColor(R.color.btn_text333));
			time.setTextColor(mContext.getResources().getColor(R.color.btn_text999));
			status.setBackgroundResource(R.drawable.corner_bg_sign_status_normal);
			status.setTextColor(mContext.getResources().getColor(R.color.sign_normal));
			if (details.is_sign_in()) {
				sendBtn.setBackgroundResource(R.drawable.bg_btn_white);
				sendBtn.setTextColor(mContext.getResources().getColor(R.color.sign_btn));
				sendBtn.setText("已签到");
				sendBtn.setClickable(false);
			} else {
				sendBtn.setBackgroundResource(R.drawable.bg_btn_blue_selector);
				sendBtn.setTextColor(mContext.getResources().getColor(R.color.white));
				sendBtn.setText("签到");
				sendBtn.setClickable(true);
			}
		}
	}
}
