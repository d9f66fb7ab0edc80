/*
 * Keeps the picker's state in one shared instance: the settings, the pictures picked this time (a
 * path list plus a path-to-Media map, kept in step), and the pictures and tag groups the post
 * holds already. The picker screens call add and remove while the user picks, then either
 * copyAlreadyHasData to merge the new picks into the held ones, or onBackClean to drop them.
 * cleanAllData resets the pictures for a new post. The settings fields are not reset by any of
 * these methods.
 */
package com.calretix.talk.v2.photopicker;

import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 选图的状态：这次新选的图片（最多 maxCount 张），帖子里已有的图片和它们的标签
 */
public class PickerManager {

    private static final int DEFAULT_MAX_COUNT = 9;

    /**
     * Created on the first getInstance call and then kept for the life of the process.
     */
    private static PickerManager instance;

    /**
     * Limit on new picks only; the pictures held already do not count toward it.
     */
    private int maxCount = DEFAULT_MAX_COUNT;
    /** 1 秀场（选完回到编辑页），2 图片（选完进入加标签页） */
    private int choseType;
    private boolean showGif;
    private boolean enableOrientation;
    /**
     * True when the picker was opened from the edit screens.
     */
    private boolean doesFromModify;

    /** 这次新选的图片 */
    private final ArrayList<String> mChosedMediaFiles = new ArrayList<String>();
    /**
     * Same keys as mChosedMediaFiles; add and remove always change both, so a path is in the list
     * exactly when it is in the map.
     */
    private final HashMap<String, Media> mChosedPictureMap = new HashMap<String, Media>();
    /** 帖子里已有的图片 */
    private ArrayList<String> mAlreadyMediaFiles = new ArrayList<String>();
    private HashMap<String, Media> mAlreadyChosedPictureMap = new HashMap<String, Media>();
    /**
     * Tag groups of the pictures held already, one inner list per picture.
     */
    private List<List<TagGroupModel>> mAllreadyTagGroupList = new ArrayList<List<TagGroupModel>>();

    private PickerManager() {
    }

    /**
     * Lazily creates the single instance.
     */
    public static PickerManager getInstance() {
        if (instance == null) {
            instance = new PickerManager();
        }
        return instance;
    }

    /**
     * A path already picked is ignored, so picking the same picture twice leaves one entry; a null
     * media is ignored too.
     */
    public void add(Media media) {
        if (media != null && !mChosedMediaFiles.contains(media.getPath())) {
            mChosedMediaFiles.add(media.getPath());
            mChosedPictureMap.put(media.getPath(), media);
        }
    }

    /**
     * 取消选中，type 为文件类型（1 图片，选图页只有图片）
     */
    public void remove(String path, int type) {
        // Removes from both the list and the map; a path that is not picked leaves both unchanged.
        mChosedMediaFiles.remove(path);
        mChosedPictureMap.remove(path);
    }

    /**
     * 还能再选
     */
    public boolean shouldAdd() {
        // Compares new picks only; with maxCount 9 and 8 picked it returns true, and with 9 picked
        // it returns false.
        return mChosedMediaFiles.size() < maxCount;
    }

    public int getMaxCount() {
        return maxCount;
    }

    public void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    /**
     * 这次新选的张数
     */
    public int getCurrentCount() {
        return mChosedMediaFiles.size();
    }

    public int getChoseType() {
        return choseType;
    }

    public void setChoseType(int choseType) {
        this.choseType = choseType;
    }

    /**
     * 这次新选的图片路径
     */
    public ArrayList<String> getSelectedPhotos() {
        // Returns the live list itself, so later calls to add, remove or the clean methods show in
        // it.
        return mChosedMediaFiles;
    }

    /**
     * 已有的加上新选的图片路径
     */
    public ArrayList<String> getSelectedPhotosWithAlready() {
        // Starts from a copy of the held paths and appends the new picks not already there, so
        // held pictures come first; held [a, b] with new [b, c] gives [a, b, c].
        ArrayList<String> all = new ArrayList<String>(mAlreadyMediaFiles);
        for (String path : mChosedMediaFiles) {
            if (!all.contains(path)) {
                all.add(path);
            }
        }
        return all;
    }

    /**
     * 已有的加上新选的图片（路径 -> 图片信息）
     */
    public HashMap<String, Media> getmChosedPictureMapWithAlready() {
        // putAll runs after the copy, so for a path in both maps the newly picked Media wins.
        HashMap<String, Media> all = new HashMap<String, Media>(mAlreadyChosedPictureMap);
        all.putAll(mChosedPictureMap);
        return all;
    }

    public ArrayList<String> getAlreadyMediaFiles() {
        return mAlreadyMediaFiles;
    }

    public void setAlreadyMediaFiles(ArrayList<String> alreadyMediaFiles) {
        // Keeps a copy, so later changes to the caller's list do not reach here; null becomes an
        // empty list.
        mAlreadyMediaFiles = alreadyMediaFiles == null ? new ArrayList<String>() : new ArrayList<String>(alreadyMediaFiles);
    }

    public void setAlreadyChosedPictureMap(HashMap<String, Media> alreadyChosedPictureMap) {
        // Same as setAlreadyMediaFiles: a copy, or an empty map for null.
        mAlreadyChosedPictureMap = alreadyChosedPictureMap == null ? new HashMap<String, Media>()
                : new HashMap<String, Media>(alreadyChosedPictureMap);
    }

    public List<List<TagGroupModel>> getAllreadyTagGroupList() {
        return mAllreadyTagGroupList;
    }

    public void setAllreadyTagGroupList(List<List<TagGroupModel>> allreadyTagGroupList) {
        // Keeps the caller's list itself, not a copy, so changes made to that list later show
        // here; null becomes an empty list.
        mAllreadyTagGroupList = allreadyTagGroupList == null ? new ArrayList<List<TagGroupModel>>() : allreadyTagGroupList;
    }

    /**
     * 选完后把新选的图片并入已有的图片，新选的清空
     */
    public void copyAlreadyHasData() {
        // Both merges must run before the clears, since they read the new picks that the next two
        // lines discard.
        mAlreadyMediaFiles = getSelectedPhotosWithAlready();
        mAlreadyChosedPictureMap = getmChosedPictureMapWithAlready();
        mChosedMediaFiles.clear();
        mChosedPictureMap.clear();
    }

    /**
     * 选图页返回（不选了）：丢掉这次新选的图片
     */
    public void onBackClean() {
        mChosedMediaFiles.clear();
        mChosedPictureMap.clear();
    }

    /**
     * 清空所有数据
     */
    public void cleanAllData() {
        // Drops the new picks first, then replaces the held pictures and tag groups with empty
        // ones.
        onBackClean();
        mAlreadyMediaFiles = new ArrayList<String>();
        mAlreadyChosedPictureMap = new HashMap<String, Media>();
        mAllreadyTagGroupList = new ArrayList<List<TagGroupModel>>();
    }

    public boolean isShowGif() {
        return showGif;
    }

    public void setShowGif(boolean showGif) {
        this.showGif = showGif;
    }

    public boolean isEnableOrientation() {
        return enableOrientation;
    }

    public void setEnableOrientation(boolean enableOrientation) {
        this.enableOrientation = enableOrientation;
    }

    public boolean isDoesFromModify() {
        return doesFromModify;
    }

    public void setDoesFromModify(boolean doesFromModify) {
        this.doesFromModify = doesFromModify;
    }
}
