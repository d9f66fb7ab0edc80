package com.calretix.talk.greendao;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.calretix.library.logutils.LogUtil;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.model.pictures.CPictures;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.query.Query;

/**
 * Keeps one process-wide manager that opens the "klm-db" SQLite database, holds its greenDAO
 * session, and reads and writes UserShow rows for the user id LoginHelper currently reports.
 * setDatabase must run first, because every query reads mDaoSession, which stays null until then.
 * The two insert methods turn a picture post (type 0) or a show post (type 1) into a UserShow with
 * status 0, a seconds timestamp and the source object as JSON. The query methods filter by that
 * type, and all but the two id lookups also filter by the current user id; each list method
 * returns an empty list rather than null.
 */
public class GreedDaoManager {

    // 建立一个内部引用 防止多次实例化
    protected static GreedDaoManager greedDaoManager;

    /**
     * Creates the manager lazily on the first call and returns that same instance afterwards; the
     * database is not opened here.
     */
    public static GreedDaoManager getInstance() {
        if (greedDaoManager == null) {
            greedDaoManager = new GreedDaoManager();
        }
        return greedDaoManager;
    }

    /**
     * 获取创建基本的管理数据的对象。
     */
    private DaoMaster.DevOpenHelper mHelper;
    private SQLiteDatabase db;
    private DaoMaster mDaoMaster;
    private DaoSession mDaoSession;

    /**
     * 初始化数据表
     */
    public void setDatabase(Application application) {
        // greenDAO's DevOpenHelper opens or creates the "klm-db" file and drops and recreates all
        // tables when the schema version changes.
        mHelper = new DaoMaster.DevOpenHelper(application, "klm-db", null);
        db = mHelper.getWritableDatabase();
        mDaoMaster = new DaoMaster(db);
        // Each call replaces db, master and session, so anything taken earlier from getDaoSession
        // still refers to the old session.
        mDaoSession = mDaoMaster.newSession();
    }

    /**
     * 获取 daoSession
     */
    public DaoSession getDaoSession() {
        return mDaoSession;
    }

    /**
     * 获取 SQLite DB
     */
    public SQLiteDatabase getDb() {
        return db;
    }


//////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////////第二步数据库操作

    public long setUserPicture(CPictures cPictures) {
        // Builds the row from the picture post, stamped with the current user id, before inserting
        // it.
        UserShow userShow = new UserShow();
        userShow.setType(0); //图片
        userShow.setStatus(0); //初始为开始是未审核
        userShow.setTitle(cPictures.getTitle());
        userShow.setContent(cPictures.getContent());
        // Stores whole seconds as text, so 12345678 ms becomes "12345", which is the unit the
        // time-range queries below compare against.
        userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
        userShow.setImage_json(JsonFuncMgr.toJson(cPictures));
        // first_iamge stays unset when the image list is null or empty; otherwise it takes the
        // first image's URL.
        if (cPictures.getImg() != null && cPictures.getImg().size() > 0) {
            userShow.setFirst_iamge(cPictures.getImg().get(0).getImg_url());
        }
        LogUtil.d("DIM", "setUserPicture USER ID = " + LoginHelper.getInstance().getmKLMUserId());
        userShow.setUser_id(LoginHelper.getInstance().getmKLMUserId());
        // greenDAO's insert returns the row id it assigned.
        long id = getDaoSession().getUserShowDao().insert(userShow);
        return id;
    }

    /**
     * Uses the same record layout as setUserPicture, but with type 1, an empty title and the
     * description as content, and the first image taken from link_url.
     */
    public long setUserShow(MShowItemBean mShowItemBean) {
        UserShow userShow = new UserShow();
        userShow.setType(1); //秀场
        userShow.setStatus(0); //初始为开始是未审核
        userShow.setTitle(""); //秀场没有标题
        userShow.setContent(mShowItemBean.getDescription());
        userShow.setUpdate_time(String.valueOf(System.currentTimeMillis() / 1000));
        userShow.setImage_json(JsonFuncMgr.toJson(mShowItemBean));
        if (mShowItemBean.getImages() != null && mShowItemBean.getImages().size() > 0) {
            userShow.setFirst_iamge(mShowItemBean.getImages().get(0).getLink_url());
        }
        LogUtil.d("DIM", "setUserPicture USER ID = " + LoginHelper.getInstance().getmKLMUserId());
        userShow.setUser_id(LoginHelper.getInstance().getmKLMUserId());
        long id = getDaoSession().getUserShowDao().insert(userShow);
        return id;
    }

