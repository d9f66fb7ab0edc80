/*
 * Loads and shows the signed-in user's maoliang figures: a withdrawable amount, a pending amount,
 * a running total and a list of monthly detail rows. Each onResume posts the stored user_id,
 * parses the reply into mMyMaoLiang and fills the views and a fresh AllHistoryAdapter. Any failure
 * shows a retry layout whose tap sends the same request again. btnClick opens the pending, detail,
 * transfer or extract screens once data has loaded, using validate0 to block amounts that are not
 * above zero. Both back paths set result code 100 before finishing.
 */
package com.dorberix.cn.myincome.month;

import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myincome.MyIncomeExtractActivity;
import com.dorberix.cn.myincome.bean.MMyMaoLiang;
import com.dorberix.cn.myincome.bean.MonthDetailBean;
import com.dorberix.cn.myincome.zhuanzhang.ZhuanZhangMainActivity;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyMonthMaoLiangActivity extends WActivity01 {

	/**
	 * Passed to setResult as the result code on both the toolbar back and the hardware back paths.
	 */
	private static final int REQUEST_CODE_EXTRA_MAOLIANG = 100;
	/**
	 * Each view with a click attribute routes taps to btnClick, which tells them apart by view id.
	 */
	@InjectView(id = R.id.rlTiQu, click = "btnClick")
	private RelativeLayout rlTiQu;
	@InjectView(id = R.id.rlZhuanZhang, click = "btnClick")
	private RelativeLayout rlZhuanZhang;
	@InjectView(id = R.id.rlListTitle, click = "btnClick")
	private RelativeLayout rlListTitle;
	@InjectView(id = R.id.linNotComing, click = "btnClick")
	private LinearLayout linNotComing;
	@InjectView(id = R.id.txtTotalMoney)
	private TextView txtTotalMoney;//可提取猫粮
	@InjectView(id = R.id.txtNotComing)
	private TextView txtNotComing;//待入账猫粮
	@InjectView(id = R.id.txtLeiJi)
	private TextView txtLeiJi;//累计猫粮
	@InjectView(id = R.id.ivNotComingDetail)
	private ImageView ivNotComingDetail;//待入账猫粮点击明细
	@InjectView(id = R.id.list)
	private ListView list;
	@InjectView(id = R.id.rlMain)
	private RelativeLayout rlMain;
	@InjectView(id = R.id.load_fail_lly)
	private LinearLayout load_fail_lly;
	private ImageLoader mLoader;
	/**
	 * Holds the activity itself, so anonymous callbacks and the inner adapter can reach a Context
	 * without qualifying this.
	 */
	Context context = this;
	/**
	 * Stays null until the first successful parse; btnClick returns early while it is null, except
	 * for the detail-title row.
	 */
	private MMyMaoLiang mMyMaoLiang;
	/**
	 * getMaoLiangDialog treats 1 as the transfer case; any other type value, including 2, takes
	 * the extract strings.
	 */
	private static final int TYPE_MAOLIANG_ZHUAN_ZHANG = 1;
	private static final int TYPE_MAOLIANG_TIQU = 2;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_my_maoliang);
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void InitView() {
		setTitle("我的猫粮");
		showRightImage(View.GONE);
		setTopViewBackListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Mirrors onKeyDown so leaving by the toolbar or by the back key returns the same
				// result code.
				setResult(REQUEST_CODE_EXTRA_MAOLIANG);
				finish();
			}
		});
		mNoDataStr.setText("暂无明细");
		mLoader = ImageLoader.getInstance();
		// ImageLoader is a process-wide singleton, so it is configured only when no earlier screen
		// has already done so.
		if(!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context));	
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Keys other than back return false without calling the superclass, so the activity's
		// default key handling never runs for them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			setResult(REQUEST_CODE_EXTRA_MAOLIANG);
			finish();
			return true;
		} else {
			return false;
		}
	}	
	/* 请求我的猫粮数据 */
	private void getMyMaoliangReq() {
		// onResume and the retry tap can both trigger a request, so the wait dialog is shown only
		// if one is not already up.
		if(!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");			
		}
		AjaxParams params = new AjaxParams();
		String userIdString = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userIdString);
		String url = HttpClentLinkNet.getInstants().getMyMaoliangUrl();
		TConstants.printLogD(MyMonthMaoLiangActivity.class.getSimpleName(),  "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}

				// The retry layout is hidden first, and requestError shows it again for any branch
				// that fails below.
				load_fail_lly.setVisibility(View.GONE);
				if (t == null) {
					requestError();
				} else {
					String js = t.toString();
					LogUtil.printTagLuo("我的猫粮 返回："+js);
					MResponseData mRes = CommonUtilJson.GetMResponse(js);
					// The response envelope must validate before its data part is mapped onto
					// MMyMaoLiang.
					if (CommonUtilJson.ValidateResult(mRes)) {
						// A parse or binding exception is printed and shows the retry layout.
						// Views already set keep their values.
						try {
							mMyMaoLiang = JsonFuncMgr.getInstance()
									.fromJsonDate(mRes.getData(),
											MMyMaoLiang.class);
							txtLeiJi.setText("累计猫粮：" + mMyMaoLiang.getTotal_maoliang() + ",  余额");
							txtTotalMoney.setText(mMyMaoLiang.getWithdraw());
							txtNotComing.setText(mMyMaoLiang.getWait_cleared_withdraw() + "");
							// The pending amount is concatenated with "" so a number or a null
							// both become strings: "0" hides the detail arrow, "12.5" shows it,
							// and "null" fails to parse and also shows it.
							if(validate0(mMyMaoLiang.getWait_cleared_withdraw() + "")) {
								ivNotComingDetail.setVisibility(View.GONE);
							} else {
								ivNotComingDetail.setVisibility(View.VISIBLE);
							}
							
							// A null month_detail throws here and lands in the catch, which shows
							// the retry layout instead of the empty state.
							if(mMyMaoLiang.getMonth_detail().size()>0) {
								mNoDataLayout.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
								// A new adapter is built on every load rather than reusing
								// updateListView.
								AllHistoryAdapter adapter = new AllHistoryAdapter(context, mMyMaoLiang.getMonth_detail());
								list.setAdapter(adapter);
							} else {
								mNoDataLayout.setVisibility(View.VISIBLE);
								list.setVisibility(View.GONE);
								mNoDataStr.setText("暂无明细");
							}
						} catch (Exception e) {
							e.printStackTrace();
							requestError();
						}
					} else {
						requestError();
					}
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				TConstants.printLogD(MyMonthMaoLiangActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				requestError();
			}
		});
	}

	/** 判断一个string字段是不是数字或小数,且不大于0 */
	private Boolean validate0(String strNum) {
		// Returns true only when the text parses as a number at or below zero. For example, "0.00"
		// or "-1" gives true, "3" gives false, and null, "" or "abc" throw and fall through to
		// false.
		Boolean is0 = false;
		try {
			double doubleNum = Double.parseDouble(strNum);
			if (doubleNum > 0) {
				is0 = false;
			} else {
				is0 = true;
			}
		} catch (Exception e) {
		}
		return is0;
	}
	public void btnClick(View v) {
		// The detail-title row needs no loaded fields, so it is the only target still handled
		// before the first response arrives.
		if(mMyMaoLiang == null && v.getId() != R.id.rlListTitle) {
			return;
		}
		if(v.getId() == R.id.linNotComing) {
			// The pending screen opens only when the pending amount is not parsed as zero or less,
			// matching when the arrow is visible.
			if(!validate0(mMyMaoLiang.getWait_cleared_withdraw() + "")) {
				Intent intent = new Intent();
				intent.setClass(context, MyMonthNotComingMaoLiangActivity.class);
				startActivity(intent);
			}
		} else if(v.getId() == R.id.rlListTitle) {
			Intent intent = new Intent();
			intent.setClass(context, MyMonthIncomeDetailActivity.class);
			startActivity(intent);
		} else if(v.getId() == R.id.rlZhuanZhang) {
			// Withdraw is a string; "0" shows the no-balance message instead of opening the
			// transfer screen.
			if(validate0(mMyMaoLiang.getWithdraw())) {
				DialogShow.showMessage(context, "亲，您还没有猫粮，无法转账哦");
			} else {
				Intent intent = new Intent();
				intent.setClass(context, ZhuanZhangMainActivity.class);
				startActivity(intent);	
			}
		} else if(v.getId() == R.id.rlTiQu) {
			if(validate0(mMyMaoLiang.getWithdraw())) {
				DialogShow.showMessage(context, "亲，目前没有猫粮，加油!");
			} else {
				Intent intent = new Intent();
				intent.setClass(this, MyIncomeExtractActivity.class);
				// The extract screen gets the withdraw string under the extra key "ticket".
				intent.putExtra("ticket", mMyMaoLiang.getWithdraw());
				startActivity(intent);
			}
		}		
	}
	
	
	
	/**
	 * Called from onFailure, a null body, an invalid envelope or a parse exception. It closes the
	 * wait dialog and makes the whole failure layout a retry button.
	 */
	public void requestError() {
		if(DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		load_fail_lly.setVisibility(View.VISIBLE);
		// The listener is replaced on each failure; a tap hides the layout and repeats the full
		// request, including the wait dialog.
		load_fail_lly.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				load_fail_lly.setVisibility(View.GONE);
				getMyMaoliangReq();
			}
		});
		TConstants.printError("我的猫粮: onFailure()");
	}
	
	/**
	 * Requires mMyMaoLiang to be loaded. User_status "1" or "3" gets a two-button dialog, with "3"
	 * relabelling the second button, while "2" gets a one-button notice and any other status shows
	 * nothing.
	 */
	public void dialogNoMsg() {
		String but1 = "知道了";
		String but2 = "马上完善";
		String hintStr = "";
		if("1".equals(mMyMaoLiang.getUser_status())) {
			hintStr = getResources().getString(R.string.user_status_not_validate_for_maoliang);
		} else if("3".equals(mMyMaoLiang.getUser_status())) {
			hintStr = getResources().getString(R.string.user_status_validate_failed_for_maoliang);
			but2 = "继续完善";
		} else if("2".equals(mMyMaoLiang.getUser_status())) {
			hintStr = getResources().getString(R.string.user_status_validating_for_maoliang);
		}
		
		boolean b = false;
		if("1".equals(mMyMaoLiang.getUser_status()) || "3".equals(mMyMaoLiang.getUser_status())) {
			b = true;
		}
		if(b) {
			// The callback opens MyStoreIdentityReviewActivity without checking bSucceed or obj.
			DialogShow.dialogShow6(context, "", hintStr, but1, but2, null, new IExitCallBack() {
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object obj) {
					Intent intent = new Intent(context, MyStoreIdentityReviewActivity.class);
					startActivity(intent);
					return false;
				}
			});	
		} else if("2".equals(mMyMaoLiang.getUser_status())) {
			DialogShow.dialogShow3_1(context, "", hintStr, but1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The request runs on every resume, so returning from the transfer, extract or detail
		// screens shows fresh balances.
		getMyMaoliangReq();
	}
	
	//按用户认证状态弹框（转账或提取），返回是否弹出
	public boolean getMaoLiangDialog(int type) {
		boolean show = false;
		String but1 = "知道了";
		String but2 = "马上完善";
		String hintStr = "";
		if(type == TYPE_MAOLIANG_ZHUAN_ZHANG) {
			if("1".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_not_validate_for_maoliang_zhuan_zhang);
			} else if("3".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_validate_failed_for_maoliang_zhuan_zhang);
				but2 = "继续完善";
			} else if("2".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_validating_for_maoliang_zhuan_zhang);
			}
		} else {
			if("1".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_not_validate_for_maoliang_tiqu);
			} else if("3".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_validate_failed_for_maoliang_tiqu);
				but2 = "继续完善";
			} else if("2".equals(mMyMaoLiang.getUser_status())) {
				hintStr = getResources().getString(R.string.user_status_validating_for_maoliang_tiqu);
			}
		}
		
		boolean b = false;
		if("1".equals(mMyMaoLiang.getUser_status()) || "3".equals(mMyMaoLiang.getUser_status())) {
			b = true;
		}
		if(b) {
			show = true;
			DialogShow.dialogShow6(context, "", hintStr, but1, but2, null, new IExitCallBack() {
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object obj) {
					Intent intent = new Intent(context, MyStoreIdentityReviewActivity.class);
					startActivity(intent);
					return false;
				}
			});	
		} else if("2".equals(mMyMaoLiang.getUser_status())) {
			show = true;
			DialogShow.dialogShow3_1(context, "", hintStr, but1);
		} 
		
		return show;
	}
	
	
	
	/** 猫粮月度明细适配器 */
	public class AllHistoryAdapter extends ArrayAdapter<MonthDetailBean> {
		private List<MonthDetailBean> list;
		private LayoutInflater inflater;

		public AllHistoryAdapter(Context context, List<MonthDetailBean> objects) {
			// getView inflates its own row layout, so the resource argument passed to the
			// superclass is not used for list rows.
			super(context, 1, objects);
			list = objects;
			inflater = LayoutInflater.from(context);
		}

		/**
		 * Count and items come from this field rather than ArrayAdapter's own storage, so a list
		 * swapped in by updateListView is what the ListView sees.
		 */
		public int getCount() {
			return list.size();
		}

		/**
		 * Only this field is replaced; the list held by the ArrayAdapter superclass is left as it
		 * was.
		 */
		public void updateListView(List<MonthDetailBean> objects) {
			this.list = objects;
			notifyDataSetChanged();
		}

		public MonthDetailBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// A recycled row is reused and is only inflated when the ListView has none to offer.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.row_my_maoliang, null);
			}
			// The holder cached in the tag avoids repeating findViewById on reused rows.
			holder = (ViewHolder) convertView.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtListTitle = (TextView) convertView
						.findViewById(R.id.txtListTitle);
				holder.txtListContext = (TextView) convertView
						.findViewById(R.id.txtListContext);
				holder.txtFen = (TextView) convertView
						.findViewById(R.id.txtFen);
				convertView.setTag(holder);
			}

			MonthDetailBean item = list.get(position);
			holder.txtListTitle.setText(item.getName());
			holder.txtListContext.setText(item.getShow_time_str());
			try {
				// is_out 1 shows the amount in red with "+", and 2 shows it in blue with "-". Any
				// other value leaves the text and colour that the reused row already had.
				if (item.getIs_out() == 1) {
					// The colour is resolved through the enclosing activity's context field, not
					// the adapter's getContext().
					holder.txtFen.setTextColor(context.getResources().getColor(
							R.color.txt_red));
					holder.txtFen.setText("+" + item.getAmount());
				} else if (item.getIs_out() == 2) {
					holder.txtFen.setTextColor(context.getResources().getColor(
							R.color.txt_blue));
					holder.txtFen.setText("-" + item.getAmount());
				}
			} catch (Exception e) {
			}
			return convertView;
		}

		/**
		 * Caches the three row TextViews so that getView looks them up once per inflated row.
		 */
		private class ViewHolder {
			TextView txtListTitle, txtListContext, txtFen;
		}
	}
}
