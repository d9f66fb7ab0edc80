// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.storage.OSSBucket (served by
// no registry): a bucket, by name.
package com.alibaba.sdk.android.oss.storage;

public class OSSBucket {
	private final String bucketName;

	public OSSBucket(String bucketName) {
		this.bucketName = bucketName;
	}

	public String getBucketName() {
		return bucketName;
	}
}
