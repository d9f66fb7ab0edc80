package com.calretix.library.imageview.glide.config;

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
     * 列表滑动时暂停、停下后恢复图片加载
     */
    public static class Loader {

        public void pause() {
            Glide.with(ApplicationInit.getContext()).pauseRequests();
        }

        public void resume() {
            Glide.with(ApplicationInit.getContext()).resumeRequests();
        }
    }
}
