/*
 * Holds the database file name, its schema version, the group table's column names and the CREATE
 * TABLE statement assembled from those names. SellerDao uses the names for reads and writes, while
 * the helper runs the statement on create and upgrade, so the two stay in step only through these
 * constants.
 */
package com.calretix.talk.model;

/**
 * 数据库表常量
 */
public class TableConstants {

    public static final String DATABASE_NAME = "dorberix.db";
    /**
     * Raising this above the installed version makes the helper drop and recreate the group table,
     * losing stored groups.
     */
    public static final int DATABASE_VERSION = 400;

    /*************************************
     * 群帅哥美女表
     **************************/
    //表名
    public static String TABLE_GROUP = "chatgroup";
    //群ID
    public static String TABLE_GROUP_GROUP_ID = "group_id";
    //群名称
    public static String TABLE_GROUP_GROUP_NAME = "group_name";
    //群IMID
    public static String TABLE_GROUP_GROUP_IMID = "group_imid";
    //是否被禁言
    public static String TABLE_GROUP_IS_GAG = "is_gag";
    //群成员数
    public static String TABLE_GROUP_MEMBER_COUNT = "member_count";
    //群创建时间
    public static String TABLE_GROUP_CREATE_AT = "create_at";
    //群头像
    public static String TABLE_GROUP_AVATAR_URLS = "avatar_urls";
    //更新时间
    public static String TABLE_GROUP_UPDATE_TIME = "update_time";
    //群用户
    public static String TABLE_GROUP_USER_IDS = "user_ids";
    /**
     * Assembled once when the class loads; _id is the autoincrement key that insert returns, and
     * group_imid, the lookup key for updates, has no unique constraint, so duplicate rows can
     * exist.
     */
    public static String sql_create_group_table = "create table " + TABLE_GROUP
            + "("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
            //群ID
            + TABLE_GROUP_GROUP_ID + " VARCHAR(50),"
            //群名称
            + TABLE_GROUP_GROUP_NAME + " VARCHAR(100),"
            //群IMID
            + TABLE_GROUP_GROUP_IMID + " VARCHAR(200),"
            //是否被禁言
            + TABLE_GROUP_IS_GAG + " INTEGER,"
            //群成员数
            + TABLE_GROUP_MEMBER_COUNT + " VARCHAR(10),"
            //创建时间
            + TABLE_GROUP_CREATE_AT + " VARCHAR(50),"
            //群头像
            + TABLE_GROUP_AVATAR_URLS + " VARCHAR(500),"
            //更新时间
            + TABLE_GROUP_UPDATE_TIME + " text,"
            //群用户
            + TABLE_GROUP_USER_IDS +" text"
            + ")";
}
