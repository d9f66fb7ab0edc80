/*
 * Holds one MediaStore bucket of pictures: its id, name and the Media added to it. Pictures stay
 * in the order addMedia was called, and getPhotoPaths returns their paths in that same order.
 */
package com.calretix.talk.v2.photopicker.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder (MediaStore bucket) of pictures, newest first.
 */
public class PhotoDirectory {

    private String id;
    private String name;
    /**
     * Created once and never replaced; addMedia appends to it and getMedias returns it.
     */
    private final List<Media> medias = new ArrayList<>();

    public PhotoDirectory(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public List<Media> getMedias() {
        return medias;
    }

    public void addMedia(Media media) {
        medias.add(media);
    }

    public List<String> getPhotoPaths() {
        // Builds a new list on each call, so changing the result does not change this folder.
        List<String> paths = new ArrayList<>(medias.size());
        for (Media media : medias) {
            paths.add(media.getPath());
        }
        return paths;
    }
}
