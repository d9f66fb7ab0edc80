/*
 * Abstract base for the chat screens: subclasses supply a layout id, and each resume records the
 * activity as the current context in RunTimeData. doesNeedGotoTalk opens a chat screen chosen from
 * a target id and a type.
 */
package com.dorberix.cn.talk.activity;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;

import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.login.LoginActivity;

import io.rong.imlib.RongIMClient;

public abstract class BaseActivity extends WActivity {

	public abstract int getLayoutId();

	private String targerID = "";
	private int type;

	private void getIntentMsg() {
		if(getClass().equals(LoginActivity.class)){
		}
	}

	/**
	 * Does nothing when targerID is null or empty. "all" or type 0 opens the message list, and
	 * type 1 or 2 opens TalkMainActivity with chat_type and chat_to_id. The checks are
	 * independent, so "all" with type 1 or 2 starts both screens; types 3 and 5 to 8 start
	 * nothing.
	 */
	private void doesNeedGotoTalk(){
		Log.i("dddd", "融云进来");
		Log.i("dddd", "融云进来 targerID = " + targerID);
		Log.i("dddd", "融云进来 type = " + type);
		if(targerID != null && !"".equals(targerID)){
			if (targerID.equals("all") || type == 0) {
				Intent intent = new Intent();
				// 跳转到系统消息列表
				intent.setClass(this, TalkListActivity.class);
				startActivity(intent);
				Log.i("dddd", "跳转到详情");
			}
			if (type == 1) {
				Log.i("dddd", "跳转到私聊");
				
				Intent intent = new Intent();
				intent.setClass(this, TalkMainActivity.class);
				intent.putExtra("chat_type", 1);
				intent.putExtra("chat_to_id", targerID);
				startActivity(intent);
			} else if (type == 2) {
				Log.i("dddd", "跳转到群聊");
				Intent intent = new Intent();
				intent.setClass(this, TalkMainActivity.class);
				intent.putExtra("chat_type", 2);
				intent.putExtra("chat_to_id", targerID);
				startActivity(intent);
			} else if (type == 5 || type == 8 || type == 7 || type==6||type==3) {
				
			}
		}
	}
	
	/**
	 * Runs on every resume, so RunTimeData holds the most recently resumed of these activities.
	 */
	protected void onResume() {
		super.onResume();
		getIntentMsg();
		RunTimeData.getInstance().setContext(this);
	}


	@Override
	protected void onPause() {
		super.onPause();
	}

	public void exit() {
	}

	public void finishActivity(Activity context) {
	}

	private long exitTime = 0;

	/**
	 * Disconnects from Rong before sending the home-screen intent; FLAG_ACTIVITY_NEW_TASK lets the
	 * launcher start in its own task.
	 */
	private void clickLikeHomeClick() {//返回桌面的时候断开融云
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.addCategory(Intent.CATEGORY_HOME);
		RongIMClient.getInstance().disconnect();
		startActivity(i);


	}

	/**
	 * finishActivity is an empty hook here that subclasses may override to run on destroy.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		finishActivity(this);
	}

	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

}
