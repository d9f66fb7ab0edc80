/*
 * Callbacks every presenter view exposes: request failure message, completion, and its Context.
 */
package com.dorberix.cn.ui.mvp.base;

import android.content.Context;

public interface BaseIView {
	public void requestError(String errorMsg);

	public void requestComplete();

	public Context getContext();
}
