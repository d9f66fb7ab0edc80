// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.OSSServiceProvider (served by
// no registry): hands out the one OSSService, which keeps objects on this machine (see OSSData).
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public class OSSServiceProvider {
	private static final OSSService SERVICE = new OSSService() {
		@Override
		public OSSBucket getOssBucket(String bucketName) {
			return new OSSBucket(bucketName);
		}

		@Override
		public OSSData getOssData(OSSBucket bucket, String objectKey) {
			return new OSSData(bucket, objectKey);
		}
	};

	public static OSSService getService() {
		return SERVICE;
	}
}
