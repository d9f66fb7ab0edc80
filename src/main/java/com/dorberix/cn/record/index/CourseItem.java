/*
 * Holds one course entry, with every value kept as text. The activity and adapter read its flags
 * (is_specify_permission, can_check, is_collect) and numbers (liveness, grade_point, collect_num)
 * to decide locking, collect state and what a row shows. Only the liveness and grade_point getters
 * replace null, with "0", so their numeric checks see zero rather than a missing value.
 */
package com.dorberix.cn.record.index;

public class CourseItem extends PCourseItem {

	/**
	 * Fixed version id for Java serialization of this subclass.
	 */
	private static final long serialVersionUID = 4681490144439497225L;

	private String id;
	private String tip_texts;
	/**
	 * Text flag; "1" turns on the can_check rule in the activity and adapter.
	 */
	private String is_specify_permission;
	/**
	 * Text flag; when the permission flag is "1", only "1" here allows the liveness check, and any
	 * other value locks the course.
	 */
	private String can_check;
	private String liveness;//活跃值
	private String grade_point;
	private String upload_date;
	private String is_first_page;
	private String coursewares_id; // 课件id
	private String tag_id; // "配备的标签id"
	private String tag_name; // "配备的标签name"
	private String created_at;
	private String courseware_name;
	private String release;
	private String courseware_recommend_image;
	private String show_time;
	/**
	 * The code reads "1" and "2" here and swaps them after a successful collect request.
	 */
	private String is_collect;
	private String courseware_url;
	private String collect_num;
	private String courseware_image;
	private String courseware_class_id;
	private String collect_id;

	public String getCan_check() {
		return can_check;
	}

	public void setCan_check(String can_check) {
		this.can_check = can_check;
	}

	/**
	 * Null becomes "0", so a course with no grade point passes any liveness of zero or more and
	 * shows no requirement.
	 */
	public String getGrade_point() {
		return grade_point==null?"0":grade_point;
	}

	public void setGrade_point(String grade_point) {
		this.grade_point = grade_point;
	}

	public String getIs_specify_permission() {
		return is_specify_permission;
	}

	public void setIs_specify_permission(String is_specify_permission) {
		this.is_specify_permission = is_specify_permission;
	}

	/**
	 * Null becomes "0"; the adapter compares this against grade_point.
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

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCourseware_recommend_image() {
		return courseware_recommend_image;
	}

	public void setCourseware_recommend_image(String courseware_recommend_image) {
		this.courseware_recommend_image = courseware_recommend_image;
	}

	public String getCourseware_name() {
		return courseware_name;
	}

	public void setCourseware_name(String courseware_name) {
		this.courseware_name = courseware_name;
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

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getCourseware_url() {
		return courseware_url;
	}

	public void setCourseware_url(String courseware_url) {
		this.courseware_url = courseware_url;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public String getCourseware_image() {
		return courseware_image;
	}

	public void setCourseware_image(String courseware_image) {
		this.courseware_image = courseware_image;
	}

	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getTag_id() {
		return tag_id;
	}

	public void setTag_id(String tag_id) {
		this.tag_id = tag_id;
	}

	public String getTag_name() {
		return tag_name;
	}

	public void setTag_name(String tag_name) {
		this.tag_name = tag_name;
	}

	public String getCoursewares_id() {
		return coursewares_id;
	}

	public void setCoursewares_id(String coursewares_id) {
		this.coursewares_id = coursewares_id;
	}

	public String getIs_first_page() {
		return is_first_page;
	}

	public void setIs_first_page(String is_first_page) {
		this.is_first_page = is_first_page;
	}

	public String getCourseware_class_id() {
		return courseware_class_id;
	}

	public void setCourseware_class_id(String courseware_class_id) {
		this.courseware_class_id = courseware_class_id;
	}

	public String getUpload_date() {
		return upload_date;
	}

	public void setUpload_date(String upload_date) {
		this.upload_date = upload_date;
	}

}
