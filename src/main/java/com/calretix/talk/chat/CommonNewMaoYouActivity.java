/*
 * Shows the list of incoming friend requests ("new MaoYou") and lets the user accept or delete
 * them. Each onResume, and each tap on the load-fail panel, calls sendDataReq. Its GET response
 * sets the monthly counter and the no-data panel, then is parsed into items through initData. The
 * adapter shares that same items list, so clearing, refilling and notifying it redraws the rows.
 * Accepting goes from the adapter's add callback to a POST, a stored-remark update and a reload.
 * Deleting starts with a long press that stores the request id; the context-menu item then runs
 * ReqTask, and a successful reply removes the matching row and refreshes the screen through the
 * handler's message 102.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.mobileim.conversation.YWConversation;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.baichuan.SyncDataFromServer;
import com.calretix.talk.chat.model.MCommonNewFriend;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.http.CommonHttpUtil;
import com.calretix.talk.imcore.ConversationCustomHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonNewMaoYouActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonNewMaoYouAdapter.IAddMaoYou, AdapterView.OnItemLongClickListener {
	private View backImg;
	private TextView txtNewFriend;
	private Button searchBut;
	private ImageView menuImg;
	private ListView listView;
	private CommonNewMaoYouAdapter adapter;
	/**
	 * Shared with the adapter by reference, so it is cleared and refilled in place; assigning a
	 * new list here would leave the adapter drawing the old one.
	 */
	private ArrayList<CommonMyStoreVipBean> items;
	private LinearLayout loadFail;
	private LinearLayout contentLayout;
	/**
	 * Last server result map: initData replaces it with the parsed map, while deleteMaoYouResp
	 * copies into it so message 102 can read show_msg after a delete.
	 */
	private HashMap<String, String> retMap = new HashMap<String, String>();
	private int deleteItemPos;
	/**
	 * Set by onItemLongClick and read by sendDeleteMaoYou and deleteMaoYouResp, so a delete acts
	 * on the row pressed last.
	 */
	private String deleteFriendRequestId;
	private int mid;
	@Override
	protected void InitView() {
	}
	@Override
	protected void LoadFram() {
		setContentView(R.layout.common_new_maoyou_layout);
		items = new ArrayList<CommonMyStoreVipBean>();
		backImg = findViewById(R.id.new_maoyou_back_img);
		menuImg = (ImageView) findViewById(R.id.new_maoyou_menu_btn);
		backImg.setOnClickListener(this);
		menuImg.setOnClickListener(this);
		contentLayout = (LinearLayout) findViewById(R.id.new_maoyou_content);
		txtNewFriend = (TextView)findViewById(R.id.txtNewFriend);
		searchBut = (Button) findViewById(R.id.new_maoyou_search);
		searchBut.setOnClickListener(this);
		// The adapter gets the still-empty items list here; showCheckMsg true makes each row's
		// message line visible.
		adapter = new CommonNewMaoYouAdapter(CommonNewMaoYouActivity.this, items);
		adapter.setShowCheckMsg(true);
		adapter.setCallback(this);
		listView = (ListView) findViewById(R.id.new_maoyou_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		listView.setOnItemLongClickListener(this);
		loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
		loadFail.setOnClickListener(this);
		// mNoDataLayout must be found here before a list response sets its visibility in
		// sendDataReq's callback.
		initNoDataView();

        //标记已读
	    YWConversation conversation = ConversationCustomHelper.getInstance().getConversation("friendrequest-cf1a1a21c5b3faec14d46f8099f0648a");
		if(conversation!=null) {
			ConversationCustomHelper.getInstance().getConversationService().markReaded(conversation);
		}
	}
	@Override
	public int getLayoutId() {
		return 0;
	}
	
	public void sendDataReq() {
		// The wait dialog is shown only if none is already up, so overlapping requests share one
		// dialog.
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonNewMaoYouActivity.this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getNewMaoYouListUrl();
		TConstants.printTag("买家Get：新的猫友url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					MResponse mRes = JsonFuncMgr.getInstance().GetMResponse(str);
					// The header counter and empty panel are set only when the response validates,
					// and a parse exception is just printed; the raw string still goes to
					// initData, which checks its own status_code.
					if (JsonFuncMgr.getInstance().ValidateResult(mRes)) {
						try {
							MCommonNewFriend newFriends = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MCommonNewFriend.class);
							txtNewFriend.setText("月新增" + newFriends.getNew_friends_monthly_count() + "位猫友");

							// Example: zero friend requests shows the no-data panel, while one or
							// more hides it.
							if (newFriends.getFriend_requests().size() > 0) {
								mNoDataLayout.setVisibility(View.GONE);
							} else {
								mNoDataLayout.setVisibility(View.VISIBLE);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					initData(CommonVipDataParseUtil.parseNewMaoYouData(str));
				} else {
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}

		});
	}

	private void initNoDataView() {
		mNoDataLayout = findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) findViewById(R.id.no_data_str);
		mNoDataStr.setText("暂无记录");
	}

	/**
	 * Created with the activity, so its messages and posted runnables run on that thread. 100
	 * swaps in the load-fail panel, 101 shows a delete-failed message, 102 refreshes after a
	 * delete, and 1001 starts a delete.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			case 101:
				CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, "删除猫友失败");
				break;
			case 102:
				// Recomputes the empty panel from items, because deleteMaoYouResp may have just
				// removed the last row.
				if(items.size() > 0){
					mNoDataLayout.setVisibility(View.GONE);
				}else{
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
				adapter.notifyDataSetChanged();
				CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, retMap.get("show_msg"));
				break;
				case 1001:
					sendDeleteMaoYou();
					break;
			default:
				break;
			}
		};
	};

	/**
	 * Closes the wait dialog and, through message 100, hides the content behind the load-fail
	 * panel; a tap on that panel reverses this and retries.
	 */
	public void requestError() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友返回 : onFailure()");
		handler.sendEmptyMessage(100);
	}

	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if (retMap != null) {
			retMap.clear();
		}
		// The parsed map replaces retMap, so the clear above only empties the previous map.
		retMap = result.getRetMap();
		// Only status_code "0" replaces the rows; any other code keeps the current rows and shows
		// the server's show_msg.
		if ("0".equals(retMap.get("status_code"))) {
			if (items != null) {
				items.clear();
			}
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, retMap.get("show_msg"));
		}
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {

	}

	@Override
	protected void onResume() {
		super.onResume();
		sendDataReq();
	}
	@Override
	protected void onFaildedLayoutOnClick() {

	}
	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.load_fail_lly) {
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();

		} else if (i == R.id.new_maoyou_back_img) {
			finish();
		} else if (i == R.id.new_maoyou_menu_btn) {
			Intent intent = new Intent(this, CommonNewMaoYouSearchActivity.class);
			startActivity(intent);
		} else if (i == R.id.new_maoyou_search) {
			Intent intent = new Intent(this, CommonNewMaoYouSearchActivity.class);
			startActivity(intent);
		}
	}
	@Override
	public void add(String friend_request_id, int position) {
		TConstants.printTag("添加：" + friend_request_id);
		sendAddMaoYouReq(friend_request_id, position);
	}
	
	/**
	 * position is final so the callback can use it; it indexes items as they were when the row was
	 * drawn.
	 */
	public void sendAddMaoYouReq(String friend_request_id, final int position) {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonNewMaoYouActivity.this, "添加中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getAddNewMaoYouUrl();
		AjaxParams params = new AjaxParams();
		params.put("friend_request_id", friend_request_id);
		TConstants.printTag("买家Get：添加新的猫友url: " + url);
		TConstants.printTag("买家Get：添加新的猫友参数: friend_request_id : " + friend_request_id);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					addMaoYouResp(CommonVipDataParseUtil.parseYingDaMaoYouData(str), position);
				} else {
					requestError1();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError1();
			}

		});
	}
	
	public void requestError1() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友-添加返回 : onFailure()");
		CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, "添加失败");
	}
	
	public void addMaoYouResp(HashMap<String, String> result, int position) {
		// On success the returned remark is stored under the row's IM id in lower case, in the
		// preference file named by SyncDataFromServer, and only when it differs from the stored
		// value; the list is then reloaded so the row shows its new status.
		if ("0".equals(result.get("status_code"))) {
			CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, result.get("show_msg"));
			//更新备注
			String remark = result.get("remark");
			// Read before sendDataReq refreshes items, so position still points at the accepted
			// row.
			String imId = items.get(position).getIm_id();
			if (!StringUtils.isEmpty(imId)) {
				SharedPreferences sp = getSharedPreferences(SyncDataFromServer.REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				String oldRemark = sp.getString(imId.toLowerCase(), "");
				if (!oldRemark.equals(remark)) {
					editor.putString(imId.toLowerCase(), remark);
					editor.commit();
				}
			}
			sendDataReq();
		} else {
			CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, result.get("show_msg"));
			TConstants.printResponseError("CommonNewMaoYouActivity: deleteMaoYouResp() : ", result);
		}
		// sendDataReq above found this add dialog still open and showed none, so this dismiss also
		// leaves the reload without a wait dialog.
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> adapter, View view, int pos, long id) {
		// Stores the pressed row before the menu opens; returning false leaves the event
		// unconsumed so the list goes on to open its context menu.
		deleteItemPos = pos;
		deleteFriendRequestId = items.get(pos).getFriend_request_id();
		itemOnLongClick();
		return false;
	}

	private void itemOnLongClick() {
		listView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {

			@Override
			public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
				// A single entry with item id 0, which onContextItemSelected treats as delete.
				menu.add(0, 0, 0, "删除");
			}
		});
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		mid = (int) info.id;
		switch (item.getItemId()) {
		case 0:
			if (!CommonDialogUtils.isShowWaitDialog()) {
				CommonDialogUtils.showWaitDialog(CommonNewMaoYouActivity.this, "删除中...");
			}
			// The delete runs on ReqTask's background thread; the dialog shown just above is
			// closed by deleteMaoYouResp or requestError2.
			new ReqTask().execute();
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	public class ReqTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			// Gives this worker thread a Looper, needed by anything created here that requires
			// one, such as a Handler. Pooled AsyncTask threads are reused and may already have one.
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			sendDeleteMaoYou();
			return null;
		}
	}
	/**
	 * Deletes the request saved by the last long press; the response comes on the calling thread,
	 * so a reply is handed to the handler, which changes the list on the main thread.
	 */
	public void sendDeleteMaoYou() {
		String url = CommonHttpClentLinkNet.getInstants().getDeleteNewMaoYouUrl();
		HashMap<String, String> header = CommonHttpClentLinkNet.getInstants().getHeader();
		HashMap<String, String> param = new HashMap<String, String>();
		// Sends the id saved by the last long press, together with the client's shared header map.
		param.put("friend_request_id", deleteFriendRequestId);
		TConstants.printTag("买家Get：删除猫友url: " + url);
		TConstants.printTag("买家Get：删除猫友参数: friend_request_id : " + deleteFriendRequestId);
		CommonHttpUtil.sendHttpDeteteReq(url, header, param, new CommonHttpUtil.HttpCallBack() {
			@Override
			public void response(final String str) {
				TConstants.printTag("买家Get：删除猫友返回: " + str);
				if (str != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							deleteMaoYouResp(CommonVipDataParseUtil.parseDeleteMaoYouData(str));
						}
					});
				} else {
					requestError2();
				}
			}

			@Override
			public void error(int code) {
				TConstants.printTag("买家Get：删除猫友返回错误: " + code);
				requestError2();
			}
		});
	}
	/**
	 * Uses the same delete URL as sendDeleteMaoYou, but as a plain GET with no parameters; its
	 * reply takes the same path through deleteMaoYouResp.
	 */
	public void sendDeleteMaoYouReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(CommonNewMaoYouActivity.this, "删除中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getDeleteNewMaoYouUrl();
		TConstants.printTag("买家Get：添加新的猫友url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				String str = String.valueOf(t);
				if (str != null) {
					deleteMaoYouResp(CommonVipDataParseUtil.parseDeleteMaoYouData(str));
				} else {
					requestError2();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError2();
			}

		});
	}
	public void requestError2() {
		if (CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.dismissDialog();
		}
		TConstants.printError("新的猫友-删除返回 : onFailure()");
		CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, "删除失败");
	}
	public void deleteMaoYouResp(HashMap<String, String> result) {
		if (retMap != null) {
			retMap.clear();
		}
		// Copies the reply into retMap, the map that message 102 reads show_msg from.
		retMap.putAll(result);
		TConstants.printTag("key : " + retMap.get("status_code") + " value : " + retMap.get("show_msg"));
		if ("0".equals(result.get("status_code"))) {
			CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, result.get("show_msg"));
			// Removes the first row whose friend_request_id equals the stored id, matching by id
			// rather than by index; if nothing matches, items is unchanged and message 102 still
			// refreshes the view.
			for (int i = 0; i < items.size(); i++) {
				if (deleteFriendRequestId.equals(items.get(i).getFriend_request_id())) {
					items.remove(i);
					break;
				}
			}
			handler.sendEmptyMessage(102);
		} else {
			CommonDialogShow.showMessage(CommonNewMaoYouActivity.this, result.get("show_msg"));
			TConstants.printResponseError("CommonNewMaoYouActivity: deleteMaoYouResp() : ", result);
		}
		TConstants.printTag("dis...");
		if (CommonDialogUtils.isShowWaitDialog()) {
			TConstants.printTag("dis111...");
			CommonDialogUtils.dismissDialog();
		}
	}
}
