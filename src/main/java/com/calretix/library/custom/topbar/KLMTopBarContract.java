/*
 * Callbacks a screen implements to receive taps on the top bar's three buttons.
 */
package com.calretix.library.custom.topbar;

/**
 * 顶部栏的点击回调
 */
public interface KLMTopBarContract {

    interface IKLMTopBarView {

        void onLeftClick();

        void onRightClick();

        void onRightLeftClick();
    }
}
