/*
 * Shows the mall page as a tab strip over a pager whose pages come from the category list the
 * server returns. onCreateView inflates and injects the views, sets isPrepared and calls loadData,
 * which runs init once per created view. init posts the saved weidian_id; a valid reply with
 * categories is stored in RunTimeData and turned into tabs by setTabs. Each onResume separately
 * requests the cart count and updates the badge. Failures are reported through dialogs, and the
 * load-failed layout, once shown, retries init when clicked.
 */
package com.dorberix.cn.homepage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.shangcheng.ShangChengPagerAdapter;
import com.dorberix.cn.shangcheng.ShangChengSearchActivity;
import com.dorberix.cn.shangcheng.model.MCartNum;
import com.dorberix.cn.shangcheng.model.MShangChengMain;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.view.CustomViewPager;
import com.dorberix.cn.view.ShangchengPagerSlidingTabStrip;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 商城模块
 * 
 */
public class ShangchengFragment extends WFragment {
	

	/**
	 * Set in onAttach; used as the context for dialogs, preferences and intents.
	 */
	private Activity activity;
	private Context context;
	private View view;

	@InjectView(id = R.id.rlMain)
	private RelativeLayout mContentLayout;

	/**
	 * The click value names btnClick as text, so renaming that method breaks every view annotated
	 * this way.
	 */
	@InjectView(click = "btnClick", id = R.id.ivNext)
	private ImageView ivNext;

	@InjectView(id = R.id.ps_title_top)
	private ShangchengPagerSlidingTabStrip tabs;
	@InjectView(id = R.id.shangcheng_page)
	private CustomViewPager shangcheng_page;

	@InjectView(click = "btnClick", id = R.id.select_goods_search_name)
	private TextView select_goods_search_name;

	@InjectView(click = "btnClick", id = R.id.ivCart)
	private ImageView ivCart;

	@InjectView(click = "btnClick", id = R.id.zhuanchang_fragment_load_fail_lly)
	private LinearLayout mLoadFailedLayout;

	@InjectView(id = R.id.top_car_text)
	private TextView top_car_text;

	@InjectView(id = R.id.imgbtn_back)
	private ImageView imgbtn_back;

