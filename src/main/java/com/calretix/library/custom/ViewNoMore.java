/*
 * Concrete subclass of BaseViewNoMore that adds nothing and only passes the context to the base
 * constructor.
 */
package com.calretix.library.custom;

import android.content.Context;

import com.calretix.library.base.BaseViewNoMore;

public class ViewNoMore extends BaseViewNoMore {
    public ViewNoMore(Context ctx) {
        super(ctx);
    }
}
