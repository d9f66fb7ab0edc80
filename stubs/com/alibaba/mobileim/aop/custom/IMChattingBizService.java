/*
 * Stand-in for the outside chat SDK (com.alibaba.mobileim), not the real library: a small
 * working replacement that keeps its state in memory on this machine.
 * IMChattingBizService: what the chat screen offers its customisations.
 */
package com.alibaba.mobileim.aop.custom;

import android.support.v4.app.Fragment;

public interface IMChattingBizService {

    /** The chat screen's fragment (a ChattingFragment). */
    Fragment getFragment();
}
