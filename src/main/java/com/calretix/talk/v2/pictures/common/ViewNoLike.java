/*
 * A placeholder row that inflates the add-pictures layout at full width and, when its add icon is
 * tapped, starts the main activity named by a class string with a tab extra.
 */
package com.calretix.talk.v2.pictures.common;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.talk.R;

public class ViewNoLike extends LinearLayout {

    private Context mContext;
    private KLMImageView addIcon;

    public ViewNoLike(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public void initView() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(mContext).inflate(R.layout.item_add_pictures_like, this, true);
        // Since the returned layout is this view, this sets this view's own parameters: full
        // parent width, height wrapping its content.
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        addIcon = (KLMImageView) layout.findViewById(R.id.item_add_pictures_add);
        addIcon.setOnClickListener(v -> onAddClick());
    }

    /**
     * The target activity is resolved from its full class name rather than a class reference, and
     * tabid 2 is passed for it to read.
     */
    private void onAddClick() {
        Intent intent = new Intent();
        intent.setClassName(mContext, "com.calretix.thalassa.ui.main.MainActivity");
        intent.putExtra("tabid", 2);
        mContext.startActivity(intent);
    }
}
