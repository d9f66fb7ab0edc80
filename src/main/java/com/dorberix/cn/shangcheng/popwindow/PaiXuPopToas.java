/*
 * Shows the sort menu as a popup whose width is the screen width, holding a ListView fed by
 * CategoryPopToastAdapter. showAtLocation takes the current choice, pushes it into the adapter and
 * then displays the popup. A tap updates the highlight and forwards the index to the listener. Any
 * dismissal, including an outside touch, calls the listener's dismiss. The listener is read at
 * event time, so setCategoryPopToastListener redirects later callbacks.
 */
package com.dorberix.cn.shangcheng.popwindow;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dorberix.cn.R;
import com.dorberix.cn.talk.activity.RunTimeData;

public class PaiXuPopToas extends PopupWindow implements AdapterView.OnItemClickListener{
	private Context context;
	private View rootView;
	private ListView listView;
	private CategoryPopToastAdapter adapter;
	private PaiXuPopToaListener listener;
	private int choseItem= 0;
	public PaiXuPopToas(Context context,PaiXuPopToaListener listenerr) {
		super(context);
		this.context = context;
		this.listener = listenerr;
		
		// The width is read from RunTimeData once, during construction, and later changes there do
		// not resize this popup.
		int wid = RunTimeData.getInstance().getmScreenWidth();
		this.setWidth(wid);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// A background drawable is set so that outside touches can dismiss the popup on older
		// Android versions.
		this.setBackgroundDrawable(new BitmapDrawable());
		this.setOutsideTouchable(true);
		this.setAnimationStyle(R.style.timepopwindow_anim_2_style);
		this.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				if(listener!=null){
					listener.dismiss();
				}
			}
		});
		
		LayoutInflater layoutInflater = LayoutInflater.from(context);
		rootView = layoutInflater.inflate(R.layout.view_category_toast,
				null);
		
		listView = (ListView) rootView
				.findViewById(R.id.category_toast_listview);
		listView.setOnItemClickListener(this);
		adapter = new CategoryPopToastAdapter(context);
		listView.setAdapter(adapter);
		setContentView(rootView);
	}
	public void disMisPopwindow(){
		this.dismiss();
	}
	
	public void showAtLocation(View parent,int gravity,int x,
			int y,int choseItem){
		this.update();
		this.choseItem = choseItem;
		adapter.setChose(choseItem);
		super.showAtLocation(parent, gravity, x, y);
	}
	
	public void setCategoryPopToastListener(PaiXuPopToaListener listener){
		this.listener = listener;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The popup stays open after a tap. Closing it is left to the listener or to
		// disMisPopwindow.
		this.choseItem = position;
		adapter.setChose(choseItem);
		if(listener!=null){
			listener.onItemClick(choseItem);
		}
	}

}
