package com.calretix.talk.v2.pictures.new_build;

import com.calretix.talk.v2.m_show.new_build.M_ShowNewDecoration;

/**
 * The same photo-grid gaps as the show editor's grid.
 */
public class PicturesNewDecoration extends M_ShowNewDecoration {

    public PicturesNewDecoration(int space) {
        super(space);
    }
}
