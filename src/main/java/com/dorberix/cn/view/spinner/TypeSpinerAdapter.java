/*
 * Spinner adapter typed for TypeObject items; it only forwards its Context to
 * AbstractSpinerAdapter.
 */
package com.dorberix.cn.view.spinner;

import android.content.Context;

/***
 * 用户选择列表子项Adapter
 */
public class TypeSpinerAdapter extends AbstractSpinerAdapter<TypeObject>{

	public TypeSpinerAdapter(Context context) {
		super(context);
	}

}