    /**
     * Counts every row of this type for the current user, whatever its status, by loading the
     * whole list and taking its size.
     */
    public int getTotalUnPassNum(int type) {
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder().where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()),
                UserShowDao.Properties.Type.eq(String.valueOf(type))).build();
        List<UserShow> list = build.list();
        return list != null ? list.size() : 0;
    }

    /**
     * Returns the same rows that getTotalUnPassNum counts, in whatever order the database returns
     * them.
     */
    public List<UserShow> getTotalUnPass(int type) {
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder().where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()),
                UserShowDao.Properties.Type.eq(String.valueOf(type))).build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    /**
     * @param startTime 秒
     * @param entTime   秒
     */
    public List<UserShow> getLocalUnPassByTime(int type, String startTime, String entTime) {
        // Keeps rows whose update_time lies between startTime and entTime, both ends included,
        // ordered newest first.
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder()
                .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()),
                        UserShowDao.Properties.Type.eq(String.valueOf(type)),
                        UserShowDao.Properties.Update_time.between(startTime, entTime))
                .orderDesc(UserShowDao.Properties.Update_time)
                .build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    /**
     * Pages through the current user's rows newest first, ten at a time: with offsets 20, the
     * first twenty rows are skipped and rows 21 to 30 are returned.
     */
    public List<UserShow> getLocalUnPass(int type, int offsets) {
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder()
                .where(UserShowDao.Properties.Type.eq(String.valueOf(type)),
                        UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()))
                .limit(10)
                .orderDesc(UserShowDao.Properties.Update_time)
                .offset(offsets)
                .build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    public List<UserShow> getLocalUnPassByID(int type, String id) {
        // Matches only on id and type, not on the current user, so it can return rows saved under
        // another user id.
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder().where(UserShowDao.Properties.Id.eq(id),
                UserShowDao.Properties.Type.eq(String.valueOf(type))).build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    public List<UserShow> getLocalOneUnPassByID(int type, String id) {
        // Applies the same id and type match, but limit(1) caps the list at one row.
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder().where(UserShowDao.Properties.Id.eq(id),
                UserShowDao.Properties.Type.eq(String.valueOf(type))).limit(1).build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    public List<UserShow> getLocalUnPassByTimeStart(int type, String start) {
        // Returns up to ten of the newest rows whose update_time runs from start upward; the fixed
        // string serves as the upper end of the range.
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder()
                .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()),
                        UserShowDao.Properties.Type.eq(String.valueOf(type)),
                        UserShowDao.Properties.Update_time.between(start, "9999999999999999"))
                .orderDesc(UserShowDao.Properties.Update_time)
                .limit(10)
                .build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

    public List<UserShow> getLocalUnPassByTimeEnd(int type, String end) {
        // Returns up to ten of the newest rows whose update_time runs from "0" up to end, both
        // ends included.
        Query<UserShow> build = mDaoSession.getUserShowDao().queryBuilder()
                .where(UserShowDao.Properties.User_id.eq(LoginHelper.getInstance().getmKLMUserId()),
                        UserShowDao.Properties.Type.eq(String.valueOf(type)),
                        UserShowDao.Properties.Update_time.between("0", end))
                .limit(10)
                .orderDesc(UserShowDao.Properties.Update_time)
                .build();
        List<UserShow> userShows = build.list();
        if (userShows == null) {
            userShows = new ArrayList<>();
        }
        return userShows;
    }

}
