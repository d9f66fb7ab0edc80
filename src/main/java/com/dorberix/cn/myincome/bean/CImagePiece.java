/*
 * Pairs a Bitmap with an int index, both as public mutable fields.
 */
package com.dorberix.cn.myincome.bean;

import android.graphics.Bitmap;

public class CImagePiece {
	public int index=0;
	 public Bitmap bitmap=null;
}
