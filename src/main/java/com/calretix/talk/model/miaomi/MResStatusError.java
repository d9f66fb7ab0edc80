/*
 * Plain holder for three error texts, error_code, error_msg and show_msg; the code is kept as a
 * String, and all three are null until set.
 */
package com.calretix.talk.model.miaomi;

/**
 * 返回的错误信息
 */
public class MResStatusError {

    private String error_code;
    private String error_msg;
    private String show_msg;

    public String getError_code() {
        return error_code;
    }

    public void setError_code(String error_code) {
        this.error_code = error_code;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getShow_msg() {
        return show_msg;
    }

    public void setShow_msg(String show_msg) {
        this.show_msg = show_msg;
    }
}
