/*
 * Keeps the logged-in user's profile and session values (id, token, names, mobile, password,
 * avatar, VIP flag, payment, IM and invite fields) in SharedPreferences through
 * SharePreferenceDataUtil, with one fixed key for each value. Every getter and setter that takes a
 * Context passes on its application context, so any Activity or Service context can be given.
 * Setters turn blank input into an empty string. isLogin and isVip derive booleans from the stored
 * id and VIP string. The Baichuan login flag is the only value kept purely in memory, on the
 * singleton that clearData replaces with a fresh object.
 */
package com.calretix.talk.utils;

import android.content.Context;

/**
 * 登录的用户
 */
public class CommonUser {

	// 用户ID
	private String id;
	/**
	 * Never written to preferences, so it starts false in every new instance and is back to false
	 * after clearData swaps the singleton or the process restarts.
	 */
	private boolean mBaichuanLogined;



	// 当前登录用户名
	private String user_name;

	/**
	 * Each key string names an entry in preferences; changing one leaves the value saved under the
	 * old name unreadable through this class.
	 */
	private static final String KEY_USER_MSG_USER_NAME = "miaomi_msg_user_name";

	private static CommonUser instance = null;

	private CommonUser() {
	}

	/**
	 * Created on the first call; later calls return the same object until clearData assigns a new
	 * one.
	 */
	public static CommonUser getInstance() {
		if (instance == null) {
			instance = new CommonUser();
		}
		return instance;
	}

	private static final String KEY_USER_MSG_ID = "miaomi_msg_id";
	// 登录标识码
	private static final String KEY_USER_MSG_TOKEN = "miaomi_msg_token";
	// 用户手机号
	private static final String KEY_USER_MSG_USER_MOBILE = "miaomi_msg_user_mobile";
	private static final String KEY_USER_MSG_REAL_NAME = "miaomi_msg_real_name";
	// 是否已vip
	private static final String KEY_USER_MSG_IS_VIP = "miaomi_msg_is_vip";
	// 用户图像大图
	private static final String KEY_USER_MSG_USER_BIG_FACE = "miaomi_msg_user_big_face";
	// 用户密码
	private static final String KEY_USER_MSG_USER_PASSWORD = "miaomi_msg_user_password";
	private static final String KEY_USER_MSG_PAY_FROM = "miaomi_msg_pay_from";
	// 提交订单需要用到
	private static final String KEY_USER_MSG_PAY_CODE = "miaomi_msg_pay_code";
	private static final String KEY_USER_MSG_NICK_NAME = "miaomi_msg_nick_name";
	private static final String KEY_USER_MSG_IM_TOKEN = "miaomi_msg_im_token";
	private static final String KEY_USER_MSG_IM_ID = "miaomi_msg_im_id";
	private static final String KEY_USER_MSG_IMG_URL = "miaomi_msg_img_url";
	private static final String KEY_USER_MSG_INVITE_TOKEN = "miaomi_msg_invite_token";

