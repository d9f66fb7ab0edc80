/*
 * Maps UserShow objects to rows of the USER_SHOW table for greenDAO: it creates and drops the
 * table, binds an entity's fields to statement parameters for inserts and updates, reads entities
 * back from cursors, and writes the generated row id into the entity after an insert. Columns keep
 * one fixed order across the table definition, the Properties ordinals, the bind indexes and the
 * cursor offsets, so a new column has to take the same position in each of them.
 */
package com.calretix.talk.greendao;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;
import org.greenrobot.greendao.internal.DaoConfig;

/**
 * DAO for table "USER_SHOW".
 */
public class UserShowDao extends AbstractDao<UserShow, Long> {

    public static final String TABLENAME = "USER_SHOW";

    /**
     * Properties of entity UserShow.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 is the primary key, flagged true, and its column is named "_id", unlike the
         * upper-case names of the other columns.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Type = new Property(1, int.class, "type", false, "TYPE");
        public final static Property Status = new Property(2, int.class, "status", false, "STATUS");
        public final static Property Title = new Property(3, String.class, "title", false, "TITLE");
        public final static Property Content = new Property(4, String.class, "content", false, "CONTENT");
        public final static Property Update_time = new Property(5, String.class, "update_time", false, "UPDATE_TIME");
        public final static Property Image_json = new Property(6, String.class, "image_json", false, "IMAGE_JSON");
        public final static Property First_iamge = new Property(7, String.class, "first_iamge", false, "FIRST_IAMGE");
        public final static Property User_id = new Property(8, String.class, "user_id", false, "USER_ID");
        public final static Property Reason = new Property(9, String.class, "reason", false, "REASON");
    }


    public UserShowDao(DaoConfig config) {
        super(config);
    }

    public UserShowDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // With ifNotExists true an existing table is left as it is instead of raising an error.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // AUTOINCREMENT makes SQLite hand out ids that are not reused after a row is deleted, and
        // inserting a NULL id lets SQLite pick the next one.
        db.execSQL("CREATE TABLE " + constraint + "\"USER_SHOW\" (" + //
                "\"_id\" INTEGER PRIMARY KEY AUTOINCREMENT ," + // 0: id
                "\"TYPE\" INTEGER NOT NULL ," + // 1: type
                "\"STATUS\" INTEGER NOT NULL ," + // 2: status
                "\"TITLE\" TEXT," + // 3: title
                "\"CONTENT\" TEXT," + // 4: content
                "\"UPDATE_TIME\" TEXT," + // 5: update_time
                "\"IMAGE_JSON\" TEXT," + // 6: image_json
                "\"FIRST_IAMGE\" TEXT," + // 7: first_iamge
                "\"USER_ID\" TEXT," + // 8: user_id
                "\"REASON\" TEXT);"); // 9: reason
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // IF EXISTS keeps the call from failing when the table was never created.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER_SHOW\"";
        db.execSQL(sql);
    }

    @Override
    protected final void bindValues(DatabaseStatement stmt, UserShow entity) {
        // A statement can be bound again for another entity, so old bindings are cleared first;
        // any field left unbound below then goes in as SQL NULL rather than the previous entity's
        // value.
        stmt.clearBindings();

        // SQLite parameters count from 1, so the property with ordinal n binds at index n + 1,
        // e.g. reason, ordinal 9, at 10; a null id leaves index 1 NULL so SQLite assigns the key
        // on insert.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // type and status are primitives, so they are always bound, matching their NOT NULL
        // columns.
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getStatus());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(6, update_time);
        }
        String image_json = entity.getImage_json();
        if (image_json != null) {
            stmt.bindString(7, image_json);
        }
        String first_iamge = entity.getFirst_iamge();
        if (first_iamge != null) {
            stmt.bindString(8, first_iamge);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
    }

    @Override
    protected final void bindValues(SQLiteStatement stmt, UserShow entity) {
        // Same binding as the method above, for the platform SQLiteStatement instead of greenDAO's
        // statement wrapper.
        stmt.clearBindings();

        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getType());
        stmt.bindLong(3, entity.getStatus());
        String title = entity.getTitle();
        if (title != null) {
            stmt.bindString(4, title);
        }
        String content = entity.getContent();
        if (content != null) {
            stmt.bindString(5, content);
        }
        String update_time = entity.getUpdate_time();
        if (update_time != null) {
            stmt.bindString(6, update_time);
        }
        String image_json = entity.getImage_json();
        if (image_json != null) {
            stmt.bindString(7, image_json);
        }
        String first_iamge = entity.getFirst_iamge();
        if (first_iamge != null) {
            stmt.bindString(8, first_iamge);
        }
        String user_id = entity.getUser_id();
        if (user_id != null) {
            stmt.bindString(9, user_id);
        }
        String reason = entity.getReason();
        if (reason != null) {
            stmt.bindString(10, reason);
        }
    }

    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is where this entity's columns begin in the cursor, which need not be 0 when
        // other columns come first; the key sits at offset + 0.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    @Override
    public UserShow readEntity(Cursor cursor, int offset) {
        // The id is checked with isNull because getLong would give 0 for a NULL cell instead of
        // null; type and status are read directly since their columns are NOT NULL.
        UserShow entity = new UserShow( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getInt(offset + 1), // type
            cursor.getInt(offset + 2), // status
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // title
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // content
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // update_time
            cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6), // image_json
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // first_iamge
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // user_id
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9) // reason
        );
        return entity;
    }

    @Override
    public void readEntity(Cursor cursor, UserShow entity, int offset) {
        // Fills an existing entity in place, column for column, with the same mapping as the
        // constructor-based version above.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setType(cursor.getInt(offset + 1));
        entity.setStatus(cursor.getInt(offset + 2));
        entity.setTitle(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setContent(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setUpdate_time(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setImage_json(cursor.isNull(offset + 6) ? null : cursor.getString(offset + 6));
        entity.setFirst_iamge(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        entity.setUser_id(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setReason(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
     }

    @Override
    protected final Long updateKeyAfterInsert(UserShow entity, long rowId) {
        // With an INTEGER PRIMARY KEY column the insert's row id is the new _id, so it is copied
        // into the entity, where later updates and deletes find it.
        entity.setId(rowId);
        return rowId;
    }

    @Override
    public Long getKey(UserShow entity) {
        // A null entity yields a null key instead of an exception.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    @Override
    public boolean hasKey(UserShow entity) {
        // Expects a non-null entity; a null id marks one never inserted.
        return entity.getId() != null;
    }

    @Override
    protected final boolean isEntityUpdateable() {
        // true lets update calls write changes back to rows found by their key.
        return true;
    }

}
