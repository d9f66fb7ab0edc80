package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.view.View;

import com.dorberix.cn.view.asyncimage.AsyncImageLoader;

/**
 * Base of the mall list row holders, built on the row view: holds the image loader the holders
 * show their pictures with. initData(data) binds the row's data; holders without data keep this
 * empty one.
 */
public class BaseViewHolder {

	protected AsyncImageLoader imageLoader = new AsyncImageLoader();

	public BaseViewHolder(View view, Context context) {
	}

	public void initData(Object data) {
	}
}
