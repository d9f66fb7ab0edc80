/*
 * Shows a 猫友's detail screen. LoadFram inflates the detail layout and looks up the header, avatar,
 * name, identity, phone and three statistics views. It also registers click handling for the back
 * image and the action button. onClick finishes on back, and for the action button it branches on
 * `type`.
 */
package com.calretix.talk.chat;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;

/**
 * 猫友详情
 */
public class CommonMaoYouDetailActivity extends CommonBaseActivity implements View.OnClickListener {

    private RelativeLayout top;
    private View backImg;
    private SimpleDraweeView myStoreImg;
    /**
     * 猫友，用户名
     */
    private TextView name;
    /**
     * 身份：买家  or  卖家
     */
    private TextView identity;
    private TextView phone;
    private LinearLayout content;
    /**
     * 消费次数
     */
    private TextView consumption;
    /**
     * 领取返利
     */
    private TextView rebate;
    /**
     * 最后消费时间
     */
    private TextView time;
    private Button but;
    /**
     * Selects the action button's branch in onClick; 1 and 2 each have a branch, and any other
     * value, including the default 0, matches neither.
     */
    private int type;

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    protected void InitView() {

    }

    @Override
    protected void LoadFram() {
        // The layout is set here, not through getLayoutId, which returns 0; every findViewById
        // below depends on this call coming first.
        setContentView(R.layout.common_maoyou_detail_layout);
        top = (RelativeLayout) findViewById(R.id.maoyou_detail_top);
        backImg = findViewById(R.id.maoyou_detail_back_img);
        backImg.setOnClickListener(this);
        myStoreImg = (SimpleDraweeView) findViewById(R.id.maoyou_detail_img);
        name = (TextView) findViewById(R.id.maoyou_detail_peo_msg_name);
        identity = (TextView) findViewById(R.id.maoyou_detail_peo_msg_iden);
        phone = (TextView) findViewById(R.id.maoyou_detail_peo_msg_phone);
        content = (LinearLayout) findViewById(R.id.maoyou_detail_item);
        consumption = (TextView) findViewById(R.id.maoyou_detail_content_item1_num);
        rebate = (TextView) findViewById(R.id.maoyou_detail_content_item2_num);
        time = (TextView) findViewById(R.id.maoyou_detail_content_item3_num);
        but = (Button) findViewById(R.id.maoyou_detail_but);
        but.setOnClickListener(this);

    }

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.maoyou_detail_back_img) {
            finish();
        } else if (id == R.id.maoyou_detail_but) {
            // Both type branches are empty, so tapping the action button currently has no effect.
            if (type == 1) {

            }
            else if (type == 2) {

            }
        }
    }
}
