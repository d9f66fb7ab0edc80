/*
 * Keeps the signed-in user's profile and session values, such as id, tokens, names, avatar URLs
 * and payment codes, in persistent storage through SharePreferenceDataUtil, behind one shared
 * instance from getInstance. Each getter that takes a Context reads storage on every call, and
 * each setter writes "" for blank input and the value as given otherwise. setId, setNick_name and
 * setImg_url also pass their raw argument on to SharePreferenceGreedDaoUtil. Only
 * shengjidamao_shangcheng and pay_from_activity live in memory alone.
 */
package com.dorberix.cn.util;

import android.content.Context;

import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;

public class User {

    /**
     * Private, so callers go through getInstance; clearData is the only other place a new instance
     * is made.
     */
    private User(){}
    private static User instance = null;
    /**
     * Created on first call; later calls return the same object until clearData swaps in a fresh
     * one.
     */
    public static User getInstance(){
        if (instance == null){
            instance = new User();
        }
        return instance;
    }

    /**
     * Held only in memory and starting false; getInstance returns false again after clearData
     * replaces the instance.
     */
    private Boolean shengjidamao_shangcheng = false;
    public Boolean getShengjidamao_shangcheng() {
        return shengjidamao_shangcheng;
    }
    public void setShengjidamao_shangcheng(Boolean shengjidamao_shangcheng) {
        this.shengjidamao_shangcheng = shengjidamao_shangcheng;
    }

    /**
     * Memory-only like the flag above and null until set.
     */
    private String pay_from_activity;
    public String getPay_from_activity() { return pay_from_activity; }
    public void setPay_from_activity(String pay_from_activity) { this.pay_from_activity = pay_from_activity; }

