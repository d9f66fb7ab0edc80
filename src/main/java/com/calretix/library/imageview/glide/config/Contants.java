/*
 * String prefixes used to build Android resource, asset and raw-folder URI strings.
 */
package com.calretix.library.imageview.glide.config;

public interface Contants {
    String ANDROID_RESOURCE = "android.resource://";
    String FOREWARD_SLASH = "/";
    String ASSERTS_PATH = "file:///android_asset/";
    String RAW = "/raw/";
}
