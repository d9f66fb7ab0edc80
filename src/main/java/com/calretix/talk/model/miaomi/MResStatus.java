/*
 * Plain holder for a reply's status block; it compares nothing itself, so callers check
 * status_code.
 */
package com.calretix.talk.model.miaomi;

/**
 * 返回状态：status_code 为 "200" 表示成功；error 为原始文本，merror 为解析后的错误
 */
public class MResStatus {

    private String status_code;
    private String msg;
    private String error;
    /**
     * Not derived from error: the two are set separately, and either may be null while the other
     * is filled.
     */
    private MResStatusError merror;

    public String getStatus_code() {
        return status_code;
    }

    public void setStatus_code(String status_code) {
        this.status_code = status_code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public MResStatusError getMerror() {
        return merror;
    }

    public void setMerror(MResStatusError merror) {
        this.merror = merror;
    }
}
