// Stand-in for the old Aliyun OSS SDK's com.alibaba.sdk.android.oss.callback.DeleteCallback
// (served by no registry): how a delete went; called on the delete's background thread.
package com.alibaba.sdk.android.oss.callback;

import com.alibaba.sdk.android.oss.model.OSSException;

public interface DeleteCallback {
	void onSuccess(String objectKey);

	void onFailure(String objectKey, OSSException ossException);
}
