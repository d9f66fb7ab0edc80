/*
 * Base presenter that keeps the given view in iView for subclasses to call back, plus a Context.
 */
package com.dorberix.cn.ui.mvp.base;

import android.content.Context;

public class BasePresent<ActvityView extends BaseIView> {

	protected ActvityView iView;

	private Context mContext;

	public BasePresent(Context context, ActvityView iView) {
		this.mContext = context;
		this.iView = iView;
	}
}
