/*
 * Shows the server's tag list, lets the user open a tag for editing or create one in
 * NewTagActivity, and deletes a tag from a long-press context menu. Each onResume calls
 * sendDataReq, which fetches the tags, refills the shared mTagItems list that the adapter wraps,
 * and switches between the content layout and the empty-state layout. A long press records the row
 * in mSeletedTagPosition. The delete menu item confirms, then sends a DELETE for that tag's id and
 * removes the row on success. Load failures go through requestError, which signals the base
 * class's failure handler.
 */
package com.calretix.talk.chat.tag.activity;

import android.content.Intent;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.tag.adapter.TagAdapter;
import com.calretix.talk.chat.tag.bean.TagItem;
import com.calretix.talk.chat.tag.bean.TagListData;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 标签首页
 * 
 */
public class CommonTagListActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
	/**
	 * Menu item id added in onCreateContextMenu and matched in onContextItemSelected.
	 */
	private final static int CONTEXT_MENU_DELETE=1;
	private LinearLayout mAddTagLayout;
	private ListView mTagListView;
	private TagAdapter mAdapter;
	private TagListData mTagListData;
	/**
	 * The adapter holds this same instance, so it is changed in place with clear, addAll and
	 * remove rather than reassigned; a new list would leave the adapter showing the old rows.
	 */
	private ArrayList<TagItem> mTagItems;
	/**
	 * Written by onItemLongClick and read later by the delete confirmation and its network
	 * callback.
	 */
	private int mSeletedTagPosition;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_common_tag_list);
		mTagItems = new ArrayList<TagItem>();
	}

	@Override
	protected void InitView() {
		mAddTagLayout = (LinearLayout) findViewById(R.id.tag_add_layout);
		mTagListView = (ListView) findViewById(R.id.tag_list);
		mAddTagLayout.setOnClickListener(this);
		mAdapter = new TagAdapter(mTagItems, this);
		mTagListView.setAdapter(mAdapter);
		mTagListView.setOnItemClickListener(this);
		mTagListView.setOnItemLongClickListener(this);
		// Without this registration a long press would not open the menu built in
		// onCreateContextMenu.
		registerForContextMenu(mTagListView);
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every resume, so returning from NewTagActivity shows the added or edited tag.
		sendDataReq();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.tag_add_layout) {
			Intent intent = new Intent(this, NewTagActivity.class);
			startActivity(intent);
		}

	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(this, NewTagActivity.class);
		// Opens the editor with the tag's id, name and a tag_type of 2; the add button starts the
		// same screen with no extras.
		intent.putExtra("tag_id", mTagItems.get(position).getId());
		intent.putExtra("tag_type", 2);
		intent.putExtra("tag_name", mTagItems.get(position).getName());
		startActivity(intent);
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, CONTEXT_MENU_DELETE, 0, "删除");
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		if(item.getItemId() == CONTEXT_MENU_DELETE){
			CommonDialogShow.dialogShow9(CommonTagListActivity.this, "", "确定删除标签 " + mTagItems.get(mSeletedTagPosition).getName() + "?", 
				new CommonDialogShow.ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						// Delete URL is the list URL plus "/" and the id, for example "<list
						// url>/42" for a tag whose id is 42.
						String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl() + "/" +  mTagItems.get(mSeletedTagPosition).getId();
						CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Delete(url,
								new AjaxCallBack() {
									@Override
									public void onSuccess(Object result) {
										MResponse _CommonMsg = JsonFuncMgr
												.getInstance().GetMResponse(result.toString());
										if (_CommonMsg != null) {
											if (JsonFuncMgr.getInstance().ValidateResult(_CommonMsg)) {
												// Removes by the index stored at long-press time,
												// read when the response arrives.
												mTagItems.remove(mSeletedTagPosition);
												// When the last tag is deleted, the empty-state
												// layout replaces the list instead of refreshing the
												// adapter.
												if(mTagItems.size() > 0){
													mAdapter.notifyDataSetChanged();
												}else {
													mNoDataLayout.setVisibility(View.VISIBLE);
													mNoDataStr.setText("暂无标签");
													mContentLayout.setVisibility(View.GONE);
												}
											} else {
												CommonDialogShow.showMessage(CommonTagListActivity.this, _CommonMsg.getBiz_msg());
											}
										}
									}

									@Override
									public void onFailure(Throwable t,
											int errorNo, String strMsg) {
										CommonDialogShow.showMessage(CommonTagListActivity.this, "删除标签失败");
									}

								});
						return false;
					}
				});
		}
		// The delete branch only starts the dialog, so super's result is returned for every item.
		return super.onContextItemSelected(item);
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		mSeletedTagPosition = position;
		// Returning false leaves the long press unconsumed, so the context menu still opens after
		// the position is saved.
		return false;
	}
	private void sendDataReq() {
		// Skips showing a second wait dialog when one is already up.
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonTagListActivity.this, "");
		}
		String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl();
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url,
				new AjaxCallBack() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object msg) {
						final String jsonStr = msg.toString();
						if (!StringUtils.isEmpty(jsonStr)) {
							MResponse response = JsonFuncMgr.getInstance()
									.GetMResponse(jsonStr);
							try {
								// A parse exception goes to the error path and returns before the
								// list is touched, so the previous rows stay.
								mTagListData = JsonFuncMgr.getInstance().fromJson(response, TagListData.class);
							} catch (Exception e) {
								e.printStackTrace();
								requestError();
								return;
							}

							if (mTagListData != null) {
								// Replaces the contents while keeping the instance the adapter
								// holds.
								mTagItems.clear();
								mTagItems.addAll(mTagListData.getTags());
								mAdapter.notifyDataSetChanged();
								
								if (CommonDialogUtils.isShowWaitDialog()) {
									CommonDialogUtils.dismissDialog();
								}
								if(mTagItems.size() < 1){
									mNoDataLayout.setVisibility(View.VISIBLE);
									mNoDataStr.setText("暂无标签");
									mContentLayout.setVisibility(View.GONE);
								}else {
									mNoDataLayout.setVisibility(View.GONE);
									mContentLayout.setVisibility(View.VISIBLE);
								}
							} else {
								// A null result shows the server's biz_msg and then takes the same
								// error path as a failed request.
								CommonDialogShow.showMessage(CommonTagListActivity.this, response.getBiz_msg());
								requestError();
							}
						} else {
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError();
					}
				});
	}

	private void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		// The base class's mFailedHandler receives the network-error message.
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}

	@Override
	protected void onFaildedLayoutOnClick() {
		// Tapping the failure layout retries the same load.
		sendDataReq();
	}

}
