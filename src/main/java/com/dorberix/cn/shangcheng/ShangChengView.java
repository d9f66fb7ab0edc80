/*
 * Shows a shop category list as a lazily loaded fragment page whose behaviour depends on the
 * interface name in its arguments. onCreateView inflates the view, onActivityCreated injects
 * fields and configures the list, and the first request goes out only when isPrepared and
 * isVisible both hold. For interface "1", getJingXuan posts the weidian id and parses the reply
 * into scMain. ConvertToCateData.getJingxuan then turns scMain into mCateDatas for the adapter;
 * setJingXuan lets a caller supply scMain directly instead. A "shengji" broadcast, registered on
 * the host activity until the view is destroyed, triggers onRefresh.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.homepage.ShangchengFragment;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.shangcheng.model.ConvertToCateData;
import com.dorberix.cn.shangcheng.model.MCateData;
import com.dorberix.cn.shangcheng.model.MShangChengMain;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;
import com.calretix.talk.view.XListView1;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ShangChengView extends WFragment implements XListView1.IXListViewListener {
	/**
	 * Argument keys written by newInstance and read back by onActivityCreated, sendDataReq and the
	 * local cache helpers.
	 */
	private static final String ARG_POSITION = "param";
	private static final String ARG_INTERFACE = "interfaceName";
	private static final String ARG_ARRAY = "LIST_EX";
	int UnreadCount;
	private View thisView;
	/**
	 * Set when the view is inflated, and cleared after the first request and in onDestroy, so
	 * loadDatas sends at most once per inflated view.
	 */
	private boolean isPrepared;
	private LinearLayoutManager manager;
	private Activity thisActivity;
	private int pages;
	private NewMessageBroadcastReceiver receiver;
	@InjectView(id = R.id.home_page_list)
	private XListView1 listView;
	@InjectView(id = R.id.rlMain)
	private View rlMain;
	@InjectView(id = R.id.view_nodata_2)
	private TextView view_nodata_2;
	@InjectView(id = R.id.view_nodata_des)
	private TextView view_nodata_des;
	@InjectView(id = R.id.view_nodata_layer)
	private View view_nodata_layer;
	@InjectView(id = R.id.view_nodata_icon)
	private ImageView view_nodata_icon;
	private ShangChangListAdpter mAdapter;
	private ArrayList<MCateData> mCateDatas = new ArrayList<>();

	/**
	 * Page size used by canLoadMore; the list view's page number is set to this plus 2, that is
	 * 14.
	 */
	private int pageSize = 12;
	private int pageIndex = 1;
	/**
	 * Total item count that canLoadMore splits into pages.
	 */
	private int total_count;

	private int totalDy = 0;

	private String JsonHome;
	/**
	 * Passed into every ConvertToCateData.getJingxuan call and reset to 0.0 by onRefresh.
	 */
	Double serverTimeTemp = 0.0;
	int scroll2 = 0;

	/**
	 * Latest main response, set by getJingXuan or setJingXuan and read whenever mCateDatas is
	 * rebuilt.
	 */
	MShangChengMain scMain = null;
	/**
	 * Taken from the response only when its special block has show_finish_time "1"; otherwise the
	 * previous value stays.
	 */
	Double Surplus_time = 0.0;
	private boolean showRefresh = false;

	/**
	 * Builds a new fragment rather than configuring this one; the three values go into its
	 * arguments bundle, which the other methods read back by key.
	 */
	public ShangChengView newInstance(String pos, String _interfaceName,
			ArrayList<String> _exJson) {
		ShangChengView f = new ShangChengView();
		Bundle b = new Bundle();
		b.putString(ARG_POSITION, pos);
		b.putString(ARG_INTERFACE, _interfaceName);
		b.putStringArrayList(ARG_ARRAY, _exJson);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onAttach(Activity activity) {
		// Kept as the context for dialogs, the adapter, preferences and receiver registration.
		thisActivity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Fresco.initialize(thisActivity);
		thisView = inflater.inflate(R.layout.view_shangchao_recycle, container,
				false);
		isPrepared = true;
		return thisView;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Binds the @InjectView fields from thisView; it has to run before listView or the no-data
		// views are used below.
		InjectViewManager.initInjectedView(this, thisView);
		super.onActivityCreated(savedInstanceState);
		String param = getArguments().getString(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
		// The adapter starts with the empty mCateDatas list and is then reused by getJingXuan and
		// setJingXuan.
		mAdapter = new ShangChangListAdpter(thisActivity, mCateDatas);

		// Interface "1" is loaded in a single response, so load-more is off and any scMain
		// delivered earlier through setJingXuan is shown at once; other interfaces keep
		// pull-to-load on.
		if (interfaceName.equals("1")) {
			listView.setNoreset(true);
			listView.setPageNum(pageSize + 2);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this, 6);
			listView.setClickable(true);
			listView.setFocusable(true);
			mCateDatas = ConvertToCateData.getJingxuan(scMain, serverTimeTemp);
			mAdapter.updateListView(mCateDatas);
		} else {
			listView.setNoreset(false);
			listView.setPageNum(pageSize + 2);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this, 6);
			listView.setClickable(true);
			listView.setFocusable(true);
		}
		listView.setAdapter(mAdapter);

		// Refresh the list when the "shengji" broadcast arrives
		receiver = new NewMessageBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter("shengji");
		// Priority 5 places this receiver among others for ordered broadcasts of the same action.
		intentFilter.setPriority(5);
		// Registered on the host activity, so onDestroyView must unregister it on that same
		// activity; otherwise each recreated view would add another receiver.
		thisActivity.registerReceiver(receiver, intentFilter);
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	public void loadDatas() {
		// Needs both an inflated view and visibility; clearing isPrepared afterwards stops later
		// visibility changes from reloading until the view is inflated again.
		if (isPrepared && isVisible) {
			TConstants.printTest("精选 loadDatas()...");
			sendDataReq();
			isPrepared = false;
		}
	}

	private void sendDataReq() {
		String param = getArguments().getString(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);

		// Only interface "1" sends a request here; interface "2" with a non-empty extra list only
		// opens the progress dialog, and other names do nothing.
		if (interfaceName.equals("1")) {
			showProgress("");
			getJingXuan();
		} else {
			if (interfaceName.equals("2") && ExJson.size() > 0) {
				showProgress("");
			}
		}
	}

	/**
	 * Accepts a main response from the caller. Before onActivityCreated builds the adapter it only
	 * stores scMain, which onActivityCreated converts for interface "1".
	 */
	public void setJingXuan(MShangChengMain _scMain) {
		scMain = _scMain;
		if (mAdapter != null) {
			mCateDatas = ConvertToCateData.getJingxuan(scMain, serverTimeTemp);
			mAdapter.updateListView(mCateDatas);
		}
	}

	private void getJingXuan() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(thisActivity, "加载中...");
		}
		String weidianId = SharePreferenceDataUtil.getSharedStringData(
				thisActivity, "weidian_id");
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		String url = HttpClentLinkNet.getInstants().getShangChengMain();
		TConstants.printLogD(TAG, "sendDataReq", "url = " + url
				+ ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object o) {
						if (null != o) {
							String js = o.toString();
							TConstants.printLogD(TAG, "onSuccess", js);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(js);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									scMain = JsonFuncMgr.getInstance().fromJsonDate(
											mRes.getData(),
											MShangChengMain.class);

									// Only a response with at least one category replaces
									// mCateDatas; an empty or missing category list leaves what is
									// shown.
									if (scMain.getCategory_info() != null
											&& scMain.getCategory_info().size() != 0) {
										mCateDatas = ConvertToCateData.getJingxuan(scMain, serverTimeTemp);
										if (mAdapter == null) {
											mAdapter = new ShangChangListAdpter(thisActivity, mCateDatas);
											listView.setAdapter(mAdapter);
										} else {
											mAdapter.updateListView(mCateDatas);
										}

										// Surplus_time changes only when the special block exists
										// and its show_finish_time is exactly "1".
										if(scMain.getMiaomi_spectial() != null && scMain.getMiaomi_spectial().getShow_finish_time() != null && scMain.getMiaomi_spectial().getShow_finish_time().equals("1")){
											Surplus_time = scMain.getMiaomi_spectial().getSurplus_time();
										}
									}

								} catch (Exception e) {
									// Parse failures are only printed; the dialog is still closed
									// below, and no message is shown.
									e.printStackTrace();
								}

							} else {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								// Missing status or error fields make this throw; the exception is
								// swallowed and no message appears.
								try {
									DialogShow.showMessage(thisActivity, mRes
											.getStatus().getMerror()
											.getShow_msg());
								} catch (Exception e) {

								}
							}
						} else {
							requestError();
						}
						// Runs on every onSuccess path, so the wait dialog opened by getJingXuan
						// or showProgress is closed whatever the outcome.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}


					}



					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						TConstants.printLogD(
								ShangchengFragment.class.getSimpleName(),
								"onFailure", "error = " + strMsg);
						// Closes the dialog and shows the generic failure message, the same as a
						// null response.
						requestError();
					}
				});
	}

	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(thisActivity, "请求数据失败");
	}

	private void showProgress(String msg) {
		// Avoids stacking a second wait dialog over one already showing.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(thisActivity, msg);
		}
	}

	public void initDateEx(String Jsonhome) {

	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
		try {

			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		try {

			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
            // Pairs with the registration in onActivityCreated.
            if (receiver != null) {
                thisActivity.unregisterReceiver(receiver);
            }
			System.gc();
		} catch (Exception e) {
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops loadDatas from sending after the fragment is destroyed.
		isPrepared = false;
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

	private void initRefreshLayer() {
	}

	private void showBackToTop(boolean show) {
	}

	private void showBackToTop(int hei) {
	}

	public void btnClick(View v) {
	}

	/**
	 * Caches json in a private SharedPreferences file whose name and key are both
	 * interfaceName+param; for interface "1" and param "0", both are "10".
	 */
	private void selfHomeDataLocal(String json) {
		String param = getArguments().getString(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
		SharedPreferences mySharedPreferences = thisActivity
				.getSharedPreferences(interfaceName + param, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPreferences.edit();
		editor.putString(interfaceName + param, json);
		editor.commit();
	}

	/**
	 * Reads back what selfHomeDataLocal saved from the same file and key, returning "" when
	 * nothing was saved.
	 */
	private String getHomeSelfDataLocal() {
		String param = getArguments().getString(ARG_POSITION);
		String interfaceName = getArguments().getString(ARG_INTERFACE);
		ArrayList<String> ExJson = getArguments().getStringArrayList(ARG_ARRAY);
		SharedPreferences sharedPreferences = thisActivity
				.getSharedPreferences(interfaceName + param, Context.MODE_PRIVATE);
		String history = "";
		history = sharedPreferences.getString(interfaceName + param, "");
		return history;
	}

	public boolean canLoadMore() {
		// Ceiling division: total_count 25 and pageSize 12 give 2 + 1 = 3 pages, so this returns
		// true while pageIndex is 1 or 2; total_count 0 gives 0 pages and returns false.
		int allPage = total_count / pageSize + (total_count % pageSize == 0 ? 0 : 1);
		if (pageIndex < allPage) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public void onRefresh(int id) {
		pageIndex = 1;
		// Empties mCateDatas in place rather than replacing it, then notifies the adapter, and
		// zeroes serverTimeTemp before requesting again.
		mCateDatas.clear();

		mAdapter.notifyDataSetChanged();

		serverTimeTemp = 0.0;
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Advances pageIndex and reruns sendDataReq, which branches on the interface name as it
		// did on first load.
		pageIndex++;
		sendDataReq();
	}

	/**
	 * Adapts a list of MShangChengMain rows, each inflated from row_shangchao_recycle with a
	 * holder that caches its inner ListView. getView reads the outer scMain rather than the row
	 * item: it rebuilds mCateDatas, pushes them to the outer mAdapter and refreshes Surplus_time,
	 * so scMain and mAdapter must already be set.
	 */
	public class MianAdapter extends ArrayAdapter<MShangChengMain> {
		private List<MShangChengMain> list;
		private LayoutInflater inflater;

		public MianAdapter(Context context, List<MShangChengMain> objects) {
			super(context, 1, objects);
			this.list = objects;
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		public void updateListView(List<MShangChengMain> objects) {
			// Replaces the list reference rather than its contents; getCount and getItem read this
			// field, then the list redraws.
			list = objects;
			notifyDataSetChanged();
		}

		@Override
		public MShangChengMain getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(
						R.layout.row_shangchao_recycle, null);
			}
			// Reusing the holder from the tag skips another findViewById on recycled rows.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.listView = (ListView) view.findViewById(R.id.list);
				view.setTag(holder);
			}

			MShangChengMain main = list.get(position);

			mCateDatas = ConvertToCateData.getJingxuan(scMain, serverTimeTemp);
			mAdapter.updateListView(mCateDatas);

			if(scMain.getMiaomi_spectial() != null && scMain.getMiaomi_spectial().getShow_finish_time() != null && scMain.getMiaomi_spectial().getShow_finish_time().equals("1")){
				Surplus_time = scMain.getMiaomi_spectial().getSurplus_time();
			}

			return view;
		}

		private class ViewHolder {
			public ListView listView;
		}
	}

	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				onRefresh(0);
			} catch (Exception e) {

			}
		}
	}
}
