package com.dorberix.cn.talk.findimg;

import java.io.Serializable;

/**
 * One local picture of an album: its media id, thumbnail file (may be null), picture file and
 * whether it is picked.
 */
public class ImageItem implements Serializable {

	private static final long serialVersionUID = 1L;

	public String imageId;
	public String thumbnailPath;
	public String imagePath;
	public boolean isSelected = false;
}
