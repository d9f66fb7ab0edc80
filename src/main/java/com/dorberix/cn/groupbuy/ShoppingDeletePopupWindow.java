/*
 * Shows a full-screen popup with a delete button and a cancel button, and passes each tap to an
 * IDeleteListener that the caller sets. Every constructor stores the context before calling init,
 * because init needs it to inflate the layout. The popup never dismisses itself, so closing it is
 * left to the listener or to the PopupWindow defaults.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;

public class ShoppingDeletePopupWindow extends PopupWindow implements OnClickListener {
	/**
	 * Kept so init can inflate the layout; each constructor sets it before init runs.
	 */
	private Context context;
	 
	private RelativeLayout deleteBut;
	private RelativeLayout cancelBut;
	

	/**
	 * May be null, in which case taps are ignored.
	 */
	private  IDeleteListener listener;

    public IDeleteListener getListener() {
		return listener;
	}

	public void setListener(IDeleteListener listener) {
		this.listener = listener;
	}

	public ShoppingDeletePopupWindow(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public ShoppingDeletePopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public ShoppingDeletePopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    /**
     * 初始化
     */
    public void init() {
        // Inflated without a parent, so the popup's size comes from the width and height set
        // below.
        View view = LayoutInflater.from(context).inflate(R.layout.group_buy_shoppingcar_delete_popup_layout, null);
        deleteBut = (RelativeLayout) view.findViewById(R.id.delete_but_shopping);
        cancelBut = (RelativeLayout) view.findViewById(R.id.delete_but_cancel);
        
        deleteBut.setOnClickListener(this);
        cancelBut.setOnClickListener(this);

        this.setContentView(view);
        this.setWidth(LayoutParams.MATCH_PARENT);
        this.setHeight(LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.setBackgroundDrawable(null);
        this.setAnimationStyle(R.style.AnimBottom);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on view id, and any other id does nothing.
        switch (v.getId()) {
		 case R.id.delete_but_shopping://删除
			 if (listener != null) {
	                listener.deleteBut();
			 }
			break;
		case R.id.delete_but_cancel://取消
			 if (listener != null) {
	                listener.cancelBut();
			 }
			break;
		default:
			break;
		}
    }
    
    
    
    public interface IDeleteListener {
    	
    	void deleteBut();
    	void cancelBut();
    	
    }

}
