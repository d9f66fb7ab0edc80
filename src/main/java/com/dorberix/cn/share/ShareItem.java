/*
 * Marker type that lets a share entry travel as Parcelable or Serializable.
 */
package com.dorberix.cn.share;

import android.os.Parcelable;

import java.io.Serializable;

public interface ShareItem extends Parcelable, Serializable {
}
