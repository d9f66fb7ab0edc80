/*
 * Stores group chat entries in one SQLite table and reads them back, using the shared connections
 * handed out by SellerDatabaseUtil. List fields (avatar URLs and member user ids) are flattened
 * into one comma-joined string on write and split on commas on read, so both sides must keep the
 * same encoding. The two update methods look a row up by its IM id, then either update that row in
 * place or fall back to insertGroup, so they act as insert-or-update keyed on group_imid. Reads
 * rebuild CommonGroupChatListItem objects column by column using the names in TableConstants.
 */
package com.calretix.talk.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calretix.talk.chat.CommonGroupChatListItem;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;

/**
 * 数据库操作类 ---- 把群信息存起来
 */
public class SellerDao {
    /**
     * 插入群信息
     * @param tableName
     * @param groupItem
     * @param context
     * @return
     */
    public static long insertGroup(String tableName, CommonGroupChatListItem groupItem, Context context) {
        //处理群头像
        String imgs = "";
        // Joins the avatar URLs with a comma between items and none after the last, e.g.
        // ["a","b","c"] becomes "a,b,c"; a null list leaves imgs as an empty string.
        if (groupItem.getAvatar_urls() != null) {
            for (int i = 0; i < groupItem.getAvatar_urls().size(); i++) {
                if (i != groupItem.getAvatar_urls().size() - 1) {
                    imgs += groupItem.getAvatar_urls().get(i) + ",";
                } else {
                    imgs += groupItem.getAvatar_urls().get(i);
                }
            }
        }
        TConstants.printTag("插入群头像："+ imgs);
        //处理群成员
        String users = "";
        // Same joining rule for member ids, e.g. ["u1","u2"] becomes "u1,u2"; a null list stores
        // an empty string.
        if (groupItem.getUser_ids() != null) {
            for (int i = 0; i < groupItem.getUser_ids().size(); i++) {
                if (i != groupItem.getUser_ids().size() - 1) {
                    users += groupItem.getUser_ids().get(i) + ",";
                } else {
                    users += groupItem.getUser_ids().get(i);
                }
            }
        }
        TConstants.printTag("插入群成员user_ids："+ users);
        //执行插入
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(context).getWriteable();
        ContentValues cv = new ContentValues();
        cv.put(TableConstants.TABLE_GROUP_GROUP_ID, groupItem.getId());
        cv.put(TableConstants.TABLE_GROUP_GROUP_NAME, groupItem.getName());
        cv.put(TableConstants.TABLE_GROUP_GROUP_IMID,groupItem.getIm_id());
        // The boolean is stored as 1 or 0 in an INTEGER column; the readers below treat any value
        // above 0 as true.
        cv.put(TableConstants.TABLE_GROUP_IS_GAG, groupItem.isIs_gag() ? 1 : 0);
        cv.put(TableConstants.TABLE_GROUP_MEMBER_COUNT,groupItem.getMembers_count());
        cv.put(TableConstants.TABLE_GROUP_CREATE_AT,groupItem.getCreated_at());
        cv.put(TableConstants.TABLE_GROUP_AVATAR_URLS,imgs);
        cv.put(TableConstants.TABLE_GROUP_UPDATE_TIME,groupItem.getUpdate_time());
        cv.put(TableConstants.TABLE_GROUP_USER_IDS,users);
        // Returns the new row's _id, or -1 when SQLite rejects the insert; the table name comes
        // from the caller, so that table must have every column put into cv.
        long id = db.insert(tableName, null, cv);
        return id;
    }

