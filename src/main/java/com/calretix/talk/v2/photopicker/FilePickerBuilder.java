package com.calretix.talk.v2.photopicker;

import android.app.Activity;
import android.content.Intent;

import com.calretix.talk.v2.photopicker.models.Media;
import com.calretix.talk.v2.pictures.common.KLMPicturesDetailsActivity;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Sets up the photo picker (its settings are written to PickerManager at once) and opens it.
 */
public class FilePickerBuilder {

    /**
     * The picker screen lists pictures only, with no camera cell and with its folder list; these
     * three options are kept as asked but change nothing there.
     */
    private boolean videoPicker;
    private boolean cameraSupport;
    private boolean folderView;

    private FilePickerBuilder() {
    }

    /**
     * A new set-up: the picker is for a new post unless setDoesModifyFrom(true) says otherwise.
     */
    public static FilePickerBuilder getInstance() {
        PickerManager.getInstance().setDoesFromModify(false);
        return new FilePickerBuilder();
    }

    public FilePickerBuilder setMaxCount(int maxCount) {
        PickerManager.getInstance().setMaxCount(maxCount);
        return this;
    }

    public FilePickerBuilder enableVideoPicker(boolean enable) {
        videoPicker = enable;
        return this;
    }

    public FilePickerBuilder enableCameraSupport(boolean enable) {
        cameraSupport = enable;
        return this;
    }

    public FilePickerBuilder showFolderView(boolean show) {
        folderView = show;
        return this;
    }

    public FilePickerBuilder showGifs(boolean show) {
        PickerManager.getInstance().setShowGif(show);
        return this;
    }

    public FilePickerBuilder enableOrientation(boolean enable) {
        PickerManager.getInstance().setEnableOrientation(enable);
        return this;
    }

    /**
     * 1 = pictures for a show (back to the show editor), 2 = pictures for a look (on to the tag
     * editor).
     */
    public FilePickerBuilder setPickerType(int type) {
        PickerManager.getInstance().setChoseType(type);
        return this;
    }

    /**
     * True when the picker is opened from the edit screens rather than the new-post screens.
     */
    public FilePickerBuilder setDoesModifyFrom(boolean fromModify) {
        PickerManager.getInstance().setDoesFromModify(fromModify);
        return this;
    }

    /**
     * The pictures the post holds already (paths, their sizes, their tag groups); null for none.
     */
    public FilePickerBuilder setPickerAlreadyData(ArrayList<String> paths, HashMap<String, Media> medias, List<List<TagGroupModel>> tagGroups) {
        PickerManager.getInstance().setAlreadyMediaFiles(paths);
        PickerManager.getInstance().setAlreadyChosedPictureMap(medias);
        PickerManager.getInstance().setAllreadyTagGroupList(tagGroups);
        return this;
    }

    public void pickPhoto(Activity context) {
        Intent intent = new Intent(context, KLMPicturesDetailsActivity.class);
        context.startActivity(intent);
    }
}
