package com.calretix.talk.v2.tagview;

/**
 * The side of its point a tag text stands on.
 */
public enum DIRECTION {
    LEFT,
    RIGHT
}
