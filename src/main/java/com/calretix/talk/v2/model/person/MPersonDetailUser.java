/*
 * Holds the user shown at the top of a person page as serializable data: user_id, nick_name and
 * user_big_face. Each field has a getter and a setter and there is no other logic.
 */
package com.calretix.talk.v2.model.person;

import java.io.Serializable;

/**
 * The user shown at the top of a person page.
 */
public class MPersonDetailUser implements Serializable {

    private String user_id;
    private String nick_name;
    private String user_big_face;

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getNick_name() {
        return nick_name;
    }

    public void setNick_name(String nick_name) {
        this.nick_name = nick_name;
    }

    public String getUser_big_face() {
        return user_big_face;
    }

    public void setUser_big_face(String user_big_face) {
        this.user_big_face = user_big_face;
    }
}
