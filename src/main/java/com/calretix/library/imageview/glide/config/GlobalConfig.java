/*
 * Offers one shared Loader that pauses or resumes all Glide requests for the application context.
 * Both calls look up the context each time and do nothing while it is null.
 */
package com.calretix.library.imageview.glide.config;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.calretix.talk.init.ApplicationInit;

/**
 * 图片加载的全局配置
 */
public class GlobalConfig {

    private static final Loader loader = new Loader();

    public static Loader getLoader() {
        return loader;
    }

    /**
     * 列表滑动时暂停、停下后恢复图片加载（应用初始化之前不起作用）
     */
    public static class Loader {

        public void pause() {
            Context context = ApplicationInit.getContext();
            if (context != null) {
                Glide.with(context).pauseRequests();
            }
        }

        public void resume() {
            Context context = ApplicationInit.getContext();
            if (context != null) {
                Glide.with(context).resumeRequests();
            }
        }
    }
}
