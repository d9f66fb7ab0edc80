/*
 * Shows a user's cat-food balance, year, month and today income/expense figures from the server,
 * plus a doughnut chart of today's breakdown that flips between income and expense when tapped.
 * LoadFram picks the layout: when Constants.isWaiting is set only a placeholder page with a back
 * button is built, otherwise every view is bound and click-wired. onResume calls sendDataReq,
 * whose POST result is parsed into initData(JsonResult); that fills the figures, refreshes both
 * item lists, may show an account-status dialog and redraws the chart. Failures post message 100
 * to the handler, which swaps in the retry layout. Taps open the detail page, or the extract page
 * once userState allows it.
 */
package com.dorberix.cn.myincome;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.IExitCallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.achartengine.GraphicalView;
import org.achartengine.chart.DoughnutChart;
import org.achartengine.model.MultipleCategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

/**
 * 我的猫粮页面
 *
 */
public class MyIncomeActivity extends WActivity implements View.OnClickListener {
	private final static String MSG_STATE_1 = "0";
	private final static String MSG_STATE_2 = "1";
	private TextView allIncome, //总收入
					dayIncome, //日收入
					yearIncome,
					yearExpend,
					monthIncome, 
					monthExpend;
	private RelativeLayout yearIncomeDetail,yearExpendDetail,monthIncomeDetail,monthExpendDetail;
	private LinearLayout dayDetail,failLayout;
	/**
	 * Raw "withdraw" string from the last good load, kept unrounded for the balance check and the
	 * "ticket" extra; it stays null until a response carries that key, so extract then shows the
	 * "no cat food" message.
	 */
	private String allTicket;//总猫粮
	private Button extract;//提取按钮
	private String userId,completeUrl;
	private RelativeLayout contentLayout;
	private LinearLayout butLayout;
	private CommonSettingTopView topView;
	/**
	 * isHaveMsg starts as "1" and is overwritten by "is_completed"; userState holds "user_status",
	 * whose values "1", "2" and "3" choose the dialogs below.
	 */
	private String isHaveMsg,userState;
	 /**
	  * Response map of the last parsed reply; null until initData has run, which the chart click
	  * checks before reading day figures.
	  */
	 private HashMap<String , String > values;
	private ListView mIncomeTypeList;
	private MyDayIncomeTypeAdapter mAdapter;
	/**
	 * Both lists are owned here and handed to the adapter by reference, so clear/addAll plus
	 * notifyDataSetChanged refreshes the visible list without a new adapter.
	 */
	private ArrayList<MyDayIncomeTypeItem> mIncomeItems = new ArrayList<MyDayIncomeTypeItem>();
	private ArrayList<MyDayIncomeTypeItem> mExpendItems = new ArrayList<MyDayIncomeTypeItem>();
	/**
	 * Rebuilt on every chart draw from whichever list matches the current type.
	 */
	private double [] mIncomeTypeValues;
	private GraphicalView mPieView;
	private LinearLayout mPieCharContainer;
	/**
	 * Survives reloads, so a refresh keeps showing the side the user last chose; also sent as
	 * show_type for today's detail page.
	 */
	private int mType = 1; // 1,收入；2，支出
	private TextView mDayIncomeLabel;
	// 100: 加载失败，显示失败布局
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				// Hides the figures and the extract button row and shows failLayout, whose click
				// handler retries the request.
				contentLayout.setVisibility(View.GONE);
				butLayout.setVisibility(View.GONE);
				failLayout.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};
	@Override
	protected void InitView() {
	
	
	}

	@Override
	protected void LoadFram() {
		// In this branch no figure views are bound, so contentLayout stays null and onResume never
		// sends a request.
		if(Constants.isWaiting) {
			setContentView(R.layout.no_content_layout1);
			topView = (CommonSettingTopView) findViewById(R.id.all_title);
			topView.setTitleStr("我的收入");
			topView.setCallBack(new CommonSettingTopView.SetCallBack() {

                @Override
                public void onRefresh() {

                }

                @Override
                public void onBackClick() {
                    finish();
                }

                @Override
                public void onMenu(View v) {

                }
            });
		} else {
			setContentView(R.layout.my_income_layout);
			// Default until the first response supplies "is_completed".
			isHaveMsg = "1";
			userId = SharePreferenceDataUtil.getSharedStringData(this,"user_id");
			completeUrl = SharePreferenceDataUtil.getSharedStringData(this,"complete_url");
			topView = (CommonSettingTopView)findViewById(R.id.income_toptitle);
			topView.setTitleStr("我的猫粮");
			topView.setCallBack(new CommonSettingTopView.SetCallBack() {
	
				@Override
				public void onRefresh() {
	
				}
	
				@Override
				public void onBackClick() {
					finish();
				}
	
				@Override
				public void onMenu(View v) {
	
				}
			});
	
			allIncome = (TextView)findViewById(R.id.income_my_num_all);
			dayIncome = (TextView)findViewById(R.id.income_today);
			yearIncome = (TextView)findViewById(R.id.income_year_in_num);
			yearExpend = (TextView)findViewById(R.id.income_year_out_num);
			monthIncome = (TextView)findViewById(R.id.income_month_in_num);
			monthExpend = (TextView)findViewById(R.id.income_month_out_num);
			extract = (Button)findViewById(R.id.income_extract);
			dayDetail = (LinearLayout)findViewById(R.id.today_income_pie_layout);
			yearIncomeDetail = (RelativeLayout)findViewById(R.id.income_year_in);
			yearExpendDetail = (RelativeLayout)findViewById(R.id.income_year_out);
			monthIncomeDetail = (RelativeLayout)findViewById(R.id.income_month_in);
			monthExpendDetail = (RelativeLayout) findViewById(R.id.income_month_out);
			// Every clickable view routes through onClick, which dispatches on the view id.
			extract.setOnClickListener(this);
			dayDetail.setOnClickListener(this);
			yearIncomeDetail.setOnClickListener(this);
			yearExpendDetail.setOnClickListener(this);
			monthIncomeDetail.setOnClickListener(this);
			monthExpendDetail.setOnClickListener(this);
			contentLayout = (RelativeLayout)findViewById(R.id.income_content_layout);
			butLayout = (LinearLayout)findViewById(R.id.income_but_layout);
			failLayout= (LinearLayout)findViewById(R.id.income_load_fail_lly);
			failLayout.setOnClickListener(this);
			mIncomeTypeList = (ListView) findViewById(R.id.today_income_type_list);
			// Starts on the income list to match the default mType of 1.
			mAdapter = new MyDayIncomeTypeAdapter(this, mIncomeItems);
			mIncomeTypeList.setAdapter(mAdapter);
			mPieCharContainer = (LinearLayout) findViewById(R.id.income_pie_chart_container);
			mDayIncomeLabel = (TextView) findViewById(R.id.income_hint1);
		}
	}

	@Override
	protected void initData() {
     
	}