	/**
	 * Makes init run once per created view: it is set in onCreateView, and cleared after init and
	 * in onDestroyView.
	 */
	private boolean isPrepared;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// mCurrentFragment belongs to WFragment; Class.toString gives "class
		// com.dorberix.cn.homepage.ShangchengFragment".
		mCurrentFragment = getClass().toString();
		this.context = activity;
		this.activity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isPrepared = false;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The null parent means the root's layout params are not resolved against container.
		view = inflater.inflate(R.layout.shangcheng_main_layout, null);
		InjectViewManager.initInjectedView(this, view);
		isPrepared = true;
		// Called after the flag is set, so the first category request starts as soon as the view
		// exists.
		loadData();
		return view;
	}

	@Override
	protected void loadData() {
		super.loadData();
		loadDatas();
	}

	/**
	 * Later calls do nothing until onCreateView sets the flag again; the retry click calls init
	 * directly and bypasses this check.
	 */
	public void loadDatas() {
		if (isPrepared) {
			TConstants.printTest("团购 loadDatas()...");
			init();
			isPrepared = false;
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Expects scMain to have a non-null category list; init checks that before calling.
	 */
	private void setTabs(MShangChengMain scMain) {
		tabs.setBackgroundColor(this.getResources()
				.getColor(R.color.white));
		tabs.setDividerColor(0xffffffff);
		tabs.setIndicatorColor(0xff68a3fb);
		tabs.setUnderlineColor(0x00ffffff);
		tabs.setTextColor(0xff666666);
		tabs.setTextSize(14);
		int mainWid = RunTimeData.getInstance().getmScreenWidth();

		// With more than four categories, ivNext is shown and 50dp is subtracted before dividing
		// by four. On a 1080px screen at density 3 that gives (1080 - 150) / 4 = 232px per tab;
		// with four or fewer categories it gives 1080 / 4 = 270px.
		if (scMain.getCategory_info().size() > 4) {
			ivNext.setVisibility(View.VISIBLE);
			tabs.setItemWid((mainWid - BaseComFunc.DipToPixels(context, 50)) / 4);

		} else {
			ivNext.setVisibility(View.GONE);
			tabs.setItemWid(mainWid / 4);
		}
		tabs.setTabPaddingLeftRight(0);

		ShangChengPagerAdapter adapter = new ShangChengPagerAdapter(
				this.getChildFragmentManager(), scMain);
		shangcheng_page.setAdapter(adapter);

		// Converts 4dp to pixels for this display and truncates, for example 12px at density 3.
		int pageMargin = (int) TypedValue.applyDimension(
				TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources()
						.getDisplayMetrics());
		shangcheng_page.setPageMargin(pageMargin);

		// Keeps every category page alive off screen, so tab switches reuse pages, but all of them
		// stay in memory.
		shangcheng_page.setOffscreenPageLimit(scMain.getCategory_info().size());
		shangcheng_page.setScanScroll(false);
		tabs.setViewPager(shangcheng_page);

		// The listener is set on the tab strip, which is linked to the pager. It writes the same
		// RunTimeData flag that ShequFragment writes, so whichever pager changed last decides its
		// value.
		tabs.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int pos) {
				if (pos == 0) { // 只在第一页开启 ViewFlow
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartSheQuViewFlow(true);
					}
				} else {
					if (RunTimeData.getInstance() != null) {
						RunTimeData.getInstance().setStartSheQuViewFlow(false);
					}
				}
			}

			@Override
			public void onPageScrolled(int pos, float posOffset, int posOffsetPx) {
			}

			@Override
			public void onPageScrollStateChanged(int pos) {
			}
		});
	}

	/**
	 * Dispatches clicks for the annotated views; any other id falls through and does nothing.
	 */
	public void btnClick(View v) {
		if (v.getId() == R.id.ivNext) {
			tabs.setNextPage();
		} else if (v.getId() == R.id.select_goods_search_name) {
			Intent i = new Intent();
			i.setClass(activity, ShangChengSearchActivity.class);
			startActivity(i);
		} else if (v.getId() == R.id.ivCart) {
			Intent intent = new Intent();
			intent.setClass(activity, GroupBuyShoppingCarActivity1.class);
			intent.putExtra("from_tuan", true);
			startActivity(intent);
		} else if (v.getId() == R.id.zhuanchang_fragment_load_fail_lly) {
			// Retries the category load directly, without checking isPrepared.
			init();
		}
	}

	private void init() {
		imgbtn_back.setVisibility(View.GONE);

		// The dialog is shown only when none is already showing, so a retry during a load does not
		// stack a second one.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中...");
		}

		String weidianId = SharePreferenceDataUtil.getSharedStringData(context,
				"weidian_id");
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		params.put("request_type", "1");

		String url = HttpClentLinkNet.getInstants().getShangChengMain();
		TConstants.printLogD(TAG, "sendDataReq", "url = " + url + ", params = "
				+ params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						// A null body is handled as a failure, but unlike onFailure it does not
						// show the load-failed layout, so no retry target appears.
						if (t != null) {
							String js = t.toString();
							TConstants.printLogD(TAG, "onSuccess", js);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(js);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									MShangChengMain scMain = JsonFuncMgr
											.getInstance().fromJsonDate(
													mRes.getData(),
													MShangChengMain.class);
									// Only a non-empty list reveals the content and builds tabs; a
									// null or empty list is only logged, and the layouts stay as
									// they were.
									if (scMain.getCategory_info() != null
											&& scMain.getCategory_info().size() != 0) {
										mContentLayout.setVisibility(View.VISIBLE);
										mLoadFailedLayout
												.setVisibility(View.GONE);
										
										RunTimeData.getInstance().setListcate(scMain.getCategory_info());
										setTabs(scMain);
									} else {
										TConstants.printLogD(TAG, "init", "category is null");
									}
								} catch (Exception e) {
									// A parse or view error is printed and logged, and the dialog
									// is still closed further down.
									e.printStackTrace();
									TConstants.printLogD(TAG, "init", "exception = " + e.getMessage());
								}
							} else {
								if (DialogUtils.isShowWaitDialog()) {
									DialogUtils.dismissDialog();
								}
								// The server message sits at the end of a getter chain; any
								// exception from it is swallowed, so a reply without that message
								// shows nothing.
								try {
									DialogShow.showMessage(context, mRes
											.getStatus().getMerror()
											.getShow_msg());
								} catch (Exception e) {
								}
							}
						} else {
							requestError();
						}

						// Reached on every success path. On a valid reply this is what closes the
						// dialog; the check covers branches that already closed it.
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
						// Shows the failure message, then reveals the load-failed layout, whose
						// click calls init again.
						requestError();
						mLoadFailedLayout.setVisibility(View.VISIBLE);
					}
				});
	}

	/**
	 * Used by both requests: closes the wait dialog if it is open, then shows a fixed failure
	 * message.
	 */
	private void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(context, "请求数据失败");
	}

	@Override
	public void onResume() {
		super.onResume();
		// Refreshes the cart badge on every resume, separately from the one-time category load.
		getCartNum();
	}

	private void getCartNum() {
		String weidianId = SharePreferenceDataUtil.getSharedStringData(context,
				"weidian_id");
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);

		String url = HttpClentLinkNet.getInstants().getCartNumUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String js = t.toString();
							TConstants.printLogD(
									AdvertisementActivity.class.getSimpleName(),
									"onSuccess", js);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(js);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									MCartNum mCartNum = JsonFuncMgr
											.getInstance().fromJsonDate(
													mRes.getData(),
													MCartNum.class);
									// The badge shows the server's text for counts 1 to 99 and 99+
									// above them: 5 shows 5, and 150 shows 99+. A count of 0 or
									// null hides the badge, and non-numeric text throws
									// NumberFormatException, which the catch turns into a hidden
									// badge.
									if (mCartNum.getCart_num() != null
											&& Integer.parseInt(mCartNum
													.getCart_num()) > 0) {
										top_car_text.setVisibility(View.VISIBLE);
										if (Integer.parseInt(mCartNum
												.getCart_num()) <= 99) {
											top_car_text.setText(mCartNum
													.getCart_num());
										} else {
											top_car_text.setText("99+");
										}
									} else {
										top_car_text.setVisibility(View.GONE);
									}

								} catch (Exception e) {
									e.printStackTrace();
									top_car_text.setVisibility(View.GONE);
								}

							} else {
								// An invalid reply hides the badge and shows the server message if
								// one can be read.
								top_car_text.setVisibility(View.GONE);
								try {
									DialogShow.showMessage(context, mRes
											.getStatus().getMerror()
											.getShow_msg());
								} catch (Exception e) {
								}
							}
						} else {
							// A null body shows the generic failure message and leaves the badge
							// as it was.
							requestError();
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
						// A network failure only hides the badge and shows no message, unlike the
						// category request.
						top_car_text.setVisibility(View.GONE);
					}
				});
	}
}
