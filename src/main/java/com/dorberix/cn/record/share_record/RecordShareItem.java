/*
 * Holds one share target, which is either a friend or a group chat, as Gson reads it from the
 * server JSON, plus local sort and selection state. Gson fills a field only when a JSON key
 * matches its name exactly, such as nick_name or avatar_urls. Keys missing from the response leave
 * null, 0 or false. The class is Serializable, so the whole target, selection flags included, can
 * be passed in an Intent.
 */
package com.dorberix.cn.record.share_record;

import java.io.Serializable;
import java.util.List;

/**
 * 分享的对象：猫友（friends 接口 users 中的一项）或群聊（chat_groups 中的一项），由 Gson 按 JSON 键填充；
 * sortLetters、sortTypeName、sortName、select、noSelect 为本地排序与选择状态。
 */
public class RecordShareItem implements Serializable {

	/**
	 * Fixed so a serialized object can still be read after fields are added.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String im_id;
	private String user_id;
	private String name;
	private String nick_name;
	private String screen_name;
	private String avatar_url;
	/**
	 * A list of avatar URLs, next to the single avatar_url; both stay null when the JSON lacks
	 * their key.
	 */
	private List<String> avatar_urls;
	private String members_count;
	private String user_type;
	/**
	 * An int, unlike the String fields around it; it is 0 when the key is absent.
	 */
	private int type;
	private String app_key;
	/**
	 * Never filled from the server JSON; callers set these three before sorting.
	 */
	private String sortLetters;
	private String sortTypeName;
	private String sortName;
	/**
	 * Both flags start false and are changed only through their setters; nothing here keeps them
	 * consistent with each other.
	 */
	private boolean select;
	private boolean noSelect;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIm_id() {
		return im_id;
	}

	public void setIm_id(String im_id) {
		this.im_id = im_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNick_name() {
		return nick_name;
	}

	public void setNick_name(String nick_name) {
		this.nick_name = nick_name;
	}

	public String getScreen_name() {
		return screen_name;
	}

	public void setScreen_name(String screen_name) {
		this.screen_name = screen_name;
	}

	public String getAvatar_url() {
		return avatar_url;
	}

	public void setAvatar_url(String avatar_url) {
		this.avatar_url = avatar_url;
	}

	public List<String> getAvatar_urls() {
		return avatar_urls;
	}

	public void setAvatar_urls(List<String> avatar_urls) {
		this.avatar_urls = avatar_urls;
	}

	public String getMembers_count() {
		return members_count;
	}

	public void setMembers_count(String members_count) {
		this.members_count = members_count;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getApp_key() {
		return app_key;
	}

	public void setApp_key(String app_key) {
		this.app_key = app_key;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}

	public String getSortTypeName() {
		return sortTypeName;
	}

	public void setSortTypeName(String sortTypeName) {
		this.sortTypeName = sortTypeName;
	}

	public String getSortName() {
		return sortName;
	}

	public void setSortName(String sortName) {
		this.sortName = sortName;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isNoSelect() {
		return noSelect;
	}

	public void setNoSelect(boolean noSelect) {
		this.noSelect = noSelect;
	}

}
