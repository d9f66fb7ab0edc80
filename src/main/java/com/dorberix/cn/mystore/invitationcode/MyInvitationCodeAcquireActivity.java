/*
 * Sets up the invitation-code acquisition screen from the layout. The "type" intent extra, 0 when
 * absent, decides whether the tip text is shown and which of two labels the main button shows.
 * Both buttons get this activity as their click listener.
 */
package com.dorberix.cn.mystore.invitationcode;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;

public class MyInvitationCodeAcquireActivity extends WActivity implements View.OnClickListener {
	int mShopKeeperType;

	Button mAcquireInvicationCodeBut;
	Button mCancelAcquireBut;

	TextView mTipForSmallShopkeeper;
	@Override
	protected void InitView() {
		mTipForSmallShopkeeper=(TextView) findViewById(R.id.tip);

		mAcquireInvicationCodeBut = (Button) findViewById(R.id.acquire_invitation_code_but);
		mCancelAcquireBut = (Button) findViewById(R.id.cancel_acquire);
		// A value of 0 hides the tip and uses the first label. Any other value, for example 2,
		// shows the tip and uses the second label.
		mShopKeeperType = getIntent().getIntExtra("type", 0);
		
		if (mShopKeeperType == 0) {
			mTipForSmallShopkeeper.setVisibility(View.GONE);
			mAcquireInvicationCodeBut.setText("点此获取");
		}else{
			mTipForSmallShopkeeper.setVisibility(View.VISIBLE);
			mAcquireInvicationCodeBut.setText("马上团");
		}
		
		mAcquireInvicationCodeBut.setOnClickListener(this);
		mCancelAcquireBut.setOnClickListener(this);
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_invication_code_acquire_layout);

	}

	@Override
	protected void initData() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		}
	}

}