    /**
     * Each KEY_ constant is the storage key for one value; changing its text means values saved
     * under the old key are no longer found.
     */
    private final static String KEY_USER_MSG_USER_PASSWORD = "miaomi_msg_user_password";
    /**
     * The getter below never reads this field; clearData is its only other use.
     */
    private String user_password;
    public String getUser_password(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_PASSWORD);}
    /**
     * StringUtils.isEmpty trims before testing, so null, "" and "   " are all saved as ""; any
     * other value is saved untrimmed, so " pw " keeps its spaces.
     */
    public void setUser_password(Context context, String user_password) {
        if(StringUtils.isEmpty(user_password)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_PASSWORD, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_PASSWORD, user_password);
        }
    }

    private final static String KEY_USER_MSG_ID = "miaomi_msg_id";
    private String id;
    public String getId(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_ID);}
    /**
     * The id goes to SharePreferenceGreedDaoUtil as given, so a blank id reaches it as null or
     * whitespace even though "" is what gets stored locally.
     */
    public void setId(Context context, String id) {
        if (StringUtils.isEmpty(id)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_ID, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_ID, id);
        }
        // Runs after the local write on every call, blank or not.
        SharePreferenceGreedDaoUtil.getInstance(context).setCurrentUserID(id);
    }

    private final static String KEY_USER_MSG_REAL_NAME = "miaomi_msg_real_name";
    private String real_name;
    public String getReal_name(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_REAL_NAME);}
    public void setReal_name(Context context, String real_name) {
        if (StringUtils.isEmpty(real_name)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_REAL_NAME, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_REAL_NAME, real_name);
        }
    }

    private final static String KEY_USER_MSG_USER_NAME = "miaomi_msg_user_name";
    private String user_name;
    public String getUser_name(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_NAME);}
    public void setUser_name(Context context, String user_name) {
        if (StringUtils.isEmpty(user_name)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_NAME, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_NAME, user_name);
        }
    }

    private final static String KEY_USER_MSG_TOKEN = "miaomi_msg_token";
    private String token;
    /**
     * No caching here, so a value saved by setToken is seen by the next call.
     */
    public String getToken(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_TOKEN);}
    /**
     * Clearing writes "" instead of removing the key.
     */
    public void setToken(Context context, String token) {
        if (StringUtils.isEmpty(token)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_TOKEN, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_TOKEN, token);
        }
    }

    private final static String KEY_USER_MSG_USER_MOBILE = "miaomi_msg_user_mobile";
    private String user_mobile;
    public String getUser_mobile(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE);}
    /**
     * Saved as text exactly as passed apart from the blank rule; no format check happens here.
     */
    public void setUser_mobile(Context context, String user_mobile) {
        if (StringUtils.isEmpty(user_mobile)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE, user_mobile);
        }
    }

    private final static String KEY_USER_MSG_IS_VIP = "miaomi_msg_is_vip";
    private String is_vip;
    /**
     * Returns the raw stored text; isVip below turns it into a boolean.
     */
    public String getIs_vip(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IS_VIP);}
    public void setIs_vip(Context context, String is_vip) {
        if (StringUtils.isEmpty(is_vip)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IS_VIP, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IS_VIP, is_vip);
        }
    }

    /**
     * Only the exact string "true" counts, so "TRUE", "1" or a blank value all give false.
     */
    public boolean isVip(Context context) {
        String isVip = getIs_vip(context);
        if (isVip != null && isVip.equals("true")) {
            return true;
        }
        return false;
    }

    /**
     * Any non-empty stored id counts as signed in; setId with null or blank writes "", which this
     * test reads as signed out.
     */
    public boolean isLogin(Context context) {
        String userId = getId(context);
        if (userId != null && !"".equals(userId)) {
            return true;
        }
        return false;
    }

    private final static String KEY_USER_MSG_USER_BIG_FACE = "miaomi_msg_user_big_face";
    private String user_big_face;
    public String getUser_big_face(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_BIG_FACE);}
    public void setUser_big_face(Context context, String user_big_face) {
        if (StringUtils.isEmpty(user_big_face)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_BIG_FACE, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_USER_BIG_FACE, user_big_face);
        }
    }

    private final static String KEY_USER_MSG_PAY_FROM = "miaomi_msg_pay_from";
    private String pay_from;
    public String getPay_from(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_FROM);}
    /**
     * Persistent and separate from pay_from_activity, which lives only in memory.
     */
    public void setPay_from(Context context, String pay_from) {
        if (StringUtils.isEmpty(pay_from)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_FROM, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_FROM, pay_from);
        }
    }

    private final static String KEY_USER_MSG_PAY_CODE = "miaomi_msg_pay_code";
    private String pay_code;
    public String getPay_code(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_CODE);}
    public void setPay_code(Context context, String pay_code) {
        if (StringUtils.isEmpty(pay_code)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_CODE, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_PAY_CODE, pay_code);
        }
    }


    private final static String KEY_USER_MSG_NICK_NAME = "miaomi_msg_nick_name";
    private String nick_name;
    public void setNick_name(Context context,String nick_name) {
        if (StringUtils.isEmpty(nick_name)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_NICK_NAME, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_NICK_NAME, nick_name);
        }
        // Passes the raw nick_name as the current user name after the local write, even when ""
        // was stored.
        SharePreferenceGreedDaoUtil.getInstance(context).setCurrentUserName(nick_name);
    }
    public String getNick_name(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_NICK_NAME);}

    private final static String KEY_USER_MSG_IM_TOKEN = "miaomi_msg_im_token";
    private String im_token;
    public String getIm_token(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN);}
    /**
     * Stored under its own key, apart from the token saved by setToken.
     */
    public void setIm_token(Context context, String im_token) {
        if (StringUtils.isEmpty(im_token)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN, im_token);
        }
    }

    private final static String KEY_USER_MSG_IM_ID = "miaomi_msg_im_id";
    private String im_id;
    public String getIm_id(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_ID);}
    /**
     * Unlike setId, passes nothing to SharePreferenceGreedDaoUtil.
     */
    public void setIm_id(Context context, String im_id) {
        if (StringUtils.isEmpty(im_id)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_ID, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IM_ID, im_id);
        }
    }

    private final static String KEY_USER_MSG_IMG_URL = "miaomi_msg_img_url";
    private String img_url;
    public String getImg_url(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IMG_URL);}
    public void setImg_url(Context context, String img_url) {
        if (StringUtils.isEmpty(img_url)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IMG_URL, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_IMG_URL, img_url);
        }
        // Sets the current user face from img_url; setUser_big_face stores a separate value and
        // notifies nothing else.
        SharePreferenceGreedDaoUtil.getInstance(context).setCurrentUserFace(img_url);
    }

    /**
     * This key's text is the constant's own name, unlike the prefixed keys above; saved data
     * depends on that exact text.
     */
    private final static String KEY_USER_WEB_TASK_URL = "KEY_USER_WEB_TASK_URL";
    private String web_task_url;
    public String getWeb_task_url(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_WEB_TASK_URL);}
    /**
     * A URL is saved as given apart from the blank rule; nothing checks its form.
     */
    public void setWeb_task_url(Context context, String web_task_url) {
        if (StringUtils.isEmpty(web_task_url)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_WEB_TASK_URL, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_WEB_TASK_URL, web_task_url);
        }
    }

    private final static String KEY_USER_MSG_INVITE_TOKEN = "miaomi_msg_invite_token";
    private String invite_token;
    public String getInvite_token(Context context) {return SharePreferenceDataUtil.getSharedStringData(context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN);}
    /**
     * Blank input is stored as "" like every other setter here.
     */
    public void setInvite_token(Context context, String invite_token) {
        if (StringUtils.isEmpty(invite_token)) {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN, "");
        } else {
            SharePreferenceDataUtil.setSharedStringData(context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN, invite_token);
        }
    }

    /**
     * Nothing here writes to storage, so getId, isLogin, isVip and the other Context getters still
     * return the saved values afterwards; a stored value is cleared by calling its setter with a
     * blank argument.
     */
    public void clearData() {
        id = null;
        im_id = null;
        img_url = null;
        real_name = null;
        user_name = null;
        nick_name = null;
        token = null;
        user_mobile = null;
        user_password = null;
        user_big_face = null;
        is_vip = null;
        pay_from = null;
        pay_code = null;
        im_token = null;
        invite_token = null;
        web_task_url = null;
        // Callers holding the old reference still see its shengjidamao_shangcheng and
        // pay_from_activity, while getInstance hands out the new object with false and null.
        instance = new User();
    }
}
