/*
 * Shows a paged list of likes the user received, with pull to refresh and push to load more. Each
 * request goes to one of two APIs, chosen by doesKLMApp, and every success path passes the data
 * string to setData. setData parses it into main, appends its rows to list, and builds or
 * refreshes the adapter. The page and page_count of main decide whether more pages can load and
 * whether the no-more footer shows. onResume triggers onRefresh, so each return to the screen
 * reloads from page one, and failures show a retry banner that repeats the current page.
 */
package com.calretix.talk.v2.m_show.msg_second;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.base.BaseActivity;
import com.calretix.library.base.MResponse;
import com.calretix.library.custom.ViewNoMore;
import com.calretix.library.custom.recycler_headandfoot.HeaderAndFooterAdapter;
import com.calretix.library.custom.topbar.KLMTopBarContract;
import com.calretix.library.custom.topbar.KLMTopBarView;
import com.calretix.library.refresh.SuperSwipeRefreshLayout;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseLogUtils;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.v2.api.TalkNetWork;
import com.calretix.talk.v2.m_show.msg_second.model.MGiveMeLike;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MsgLikeListActivty extends BaseActivity implements SuperSwipeRefreshLayout.OnPullRefreshListener,
		SuperSwipeRefreshLayout.OnPushLoadMoreListener {

	KLMTopBarView inTitle;
	SuperSwipeRefreshLayout mRefreshLayout;
	RecyclerView rvListView;
	LinearLayout linTopTag;

	protected View mNoDataLayout;
	protected View mFailedLayout;
	protected TextView mNoDataStr;
	LinearLayout load_fail_lly;

	/**
	 * The page number to request next, starting at 1; onRefresh resets it and onLoadMore raises
	 * it.
	 */
	private int page = 1;
	private int pageSize = 12;
	/**
	 * Holds the last parsed response, whose page and page_count drive the load-more checks; it
	 * starts as an empty instance so those checks have an object before the first response.
	 */
	MGiveMeLike main = new MGiveMeLike();
	/**
	 * Accumulates rows across pages and is the same list the adapter shows; onRefresh swaps in a
	 * fresh one.
	 */
	List<MGiveMeLike.LikeListBean> list = new ArrayList<>();

	private ComProgressDialog _progressDialog;
	Context context = this;
	MsgLikeListAdapter adapter;
	private HeaderAndFooterAdapter header;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	protected int getContentViewLayoutID() {
		return R.layout.act_pinglun_giveme_list;
	}

	@Override
	protected void initView(@Nullable Bundle savedInstanceState) {
		inTitle = (KLMTopBarView) findViewById(R.id.inTitle);
		inTitle.setTopBarTitle("给我的喜欢");
		mRefreshLayout = (SuperSwipeRefreshLayout) findViewById(R.id.ssLayout);

		rvListView = (RecyclerView) findViewById(R.id.rvListView);
		linTopTag = (LinearLayout) findViewById(R.id.linTopTag);
		_progressDialog = new ComProgressDialog(context);

		initNoDataView();

		if (AppInitData.getInstance().doesKLMApp()) {
			inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_KLM_CHINA());
		} else {
			inTitle.setTopBarType(KLMTopBarView.Companion.getTOP_BAR_TYPE_MM());
		}
		inTitle.setKLMTopBarPresent(new KLMTopBarContract.IKLMTopBarView() {
			@Override
			public void onLeftClick() {
				onBackPressed();
			}

			@Override
			public void onRightClick() {
			}

			@Override
			public void onRightLeftClick() {

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading here means the list restarts at page one every time the activity comes back to
		// the front.
		onRefresh();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void btnDoClick(View v) {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initNoDataView() {
		load_fail_lly = (LinearLayout) findViewById(R.id.load_fail_lly);
		mNoDataLayout = findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) findViewById(R.id.no_data_str);
		mNoDataStr.setText("你的猫客很懒哦，赶紧发动他们");
	}

	/**
	 * Shows the retry banner; tapping it hides the banner and asks again for the current page from
	 * the API that matches doesKLMApp.
	 */
	public void requestError(String str) {
		load_fail_lly.setVisibility(View.VISIBLE);
		load_fail_lly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load_fail_lly.setVisibility(View.GONE);
				if (AppInitData.getInstance().doesKLMApp()) {
					getDataKLM(String.valueOf(page), String.valueOf(pageSize));
				} else {
					getData(String.valueOf(page), String.valueOf(pageSize));
				}
			}
		});

		BaseLogUtils.d("ccc", "requestError()");
	}


	/**
	 * Parses the data string into main and appends its rows to list, so after a refresh page one
	 * replaces the old rows and later pages extend them. An empty list shows the no-data view in
	 * place of the RecyclerView. When adapter is null, as onRefresh leaves it, a new adapter is
	 * built and wrapped in HeaderAndFooterAdapter; otherwise the existing adapter takes the list
	 * and the wrapper is notified. Any exception, including a parse failure, falls through to
	 * requestError.
	 */
	private void setData(String strData) {
		try {
			main = JsonFuncMgr.getInstance().fromJsonDate(strData, MGiveMeLike.class);
			if (main != null && main.getLike_list() != null) list.addAll(main.getLike_list());

			if (list.size() == 0) {
				mNoDataLayout.setVisibility(View.VISIBLE);
				rvListView.setVisibility(View.GONE);
			} else {
				rvListView.setVisibility(View.VISIBLE);
				mNoDataLayout.setVisibility(View.GONE);
				if (adapter == null) {
					adapter = new MsgLikeListAdapter(this, list);
					rvListView.setLayoutManager(new LinearLayoutManager(this));
					header = new HeaderAndFooterAdapter(adapter);
					rvListView.setAdapter(header);
				} else {
					adapter.setData(list);
					header.notifyDataSetChanged();
				}
			}
			// Both spinners stop here whether or not the page added rows.
			if (mRefreshLayout.isRefreshing()) {
				mRefreshLayout.setRefreshing(false);
			}

			if (mRefreshLayout.isLoadMore()) {
				mRefreshLayout.setLoadMore(false);
			}
			setDoesCanLoadMore();

		} catch (Exception e) {
			requestError("");
			e.printStackTrace();
		}
	}

	/**
	 * Requests one page from the MiaoMi API, with page and page_size sent as string map values.
	 * RxJava does not call onCompleted after onError, so both callbacks dismiss the progress
	 * dialog.
	 */
	public void getData(String page, String page_size) {
		HashMap<String, String> map = new HashMap<>();
		map.put("page", page);
		map.put("page_size", page_size);
		_progressDialog.show();

		TalkNetWork.getInstance().getMiaoMiApi().getGiveMyLike(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<MResponseData>() {
					@Override
					public void onCompleted() {
						_progressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						_progressDialog.dismiss();
						if (mRefreshLayout.isRefreshing()) {
							mRefreshLayout.setRefreshing(false);
						}
						if (mRefreshLayout.isLoadMore()) {
							mRefreshLayout.setLoadMore(false);
						}
						requestError("");
					}

					@Override
					public void onNext(MResponseData mResponseData) {
						if (mResponseData != null) {
							if (CommonUtilJson.ValidateResult(mResponseData)) {
								setData(mResponseData.getData());
							} else {
								// A rejected result shows the server message, stops the spinners and
								// leaves the list unchanged.
								BaseToast.show(MsgLikeListActivty.this.context, mResponseData.getStatus().getMerror().getShow_msg());
								if (mRefreshLayout.isRefreshing()) {
									mRefreshLayout.setRefreshing(false);
								}
								if (mRefreshLayout.isLoadMore()) {
									mRefreshLayout.setLoadMore(false);
								}
							}
						} else {
							// A null response is handled like a network failure and offers retry.
							requestError("");
						}

					}
				});
	}

	/**
	 * Same flow as getData but against the PHP API; success is judged by doesSuccess, and a
	 * rejection shows biz_msg.
	 */
	public void getDataKLM(String page, String page_size) {
		HashMap<String, String> map = new HashMap<>();
		map.put("page", page);
		map.put("page_size", page_size);
		_progressDialog.show();

		TalkNetWork.getInstance().getPhpApi().getGiveMyLikeKLM(map)
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<MResponse>() {
					@Override
					public void onCompleted() {
						_progressDialog.dismiss();
					}

					@Override
					public void onError(Throwable e) {
						_progressDialog.dismiss();
						if (mRefreshLayout.isRefreshing()) {
							mRefreshLayout.setRefreshing(false);
						}
						if (mRefreshLayout.isLoadMore()) {
							mRefreshLayout.setLoadMore(false);
						}
						requestError("");
					}

					@Override
					public void onNext(MResponse mResponseData) {
						if (mResponseData != null) {
							if (mResponseData.doesSuccess()) {
								setData(mResponseData.getData());
							} else {
								BaseToast.show(MsgLikeListActivty.this.context, mResponseData.getBiz_msg());
								if (mRefreshLayout.isRefreshing()) {
									mRefreshLayout.setRefreshing(false);
								}
								if (mRefreshLayout.isLoadMore()) {
									mRefreshLayout.setLoadMore(false);
								}
							}
						} else {
							requestError("");
						}
					}
				});
	}

	/**
	 * Enables push-to-load only while main.getPage() is below main.getPage_count(). At page 2 of 3
	 * the listener stays and any footer is removed; at page 3 of 3 the listener is removed and one
	 * ViewNoMore footer is added. The footer-count checks keep at most one footer and do nothing
	 * until header exists.
	 */
	private void setDoesCanLoadMore() {
		if (main.getPage() < main.getPage_count()) {
			mRefreshLayout.setOnPushLoadMoreListener(this);
			if (header != null) {
				if (header.getFootersCount() > 0) {
					header.removeFootView(0);
					header.notifyDataSetChanged();
				}
			}
		} else {
			mRefreshLayout.setOnPushLoadMoreListener(null);

			if (header != null && header.getFootersCount() == 0) {
				ViewNoMore nomore = new ViewNoMore(this);
				header.addFootView(nomore);
				header.notifyDataSetChanged();
			}
		}
		// Pull-to-refresh is wired up only here, so it becomes active once the first page has been
		// applied.
		mRefreshLayout.setOnPullRefreshListener(this);
	}

	@Override
	public void onRefreshPullDistance(int distance) {
	}

	@Override
	public void onRefreshPullEnable(boolean enable) {

	}

	@Override
	public void onRefresh() {
		page = 1;
		list = new ArrayList<>();
		adapter = null;
		_progressDialog.show();
		if (AppInitData.getInstance().doesKLMApp()) {
			getDataKLM(String.valueOf(page), String.valueOf(pageSize));
		} else {
			getData(String.valueOf(page), String.valueOf(pageSize));
		}

	}

	@Override
	public void onLoadMore() {
		// Example: with main at page 1 of 3 and page at 1, page becomes 2. If that request failed,
		// page stays 2; the check 2 <= 1 is false, so page 2 is requested again.
		if (main.getPage() < main.getPage_count()) {
			// page advances before the request. If the request fails, it stays advanced, and retry
			// or the next push asks for that page again.
			if (page <= main.getPage()) {
				page += 1;
			}
			_progressDialog.show();
			if (AppInitData.getInstance().doesKLMApp()) {
				getDataKLM(String.valueOf(page), String.valueOf(pageSize));
			} else {
				getData(String.valueOf(page), String.valueOf(pageSize));
			}

		} else {
			// At the last page the push listener is removed, so further pushes do nothing.
			mRefreshLayout.setOnPushLoadMoreListener(null);
		}
	}

	@Override
	public void onLoadMorePushDistance(int distance) {

	}

	@Override
	public void onLoadMorePushEnable(boolean enable) {

	}
}
