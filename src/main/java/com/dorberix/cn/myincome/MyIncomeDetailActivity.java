/*
 * Shows one user's income or expense breakdown at one of five levels, chosen by the "income_type"
 * extra: year, month, day, day detail by type, and month detail. LoadFram reads the intent extras,
 * builds the adapter for that level, works out the current date and calls sendDataReq. sendDataReq
 * posts to the level's URL. The response is parsed and handed to an init method, which refills the
 * list the adapter already holds and shows or hides the no-data layout. Tapping a row on the year,
 * month or day level opens this same activity one level deeper. Tapping the title switches between
 * income and expense using lists already fetched. On the day level, a horizontal swipe moves the
 * date by one day and fetches again. A null response, a request failure or a non-200 status sends
 * message 100, which swaps the list for a retry layout.
 */
package com.dorberix.cn.myincome;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myincome.month.MyMonthIncomeDetailAdapter;
import com.dorberix.cn.myincome.month.MyMonthIncomeDetailItem;
import com.dorberix.cn.myincome.month.MyMonthIncomeParseDataUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.XListView1;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * One activity class serves every drill-down level; the level constants below are the values of
 * the "income_type" extra, and onItemClick passes type + 1 to open the next level.
 */
public class MyIncomeDetailActivity extends WActivity implements AdapterView.OnItemClickListener , View.OnClickListener , XListView1.IXListViewListener {
	/**
	 * 01年
	 */
	public static final int YEAR_TYPE = 1;
	
	/**
	 * 02月
	 */
	public static final int MONTH_TYPE = 2;
	
	/**
	 * 03日
	 */
	public static final int DAY_TYPE = 3;
	
	/**
	 * 04日明细
	 */
	public static final int DAY_DETAIL_TYPE = 4;
	
	/**
	 * 05月份明细
	 */
	public static final int MONTH_DETAIL_TYPE = 5;
	
	private View backImg;
	private TextView title;
	private ListView incomeList;
	private LinearLayout failLayout;
	
	/**
	 * Holds one of four adapter classes, chosen by type. The init methods only call
	 * notifyDataSetChanged on it, so they must refill the exact list instance this adapter was
	 * built with.
	 */
	private BaseAdapter listAdapter;
	/**
	 * Backing list for MyIncomeDetailAdapter on the year and month levels; it holds the contents
	 * of either incomeItems or expenseItems, chosen by showType.
	 */
	private ArrayList<MyIncomeItem> items;
	private ArrayList<MyDayIncomeTypeItem> mDayItems;
	private ArrayList<MyDayIncomeDetailItem> mDayDetailItems;
	private ArrayList<MyMonthIncomeDetailItem> mMonthDetailItems;
	
	/**
	 * Both columns of the last good response are kept, so the title toggle can switch without a
	 * new request, and onItemClick reads the tapped row from them by position.
	 */
	private ArrayList<MyIncomeItem> incomeItems;
	private ArrayList<MyIncomeItem> expenseItems;
	private JsonResult<MyIncomeItem> jr;
	
	//日收入-收入的list
	private ArrayList<MyDayIncomeTypeItem> mDayIncomeItems;
	//日收入-支出的list
	private ArrayList<MyDayIncomeTypeItem> mDayExpenseItems;
	//日收入返回的数据item
	private JsonResult<MyDayIncomeTypeItem> mDayIncomeJr;
	
	//日收入-具体日期收入的list
	private ArrayList<MyDayIncomeDetailItem> mDayIncomeDetailItems;
	//日收入-具体日期支出的list
	private ArrayList<MyDayIncomeDetailItem> mDayExpenseDetailItems;
	//日收入明细返回的数据item
	private JsonResult<MyDayIncomeDetailItem> mDayIncomeDetailJr;
	
	//月收入明细返回的数据item
	private JsonResult<MyMonthIncomeDetailItem> mMonthIncomeDetailJr;
	
	/**
	 * 每页展示的条数
	 */
	private int perPageCount = 12;
	
	/**
	 * 01年 02月 03月日明细
	 */
	private int type;
	
	/**
	 * 是收入一栏 还是支出一栏
	 * "1"   ：收入
	 * "2"   ：支出
	 */
	private int showType;
	
