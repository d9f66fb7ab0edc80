// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.model.OSSException (served by
// no registry): why an upload or delete failed.
package com.alibaba.sdk.android.oss.model;

public class OSSException extends Exception {
	private final String bucketName;
	private final String objectKey;

	public OSSException(String bucketName, String objectKey, Exception cause) {
		super(cause.getMessage(), cause);
		this.bucketName = bucketName;
		this.objectKey = objectKey;
	}

	@Override
	public String toString() {
		return "OSSException[bucket=" + bucketName + ", key=" + objectKey + "]: " + getCause();
	}
}
