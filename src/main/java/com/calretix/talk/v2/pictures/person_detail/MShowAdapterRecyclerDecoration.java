package com.calretix.talk.v2.pictures.person_detail;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * A gap of `space` px after every item of a horizontal row but the last.
 */
public class MShowAdapterRecyclerDecoration extends RecyclerView.ItemDecoration {

    private int space;

    public MShowAdapterRecyclerDecoration(int space) {
        this.space = space;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        outRect.right = (position != RecyclerView.NO_POSITION && position < count - 1) ? space : 0;
    }
}
