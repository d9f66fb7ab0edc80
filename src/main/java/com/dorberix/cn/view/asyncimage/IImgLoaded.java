/*
 * Callback for when an image has finished loading.
 */
package com.dorberix.cn.view.asyncimage;

public interface IImgLoaded
{
	void onImgLoaded();
}
