// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.OSSService (served by no
// registry): gives the buckets and the objects in them.
package com.alibaba.sdk.android.oss;

import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.alibaba.sdk.android.oss.storage.OSSData;

public interface OSSService {
	OSSBucket getOssBucket(String bucketName);

	OSSData getOssData(OSSBucket bucket, String objectKey);
}
