/*
 * Holds one collected courseware as parsed from the server, with every field kept as a string. The
 * getters for liveness and grade point return "0" for null, so the activity's click check and the
 * adapter's lock icon treat a missing value as zero.
 */
package com.dorberix.cn.record.course_collect;

/**
 * 课件收藏
 */
public class CollectCourseItem {
	
	private String can_check;//0 不可查看  1可查看
	private String id;
	private String user_id;
	private String grade_point;//课件有积分要求值
	private String courseware_name;
	private String is_specify_permission;//为1 是有限制浏览
	private String author;
	private String courseware_url;
	private String courseware_image;
	private String courseware_recommend_image;
	private String created_at;
	private String show_time;
	/**
	 * Not read from the row itself: parseData sets it from the response-level liveness, so every
	 * row in a response carries the same value.
	 */
	private String liveness;
	/**
	 * Shown unchanged as the tip when the item is restricted and can_check is not "1".
	 */
	private String tip_texts;
	/**
	 * 收藏的次数
	 */
	private String collect_num;

	public String getCan_check() {
		return can_check;
	}
	public void setCan_check(String can_check) {
		this.can_check = can_check;
	}
	/**
	 * Null becomes "0". An empty or non-numeric value is returned as-is, and the callers' parseInt
	 * calls fail inside their try blocks.
	 */
	public String getGrade_point() {
		return grade_point ==null?"0":grade_point;
	}
	public void setGrade_point(String grade_point) {
		this.grade_point = grade_point;
	}
	/**
	 * The activity calls equals on this value, while the adapter calls "1".equals(...), so only
	 * the adapter's check continues past a null value without throwing.
	 */
	public String getIs_specify_permission() {
		return is_specify_permission;
	}
	public void setIs_specify_permission(String is_specify_permission) {
		this.is_specify_permission = is_specify_permission;
	}
	/**
	 * Null becomes "0", so a row with no liveness only opens when grade_point is also zero or
	 * missing.
	 */
	public String getLiveness() {
		return liveness==null?"0":liveness;
	}
	public void setLiveness(String liveness) {
		this.liveness = liveness;
	}
	public String getTip_texts() {
		return tip_texts;
	}
	public void setTip_texts(String tip_texts) {
		this.tip_texts = tip_texts;
	}
	/**
	 * Sent as course_id when cancelling, and matched against the stored cId to find the row to
	 * remove.
	 */
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUser_id() {
		return user_id;
	}
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}
	public String getCourseware_name() {
		return courseware_name;
	}
	public void setCourseware_name(String courseware_name) {
		this.courseware_name = courseware_name;
	}
	public String getAuthor() {
		return author;
	}
	public void setAuthor(String author) {
		this.author = author;
	}
	public String getCourseware_url() {
		return courseware_url;
	}
	public void setCourseware_url(String courseware_url) {
		this.courseware_url = courseware_url;
	}
	public String getCourseware_image() {
		return courseware_image;
	}
	public void setCourseware_image(String courseware_image) {
		this.courseware_image = courseware_image;
	}
	public String getCourseware_recommend_image() {
		return courseware_recommend_image;
	}
	public void setCourseware_recommend_image(String courseware_recommend_image) {
		this.courseware_recommend_image = courseware_recommend_image;
	}
	public String getCreated_at() {
		return created_at;
	}
	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}
	public String getShow_time() {
		return show_time;
	}
	public void setShow_time(String show_time) {
		this.show_time = show_time;
	}
	/**
	 * Passed to the viewer as the collect_num extra.
	 */
	public String getCollect_num() {
		return collect_num;
	}
	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}
	
}