/**
 * Shows the wait dialog only if one is not already up, then POSTs user_id to the income URL. A
 * non-null body is parsed and handed to initData, which dismisses the dialog; a null body or a
 * network failure dismisses it here, shows "加载失败" and posts message 100.
 */
public void sendDataReq(){
        
        
        if(!DialogUtils.isShowWaitDialog()){
            DialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = HttpClentLinkNet.getInstants().getIncomeUrl();
        AjaxParams params = new AjaxParams();
        params.put("user_id", userId);
        TConstants.printSend("我的猫粮Url : "+url);        
        TConstants.printSend("我的猫粮参数 : "+" user_id : "+userId);  
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            
            @Override
            public void onSuccess(Object t) {
                if(t != null){
                	String strResult = String.valueOf(t);
                	
                    initData(MyIncomeParseDataUtil.parseInComeHomePageData(strResult));
                }else{
                    if(DialogUtils.isShowWaitDialog()){
                        DialogUtils.dismissDialog();
                    }
                    DialogShow.showMessage(MyIncomeActivity.this, "加载失败");
                    handler.sendEmptyMessage(100);
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                if(DialogUtils.isShowWaitDialog()){
                    DialogUtils.dismissDialog();
                }
                DialogShow.showMessage(MyIncomeActivity.this, "加载失败");
                handler.sendEmptyMessage(100);
                
            }
            
            
        });
        
    }

    /**
     * Applies a parsed reply. Only status_code "200" counts as success; any other code is logged
     * and the failure layout shown. Each figure is updated only when its key is present, so a
     * missing key keeps the previous text.
     */
    public void initData(JsonResult<MyDayIncomeTypeItem> result){
    	
    	if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
       
        values = result.getRetMap();
        if("200".equals(values.get("status_code"))){
            contentLayout.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
        	
            if(values.get("withdraw") != null){
            	allTicket = values.get("withdraw");
				// The balance is parsed as a double and truncated for display, e.g. "12.8" shows
				// "12", while allTicket keeps "12.8".
				allIncome.setText((int)Double.parseDouble(values.get("withdraw"))+"");
            }
            if(values.get("day_income") != null){
                // The guard checks only "day_income", but when the expense side is selected the
                // "day_expense" value is shown instead.
                if (mType == 1) {
                    dayIncome.setText(values.get("day_income"));
                } else if (mType == 2) {
                    dayIncome.setText(values.get("day_expense"));
                }
            }
            
            if(values.get("year_income") != null){
                yearIncome.setText(values.get("year_income"));
            }
            
            if(values.get("year_expense") != null){
                yearExpend.setText(values.get("year_expense"));
            }
            
            if(values.get("month_income") != null){
                monthIncome.setText(values.get("month_income"));
            }
            
            if(values.get("month_expense") != null){
                monthExpend.setText(values.get("month_expense"));
            }
            
            isHaveMsg = values.get("is_completed");
            userState = values.get("user_status");
            // Runs after every successful load, so the status prompt reappears each time the page
            // resumes.
            dialogNoMsg();

            
            // A list is replaced only when the reply carries a non-empty one; a null or empty list
            // leaves the previous items on screen.
            if(result.getList()!=null && result.getList().size()>0){
            	this.mIncomeItems.clear();
            	this.mIncomeItems.addAll(result.getList());
            	mAdapter.notifyDataSetChanged();
            }
            
            if (result.getList1() != null && result.getList1().size() > 0) {
                this.mExpendItems.clear();
                this.mExpendItems.addAll(result.getList1());
                mAdapter.notifyDataSetChanged();
            }
            
            // Redraws with the current mType so the chart matches the list and label the user left
            // selected.
            addTodayIncomePieChart(mType);
            
        }else{
            TConstants.printResponseError("MyIncomeActivity: initData() : ", values);
            handler.sendEmptyMessage(100);
        }
        // Written after both the success and the error branch.
        LogUtil.getInstants(this).writePageLog(this.getClass().toString(),3);
    }

	@Override
	protected void setId() {

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.today_income_pie_layout:// 今日摄入
			jumpDetial(5);
			break;
		case R.id.income_year_in:// 年摄入
			jumpDetial(1);
			
			break;
		case R.id.income_month_in:// 月摄入
			jumpDetial(3);
			break;
		case R.id.income_year_out:// 年消耗
			jumpDetial(2);
			break;
		case R.id.income_month_out:// 月消耗
			jumpDetial(4);
			break;
		case R.id.income_extract:// 提取
	        // Needs a balance above zero, e.g. "0" or a null allTicket shows the encouragement
	        // message; getMaoLiangDialog returns true when it has shown a status dialog instead,
	        // which blocks the extract page.
	        if(allTicket != null && Double.parseDouble(allTicket)>0.0){
	            if(!getMaoLiangDialog()){
	                Intent intent = new Intent();
	                intent.setClass(this, MyIncomeExtractActivity.class);
	                intent.putExtra("ticket", allTicket);
	                startActivity(intent);
	            }
	        }else{
	            DialogShow.showMessage(this, "目前没有猫粮，加油！");
	        }
			break;
		case R.id.income_load_fail_lly://加载失败
            // Restores the content layouts before retrying so the failure view is gone while the
            // request runs; a second failure brings it back.
            contentLayout.setVisibility(View.VISIBLE);
            butLayout.setVisibility(View.VISIBLE);
            failLayout.setVisibility(View.GONE);
            sendDataReq();
            break;
		}
	}
	/**
	 * 1收入年，2支出年，3月摄入，4月消耗，5今日摄入
	 * @param type
	 */
	public void jumpDetial(int type){
		Intent intent = new Intent();
		intent.setClass(this, MyIncomeDetailActivity.class);
		// income_type: 年为1，月为2，今日为3
		if(type == 1){
			// Codes 1 and 2 map to YEAR_TYPE, 3 and 4 to MONTH_TYPE, 5 to DAY_TYPE; show_type is 1
			// for income and 2 for expense, and for code 5 it follows the chart's current side.
			// Any other code starts the page with no extras.
			intent.putExtra("income_type", MyIncomeDetailActivity.YEAR_TYPE);
			intent.putExtra("show_type", 1);
		} else if(type == 2){
			intent.putExtra("income_type", MyIncomeDetailActivity.YEAR_TYPE);
			intent.putExtra("show_type", 2);
		} else if(type == 3){
			intent.putExtra("income_type", MyIncomeDetailActivity.MONTH_TYPE);
			intent.putExtra("show_type", 1);
		} else if (type == 4) {
			intent.putExtra("income_type", MyIncomeDetailActivity.MONTH_TYPE);
			intent.putExtra("show_type", 2);
		} else if(type == 5){
			intent.putExtra("income_type", MyIncomeDetailActivity.DAY_TYPE);
			intent.putExtra("show_type", mType);
		}
		startActivity(intent);
	}

    @Override
    protected void onResume() {
        // contentLayout is set only by the full-layout branch of LoadFram, which is what the check
        // below relies on.
        super.onResume();
        // Reloads every time the income layout becomes visible, so figures are current after returning from
        // the extract or detail pages.
        if (contentLayout != null) {
            sendDataReq();
        }
    }
    
    /**
     * 提示信息
     */
    public void dialogNoMsg(){
    	// userState "1" and "3" get a two-button dialog whose callback opens
    	// MyStoreIdentityReviewActivity, with "3" changing the second button to "继续完善"; "2" gets a
    	// single-button notice; any other value shows nothing.
    	String hintStr="",but1="知道了",but2="马上完善";
		if("1".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_not_validate_for_maoliang);
		}else if("3".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_validate_failed_for_maoliang);
			but2="继续完善";
		}else  if("2".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_validating_for_maoliang);
		}
        if("1".equals(userState) || "3".equals(userState)){
            DialogShow.dialogShow6(this, "", hintStr, but1,but2,null,  new IExitCallBack() {
				
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object objMsg) {
	                Intent intent = new Intent(MyIncomeActivity.this,MyStoreIdentityReviewActivity.class);
	                startActivity(intent);
					return false;
				}
			});
        	
        }else if("2".equals(userState)){
        	 DialogShow.dialogShow3_1(this, "", hintStr,  but1);
        }
    }

    /**
     * 提取猫粮
     * @return true,提示有异常信息 false,提取猫粮
     */
    public boolean getMaoLiangDialog(){
    	// Same status branching as dialogNoMsg but with a "提示" title, returning true whenever a
    	// dialog was shown so the caller skips extraction.
    	boolean show=false;
    	String hintStr="",but1="知道了",but2="马上完善";
		if("1".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_not_validate_for_maoliang);
		}else if("3".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_validate_failed_for_maoliang);
			but2="继续完善";
		}else  if("2".equals(userState)){
			hintStr=getResources().getString(R.string.user_status_validating_for_maoliang);
		}
        if("1".equals(userState) || "3".equals(userState)){
        	show=true;
            DialogShow.dialogShow6(this, "提示", hintStr, but1,but2,null,  new IExitCallBack() {
				
				@Override
				public boolean OnCallBackExit(boolean bSucceed, Object objMsg) {
	                Intent intent = new Intent(MyIncomeActivity.this,MyStoreIdentityReviewActivity.class);
	                startActivity(intent);
					return false;
				}
			});
        	
        }else if("2".equals(userState)){
        	show=true;
       	 	DialogShow.dialogShow3_1(this, "提示", hintStr,  but1);
        }
        return show;
    
    }
    
    /**
     * Replaces the previous chart view with a new doughnut built from the list matching type. Each
     * item's value string is parsed with Double.parseDouble, so a non-numeric value throws
     * NumberFormatException before anything is drawn.
     */
    private void addTodayIncomePieChart(int type) {
      if (mPieView != null) { 
          mPieCharContainer.removeView(mPieView);
      }
            
      final MultipleCategorySeries dataset = new MultipleCategorySeries("");
      final int sizeArrayData = type == 1 ? mIncomeItems.size() : mExpendItems.size();
      mIncomeTypeValues = new double[sizeArrayData];
      for (int i=0; i<sizeArrayData;i++) {
            mIncomeTypeValues[i] = Double.parseDouble(type == 1 ?
                    mIncomeItems.get(i).getValue() : mExpendItems.get(i).getValue());
        }
      
      boolean allValueIsZero = true;
      final String[] titles;
      for (int i=0; i < mIncomeTypeValues.length; i++) {
            // Values are truncated to int before the test, so fractions count as zero, e.g. [0.5,
            // 0] or an empty list leaves allValueIsZero true and draws one 100-unit slice in
            // no_income_color.
            if ((int)mIncomeTypeValues[i] != 0) {
                allValueIsZero = false;
            }
          }
      
      if (!allValueIsZero) {
            // One blank title per value, because labels and legend are turned off below.
            titles = new String[mIncomeTypeValues.length];
            for (int i=0; i<titles.length; i++) {
                titles[i] = "";
           }
        } else {
           titles = new String[] {""};
           mIncomeTypeValues = new double[]{100.0};
        }


      dataset.add(titles, mIncomeTypeValues);
      
      DefaultRenderer renderer = new DefaultRenderer();
      renderer.setPanEnabled(false);
      renderer.setZoomEnabled(false);
      renderer.setShowLabels(false);
      renderer.setShowLegend(false);
      renderer.setScale(1.2f);

      renderer.setTitle1("收入");
      renderer.setTitle2("支出");
      renderer.setType(mType);
      if (!allValueIsZero) {
          // Adds one series renderer per item, in list order, so each slice takes the colour
          // parsed from that item's color_value.
          for(MyDayIncomeTypeItem item:(type == 1) ? mIncomeItems : mExpendItems){
              SimpleSeriesRenderer r = new SimpleSeriesRenderer();
              r.setColor(Color.parseColor(item.getColor_value()));
              renderer.addSeriesRenderer(r);
            }   
        } else {
             SimpleSeriesRenderer r = new SimpleSeriesRenderer();
             r.setColor(getResources().getColor(R.color.no_income_color));
             renderer.addSeriesRenderer(r);
        }
      DoughnutChart pieChart = new DoughnutChart(dataset, renderer);
      mPieView = new GraphicalView(this, pieChart);
      if (mPieCharContainer != null) {
            mPieCharContainer.addView(mPieView);
        }
      
      // Tapping flips between the two sides using the type this chart was drawn with: it points
      // the list at the other item list, updates the label and day figure, then redraws, replacing
      // this view and its listener with a new chart for the new mType.
      mPieView.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (type == 1) {
                    // 转换到支出
                    mType = 2;
                    mAdapter = new MyDayIncomeTypeAdapter(MyIncomeActivity.this, mExpendItems);
                    mDayIncomeLabel.setText("今日支出:");
                    if (values != null) {
                        dayIncome.setText(values.get("day_expense"));
                    }
                } else {
                    mType = 1;
                    // 转换到收入
                    mAdapter = new MyDayIncomeTypeAdapter(MyIncomeActivity.this, mIncomeItems);
                    mDayIncomeLabel.setText("今日收入:");
                    if (values != null) {
                        dayIncome.setText(values.get("day_income"));
                    }
                }
                
                mIncomeTypeList.setAdapter(mAdapter);
                mAdapter.notifyDataSetChanged();
                addTodayIncomePieChart(mType);
            }
        });
    }
    
}
