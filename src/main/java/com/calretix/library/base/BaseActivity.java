/*
 * Fixes the order in which the library's screens are built: onCreate runs the optional beforeInit
 * hook, then inflates the layout id the subclass returns, then passes the saved state to initView,
 * so views looked up in initView already exist.
 */
package com.calretix.library.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import org.jetbrains.annotations.Nullable;

/**
 * 库里所有页面的父类：先 beforeInit，再加载布局，最后 initView
 */
public abstract class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        beforeInit();
        setContentView(getContentViewLayoutID());
        initView(savedInstanceState);
    }

    /**
     * 加载布局之前调用
     */
    protected void beforeInit() {
    }

    /**
     * 页面的布局
     */
    protected abstract int getContentViewLayoutID();

    /**
     * 初始化界面
     */
    protected abstract void initView(@Nullable Bundle savedInstanceState);
}
