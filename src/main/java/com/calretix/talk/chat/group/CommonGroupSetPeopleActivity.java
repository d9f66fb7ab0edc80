/*
 * Manages one of a group's two member lists, its admins or its mute whitelist, chosen by the
 * "type" extra (1 for admins, anything else for the whitelist), with the group id taken from
 * "groupID". InitView requests the list from the server. Each reply comes back by request tag
 * through onDataChanged or onErrorHappened, which replace, append to or remove from
 * groupPersonList and then refresh the adapter and the count label. Members are added by picking
 * them in CommonGroupChatDeleteMemberActivity and removed by long-pressing a row; both paths send
 * the user ids as a JSON array string. After each reply, and on closing, the current list size is
 * set as the activity result.
 */
package com.calretix.talk.chat.group;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatDeleteMemberActivity;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.talk.MGroupPerson;
import com.calretix.talk.model.talk.MGroupPersonAll;
import com.calretix.talk.utils.BaseToast;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class CommonGroupSetPeopleActivity extends CommonBaseActivity implements UIDataListener<MResponse>, View.OnClickListener, AdapterView.OnItemLongClickListener {
	private ListView set_people_list;
	private TextView set_people_right;
	private TextView set_people_left;
	private TextView title;
	private CommonGroupSetPeopleAdapter setAdapter;
	
	private static final int TYPE_ADMIN = 1;
	private static final int TYPE_WHITE_LIST = 2;
	/**
	 * Read from the "type" extra in LoadFram, and it picks the title, the request and the picker
	 * mode. Any value other than TYPE_ADMIN takes the whitelist path in InitView, but only values
	 * 1 and 2 send an add request.
	 */
	private int setType = TYPE_ADMIN; // 设置类型，根据设置不同传过来
	private ArrayList<MGroupPerson> groupPersonList;
	private static final int REQUEST_CODE_ADD_MEMBERS = 100;

	private NetworkHelper<MResponse> networkHelper;
	private String groupID;

	@Override
	public int getLayoutId() {
		return 0;
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_group_set_people);
		groupID = getIntent().getStringExtra("groupID");
		setType = getIntent().getIntExtra("type", TYPE_ADMIN);

	}

	@Override
	protected void InitView() {
		setTopViewBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onActivityClosed();
			}
		});
		// Every request made through this helper reports back to onDataChanged or onErrorHappened
		// on this activity.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		CommonSettingTopView topView = (CommonSettingTopView) findViewById(R.id.custom_topview);
		title = (TextView) topView.findViewById(R.id.setting_top_title);
		set_people_left = (TextView) findViewById(R.id.set_people_left);
		set_people_right = (TextView) findViewById(R.id.set_people_right);
		set_people_right.setOnClickListener(this);
		set_people_list = (ListView) findViewById(R.id.set_people_list);
		set_people_list.setOnItemLongClickListener(this);
		if (setType == TYPE_ADMIN) {
			title.setText("设置管理员");
			set_people_left.setText("管理员");
			BaseNetWorkFun.getInstance().getGroupMemberByRole(networkHelper, groupID, "admin");
			if (!CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.showWaitDialog(this, "加载中...");
			}
		} else {
			title.setText("禁言白名单");
			set_people_left.setText("白名单");
			BaseNetWorkFun.getInstance().getGroupWhiteListMember(networkHelper, groupID);
			if (!CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.showWaitDialog(this, "加载中...");
			}
		}
	}

	private void onActivityClosed() {
		setBackData();
		finish();
	}

	private void setBackData() {
		// The result is set only after a list has arrived; before that, closing leaves the result
		// unset.
		if (groupPersonList != null && groupPersonList.size() >= 0) {
			Intent intent = new Intent();
			intent.putExtra("size", groupPersonList.size());
			setResult(Activity.RESULT_OK, intent);
		}
	}

	@Override
	public void onBackPressed() {
		onActivityClosed();
	}

	@Override
	public void onClick(View v) {
		// Starts the member picker in mode 3 for admins or mode 4 for the whitelist, and its
		// chosen ids return in onActivityResult.
		if (v.getId() == set_people_right.getId()) {
			Intent intent = new Intent();
			intent.setClass(this, CommonGroupChatDeleteMemberActivity.class);
			if (setType == TYPE_ADMIN) {
				intent.putExtra("type", 3);
			} else {
				intent.putExtra("type", 4);
			}
			intent.putExtra("group_id", groupID);
			startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);

		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {

		// A load reply replaces the whole list.
		if (tag.equals(BaseNetWorkFun.TAG_GET_GROUP_MEMBER) || tag.equals(BaseNetWorkFun.TAG_GET_GROUP_WHITELIST_MEMBER)) {
			groupPersonList = getMembersByJson(data.getData());
			setListShow();
		} else if (tag.equals(BaseNetWorkFun.TAG_SET_GROUP_ADMIN) || tag.equals(BaseNetWorkFun.TAG_SET_GROUP_WHITELIST)) {
			// An add reply can arrive before any list exists, so an empty list is created to
			// append to.
			if (groupPersonList == null) {
				groupPersonList = new ArrayList<MGroupPerson>();
			}
			ArrayList<MGroupPerson> addPerson = getMembersByJson(data.getData());
			for (int i = 0; i < addPerson.size(); i++) {
				groupPersonList.add(addPerson.get(i));
			}
			setListShow();
			addPerson.clear();
			if (tag.equals(BaseNetWorkFun.TAG_SET_GROUP_ADMIN)) {
				BaseToast.showShort(this, "添加管理员成功");
			} else {
				BaseToast.showShort(this, "添加白名单成功");
			}
		} else if (tag.equals(BaseNetWorkFun.TAG_CANCLE_GROUP_ADMIN) || tag.equals(BaseNetWorkFun.TAG_CANCLE_GROUP_WHITELIST)) {
			// chosePosition was stored when the delete item was tapped; the removal is skipped if
			// that index is no longer in range.
			if (chosePosition < groupPersonList.size()) {
				groupPersonList.remove(chosePosition);
				setListShow();
			}
			if (tag.equals(BaseNetWorkFun.TAG_CANCLE_GROUP_ADMIN)) {
				BaseToast.showShort(this, "删除管理员成功");
			} else {
				BaseToast.showShort(this, "删除白名单成功");
			}

		}
		// The label shows the count, for example "管理员(3)" when three admins are listed.
		if (setType == TYPE_ADMIN) {
			set_people_left.setText("管理员(" + groupPersonList.size() + ")");
		} else {
			set_people_left.setText("白名单(" + groupPersonList.size() + ")");
		}

		// Updating the result after every reply keeps the returned size in step with the list,
		// even if the screen is later closed some other way.
		setBackData();
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	private void setListShow() {
		if (setAdapter == null) {
			setAdapter = new CommonGroupSetPeopleAdapter(this, groupPersonList);
			set_people_list.setAdapter(setAdapter);
		} else {
			setAdapter.setList(groupPersonList);
		}
	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String data) {

		// A failed load closes the screen, since there is no list to manage; other failures only
		// show the error.
		if (tag.equals(BaseNetWorkFun.TAG_GET_GROUP_MEMBER) || tag.equals(BaseNetWorkFun.TAG_GET_GROUP_WHITELIST_MEMBER)) {
			// 获取成员列表错误，关闭返回上一个界面
			BaseToast.showBaseErrorShortByDex(this, errorMessage);
			onActivityClosed();
		} else {
			BaseToast.showBaseErrorShortByDex(this, errorMessage);
		}

		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	/**
	 * The JSON is first checked as an object and then mapped to MGroupPersonAll. On any exception
	 * the trace is printed and the members of a freshly constructed MGroupPersonAll are returned
	 * instead.
	 */
	private ArrayList<MGroupPerson> getMembersByJson(String json) {
		MGroupPersonAll groupPersonAll = new MGroupPersonAll();
		try {
			JSONObject dataJson = new JSONObject(json);
			groupPersonAll = BaseNetWorkFun.getInstance().fromJsonDate(dataJson.toString(), groupPersonAll.getClass());
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Returning from finally means no exception from parsing ever leaves this method.
			return (ArrayList<MGroupPerson>) groupPersonAll.getMembers();
		}
	}

	/** 选择群成员返回值 **/
	private ArrayList<String> mSelectedAddMemberUserIds;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// "members" holds the user ids chosen in the picker. An empty selection only shows a
		// message and sends nothing.
		if (requestCode == REQUEST_CODE_ADD_MEMBERS && data != null && resultCode == this.RESULT_OK) {
			mSelectedAddMemberUserIds = data.getStringArrayListExtra("members");
			mSelectedAddMemberUserIds.size();
			if (mSelectedAddMemberUserIds != null && mSelectedAddMemberUserIds.size() > 0) {
				if (setType == TYPE_ADMIN) {
					sendSetAdmin();
				} else if (setType == TYPE_WHITE_LIST) {
					sendSetWhiteList();
				}

			} else {
				CommonDialogShow.showMessage(this, "选择列表为空");
			}

		}
	}

	/**
	 * 发送设置管理员
	 */
	private void sendSetAdmin() {
		String ids = getAddUserIDToString();
		BaseNetWorkFun.getInstance().sendSetAdmin(networkHelper, groupID, ids);
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
	}

	/**
	 * 发送设置白名单
	 */
	private void sendSetWhiteList() {
		String ids = getAddUserIDToString();
		BaseNetWorkFun.getInstance().sendSetWhiteList(networkHelper, groupID, ids);
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
	}

	/**
	 * 获取添加用户列表
	 * 
	 * @return jsonArray
	 */
	private String getAddUserIDToString() {
		// Each id is quoted by Gson and joined with commas, so the ids u1 and u2 give ["u1","u2"].
		StringBuffer idsString = new StringBuffer();
		idsString.append("[");
		for (int i = 0; i < mSelectedAddMemberUserIds.size(); i++) {
			Gson gson = new Gson();
			idsString.append(gson.toJson(mSelectedAddMemberUserIds.get(i)));
			if (i < mSelectedAddMemberUserIds.size() - 1) {
				idsString.append(",");
			}
		}
		idsString.append("]");
		return idsString.toString();
	}

	/** 待删除成员在列表中的位置 **/
	private int chosePosition = -1;

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
		// Ignores presses on rows beyond the loaded list, and returns true so the press is
		// consumed either way.
		if (groupPersonList != null && position < groupPersonList.size()) {
			AlertDialog.Builder builder;
			builder = new AlertDialog.Builder(this);
			String[] item = { "删除" };
			builder.setItems(item, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The position is saved before sending, because the cancel reply in
					// onDataChanged carries no position and removes the row at chosePosition.
					chosePosition = position;
					if (setType == TYPE_ADMIN) {
						sendCancleAdmin(position);
					} else {
						sendCancleWhiteList(position);
					}

				}
			});
			builder.show();
		}
		return true;
	}

	private void sendCancleAdmin(int position) {
		String ids = getAddUserIDToStringByID(position);
		BaseNetWorkFun.getInstance().sendCancleAdmin(networkHelper, groupID, ids);
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
	}

	private void sendCancleWhiteList(int position) {
		String ids = getAddUserIDToStringByID(position);
		BaseNetWorkFun.getInstance().sendCancleWhiteList(networkHelper, groupID, ids);
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
	}

	/**
	 * Builds a one-element JSON array holding the user id of the row at that position, for example
	 * ["u1"].
	 */
	private String getAddUserIDToStringByID(int positions) {
		StringBuffer idsString = new StringBuffer();
		idsString.append("[");
		Gson gson = new Gson();
		idsString.append(gson.toJson(groupPersonList.get(positions).getUser_id()));
		idsString.append("]");
		return idsString.toString();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the long-click listener when the activity is destroyed, so the list no longer
		// refers back to this activity.
		set_people_list.setOnItemLongClickListener(null);
	}
}
