/*
 * Syncs the signed-in user's groups and contacts with the IM kit, then fetches the friend list
 * over HTTP and stores each friend's display name in a per-user SharedPreferences file. Control
 * runs doInBackground off the UI thread, then onPostExecute calls sendDataReq. Its success
 * callback parses the response on a new thread and passes it to initData. initData rebuilds the
 * file name from the current user id before writing, so the same static name tracks whoever is
 * logged in at that moment.
 */
package com.calretix.talk.baichuan;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.alibaba.mobileim.YWIMKit;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;

public class SyncDataFromServer extends AsyncTask<Void, Void, Void> {

	private final String TAG = getClass().getSimpleName();
	/**
	 * Set when the class is initialised and refreshed before each write, so the file name holds
	 * the user id current at that moment.
	 */
	public static volatile String REMARK_SHARE_PREFERENCE = "friends_remark" + LoginHelper.getInstance().getmUserId();
	private Context mContext;
	/**
	 * Rebuilt on each successful initData with the parsed friend list and read only there.
	 */
	private ArrayList<CommonMyStoreVipBean> items;

	public SyncDataFromServer(Context context) {
		mContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		TConstants.printLogD(TAG, "doInBackground", "");
		YWIMKit mIMKit = LoginHelper.getInstance().getIMKit();
		mIMKit.getTribeService().getAllTribesFromServer(null);
		mIMKit.getContactService().syncContacts(null);
		return null;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		sendDataReq();
	}

	/**
	 * 请求好友列表数据
	 */
	public void sendDataReq() {
		// A plain GET with no parameters; the URL comes from the shared HTTP client singleton.
		String url = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();
		TConstants.printTag("买家Get，好友列表url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				final String str = String.valueOf(t);
				if (str != null) {
					// Parsing and the SharedPreferences writes run on a fresh thread, so initData
					// never runs on the callback's thread.
					new Thread() {
						public void run() {
							CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil
									.parseMaoYouData(str);
							initData(result);
						}
					}.start();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		});
	}

	/**
	 * Acts only when status_code is "0"; any other status leaves stored names untouched. For
	 * example, im_id "AbC" with an empty remark and nick_name "Tom" stores key "abc" = "Tom".
	 * Entries missing from the response are never removed.
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
		HashMap<String, String> retMap = result.getRetMap();
		if ("0".equals(retMap.get("status_code"))) {
			items = new ArrayList<CommonMyStoreVipBean>();
			items.addAll(result.getList());
			TConstants.printTag("会员个数: " + items.size());
			// Recomputed here so a user switch since class load writes to the new user's file.
			REMARK_SHARE_PREFERENCE = "friends_remark" + LoginHelper.getInstance().getmUserId();
			SharedPreferences sp = mContext.getSharedPreferences(REMARK_SHARE_PREFERENCE, Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			for (int i = 0; i < items.size(); i++) {
				if (!StringUtils.isEmpty(items.get(i).getIm_id())) {
					// Keys are lowercased so lookups match whatever case the server sends.
					String userId = items.get(i).getIm_id().toLowerCase();
					String newRemark = items.get(i).getRemark();
					if (StringUtils.isEmpty(newRemark)) {
						newRemark = items.get(i).getNick_name();
					}
					String oldRemark = sp.getString(userId, "");
					// Only changed values are queued. If an id repeats, the later item's value
					// wins in the editor.
					if (!oldRemark.equals(newRemark)) {
						editor.putString(userId, newRemark);
					}
				}
			}
			// One commit writes every queued change at once; its blocking write runs on the worker
			// thread.
			editor.commit();
		}
	}

}