	// 存入SharePereference 中
	public String getUser_password(Context context) {
		// Returns whatever the last setUser_password stored, which is "" after blank input.
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_USER_PASSWORD);
	}

	public void setUser_password(Context context, String user_password) {
		// isEmpty trims first, so null, "" and "   " are all saved as ""; every setter below
		// follows the same rule.
		if (StringUtils.isEmpty(user_password)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(),
					KEY_USER_MSG_USER_PASSWORD, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(),
					KEY_USER_MSG_USER_PASSWORD, user_password);
		}
	}


	/**
	 * isLogin reads this same stored value to decide whether a user is logged in.
	 */
	public String getId(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_ID);
	}

	/**
	 * Passing null or blank here is what makes isLogin report false afterwards.
	 */
	public void setId(Context context, String id) {
		if (StringUtils.isEmpty(id)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_ID, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_ID, id);
		}
	}


	// 真实姓名
	public String getReal_name(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_REAL_NAME);
	}

	public void setReal_name(Context context, String real_name) {
		if (StringUtils.isEmpty(real_name)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_REAL_NAME,
					"");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_REAL_NAME,
					real_name);
		}
	}

	/**
	 * Read from preferences, not from the in-memory user_name field.
	 */
	public String getUser_name(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_USER_NAME);
	}

	public void setUser_name(Context context, String user_name) {
		if (StringUtils.isEmpty(user_name)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_USER_NAME,
					"");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_USER_NAME,
					user_name);
		}
	}

	// 登录相关
	public String getToken(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_TOKEN);
	}

	/**
	 * Blank tokens are saved as "", so getToken then returns "" for them.
	 */
	public void setToken(Context context, String token) {
		if (StringUtils.isEmpty(token)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_TOKEN, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_TOKEN, token);
		}
	}

	public String getUser_mobile(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE);
	}

	public void setUser_mobile(Context context, String user_mobile) {
		if (StringUtils.isEmpty(user_mobile)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE,
					"");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_USER_MOBILE,
					user_mobile);
		}
	}

	/**
	 * Returns the raw text; isVip is the method that turns it into a boolean.
	 */
	public String getIs_vip(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_IS_VIP);
	}

	public void setIs_vip(Context context, String is_vip) {
		if (StringUtils.isEmpty(is_vip)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IS_VIP, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IS_VIP,
					is_vip);
		}
	}

	/**
	 * Only the exact text "true" counts; "TRUE", "1", "" or null all give false, because setIs_vip
	 * saves any non-blank string unchanged.
	 */
	public boolean isVip(Context context) {
		String is_vip = getIs_vip(context);
		if (is_vip != null && is_vip.equals("true")) {
			return true;
		} else {
			return false;
		}
	}

	// 是否已登录
	public boolean isLogin(Context context) {
		// Logged in means a stored id that is neither null nor "". Whitespace-only ids never get
		// here, since setId saves them as "".
		String userId = getId(context);
		if (userId == null || "".equals(userId)) {
			return false;
		} else {
			return true;
		}
	}

	// 获取图片
	public String getUser_big_face(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_USER_BIG_FACE);
	}

	public void setUser_big_face(Context context, String user_big_face) {
		if (StringUtils.isEmpty(user_big_face)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(),
					KEY_USER_MSG_USER_BIG_FACE, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(),
					KEY_USER_MSG_USER_BIG_FACE, user_big_face);
		}
	}

	/**
	 * Like the other getters, this reads preferences on each call, so a value set from any
	 * instance is seen at once.
	 */
	public String getPay_from(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_PAY_FROM);
	}

	public void setPay_from(Context context, String pay_from) {
		if (StringUtils.isEmpty(pay_from)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_PAY_FROM, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_PAY_FROM,
					pay_from);
		}
	}

	/**
	 * Holds the code that order submission uses; setPay_code saves "" for blank input.
	 */
	public String getPay_code(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_PAY_CODE);
	}

	public void setPay_code(Context context, String pay_code) {
		if (StringUtils.isEmpty(pay_code)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_PAY_CODE, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_PAY_CODE,
					pay_code);
		}
	}

	// 用户昵称
	public void setNick_name(Context context,String nick_name){
		// Stores the nickname under its own key, separate from user_name and real_name.
		if (StringUtils.isEmpty(nick_name)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_NICK_NAME, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_NICK_NAME,
					nick_name);
		}
	}

	public String getNick_name(Context context){
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_NICK_NAME);
	}



	// IM登录相关
	public String getIm_token(Context context) {
		// The IM token is kept apart from the login token under its own key.
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN);
	}

	public void setIm_token(Context context, String im_token) {
		if (StringUtils.isEmpty(im_token)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IM_TOKEN,
					im_token);
		}
	}

	// 登录的id
	public String getIm_id(Context context){
		// The IM id is separate from the id that isLogin checks.
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_IM_ID);
	}

	public void setIm_id(Context context,String im_id){
		if (StringUtils.isEmpty(im_id)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IM_ID, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IM_ID,
					im_id);
		}
	}

	// 头像
	public String getImg_url(Context context){
		// Avatar address under its own key, separate from user_big_face.
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_IMG_URL);
	}
	public void setImg_url(Context context,String img_url){
		if (StringUtils.isEmpty(img_url)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IMG_URL, "");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_IMG_URL,
					img_url);
		}
	}

	/**
	 * Only the in-memory fields and the singleton are reset here; the SharedPreferences entries
	 * that every getter reads stay as stored, so isLogin and the getters return the same values
	 * afterwards.
	 */
	public void clearData() {
		// 清空全局变量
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

		// Callers that still hold the old object keep it; getInstance returns the new one, whose
		// mBaichuanLogined is false.
		instance = new CommonUser();

	}

	/**
	 * The in-memory fields below are cleared by clearData, but the getters read preferences and
	 * not these fields.
	 */
	private String nick_name;
	// 登录标识码
	private String token;
	// 用户手机号
	private String user_mobile;

	// "is_vip": "false",
	private String is_vip;
	// 用户图像
	private String user_big_face;
	// 用户密码
	private String user_password;
	private String pay_from;
	// 提交订单需要用到
	private String pay_code;
	private String im_token;
	private String im_id;
	private String img_url;
	//真实姓名
	private String real_name;

	private String invite_token;

	/**
	 * Returns the invite token from preferences under its own key.
	 */
	public String getInvite_token(Context context) {
		return SharePreferenceDataUtil.getSharedStringData(
				context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN);
	}

	/**
	 * Same blank-to-empty rule as the other setters: null or whitespace is saved as "".
	 */
	public void setInvite_token(Context context, String invite_token) {
		if (StringUtils.isEmpty(invite_token)) {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN,
					"");
		} else {
			SharePreferenceDataUtil.setSharedStringData(
					context.getApplicationContext(), KEY_USER_MSG_INVITE_TOKEN,
					invite_token);
		}
	}



	/**
	 * Reads only the in-memory flag, so no Context is needed.
	 */
	public boolean ismBaichuanLogined() {
		return mBaichuanLogined;
	}

	/**
	 * The value lasts only as long as this instance and this process.
	 */
	public void setmBaichuanLogined(boolean mBaichuanLogined) {
		this.mBaichuanLogined = mBaichuanLogined;
	}
}
