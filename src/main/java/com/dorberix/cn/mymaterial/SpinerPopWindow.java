/*
 * Full-screen popup with two entries: one reports a delete request through ClickListener and then
 * closes, the other only closes. Showing it dims the owning activity to half opacity, and
 * dismissing it restores full opacity and resets the activity window's background.
 */
package com.dorberix.cn.mymaterial;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.calretix.talk.utils.CommonUtil;

public class SpinerPopWindow extends PopupWindow implements View.OnClickListener {
	private Context mContext;
	private RelativeLayout menu0;
	private RelativeLayout menu1;
	private ClickListener clickLintener;
	private Activity activity;

	/**
	 * The context is cast to Activity, so this form throws ClassCastException for any other kind
	 * of context.
	 */
	public SpinerPopWindow(Context context) {
		this(context, (Activity) context);
	}

	public SpinerPopWindow(Context context,Activity act) {
		super(context);
		mContext = context;
		activity = act;
		init();
	}
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// The dismiss listener is installed again on every show and replaces any listener set
		// before, so the dimming is always undone when the popup closes.
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		setBackgroundDrawable(dw);
		CommonUtil.backgroundAlpha(activity, 0.5f);
		setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				activity.getWindow().setBackgroundDrawableResource(R.color.miaomi_window_backgroud_color);
				CommonUtil.backgroundAlpha(activity, 1.f);
			}
		});
	}

	private void init() {
		final LayoutInflater inflater = LayoutInflater.from(mContext);
		View view = inflater.inflate(R.layout.mymaterial_delete_menu, null);
		this.setContentView(view);
		this.setWidth(LayoutParams.FILL_PARENT);
		this.setHeight(LayoutParams.FILL_PARENT);
		// Focusable, outside-touchable and a non-null background together let a back press or a
		// tap outside the content close the popup.
		this.setFocusable(true);
		ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
		this.setBackgroundDrawable(dw);
		menu0 = (RelativeLayout) view.findViewById(R.id.mymaterial_item1);
		menu1 = (RelativeLayout) view.findViewById(R.id.mymaterial_item2);
		menu0.setOnClickListener(this);
		menu1.setOnClickListener(this);
		this.setOutsideTouchable(true);
	}

	public ClickListener getClickLintener() {
		return clickLintener;
	}

	public void setClickLintener(ClickListener clickLintener) {
		this.clickLintener = clickLintener;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.mymaterial_item1:
			// clickLintener has to be set before this entry is tapped; delete runs before the
			// popup is dismissed.
			clickLintener.delete();
			dismiss();
			break;
		case R.id.mymaterial_item2:
			dismiss();
			break;
		default:
			break;
		}
	}
	public interface ClickListener{
		public void delete();
	}
}
