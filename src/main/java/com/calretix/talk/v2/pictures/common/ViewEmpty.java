/*
 * Empty-state view that reuses the base empty view and sets the no-data drawable as its icon.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;

import com.calretix.library.base.BaseViewEmpty;
import com.calretix.talk.R;

/**
 *
 * 空的View
 */
public class ViewEmpty extends BaseViewEmpty {

    public ViewEmpty(Context context) {
        super(context);
        setIcon(R.drawable.base_klm_nodata);
    }
}