    /**
     * 获取所有群信息
     * @param tableName
     * @param con
     * @return
     */
    public static ArrayList<CommonGroupChatListItem> queryAllGroup(String tableName, Context con) {
        // Returns an empty list, never null, when the table has no rows.
        ArrayList<CommonGroupChatListItem> groupMem = new ArrayList<>();
        //群帅哥美女数据库，获取所有群信息
        String sql = "select * from " + tableName;
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(con).getReadable();
        // The table name is concatenated into the SQL rather than bound, since SQLite placeholders
        // cannot stand for identifiers.
        Cursor cursor = db.rawQuery(sql, null);
        if (cursor != null && cursor.getCount() > 0) {
            // Each row becomes a new item; no ORDER BY is given, so rows come back in SQLite's
            // default order.
            while (cursor.moveToNext()) {
                //创建群消息对象
                CommonGroupChatListItem groupItem = new CommonGroupChatListItem();
                //群ID
                groupItem.setId(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_ID)));
                //群名称
                groupItem.setName(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_NAME)));
                //群IMid
                groupItem.setIm_id(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_IMID)));
                //是否禁言
                boolean isGag = false;
                // Any stored value above 0 means the group is gagged; 0 gives false.
                if (cursor.getInt(cursor.getColumnIndex(TableConstants.TABLE_GROUP_IS_GAG)) > 0) {
                    isGag = true;
                } else {
                    isGag = false;
                }
                groupItem.setIs_gag(isGag);
                //群成员数
                groupItem.setMembers_count(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_MEMBER_COUNT)));
                //创建时间
                groupItem.setCreated_at(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_CREATE_AT)));
                //群头像
                ArrayList<String> urlList = new ArrayList<String>();
                String urls = cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_AVATAR_URLS));
                if (urls != null) {
                    // Splitting reverses the join, e.g. "a,b,c" gives ["a","b","c"]; String.split
                    // drops trailing empty parts, so "a,b," also gives two items.
                    String[] splitStr = urls.split(",");
                    for (int i = 0; i < splitStr.length; i++) {
                        urlList.add(splitStr[i]);
                    }
                }
                // Avatars are always set, as an empty list when the column holds NULL.
                groupItem.setAvatar_urls(urlList);
                //更新时间
                if (cursor.getColumnIndex(TableConstants.TABLE_GROUP_UPDATE_TIME) != -1) {
                    // getColumnIndex returns -1 when the queried table lacks the column, so update
                    // time and user ids are read only when present and are otherwise left at the
                    // item's defaults.
                    groupItem.setUpdate_time(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_UPDATE_TIME)));
                }
                //群用户
                if (cursor.getColumnIndex(TableConstants.TABLE_GROUP_USER_IDS) != -1) {
                    // Unlike avatars, the user id list is set only when the column exists; if it
                    // exists but holds NULL, an empty list is set.
                    ArrayList<String> userIdList = new ArrayList<String>();
                    String userIds = cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_USER_IDS));
                    if (userIds != null) {
                        String[] splitStr = userIds.split(",");
                        for (int i = 0; i < splitStr.length; i++) {
                            userIdList.add(splitStr[i]);
                        }
                        TConstants.printTag("查询群UserId2："+userIdList.toString());
                    }
                    groupItem.setUser_ids(userIdList);
                }
                groupMem.add(groupItem);
            }
        }
        // Closed once the loop ends; the cursor is not used again.
        if (cursor != null) {
            cursor.close();
        }
        return groupMem;
    }

    /**
     * 根据imid查询指定的群消息
     * @param groupImId
     * @param con
     * @return
     */
    public static CommonGroupChatListItem queryGroup(String groupImId, Context con) {
        // Returns the first row whose group_imid equals groupImId, or null when none matches or
        // mapping throws.
        CommonGroupChatListItem groupItem = new CommonGroupChatListItem();
        // Always queries TableConstants.TABLE_GROUP, unlike queryAllGroup, which takes the table
        // name from its caller.
        String sql = "select * from " + TableConstants.TABLE_GROUP + " where " + TableConstants.TABLE_GROUP_GROUP_IMID + " = ?";
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(con).getReadable();
        // The IM id is bound as a parameter; String.valueOf turns a null id into the text "null"
        // rather than a null binding.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupImId)});
        try {
            if (cursor != null && cursor.getCount() > 0) {
                // With duplicate IM ids only the first row, in SQLite's order, is mapped.
                cursor.moveToFirst();
                //群ID
                groupItem.setId(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_ID)));
                //群名称
                groupItem.setName(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_NAME)));
                //群IMid
                groupItem.setIm_id(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_GROUP_IMID)));
                //是否禁言
                boolean isGag = false;
                if (cursor.getInt(cursor.getColumnIndex(TableConstants.TABLE_GROUP_IS_GAG)) > 0) {
                    isGag = true;
                } else {
                    isGag = false;
                }
                groupItem.setIs_gag(isGag);
                //群成员数
                groupItem.setMembers_count(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_MEMBER_COUNT)));
                //创建时间
                groupItem.setCreated_at(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_CREATE_AT)));
                //群头像
                ArrayList<String> urlList = new ArrayList<String>();
                String urls = cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_AVATAR_URLS));
                if (urls != null) {
                    String[] splitStr = urls.split(",");
                    for (int i = 0; i < splitStr.length; i++) {
                        urlList.add(splitStr[i]);
                    }
                    TConstants.printTag("查询群头像2："+urlList.toString());
                }
                groupItem.setAvatar_urls(urlList);
                //更新时间
                if (cursor.getColumnIndex(TableConstants.TABLE_GROUP_UPDATE_TIME) != -1) {
                    groupItem.setUpdate_time(cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_UPDATE_TIME)));
                }
                //群用户
                if (cursor.getColumnIndex(TableConstants.TABLE_GROUP_USER_IDS) != -1) {
                    ArrayList<String> userIdList = new ArrayList<String>();
                    String userIds = cursor.getString(cursor.getColumnIndex(TableConstants.TABLE_GROUP_USER_IDS));
                    if (userIds != null) {
                        String[] splitStr = userIds.split(",");
                        for (int i = 0; i < splitStr.length; i++) {
                            userIdList.add(splitStr[i]);
                        }
                        TConstants.printTag("查询群UserId2："+userIdList.toString());
                    }
                    groupItem.setUser_ids(userIdList);
                }
                // On success the cursor is closed here before the early return, because the
                // cleanup below runs only on the no-match and error paths.
                if (cursor != null) {
                    cursor.close();
                }
                return groupItem;
            }
        } catch (Exception e) {
            // Errors while mapping are logged and swallowed; control falls through to close the
            // cursor and return null.
            e.printStackTrace();
            TConstants.printLogD("SellerDar", "queryGroup", "error = " + e.getMessage());
        }
        // Reached when no row matched or mapping threw; the isClosed check keeps the close from
        // repeating.
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return null;
    }

    /**
     * 全量更新群消息---(更新群头像)
     * @param instances
     * @param con
     */
    public static void allUpdateAndInsertGroup(CommonGroupChatListItem instances, Context con) {
        // A null avatar list is logged as a count of 0.
        TConstants.printLogD("SellerDao", "allUpdateAndInsertGroup", "head's count = "+(instances.getAvatar_urls() == null ? 0 : instances.getAvatar_urls().size()));
        // Upsert keyed on the IM id: an existing row gets every column except group_id rewritten,
        // while a missing one is inserted whole through insertGroup.
        String groupImId = instances.getIm_id();
        String sql = "select * from " + TableConstants.TABLE_GROUP + " where " + TableConstants.TABLE_GROUP_GROUP_IMID + " = ?";
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(con).getReadable();
        // The lookup only decides between update and insert; none of its rows are read.
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupImId)});
        if (cursor != null && cursor.getCount() > 0) {
            //群头像
            String groupHead = "";
            // Same comma join as insertGroup, so ["a","b"] is stored as "a,b".
            if (instances.getAvatar_urls() != null) {
                for (int i = 0; i < instances.getAvatar_urls().size(); i++) {
                    if (i != instances.getAvatar_urls().size() - 1) {
                        groupHead += instances.getAvatar_urls().get(i) + ",";
                    } else {
                        groupHead += instances.getAvatar_urls().get(i);
                    }
                }
            }
            TConstants.printLogD("SellerDao", "allUpdateAndInsertGroup", "查询群头像："+groupHead);
            //群用户
            String userStr = "";
            if (instances.getUser_ids() != null) {
                for (int i = 0; i < instances.getUser_ids().size(); i++) {
                    if (i != instances.getUser_ids().size() - 1) {
                        userStr += instances.getUser_ids().get(i) + ",";
                    } else {
                        userStr += instances.getUser_ids().get(i);
                    }
                }
            }
            TConstants.printTag("插入群成员user_ids："+ userStr);
            // The lookup used the readable handle and the change goes through the writable one;
            // both come from the same singleton.
            SQLiteDatabase dbWrite = SellerDatabaseUtil.getInstants(con).getWriteable();
            ContentValues cv = new ContentValues();

            cv.put(TableConstants.TABLE_GROUP_GROUP_NAME, instances.getName());
            cv.put(TableConstants.TABLE_GROUP_GROUP_IMID,instances.getIm_id());
            cv.put(TableConstants.TABLE_GROUP_IS_GAG,instances.isIs_gag() ? 1 : 0);
            cv.put(TableConstants.TABLE_GROUP_MEMBER_COUNT,instances.getMembers_count());
            cv.put(TableConstants.TABLE_GROUP_CREATE_AT,instances.getCreated_at());
            cv.put(TableConstants.TABLE_GROUP_UPDATE_TIME,instances.getUpdate_time());
            // When the joined string counts as empty, as for a null or empty list, the column is
            // left out of cv, so the stored avatars stay as they were instead of being cleared.
            if (!StringUtils.isEmpty(groupHead)) {
                cv.put(TableConstants.TABLE_GROUP_AVATAR_URLS, groupHead);
            }
            // Same rule for members: an empty user list keeps the stored ids.
            if (!StringUtils.isEmpty(userStr)) {
                cv.put(TableConstants.TABLE_GROUP_USER_IDS,userStr);
            }
            // Updates every row carrying this IM id, so duplicate rows all receive the same
            // values.
            dbWrite.update(TableConstants.TABLE_GROUP, cv, TableConstants.TABLE_GROUP_GROUP_IMID + "=?", new String[]{groupImId});
        } else {
            // With no match the whole item is inserted, including group_id, which the update
            // branch never writes.
            insertGroup(TableConstants.TABLE_GROUP, instances, con);
        }
        // The cursor stays open across the write and is closed only afterwards.
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 更新群名称和群头像，不存在则插入
     * @param instances
     * @param con
     */
    public static void extraUpdateAndInsertGroup(CommonGroupChatListItem instances, Context con) {
        // Lighter variant of allUpdateAndInsertGroup: an existing row changes only its name and,
        // when the joined list is non-empty, its avatars; other columns keep their stored values.
        String groupImid = instances.getIm_id();
        String sql = "select * from " + TableConstants.TABLE_GROUP + " where " + TableConstants.TABLE_GROUP_GROUP_IMID + " = ?";
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(con).getReadable();
        Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(groupImid)});
        if (cursor != null && cursor.getCount() > 0) {
            //处理群头像
            String groupHead = "";
            if (instances.getAvatar_urls() != null) {
                for (int i = 0; i < instances.getAvatar_urls().size(); i++) {
                    if (i != instances.getAvatar_urls().size() - 1) {
                        groupHead += instances.getAvatar_urls().get(i) + ",";
                    } else {
                        groupHead += instances.getAvatar_urls().get(i);
                    }
                }
            }
            SQLiteDatabase dbWrite = SellerDatabaseUtil.getInstants(con).getWriteable();
            ContentValues cv = new ContentValues();
            // The name is written unconditionally, so a null name on the item stores NULL over the
            // existing one.
            cv.put(TableConstants.TABLE_GROUP_GROUP_NAME, instances.getName());
            if (!StringUtils.isEmpty(groupHead)) {
                cv.put(TableConstants.TABLE_GROUP_AVATAR_URLS, groupHead);
            }
            //以IM_ID做为条件更新
            dbWrite.update(TableConstants.TABLE_GROUP, cv, TableConstants.TABLE_GROUP_GROUP_IMID + "=?", new String[]{groupImid});
            TConstants.printTag("更新完成....");
        } else {
            //不存在则插入
            insertGroup(TableConstants.TABLE_GROUP, instances, con);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * 删除群表数据
     * @param con
     */
    public void deleteAllDataGroup(Context con) {
        // Instance method rather than static, so callers need a SellerDao object; it deletes every
        // row but keeps the table and its schema, and a plain DELETE does not reset the
        // AUTOINCREMENT counter for _id.
        SQLiteDatabase db = SellerDatabaseUtil.getInstants(con).getWriteable();
        String sql = "delete from "+TableConstants.TABLE_GROUP;
        db.execSQL(sql);
    }

}
