/*
 * Describes one image bucket by id, name, image count and its ImageItem list.
 */
package com.dorberix.cn.talk.findimg;

import java.io.Serializable;
import java.util.List;

/**
 * 本地图片实体类
 */
public class ImageBucket implements Serializable {
	/**
	 * Starts at 0. Nothing here keeps it equal to imageList.size().
	 */
	public int count = 0;
	public String bucketName;
	public int id;
	public List<ImageItem> imageList;
	public ImageBucket() {

	}

}
