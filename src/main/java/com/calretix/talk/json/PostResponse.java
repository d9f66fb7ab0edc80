/*
 * Holds the four values read from the XML reply to an upload.
 */
package com.calretix.talk.json;

/**
 * OSS 表单上传成功后返回的 XML 内容
 */
public class PostResponse {

    /**
     * Field names match the XML tag names; a tag missing from the reply leaves its field null.
     */
    private String Location;
    private String Bucket;
    private String Key;
    private String ETag;

    public String getLocation() {
        return Location;
    }

    public void setLocation(String location) {
        Location = location;
    }

    public String getBucket() {
        return Bucket;
    }

    public void setBucket(String bucket) {
        Bucket = bucket;
    }

    public String getKey() {
        return Key;
    }

    public void setKey(String key) {
        Key = key;
    }

    public String getETag() {
        return ETag;
    }

    public void setETag(String eTag) {
        ETag = eTag;
    }
}
