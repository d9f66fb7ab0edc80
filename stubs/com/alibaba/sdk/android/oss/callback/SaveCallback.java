// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.callback.SaveCallback (served
// by no registry): how an upload went; called on the upload's background thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface SaveCallback {
	void onSuccess(String objectKey);

	void onProgress(String objectKey, int byteCount, int totalSize);

	void onFailure(String objectKey, OSSException ossException);
}