	/**
	 * 上拉 下拉类型
	 */
	private byte upAction;
	/**
	 * 页码
	 */
	private int pageIndex;
	
	/**
	 * 传递参数
	 */
	private String paramStr;
	
	/**
	 * 头部 日期 eg: 9月23日明细
	 */
	private String titleDate;
	
	/**
	 * Read from shared preferences and sent as "user_id" with every request.
	 */
	private String userId;
	
	/***  无数据  */
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout mNoDataLayout;
	@InjectView(id = R.id.no_data_str)
	private TextView mNoDataStr;
	
	/**
	 * Sets the message text shown in the no-data layout.
	 */
	@Override
	protected void InitView() {
		mNoDataStr.setText("暂无明细");
	}

	/**
	 * Builds the screen from the intent extras and starts the first request; the order below
	 * matters because setTitle and sendDataReq read the fields set here.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_income_detail_layout);
		items =  new ArrayList<MyIncomeItem>();
		mDayItems = new ArrayList<MyDayIncomeTypeItem>();
		mDayDetailItems = new ArrayList<MyDayIncomeDetailItem>();
		mMonthDetailItems = new ArrayList<MyMonthIncomeDetailItem>();
		incomeItems = new ArrayList<MyIncomeItem>();
		expenseItems = new ArrayList<MyIncomeItem>();
		mDayIncomeItems = new ArrayList<MyDayIncomeTypeItem>();
		mDayExpenseItems = new ArrayList<MyDayIncomeTypeItem>();
		//日收入-具体日期收入的list
		mDayIncomeDetailItems = new ArrayList<MyDayIncomeDetailItem>();
		// Without extras the screen opens at the year level (1) showing income (showType 1).
		type = getIntent().getIntExtra("income_type", YEAR_TYPE);
		showType = getIntent().getIntExtra("show_type", 1);
		paramStr = getIntent().getStringExtra("param_string");
		userId = SharePreferenceDataUtil.getSharedStringData(MyIncomeDetailActivity.this, "user_id");
		
		backImg = findViewById(R.id.income_detail_back_img);
		backImg.setOnClickListener(this);
		title = (TextView)findViewById(R.id.income_detail_title);
		title.setOnClickListener(this);
		
		// setTitle runs before the date fields are filled further down, so at this point
		// mCurrentMonth and mCurrentDay still hold -1, and the day level takes its title from
		// titleDate.
		setTitle();
		
		// The year, month and any unlisted type all use MyIncomeDetailAdapter; the three other
		// levels each get their own adapter.
		if(type != DAY_TYPE && type != DAY_DETAIL_TYPE && type != MONTH_DETAIL_TYPE) {
			listAdapter = new MyIncomeDetailAdapter(this,items);
		} else if (type == DAY_TYPE) {
			listAdapter = new MyDayIncomeAdapter(this, mDayItems);
			((MyDayIncomeAdapter) listAdapter).setMaoLiangType(type);
			((MyDayIncomeAdapter) listAdapter).setmShowType(showType);
		} else if (type == DAY_DETAIL_TYPE) {
			listAdapter = new MyDayIncomeDetailAdapter(this, mDayDetailItems);
			((MyDayIncomeDetailAdapter) listAdapter).setMaoLiangType(type);
			((MyDayIncomeDetailAdapter) listAdapter).setmShowType(showType);
			// rebate_type arrives as a string and is parsed to an int; a non-numeric value would
			// throw NumberFormatException here.
			String rebateType = getIntent().getStringExtra("rebate_type");
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "LoadFram()", "rebateType = " + rebateType);
			if (rebateType != null && !StringUtils.isEmpty(rebateType)) {
				((MyDayIncomeDetailAdapter) listAdapter).setRebateType(Integer.parseInt(rebateType));
			}
		} else if(type == MONTH_DETAIL_TYPE) { //月份明细
			// The month detail adapter is given the fixed level value 4, not this screen's own
			// type.
			listAdapter = new MyMonthIncomeDetailAdapter(this, mMonthDetailItems);
			((MyMonthIncomeDetailAdapter) listAdapter).setMaoLiangType(4);
			((MyMonthIncomeDetailAdapter) listAdapter).setmShowType(showType);
			String rebateType = getIntent().getStringExtra("rebate_type");
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "LoadFram()", "rebateType = " + rebateType);
			if (rebateType != null && !StringUtils.isEmpty(rebateType)) {
				((MyMonthIncomeDetailAdapter) listAdapter).setRebateType(Integer.parseInt(rebateType));
				// Only rebate type "9" shows the tips icon. Tapping it opens HtmlPageActivity with
				// no_receive_url, and the tap does nothing when that URL is empty.
				if ("9".equals(rebateType)) {
					final String noReceiveUrl = getIntent().getStringExtra("no_receive_url");
					TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "LoadFram", "noReceiveUrl = " + noReceiveUrl);
					ImageView tipImageView = (ImageView)findViewById(R.id.income_detail_menu_btn);
					if (tipImageView != null) {
						tipImageView.setVisibility(View.VISIBLE);
						tipImageView.setImageResource(R.drawable.ic_tips);
						tipImageView.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if (noReceiveUrl != null && !StringUtils.isEmpty(noReceiveUrl)) {
									Intent intent = new Intent(MyIncomeDetailActivity.this, HtmlPageActivity.class);
									intent.putExtra("pagetype", 7);
									intent.putExtra("title", "猫粮到账说明");
									intent.putExtra("htmlurl", noReceiveUrl);
									startActivity(intent);
								}
							}
						});
					}
				}
			}
		}
		Log.d("kestrel", "LoadFram(), type = " + type);
		// The down arrow is shown only on the levels where onClick lets a title tap toggle income
		// and expense.
		if ( type == DAY_DETAIL_TYPE || type == MONTH_DETAIL_TYPE) {
			title.setCompoundDrawables(null, null, null, null);
			
		} else {
			title.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.down_arrow), null);
		}
		title.invalidate();
		incomeList = (ListView)findViewById(R.id.income_detail_listview);
		incomeList.setAdapter(listAdapter);
		incomeList.setOnItemClickListener(this);
		failLayout = (LinearLayout)findViewById(R.id.income_detail_load_fail_lly);
		failLayout.setOnClickListener(this);
		
		
		//获取到前一页面传递过来的type-date(yyyy-MM-dd格式), 日收入用到: eg:2015-02-03
		mDateStr = getIntent().getStringExtra("date");
		if (mDateStr != null && !StringUtils.isEmpty(mDateStr) && mDateStr.contains("-")) {
			String[] t = mDateStr.split("-");
			mCurrentYear = Integer.parseInt(t[0]);
			mCurrentMonth = Integer.parseInt(t[1]) - 1;
			mCurrentDay = Integer.parseInt(t[2]);
		
		} else {
			// Without a usable date extra the screen starts from today.
			Calendar calendar = Calendar.getInstance();
			//获取系统的日期
			//年
			mCurrentYear = calendar.get(Calendar.YEAR);
			//月
			mCurrentMonth = calendar.get(Calendar.MONTH);
			//日
			mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
		}
		
		sendDataReq(type);
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void initData() {
	}

	/**
	 * Builds the title from showType and type: 1 gives an income title, 2 an expense title, and
	 * any other showType leaves the text unchanged.
	 */
	public void setTitle(){
		if(!StringUtils.isEmpty(paramStr)) {
			// paramStr comes from the parent row's time. On the month level, "2015-09" gives t[1]
			// = "09" and titleDate "9"; on the day level, "2015-09-23" gives "9月23号".
			String[] t = paramStr.split("-");
			TConstants.printTag("标题分解 : " + paramStr);
			TConstants.printTag("标题分解长度：" + t.length);
			if (type == MONTH_TYPE){
				titleDate = "" + Integer.parseInt(t[1]);
			} else if(type == DAY_TYPE ) {
				titleDate = Integer.parseInt(t[1]) + "月" + Integer.parseInt(t[2]) + "号";
			}
		} else {
			titleDate = getTitleDate(type);
		}
		
		switch(type) {
		case YEAR_TYPE:
			if(showType == 1) {
				title.setText("本年收入");
			} else if(showType == 2) {
				title.setText("本年支出");
			}
			break;
		case MONTH_TYPE:
			if(showType == 1) {
				title.setText(titleDate  + "月" + "收入");
			} else if(showType == 2) {
				title.setText(titleDate  + "月"+ "支出");
			}
			
			break;
		case DAY_TYPE:
			// Once LoadFram or a swipe has filled the date fields, the day title comes from them,
			// so after a swipe it follows the new date rather than paramStr.
			if (mCurrentMonth != -1 && mCurrentDay != -1) {
				if(showType == 1) {
					title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "收入");
				} else if(showType == 2) {
					title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "支出");
				}
			
			} else {
				if(showType == 1) {
					title.setText(titleDate + "收入");
				} else if(showType == 2) {
					title.setText(titleDate + "支出");
				}
			}
		
