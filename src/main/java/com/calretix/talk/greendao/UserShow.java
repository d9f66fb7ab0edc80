/*
 * greenDAO entity for one locally saved item, stored by UserShowDao in the USER_SHOW table with
 * each field in its own column.
 */
package com.calretix.talk.greendao;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 本地保存的待审核/发布失败的图片（type 0）和秀场（type 1）；image_json 为整条内容的 JSON
 */
@Entity
public class UserShow {

    @Id(autoincrement = true)
    private Long id;
    /**
     * Stored in a NOT NULL integer column, so an unset value is saved as 0; the same holds for
     * status.
     */
    private int type;
    private int status;
    /**
     * Each string field may be null and is then stored and read back as SQL NULL.
     */
    private String title;
    private String content;
    private String update_time;
    private String image_json;
    private String first_iamge;
    private String user_id;
    private String reason;

    /**
     * Argument order matches column indexes 0 to 9, which UserShowDao.readEntity relies on when it
     * builds entities from a cursor.
     */
    public UserShow(Long id, int type, int status, String title, String content, String update_time, String image_json, String first_iamge, String user_id, String reason) {
        this.id = id;
        this.type = type;
        this.status = status;
        this.title = title;
        this.content = content;
        this.update_time = update_time;
        this.image_json = image_json;
        this.first_iamge = first_iamge;
        this.user_id = user_id;
        this.reason = reason;
    }

    /**
     * Used to build a new item before insertion, with id left null so the database assigns one.
     */
    public UserShow() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUpdate_time() {
        return this.update_time;
    }

    public void setUpdate_time(String update_time) {
        this.update_time = update_time;
    }

    public String getImage_json() {
        return this.image_json;
    }

    public void setImage_json(String image_json) {
        this.image_json = image_json;
    }

    public String getFirst_iamge() {
        return this.first_iamge;
    }

    public void setFirst_iamge(String first_iamge) {
        this.first_iamge = first_iamge;
    }

    public String getUser_id() {
        return this.user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getReason() {
        return this.reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
