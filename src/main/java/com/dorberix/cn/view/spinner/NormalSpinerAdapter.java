/*
 * Spinner adapter typed for String items; it only passes its Context up to AbstractSpinerAdapter.
 */
package com.dorberix.cn.view.spinner;

import android.content.Context;

/***
 * 用户选择列表子项Adapter
 */
public class NormalSpinerAdapter extends AbstractSpinerAdapter<String>{

	public NormalSpinerAdapter(Context context) {
		super(context);
	}

}