			break;
		// Both detail levels fall through to show paramStr as it is, e.g. the row name plus "明细"
		// passed by onItemClick.
		case DAY_DETAIL_TYPE:
			//明细日期
		case MONTH_DETAIL_TYPE:
			title.setText(paramStr);
			break;
		}
	}
	
	/**
	 * 对标题 显示的日期需要处理
	 * @param t
	 * @return
	 */
	public String getTitleDate(int t) {
		String r = "";
		Calendar calendar = Calendar.getInstance();//获取系统的日期  
	    /*  
	     * 注意： 
	     * 在取月份的时候： int DATE =  Calendar.MONTH；  取出的结果比内地正常的日期小一个月 
	     * 在这里设计的时候，日历或者时间插件一般都是 yyyy-MM-dd 
	     * 所以月份需要 +1 
	     */  
		if(t == MONTH_TYPE)  
			r = r + (calendar.get(Calendar.MONTH) + 1);  
		if(t == DAY_TYPE)
			r = r + (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DAY_OF_MONTH) + "日" ;
	    if(t == DAY_DETAIL_TYPE) {
	    	int month = calendar.get(Calendar.MONTH) + 1; 
			String monthStr = String.valueOf(month);
			if (month < 10) {
				monthStr = "0" + monthStr;
			}
	    	r = r + calendar.get(Calendar.YEAR) + "-"  + monthStr + "-" + calendar.get(Calendar.DAY_OF_MONTH);
	    }
	    
		return r;
	}
	
	/**
	 * The type parameter hides the field of the same name; every shown caller passes the field.
	 * The wait dialog is shown only if one isn't already up, and the list is made visible again
	 * before the request.
	 */
	public void sendDataReq(int type) {
		if(!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		incomeList.setVisibility(View.VISIBLE);
		failLayout.setVisibility(View.GONE);
		String url="";
		if(type == YEAR_TYPE) {
			url = HttpClentLinkNet.getInstants().getYearIncomeDetailUrl();
		} else if(type == MONTH_TYPE) {
			url = HttpClentLinkNet.getInstants().getMonthIncomeDetailUrl();
		} else if (type == DAY_TYPE) {
			url = HttpClentLinkNet.getInstants().getDayIncomeDetailUrl();
		} else if (type == DAY_DETAIL_TYPE) {
			// The day detail and month detail levels call the same URL getter, and are told apart
			// only by their parameters. A type outside 1 to 5 leaves url as "".
			url = HttpClentLinkNet.getInstants().getDayIncomeTypeDetailUrl();
		} else if(type == MONTH_DETAIL_TYPE) {
			url = HttpClentLinkNet.getInstants().getDayIncomeTypeDetailUrl();
		}
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		// The month level sends an empty month when there is no paramStr.
		if(type == MONTH_TYPE) {
			if (StringUtils.isEmpty(paramStr)) {
				params.put("month", "");
			} else {
				params.put("month", paramStr);
			}
		} else if(type == DAY_TYPE) {
			// The day level prefers mDateStr, which the date extra or a swipe sets, over paramStr.
			if (!StringUtils.isEmpty(mDateStr)) {
				params.put("day", mDateStr);
			} else {
				if (StringUtils.isEmpty(paramStr)) {
					params.put("day", "");
				} else {
					params.put("day", paramStr);
				}
			}
		} else if (type == DAY_DETAIL_TYPE) {
			// When there is no date, mDateStr is set to today's date for later use, and this
			// request carries no day field.
			if (mDateStr != null) {
				params.put("day", mDateStr);
			} else {
				mDateStr = getTitleDate(type);
			}

			Log.d("kestrel", "sendDataReq(), mDateStr = " + mDateStr);
			String typeStr = getIntent().getStringExtra("rebate_type");
			if (typeStr != null) {
				params.put("type", typeStr);
			}
		} else if (type == MONTH_DETAIL_TYPE) {
			// The month detail level sends the fixed version "V1.4". The month and type fields
			// come from the intent and are each sent only when present.
			params.put("version", "V1.4");
			String monthStr = getIntent().getStringExtra("month");
			if (monthStr != null) {
				params.put("month", monthStr);
			}
			
			String typeStr = getIntent().getStringExtra("rebate_type");
			if (typeStr != null) {
				params.put("type", typeStr);
			}
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "sendDataReq", 
					"url = " + url + ", user_id = " + userId + ", version = V1.4" + ", month = " + monthStr + ", type = " + typeStr);
		}
		
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// A non-null response goes to the parser and init method for the level. Those
				// methods close the wait dialog themselves, so this branch doesn't.
				if(t!=null) {
					String s = String.valueOf(t);
					TConstants.printTag("返回："+ s);
					if(type == YEAR_TYPE || type == MONTH_TYPE) {
						initData(MyIncomeParseDataUtil.parseInComeData(s));
					} else if (type == DAY_TYPE) {
						initDayIncomeData(MyIncomeParseDataUtil.parseDayIncomeData(s));
					} else if (type == DAY_DETAIL_TYPE) {
						initDayIncomeDetailData(MyIncomeParseDataUtil.parseDayIncomeDetailData(s));
					} else if (type == MONTH_DETAIL_TYPE) {
						initMonthIncomeDetailData(MyMonthIncomeParseDataUtil.parseMonthIncomeItemDetailData(s));
					}
					
				} else {
					TConstants.printError("收入详情返回数据为空...");
					handler.sendEmptyMessage(100);
					if(DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
					if (upAction == 1) { // 下一页
						pageIndex = pageIndex + 1;
					} else if (upAction == 0) { // 上一页
						pageIndex = pageIndex - 1;
					}else if(upAction == -1) { // 刷新
					} 
				}
			}

			// Same handling as a null body: close the dialog, show the retry layout through
			// message 100, and move pageIndex by upAction.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				handler.sendEmptyMessage(100);
				if (upAction == 1) { // 下一页
					pageIndex = pageIndex + 1;
				} else if (upAction == 0) { // 上一页
					pageIndex = pageIndex - 1;
				}else if(upAction == -1) { // 刷新
				} 
				
			}
		});
	}
	
	/**
	 * 年和月收入明细
	 * @param result
	 */
	public void initData(JsonResult<MyIncomeItem> result){
		HashMap<String, String> retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			jr = result;
			incomeItems.clear();
			expenseItems.clear();
			incomeItems.addAll(jr.getList());
			expenseItems.addAll(jr.getList1());
			
			items.clear();
			if (showType == 1) {
				if (incomeItems != null && incomeItems.size() > 0) {
					items.addAll(incomeItems);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (expenseItems != null && expenseItems.size() > 0) {
					items.addAll(expenseItems);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
			listAdapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError("MyIncomeDetailActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(this).writePageLog(getClass().toString() + "-> initData()", 3);
	}
	
	/**
	 * 当前天的收入
	 * @param result
	 */
	public void initDayIncomeData(JsonResult<MyDayIncomeTypeItem> result) {
		HashMap<String, String> retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			mDayIncomeJr = result;
			mDayIncomeItems.clear();
			mDayExpenseItems.clear();
			mDayIncomeItems.addAll(mDayIncomeJr.getList());
			mDayExpenseItems.addAll(mDayIncomeJr.getList1());
			mDayItems.clear();
			if (showType == 1) {
				if (mDayIncomeItems != null && mDayIncomeItems.size() > 0) {
					mDayItems.addAll(mDayIncomeItems);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				if (mDayExpenseItems != null && mDayExpenseItems.size() > 0) {
					mDayItems.addAll(mDayExpenseItems);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
			listAdapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError("MyIncomeDetailActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(this).writePageLog(getClass().toString() + "-> initDayIncomeData()", 3);
	}
	
	
	/**
	 * 显示具体日期的收入明细,即最小明细
	 * @param result
	 */
	public void initDayIncomeDetailData(JsonResult<MyDayIncomeDetailItem> result) {
		HashMap<String, String> retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			mDayIncomeDetailJr = result;
			mDayIncomeDetailItems.clear();
			mDayIncomeDetailItems.addAll(mDayIncomeDetailJr.getList());
			mDayDetailItems.clear();
			if (mDayIncomeDetailItems != null && mDayIncomeDetailItems.size() > 0) {
				mDayDetailItems.addAll(mDayIncomeDetailItems);
				mNoDataLayout.setVisibility(View.GONE);
			} else {
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
			listAdapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError("MyIncomeDetailActivity: initData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
			handler.sendEmptyMessage(100);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(this).writePageLog(getClass().toString() + "-> initDayIncomeDetailData()", 3);
	}
	
	/**
	 * 显示月份具体收入明细
	 * @param result
	 */
	public void initMonthIncomeDetailData(JsonResult<MyMonthIncomeDetailItem> result) {
		HashMap<String, String> retMap = result.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			mMonthIncomeDetailJr = result;
			mMonthDetailItems.clear();
			mMonthDetailItems.addAll(mMonthIncomeDetailJr.getList());
			if (mMonthDetailItems != null && mMonthDetailItems.size() <= 0) {
				mNoDataLayout.setVisibility(View.VISIBLE);
			} else {
				mNoDataLayout.setVisibility(View.GONE);
			}
			listAdapter.notifyDataSetChanged();

		} else {
			TConstants.printResponseError("MyIncomeDetailActivity: initMonthIncomeDetailData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
			handler.sendEmptyMessage(100);
		}
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		
		LogUtil.getInstants(this).writePageLog(getClass().toString() + "-> initMonthIncomeDetailData()", 3);
	}
	
	/**
	 * Only the year, month and day levels drill down. pos indexes incomeItems or expenseItems
	 * directly, which lines up with the shown rows because items was filled from exactly one of
	 * them.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		TConstants.printTag("点击 type : "+ type + " showtype : "+ showType + " index : " + pos);
		if(type == YEAR_TYPE || type == MONTH_TYPE || type == DAY_TYPE) {
			Intent intent = new Intent();
			intent.setClass(MyIncomeDetailActivity.this, MyIncomeDetailActivity.class);
			intent.putExtra("show_type", showType);
//			下一层的 type
			if (type == YEAR_TYPE) {
				// The year level opens the month level with the row's time as param_string; the
				// next setTitle reads its second "-" part as the month.
				intent.putExtra("income_type", type + 1);
				if (showType == 1) {
					intent.putExtra("param_string", incomeItems.get(pos).getTime());
				} else {
					intent.putExtra("param_string", expenseItems.get(pos).getTime());
				}
			} else if (type == MONTH_TYPE) {
				intent.putExtra("income_type", type + 1);
				if (showType == 1) {
					TConstants.printTag("参数："+incomeItems.get(pos).getTime());
					intent.putExtra("param_string", incomeItems.get(pos).getTime());
					// The time is also sent as "date", which the day level's LoadFram splits into
					// year, month and day, so it needs all three "-" parts.
					intent.putExtra("date", incomeItems.get(pos).getTime()); //保存以方便传递到每天详情页面
				} else {
					intent.putExtra("param_string", expenseItems.get(pos).getTime());
					intent.putExtra("date", expenseItems.get(pos).getTime());
				}
			} else if (type == DAY_TYPE) {
				// The day level opens day detail and carries over the current date (which may have
				// been moved by swipes), the row's type as rebate_type, and "name明细" as the title.
				intent.putExtra("income_type", type + 1);
				Log.d("kestrel", "onItemClick(), mDateStr = " + mDateStr);
				if (mDateStr != null && !StringUtils.isEmpty(mDateStr)) {
					intent.putExtra("date", mDateStr);
				}
				intent.putExtra("param_string", mDayItems.get(pos).getName() + "明细");
				intent.putExtra("rebate_type", mDayItems.get(pos).getType());
			}
			
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.income_detail_back_img:
			finish();
			break;
		case R.id.income_detail_title:
			//显示明细和 最小明细不需要切换面板
			if (!(type == DAY_DETAIL_TYPE || type == MONTH_DETAIL_TYPE)) {
				changeShowType();
			}
			break;
		// Tapping the retry layout repeats the request for the current level.
		case R.id.income_detail_load_fail_lly:
			incomeList.setVisibility(View.VISIBLE);
			failLayout.setVisibility(View.GONE);
			sendDataReq(type);
			break;
		}
	}
	
	/**
	 * Flips showType between 1 and 2 (any other value is left as is) and rebuilds the list from
	 * cached data, with no network call. When the chosen list is empty, the old adapter is kept,
	 * but its backing list has just been cleared, so the list shows empty behind the no-data
	 * layout.
	 */
	public void changeShowType() {
		if(showType == 1) {
			showType = 2;
		} else if(showType == 2) {
			showType = 1;
		}
		
		setTitle();
		
		if (showType == 1) {
			if (type == DAY_TYPE) {
				mDayItems.clear();
				if (mDayIncomeItems != null && mDayIncomeItems.size() > 0) {
					mDayItems.addAll(mDayIncomeItems);
					listAdapter = new MyDayIncomeAdapter(this, mDayItems);
					((MyDayIncomeAdapter) listAdapter).setMaoLiangType(type);
					((MyDayIncomeAdapter) listAdapter).setmShowType(showType);
					String rebateType = getIntent().getStringExtra("rebate_type");
					TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "LoadFram()", "rebateType = " + rebateType);
					if (rebateType != null && !StringUtils.isEmpty(rebateType)) {
						((MyDayIncomeDetailAdapter) listAdapter).setRebateType(Integer.parseInt(rebateType));
					}
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				// This branch is reached only on the year and month levels, because onClick blocks
				// the toggle on both detail levels.
				items.clear();
				if (incomeItems != null && incomeItems.size() > 0) {
					items.addAll(incomeItems);
					listAdapter = new MyIncomeDetailAdapter(this, items);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		} else if (showType == 2) {
			if (type == DAY_TYPE) {
				mDayItems.clear();
				if (mDayExpenseItems != null && mDayExpenseItems.size() > 0) {
					mDayItems.addAll(mDayExpenseItems);
					listAdapter = new MyDayIncomeAdapter(this, mDayItems);
					((MyDayIncomeAdapter) listAdapter).setMaoLiangType(type);
					((MyDayIncomeAdapter) listAdapter).setmShowType(showType);
					String rebateType = getIntent().getStringExtra("rebate_type");
					TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "LoadFram()", "rebateType = " + rebateType);
					if (rebateType != null && !StringUtils.isEmpty(rebateType)) {
						((MyDayIncomeDetailAdapter) listAdapter).setRebateType(Integer.parseInt(rebateType));
					}
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				items.clear();
				if (expenseItems != null && expenseItems.size() > 0) {
					items.addAll(expenseItems);
					listAdapter = new MyIncomeDetailAdapter(this, items);
					mNoDataLayout.setVisibility(View.GONE);
				} else {
					mNoDataLayout.setVisibility(View.VISIBLE);
				}
			}
		}
		// The adapter may have been replaced above, so it is set on the ListView again before the
		// refresh.
		if (listAdapter != null) {
			incomeList.setAdapter(listAdapter);
			listAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh(int id) {
	}

	@Override
	public void onLoadMore(int id) {
	}
	

	/**
	 * Created as a field while the activity is built, so it runs on the main thread. Message 100
	 * is the single failure signal used by the request callbacks and the init methods.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				incomeList.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};
	
	
	
	
	/**
	 * The x of the last ACTION_DOWN, and how far the finger has moved since, used for swipe
	 * detection on the day level.
	 */
	private float mStartX = 0;
	private float mDistance = 0;
	/**
	 * The day level's current date, with the month counting from 0; -1 means not yet set, which
	 * setTitle and getLastOrNextDate check for.
	 */
	private int mCurrentYear = -1;
	private int mCurrentMonth = -1;
	private int mCurrentDay = -1;
	
	/**
	 * Date in "yyyy-MM-dd" form, from the "date" extra or a swipe; it is sent as the "day" field
	 * and passed to the next level.
	 */
	private String mDateStr;
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		
		return super.onTouchEvent(event);
	}
	/**
	 * Swipes are watched only on the day level. ACTION_DOWN records the start x and ACTION_MOVE
	 * updates the distance. On ACTION_UP, a move of more than 30 px changes the day; for example,
	 * down at x=200 and up at x=150 gives -50, which goes to the previous day. Returning true uses
	 * up that ACTION_UP, so the ListView doesn't also treat it as a row tap.
	 */
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Begin by handling the swipe
		if (type == DAY_TYPE) {
			final int action = ev.getActionMasked();
			switch (action) {
			case (MotionEvent.ACTION_DOWN):
				mStartX = ev.getX();
				mDistance = ev.getX() - mStartX;
				break;
			case (MotionEvent.ACTION_CANCEL):
				mStartX = 0;
				break;
			case (MotionEvent.ACTION_UP):

				 if (Math.abs(mDistance) > 30) {
				 if (mDistance < 0) {
				 mDateStr = getLastOrNextDate(-1);
					 sendDataReq(type);
					 
					 if(showType == 1) {
								title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "收入");
					} else if(showType == 2) {
								title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "支出");
					}
					return true;
				 } else {
					 // A swipe to the right moves forward only when the tracked day is before
					 // today; otherwise it shows a message and still uses up the event.
					 if (!isOverToday()) {
						 mDateStr = getLastOrNextDate(1);
						 sendDataReq(type);
						 if(showType == 1) {
							 title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "收入");
						 } else if(showType == 2) {
							 title.setText((mCurrentMonth + 1) + "月" + mCurrentDay + "日" + "支出");
						 }
						 return true;
						 
					 } else {
						 DialogShow.showMessage(this, "亲, 不能查询未来的收支情况");
						 return true;
					 }
					
				 }
				 } else {
				 mStartX = 0;
				 break;
				 }

			case (MotionEvent.ACTION_MOVE):

				mDistance = ev.getX() - mStartX;
				break;
			}
		}

		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Starts from the tracked date, or from today if any part is -1, and adds direction days;
	 * Calendar carries across month and year, so 2015-03-01 with -1 gives 2015-02-28. It writes
	 * the result back into the three fields before returning it as "yyyy-MM-dd".
	 */
	private String getLastOrNextDate(int direction) {
		TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "getLastOrNextDate()", 
				"mCurrentYear = " + mCurrentYear + ", mCurrentMonth = " + mCurrentMonth + ", mCurrentDay = " + mCurrentDay);
		
		Calendar calendar = Calendar.getInstance();

		if (mCurrentYear != -1 && mCurrentMonth != -1 && mCurrentDay != -1) {
			calendar.set(mCurrentYear, mCurrentMonth, mCurrentDay);
		}
		calendar.add(Calendar.DATE, direction);// 把日期增加
		Date date = calendar.getTime();

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = sdf.format(date);
		
		mCurrentYear = calendar.get(Calendar.YEAR);
		mCurrentMonth = calendar.get(Calendar.MONTH);
		mCurrentDay = calendar.get(Calendar.DAY_OF_MONTH);
		
		TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "getLastOrNextDate()", 
				"dateStr = " + dateStr);
		return dateStr;

	}

	/**
	 * Puts the tracked date on the same Calendar as now, which keeps the time of day, then adds
	 * one day. For today, the result is a day after now, so it returns true. For yesterday, it
	 * equals now exactly, so it returns false and the forward swipe is allowed.
	 */
	private boolean isOverToday() {
		boolean over = false;
		Calendar calToday = Calendar.getInstance();
		long timeToday = calToday.getTimeInMillis();
		
		calToday.set(mCurrentYear, mCurrentMonth, mCurrentDay);
		
		calToday.add(Calendar.DATE, 1);
		long timeCurrent = calToday.getTimeInMillis();
		TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "isOverToday", 
				"timeToday = , " + timeToday + ", timeCurrent = " + timeCurrent);
		
		if (timeCurrent > timeToday) {
			over = true;
		}
		
		return over;
	}
}
