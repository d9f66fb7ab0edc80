/*
 * Spinner adapter over GoodsNameItem entries; all of its behaviour comes from
 * AbstractSpinerAdapter1.
 */
package com.dorberix.cn.materialupload;

import android.content.Context;

import com.dorberix.cn.view.spinner.AbstractSpinerAdapter1;

public class ProductNameAdapter extends AbstractSpinerAdapter1<GoodsNameItem> {

    public ProductNameAdapter(Context context, int textViewResId) {
        super(context, textViewResId);
    }

}
