/*
 * Row for one member who signed in, showing their avatar, nickname and sign-in time; initData
 * casts the object to MSignDetailsMember before binding.
 */
package com.calretix.talk.chat.sign.recyclebase;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.model.talk.MSignDetailsMember;
import com.calretix.talk.utils.BaseComFunc;

import java.util.Date;

public class SignMenberView extends BaseSignViewHolder {
    private Context mContext;
    private TextView time;
    private TextView name;
    private SimpleDraweeView icon;

    private MSignDetailsMember member;

    public SignMenberView(View view, Context context) {
        super(view, context);
        mContext = context;
        time = (TextView) view.findViewById(R.id.item_sign_member_time);
        name = (TextView) view.findViewById(R.id.item_sign_member_name);
        icon = (SimpleDraweeView) view.findViewById(R.id.item_sign_member_icon);
    }

    @Override
    public void initData(Object object) {
        member = (MSignDetailsMember) object;
        showStatus();
    }

    private void showStatus() {
        // created_at is in seconds, so multiplying by 1000L turns 90 into 90000 ms; the text is
        // then formatted relative to now using the context.
        Date thisDate = new Date(member.getCreated_at() * 1000L);
        time.setText(BaseComFunc.GetStringByDate(thisDate, new Date(), mContext));
        Uri uri = Uri.parse(member.getAvatar_url());
        icon.setImageURI(uri);
        name.setText(member.getNick_name());
    }
}
