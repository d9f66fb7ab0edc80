/*
 * Spinner adapter over ClassifyItem categories; all of its behaviour comes from
 * AbstractSpinerAdapter1.
 */
package com.dorberix.cn.materialupload;

import android.content.Context;

import com.dorberix.cn.view.spinner.AbstractSpinerAdapter1;

public class ProductTypeAdapter extends AbstractSpinerAdapter1<ClassifyItem> {

    public ProductTypeAdapter(Context context, int textViewResId) {
        super(context, textViewResId);
    }

}
