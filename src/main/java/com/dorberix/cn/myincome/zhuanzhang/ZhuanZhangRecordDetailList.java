/*
 * Pages through the user's record list from the server and shows it grouped by month in a
 * pull-to-refresh XListView1. InitView configures the list and issues the first request.
 * recordlistReq posts user_id, page and page_size, and its callback appends each page to datalist,
 * recomputes month headers over the whole list and hands the list to AllHistoryAdapter. onRefresh
 * resets the page, list and header map before requesting again, while onLoadMore advances the page
 * only if the last page was full. requestError closes the wait dialog and either shows a retry
 * panel on page 1 or rolls pageIndex back on later pages.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MRecordListBean;
import com.dorberix.cn.myincome.bean.MZhuanzhangRecordList;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 转账记录
 * */
public class ZhuanZhangRecordDetailList extends WActivity implements XListView1.IXListViewListener {

	@InjectView(click = "btnClick", id = R.id.imgbtn_back)
	private View imgbtn_back;

	@InjectView(id = R.id.top_title)
	private TextView top_title;

	@InjectView(click = "btnClick", id = R.id.top_car_img)
	private ImageView top_car_img;

	@InjectView(id = R.id.load_fail_lly)
	private LinearLayout load_fail_lly;
	private XListView1 listView;

	private MZhuanzhangRecordList detail;
	private ImageLoader mLoader;
	Context context = this;

