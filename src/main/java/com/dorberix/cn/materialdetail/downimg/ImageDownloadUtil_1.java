package com.dorberix.cn.materialdetail.downimg;

/**
 * 旧版的图片下载工具；现在由 ImageDownloadUtil 下载，此类只作为字段类型留存。
 */
public class ImageDownloadUtil_1 {
}
