/*
 * Holds one courseware-share entry, keeping every property, flags and counts included, as a String
 * with its own getter and setter. The adapter reads the name, preview image, permission flag,
 * can-check flag, liveness and grade point from it to fill a row. Liveness and grade point read
 * back as "0" when unset; the remaining getters return the stored value, which may be null.
 */
package com.dorberix.cn.record.classify_detail;

public class ClassifyDetailItem {
	private String id;// ：素材ID(课程分享文件ID)

	private String courseware_name;// ：教案(课程分享文件)名称

	private String author;// ：作者

	private String courseware_url;// ：原文件(课程分享)地址

	private String courseware_image;// ：预览图地址

	private String courseware_recommend_image;// ：推荐图地址

	private String created_at;// ：创建时间

	private String show_time;// ：展示时间

	private String is_collect;// ：是否收藏

	private String collect_num;// ：收藏数量

	private String coursewares_id;// ：课程素材ID

	private String courseware_class_id;// ：课程分享文件分类

	private String upload_date;// ：上传日期

	private String release_time;// ：发布时间

	private String collect_id;// ：收藏id

	private String tip_texts;// ：提示文字

	private String liveness;// ： 活跃度

	/**
	 * The adapter treats only exactly "1" as set.
	 */
	private String is_specify_permission;// ： 是否指定权限

	private String can_check;// ： 是否可查看

	/**
	 * Parsed as an int by the adapter and compared with liveness, so it must hold a decimal number
	 * to have any effect.
	 */
	private String grade_point;// ： 绩点要求

	
	/**
	 * No default is applied here, so this may return null; a null makes the adapter's equals call
	 * throw, which hides the eye.
	 */
	public String getCan_check() {
        return can_check;
    }

    public void setCan_check(String can_check) {
        this.can_check = can_check;
    }

    /**
     * Null becomes "0" so callers that parse it get 0 instead of an exception; with both this and
     * liveness null, 0 < 0 is false and no eye is shown.
     */
    public String getGrade_point() {
        if (grade_point == null) {
            return "0";
        }
        return grade_point;
    }

    /**
     * Stored as given, null included; the default applies only on read.
     */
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
     * Same null-to-"0" default as the grade point, so an item without liveness counts as 0 against
     * any positive requirement.
     */
    public String getLiveness() {
        if (liveness == null) {
            return "0";
        }
        return liveness;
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

	/**
	 * Used by the adapter as the row's title text.
	 */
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

	/**
	 * Passed to the image loader as the URI; null or empty shows the placeholder drawable.
	 */
	public String getCourseware_image() {
		return courseware_image;
	}

	public void setCourseware_image(String courseware_image) {
		this.courseware_image = courseware_image;
	}

	public String getCourseware_recommend_image() {
		return courseware_recommend_image;
	}

	public void setCourseware_recommend_image(
			String courseware_recommend_image) {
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

	public String getIs_collect() {
		return is_collect;
	}

	public void setIs_collect(String is_collect) {
		this.is_collect = is_collect;
	}

	public String getCollect_num() {
		return collect_num;
	}

	public void setCollect_num(String collect_num) {
		this.collect_num = collect_num;
	}

	public String getCoursewares_id() {
		return coursewares_id;
	}

	public void setCoursewares_id(String coursewares_id) {
		this.coursewares_id = coursewares_id;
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

	public String getRelease_time() {
		return release_time;
	}

	public void setRelease_time(String release_time) {
		this.release_time = release_time;
	}

	/**
	 * Stored and returned unchanged, with no parsing or checks, like the other plain properties.
	 */
	public String getCollect_id() {
		return collect_id;
	}

	public void setCollect_id(String collect_id) {
		this.collect_id = collect_id;
	}

}