	AllHistoryAdapter adapter;
	/**
	 * A 1-based page counter sent as "page". onLoadMore raises it, and requestError lowers it
	 * again when a later page fails, so a retry asks for the same page.
	 */
	private int pageIndex = 1;
	/**
	 * Kept as a string because it is sent as-is and compared as text with the returned row count
	 * in onLoadMore. InitView parses it, giving the list a page number of 14.
	 */
	private String pageSize = "12";
	List<MRecordListBean> datalist = new ArrayList<MRecordListBean>();
	/**
	 * Months already given a header; it is rebuilt from scratch on each successful page, so it
	 * only lasts for one pass over datalist.
	 */
	HashMap<String, String> hashMonth = new HashMap<String, String>();

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_zhuanzhang_record_detail);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		top_title.setText("转账记录");
		top_car_img.setVisibility(View.GONE);

		listView = (XListView1) findViewById(R.id.zhuanchang_fragment_listview);
		listView.setNoreset(false);
		listView.setPageNum(Integer.parseInt(pageSize) + 2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		// The 6 is the id handed back to onRefresh and onLoadMore, and neither uses it except
		// onLoadMore passing it to onRefresh.
		listView.setXListViewListener(this, 6);
		listView.setClickable(true);
		listView.setFocusable(true);

		recordlistReq();
	}

	private void recordlistReq() {
		// Avoids opening a second wait dialog when a refresh or retry starts while one is still
		// showing.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(this, "user_id"));
		params.put("page", pageIndex + "");
		params.put("page_size", pageSize);

		String url = HttpClentLinkNet.getInstants().getzhuanzhangRecordListUrl();
		TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {

				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				load_fail_lly.setVisibility(View.GONE);
				if (t != null) {
					String json = t.toString();
					TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onSuccess", json);
					MResponseData mRes = CommonUtilJson.GetMResponse(json);

					// A failed validation and a null body both end in requestError, the same path
					// as a network failure.
					if (CommonUtilJson.ValidateResult(mRes)) {
						try {
							// detail holds the latest parsed page so onLoadMore can judge whether
							// more pages exist from its size.
							detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MZhuanzhangRecordList.class);
							if (detail.getRecord_list().size() > 0) {
								load_fail_lly.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								// Rows are appended, not replaced; onRefresh installs an empty
								// datalist first, so a refresh starts over.
								datalist.addAll(detail.getRecord_list());
								hashMonth = new HashMap<String, String>();
								// Headers are recomputed over the whole accumulated list. The
								// first row of each show_month is flagged and later rows of that
								// month are not. Example: months A, A, B give true, false, true,
								// and a next page starting with B leaves that row's flag false.
								for (int i = 0; i < datalist.size(); i++) {
									MRecordListBean md = datalist.get(i);
									if (hashMonth.containsKey(md.getShow_month())) {
										datalist.get(i).setIsshowtitle(false);
									} else {
										datalist.get(i).setIsshowtitle(true);
										hashMonth.put(md.getShow_month(), md.getShow_month());
									}
								}

								// The first successful page creates the adapter around datalist.
								// Later pages and refreshes pass the current list to
								// updateListView, which matters after onRefresh swaps in a new
								// ArrayList.
								if (adapter == null) {
									adapter = new AllHistoryAdapter(context, datalist);
									listView.setAdapter(adapter);
								} else {
									adapter.updateListView(datalist);
								}

							} else {
								// Only page 1 shows the empty-state view. An empty later page
								// changes nothing here, and onLoadMore's size check then stops
								// further loading.
								if (pageIndex == 1) {
									if (DialogUtils.isShowWaitDialog()) {
										DialogUtils.dismissDialog();
									}
									mNoDataLayout.setVisibility(View.VISIBLE);
									listView.setVisibility(View.GONE);
									mNoDataStr.setText("暂无转账记录");
								}
							}

						} catch (Exception e) {
							// Any exception while parsing or filling the list is handled like a
							// failed request.
							e.printStackTrace();
							requestError();
						}

					} else {
						requestError();
					}

				} else {
					requestError();
				}

			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(ZhuanZhangMainActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				requestError();

			}
		});
	}

	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// On page 1 nothing is on screen yet, so the failure panel is shown. Tapping it reruns
		// InitView, which reconfigures the list and requests again with pageIndex still 1.
		if (pageIndex == 1) {
			load_fail_lly.setVisibility(View.VISIBLE);
			load_fail_lly.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					load_fail_lly.setVisibility(View.GONE);
					InitView();
				}
			});
		} else {
			// Undoes the increment from onLoadMore. For example, a failed page 3 leaves pageIndex
			// at 2, so the next pull asks for page 3 again.
			pageIndex = pageIndex - 1;
			DialogShow.showMessage(context, "获取数据失败");
		}

		TConstants.printError("我的猫粮: onFailure()");

	}

	public void btnClick(View v) {

		if (v.getId() == R.id.imgbtn_back) {
			finish();
		}
	}

	@Override
	public void onRefresh(int id) {
		// Clears the rows, the headers and the end-of-list state set by onLoadMore, then requests
		// page 1.
		hashMonth = new HashMap<String, String>();
		datalist = new ArrayList<MRecordListBean>();
		pageIndex = 1;
		listView.setNoreset(false);
		listView.setPullLoadEnable(true);
		recordlistReq();

	}

	@Override
	public void onLoadMore(int id) {
		// With no page parsed yet, load-more falls back to a full refresh.
		if (detail == null) {

			onRefresh(id);

		} else if ((String.valueOf(detail.getRecord_list().size()).equals(pageSize))) {

			// Only a full page suggests more data. With the default size, 12 rows move on to page
			// 2, while 7 rows fall to the branch below and end loading.
			pageIndex = pageIndex + 1;
			recordlistReq();

		} else {

			// A short or empty last page turns off pull-to-load and shows a notice; onRefresh
			// turns loading back on.
			listView.setNoreset(true);
			listView.setPullLoadEnable(false);
			DialogShow.showMessage(context, "没有更多了");
		}
	}

	/**
	 * Reads its own list field rather than the superclass storage, so getCount, getItem and
	 * getView all follow whatever list updateListView last set.
	 */
	public class AllHistoryAdapter extends ArrayAdapter<MRecordListBean> {
		private List<MRecordListBean> list;
		private LayoutInflater inflater;

		public AllHistoryAdapter(Context context, List<MRecordListBean> list) {
			super(context, 1, list);
			this.list = list;
			inflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return list.size();
		}

		public void updateListView(List<MRecordListBean> data) {
			list = data;
			notifyDataSetChanged();
		}

		public MRecordListBean getItem(int position) {
			return list.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView and caches the view lookups in a ViewHolder stored as the tag, so
			// findViewById runs once per inflated row.
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row_zhuanzhang_record, null);
			}

			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.searchItem = (RelativeLayout) view.findViewById(R.id.groupchat_search_item);
				holder.my_store_vip_item_catalog = (TextView) view.findViewById(R.id.my_store_vip_item_catalog);
				holder.img = (SimpleDraweeView) view.findViewById(R.id.vip_item_img);
				holder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
				holder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
				holder.txtFen = (TextView) view.findViewById(R.id.txtFen);
				view.setTag(holder);

			}
			final MRecordListBean item = list.get(position);
			// The month title shows only on rows flagged by the header pass in recordlistReq.
			if (!item.getIsshowtitle()) {
				holder.my_store_vip_item_catalog.setVisibility(View.GONE);
			} else {
				holder.my_store_vip_item_catalog.setVisibility(View.VISIBLE);
				holder.my_store_vip_item_catalog.setText(item.getShow_month());
			}
			holder.name.setText(item.getName() + "(" + item.getWeidian_text() + ")");
			holder.identity.setText(item.getShow_time());
			Uri mloadingUri = Uri.parse(item.getFace_img());
			holder.img.setImageURI(mloadingUri);
			// Only act_type "9" (red) and "11" (blue) set the amount. A null act_type throws here
			// and is swallowed, leaving txtFen empty.
			holder.txtFen.setText("");
			try {
				if (item.getAct_type().equals("9")) {
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_red));
					holder.txtFen.setText(item.getAmount());

				} else if (item.getAct_type().equals("11")) {
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
					holder.txtFen.setText(item.getAmount());
				}

			} catch (Exception e) {
			}

			// Each tap opens ZhuanZhangDetailActivity with the row's bean as the "detail" extra.
			// The listener is set again on every bind, so recycled views open their current item.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, ZhuanZhangDetailActivity.class);
					intent.putExtra("detail", item);
					startActivity(intent);
				}
			});
			return view;
		}

		private class ViewHolder {
			RelativeLayout searchItem;
			SimpleDraweeView img;
			TextView my_store_vip_item_catalog;
			TextView name;
			TextView identity;
			TextView txtFen;
		}
	}

}
