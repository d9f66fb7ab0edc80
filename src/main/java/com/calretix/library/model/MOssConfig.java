package com.calretix.library.model;

import com.dorberix.cn.aliyunupload.model.OssConfig;

/**
 * OSS 上传表单的配置（oss_conf）：字段与 OssConfig 相同
 */
public class MOssConfig extends OssConfig {
}
