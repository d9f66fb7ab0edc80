/*
 * A plain RecyclerView.ViewHolder that only holds the item view passed in.
 */
package com.calretix.talk.v2.pictures.person_detail;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BaseViewHolder extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }
}
