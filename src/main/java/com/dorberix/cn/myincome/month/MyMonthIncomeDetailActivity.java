/*
 * Shows one month's income report in three tabs: income, expense and a combined detail list.
 * LoadFram runs first and sets the layout, the starting tab from the intent's "type" extra, the
 * user id and the current month. InitView then binds the views, draws the tab and sends the first
 * request. sendDateReq posts the user id and the seconds timestamp of day 02 of the chosen month,
 * parses the reply into mReport, fills the three counters and switches back to the income tab. A
 * bottom popup with year and month wheels keeps its choice in the mTmp fields until confirm copies
 * them into mCurrentYear and mSelectMonthInt, and then the request is sent again.
 */
package com.dorberix.cn.myincome.month;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.Constants;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.myincome.MyIncomeDetailActivity;
import com.dorberix.cn.myincome.bean.MInReportBean;
import com.dorberix.cn.myincome.bean.MMonthReport;
import com.dorberix.cn.myincome.bean.MonthDetailBean;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.view.wheel1.OnWheelChangedListener;
import com.dorberix.cn.view.wheel1.OnWheelScrollListener;
import com.dorberix.cn.view.wheel1.WheelView;
import com.dorberix.cn.view.wheel1.adapters.StringWheelAdapter;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Acts as its own click, list-item and XListView1 listener. A single onClick switch serves the tab
 * labels, the month label and the two popup buttons.
 */
public class MyMonthIncomeDetailActivity extends WActivity implements
		XListView1.IXListViewListener, View.OnClickListener, AdapterView.OnItemClickListener{

	Context context = this;
	
	private ImageLoader mLoader;
	private WheelView mWVYear;
	private WheelView mWVMonth;
	private ArrayList<String> mYearsArry = new ArrayList<String>();
	private ArrayList<String> mMonthArray = new ArrayList<String>();
	private ArrayList<String> mDayArry = new ArrayList<String>();
	private StringWheelAdapter mYearAdapter;
	private StringWheelAdapter mMonthAdapter;
	private View mChangeMonthView;
	private View mChangeMonthChild;
	private TextView mMonthTv;
	private TextView mIncomeTV;
	private TextView mExpendTV;
	private TextView txtMonthIncome;
	private TextView txtMonthOut;
	private TextView txtMonthDetail;
	private TextView mMaoLiangTV;
	private String isHaveMsg;
	
	private ListView mDetailList;
	private View mStatementList;
	private XListView1 mIncomeStatementList;
	private CommonSettingTopView mTopView;

	private TextView mSureBtn;
	private TextView mCancelBtn;
	private int mTmpSelectMonthInt;
	private String mTmpSelectMonthStr;
	private String mTmpSelectYear;
	private String mSelectYear;
	private String mSelectMonthStr;
	private String mSelectDay;
	private static final int REQUEST_CODE_EXTRA_MAOLIANG = 100;
	private static final int REQUEST_MAOLIANG_FROM_SERVER = 1;
	private static final int DELAY_REQUEST_MAOLIANG = 2000;
	private static final int MONTH_NUMBER = 12;
	private static final String MSG_STATE_1 = "0";
	private static final String MSG_STATE_2 = "1";
	private PopupWindow mMonthPopupWindow;
	private Context mContext;
	private String mUserId;
	private int mCurrentType;
	private int mSelectMonthInt;
	
	/**
	 * Set by calDays to the day count of a month. For the current month it is cut down to today's
	 * day.
	 */
	private int mDayNum;
	/**
	 * The month is zero-padded and the day is fixed at 02. sendDateReq builds it and the list item
	 * click passes it on.
	 */
	String mSearchYearMonth;// 格式 yyyy-MM-02
	private OnChangeMonthListener mOnChangeMonthListener;
	private Calendar mCalendar;
	/**
	 * Number of month labels the month wheel offers: the current month number when the chosen year
	 * is this year, otherwise 12. setDate and setYear write it.
	 */
	private int mCanSelectedMonths;

	/**
	 * Starts at the current year when the activity is built. It changes only when the popup is
	 * confirmed, and it supplies the year part of every request.
	 */
	private int mCurrentYear = getYear();

	private int mCurrentMonth = 1;

	private int mCurrentDay = 1;
	private int mMaxTextSize = 24;
	private int mMinTextSize = 14;
	/**
	 * Set by setDate, so initData runs only on the first popup open. Later opens keep the
	 * confirmed year.
	 */
	private boolean mIssetdata = false;
	public static interface OnChangeMonthListener{
		void onClick(String year, String monthStr,String day);
	}
	private String mWithDraw;// 提取次数
	private String mNoReceiverUrl;// 待收款链接
	private JsonResult<MyMonthIncomeDetailItem> mMonthIncomeDetailJr;
    ArrayList<MyMonthIncomeDetailItem> mMonthIncomeDetailItems = new  ArrayList<MyMonthIncomeDetailItem>(); // 收入 支出 明细
    ArrayList<MyMonthIncomeStatementItem> mMonthStatementItems = new ArrayList<MyMonthIncomeStatementItem>(); // 月报表
	private JsonResult<MyMonthIncomeStatementItem> mMonthIncomeStatementJr;
	private String userState;
	private boolean isFirstIn;
	/**
	 * The statement list gets this value plus 2, which is 14, as its page size.
	 */
	private int mPerPageCount = 12; // 每页大小
     private String completeUrl;
     /**
      * Replaced by each successful response. updateTab reads only this object, so switching tabs
      * never touches the network.
      */
     MMonthReport mReport=new MMonthReport();
     /**
      * Reassigned from mSearchYearMonth in each sendDateReq. If parsing fails it keeps its earlier
      * value. Its seconds value is sent to the server and reused by the income/expense row clicks.
      */
     Date selectDate=new Date();
	@Override
	protected void onFaildedLayoutOnClick() {
		// Retry path: hides the failure layout and sends the same month's request again.
		mFailedLayout.setVisibility(View.GONE);
		sendDateReq();
	}

	@Override
	protected void InitView() {
		mMaoLiangTV = (TextView) findViewById(R.id.my_maoliang);
		mMonthTv = (TextView) findViewById(R.id.selected_month);
		mIncomeTV = (TextView) findViewById(R.id.income);
		mExpendTV = (TextView) findViewById(R.id.expend);
		mDetailList = (ListView) findViewById(R.id.income_detail_listview);
		mStatementList = (View) findViewById(R.id.statement_listview);
		mIncomeStatementList = (XListView1) findViewById(R.id.income_statement_listview);
		mTopView = (CommonSettingTopView) findViewById(R.id.topView);
		txtMonthIncome=(TextView) findViewById(R.id.txtMonthIncome);
		txtMonthOut=(TextView) findViewById(R.id.txtMonthOut);
		txtMonthDetail=(TextView) findViewById(R.id.txtMonthDetail);
		txtMonthIncome.setOnClickListener(this);
		txtMonthOut.setOnClickListener(this);
		txtMonthDetail.setOnClickListener(this);

		this.mMonthTv.setOnClickListener(this);
		setTopViewTitle("月报表");
	    // mCurrentYear comes from the field initializer, and mSelectMonthInt was set to the
	    // current month in LoadFram. This works only because LoadFram runs before InitView.
	    mMonthTv.setText(mCurrentYear + " " + mSelectMonthInt + "月  ");
		mIncomeStatementList.setNoreset(false);
		mIncomeStatementList.setPageNum(mPerPageCount + 2);
		mIncomeStatementList.setOnItemClickListener(this);
		// Pull refresh and load-more are both off, which is why onRefresh and onLoadMore do
		// nothing.
		mIncomeStatementList.setPullLoadEnable(false);
		mIncomeStatementList.setPullRefreshEnable(false);
		mIncomeStatementList.setXListViewListener(this, 4);
		mIncomeStatementList.setClickable(true);
		mIncomeStatementList.setFocusable(true);
		mNoDataStr.setText("暂无明细");
		
		mLoader = ImageLoader.getInstance();
		// The image loader is a process-wide singleton. It is set up with defaults only if nothing
		// has set it up yet. AllInOutHistoryAdapter loads row images through mLoader.
		if(!mLoader.isInited()){
			mLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		// Draws the tab from the intent's type using whatever mReport holds so far. The response
		// handler draws it again once data arrives.
		updateTab();
		sendDateReq();
	}

	@Override
	protected void LoadFram() {
		// The layout must be set here because InitView calls findViewById on it.
		setContentView(R.layout.my_income_month_detail_layout);
		isFirstIn = true;
		isHaveMsg = MSG_STATE_2;
		mContext = this;
		Intent intent = getIntent();
		// 1 selects the income tab, 2 the expense tab and 3 the detail tab, as updateTab reads
		// them. The default is 1.
		mCurrentType = intent.getIntExtra("type", 1);
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		mSelectMonthInt = getMonth();
		// Holds year plus month label until the popup is confirmed, when only the month label,
		// such as "3月", replaces it.
		mSelectMonthStr = getYear() + " " + getMonth() + "月";
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void setId() {

	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
			switch (id) {
			case R.id.selected_month:
				setupMonthSelectDialog();
				break;
			case R.id.txtMonthIncome:
				// Tab clicks only redraw from the cached mReport; no new request is sent.
				mCurrentType=1;
				updateTab();
				break;
			case R.id.txtMonthOut:
				mCurrentType=2;
				updateTab();
				break;
			case R.id.txtMonthDetail:
				mCurrentType=3;
				updateTab();
				break;
			case R.id.btn_myinfo_cancel:
				if (mMonthPopupWindow != null) {
					mMonthPopupWindow.dismiss();
				}
				break;
			case R.id.btn_myinfo_sure:
				 
				// The mTmp fields are set from the wheels each time the popup opens and follow
				// every scroll, so confirm applies the values the wheels show.
				if (mTmpSelectYear != null) {
					 mCurrentYear = Integer.parseInt(mTmpSelectYear);
					 
				} else {
					mCurrentYear = getYear();
				}
				if (mTmpSelectMonthStr != null) {
					mSelectMonthStr = mTmpSelectMonthStr;
				} else {
					mSelectMonthStr = getMonth() + "月";
				}
				// mTmpSelectMonthInt is 0 only before the popup first opens, since parsed month
				// labels run from 1 to 12.
				if (mTmpSelectMonthInt != 0) {
					mSelectMonthInt = mTmpSelectMonthInt;
				} else {
					mSelectMonthInt = getMonth();
				}
				// The listener registered in setupMonthSelectDialog writes the label and calls
				// sendDateReq. That request reads mCurrentYear and mSelectMonthInt, so both must
				// be assigned above before this call.
				if (mOnChangeMonthListener != null) {
					mOnChangeMonthListener.onClick(mSelectYear,mSelectMonthStr, mSelectDay);
				}
				if (mMonthPopupWindow != null) {
					mMonthPopupWindow.dismiss();
				}
				break;
			default:
				break;
			}
	}
	public void updateTab()
	{
		txtMonthIncome.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
		txtMonthIncome.setTextColor(getResources().getColor(R.color.c_666666));
		txtMonthDetail.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
		txtMonthDetail.setTextColor(getResources().getColor(R.color.c_666666));
		txtMonthOut.setBackgroundColor(getResources().getColor(R.color.c_f5f5f5));
		txtMonthOut.setTextColor(getResources().getColor(R.color.c_666666));
		if(mCurrentType==1)
		{
			txtMonthIncome.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
			txtMonthIncome.setTextColor(getResources().getColor(R.color.white));
			if(mReport!=null&&mReport.getIn_report()!=null&&mReport.getIn_report().size()>0)
			{
				mDetailList.setVisibility(View.VISIBLE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				AllInOutHistoryAdapter  mIncomeAdapter = new AllInOutHistoryAdapter(context, mReport.getIn_report());
				mDetailList.setAdapter(mIncomeAdapter);
			}
			else 
			{
				mDetailList.setVisibility(View.GONE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
		}
		else if(mCurrentType==2)
		{
			txtMonthOut.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
			txtMonthOut.setTextColor(getResources().getColor(R.color.white));
			if(mReport!=null&&mReport.getOut_report()!=null&&mReport.getOut_report().size()>0)
			{
				mDetailList.setVisibility(View.VISIBLE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				AllInOutHistoryAdapter  mOutAdapter = new AllInOutHistoryAdapter(context, mReport.getOut_report());
				mDetailList.setAdapter(mOutAdapter);
			}
			else 
			{
				mDetailList.setVisibility(View.GONE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
		}
		else if(mCurrentType==3)
		{
			txtMonthDetail.setBackgroundColor(getResources().getColor(R.color.c_68a3fb));
			txtMonthDetail.setTextColor(getResources().getColor(R.color.white));
			if(mReport!=null&&mReport.getMonth_detail()!=null&&mReport.getMonth_detail().size()>0)
			{
				mDetailList.setVisibility(View.VISIBLE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.GONE);
				AllDetailHistoryAdapter adapter=new AllDetailHistoryAdapter(context, mReport.getMonth_detail());
				mDetailList.setAdapter(adapter);
			}
			else 
			{
				mDetailList.setVisibility(View.GONE);
				mStatementList.setVisibility(View.GONE);
				mNoDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}
	/**
	 * Row holder for AllDetailHistoryAdapter. AllInOutHistoryAdapter declares its own nested
	 * ViewHolder, which hides this one inside that adapter.
	 */
	private class ViewHolder{
		TextView txtListTitle;
		TextView txtListContext;
		TextView txtFen;
	}
	/**
	 * Lists the combined month detail rows: name, time text and a signed, coloured amount. The
	 * resource id 1 given to super is never inflated, because getView inflates its own row layout.
	 * getCount and getItem read the adapter's own list, so only a list swapped in by
	 * updateListView changes what is shown.
	 */
	public class AllDetailHistoryAdapter extends ArrayAdapter<MonthDetailBean>{
		private List<MonthDetailBean> list; 
		private LayoutInflater inflater;
		public AllDetailHistoryAdapter(Context context,List<MonthDetailBean> objects) {
			super(context,1,objects);
			this.list=objects;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		public void updateListView(List<MonthDetailBean> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public MonthDetailBean getItem(int position) {
			return list.get(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses the recycled row when there is one. The holder stored in its tag saves the
			// findViewById calls on later binds.
			convertView=convertView!=null?convertView:LayoutInflater.from(getContext()).inflate(R.layout.row_my_maoliang, null);
			ViewHolder holder=(ViewHolder) convertView.getTag();
			if(null==holder){
				holder=new ViewHolder();
				holder.txtListTitle=(TextView) convertView.findViewById(R.id.txtListTitle);
				holder.txtListContext=(TextView) convertView.findViewById(R.id.txtListContext);
				holder.txtFen=(TextView) convertView.findViewById(R.id.txtFen);
				convertView.setTag(holder);
			}
			MonthDetailBean item=list.get(position);
			holder.txtListTitle.setText(item.getName());
			holder.txtListContext.setText(item.getShow_time_str());
			try {
				// is_out 1 is drawn red with "+ ", and 2 is drawn blue with "- ". Any other value
				// sets neither colour nor amount text. Exceptions from the bean are swallowed, so
				// the title and time text stay set.
				if(item.getIs_out()==1)
				{
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_red));
					holder.txtFen.setText("+ "+item.getAmount());
				}
				else if(item.getIs_out()==2)
				{
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
					holder.txtFen.setText("- "+item.getAmount());
				}
			} catch (Exception e) {
			}
			return convertView;
		}
		
	}
	/**
	 * Lists income or expense rows with an image and a signed amount. A row becomes clickable when
	 * its amount parses above zero.
	 */
	public class AllInOutHistoryAdapter extends ArrayAdapter<MInReportBean>{
		private List<MInReportBean> list; 
		private LayoutInflater inflater;
		public AllInOutHistoryAdapter(Context context,List<MInReportBean> objects) {
			super(context,1,objects);
			this.list=objects;
			inflater=LayoutInflater.from(context);
		}
		@Override
		public int getCount() {
			return list.size();
		}
		
		public void updateListView(List<MInReportBean> list){
			this.list = list;
			notifyDataSetChanged();
		}
		
		@Override
		public MInReportBean getItem(int position) {
			return list.get(position);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			convertView=convertView!=null?convertView:LayoutInflater.from(getContext()).inflate(R.layout.row_my_maoliang_outin, null);
			ViewHolder holder=(ViewHolder) convertView.getTag();
			if(null==holder){
				holder=new ViewHolder();
				holder.txtListTitle=(TextView) convertView.findViewById(R.id.txtListTitle);
				holder.ivImg=(ImageView) convertView.findViewById(R.id.ivImg);
				holder.txtFen=(TextView) convertView.findViewById(R.id.txtFen);
				holder.ivDetail=(ImageView) convertView.findViewById(R.id.ivDetail);
				convertView.setTag(holder);
			}
			final MInReportBean item=list.get(position);
			holder.txtListTitle.setText(item.getName());
			try {
				// The image is loaded through the shared loader using the display options from
				// Constants.
				mLoader.displayImage(item.getImg(),holder.ivImg, Constants.mOptions);
				if(item.getIs_out()==1)
				{
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_red));
					holder.txtFen.setText("+"+item.getAmount());
				}
				else if(item.getIs_out()==2)
				{
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
					holder.txtFen.setText("-"+item.getAmount());
				}
				// Rows with an amount above zero open ReportDetail. Other rows have their click
				// listener removed, because a recycled row would otherwise keep the previous
				// item's listener. Parse failures here are handled like rows with no amount.
				if(Double.parseDouble(item.getAmount())>0)
				{
					holder.ivDetail.setVisibility(View.VISIBLE);
					convertView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Intent intent=new Intent();
							intent.setClass(context, ReportDetail.class);
							// Sends the same seconds timestamp that the last request used,
							// together with the row's key.
							intent.putExtra("time_stamp",String.valueOf(selectDate.getTime()/1000));
							intent.putExtra("key", item.getKey());
							context.startActivity(intent);
						}
					});
				}
				else 
				{
					holder.ivDetail.setVisibility(View.GONE);
					convertView.setOnClickListener(null);
				}
			} catch (Exception e) {
				holder.ivDetail.setVisibility(View.GONE);
				convertView.setOnClickListener(null);
			}
			
			return convertView;
		}
		/**
		 * Adds the image and detail-arrow views that these rows need.
		 */
		private class ViewHolder{
			TextView txtListTitle;
			ImageView ivImg;
			TextView txtFen;
			ImageView ivDetail;
		}
		
	}
	private void setupMonthSelectDialog() {
		// Inflates a new popup on each call and builds new wheels. It then seeds the mTmp fields
		// and registers the wheel listeners and the confirm listener. The popup is opened at the
		// end.
		mCalendar = Calendar.getInstance();

		View view = LayoutInflater.from(mContext).inflate(R.layout.my_income_month_select_popup, null);
		mWVYear = (WheelView) view.findViewById(R.id.wv_income_year);
		mWVMonth = (WheelView) view.findViewById(R.id.wv_income_month);
		mChangeMonthView = view.findViewById(R.id.ly_myinfo_changemonth);
		mChangeMonthChild = view.findViewById(R.id.ly_myinfo_changemonth_child);
		mSureBtn = (TextView) view.findViewById(R.id.btn_myinfo_sure);
		mCancelBtn = (TextView) view.findViewById(R.id.btn_myinfo_cancel);
		mChangeMonthView.setOnClickListener(this);
		mChangeMonthChild.setOnClickListener(this);
		mSureBtn.setOnClickListener(this);
		mCancelBtn.setOnClickListener(this);

		// The first open sets mSelectYear, mSelectMonthStr, mSelectDay and mCanSelectedMonths from
		// today's date.
		if (!mIssetdata) {
			initData();
		}
		initYears();
		// setYear returns the wheel index and also sets mCanSelectedMonths, so it must run before
		// initMonths below. Example: for the year before the current one, the index is 1 and the
		// month count is 12.
		mYearAdapter = new StringWheelAdapter(mContext, mYearsArry, setYear(mCurrentYear), mMaxTextSize, mMinTextSize);

		mYearAdapter.setTextColor(0x727272);
		mWVYear.setVisibleItems(3);

		mWVYear.setDrawShadows(false);

		mWVYear.setViewAdapter(mYearAdapter);
		mWVYear.setCurrentItem(setYear(mCurrentYear));

		initMonths(mCanSelectedMonths);
		mMonthAdapter = new StringWheelAdapter(mContext, mMonthArray, setMonth(mSelectMonthInt), mMaxTextSize, mMinTextSize);
		mMonthAdapter.setTextColor(0x727272);

		mWVMonth.setVisibleItems(3);
		mWVMonth.setViewAdapter(mMonthAdapter);
		mWVMonth.setDrawShadows(false);
		mWVMonth.setCurrentItem(setMonth(mSelectMonthInt));
		// Seeds the mTmp fields from the wheels' starting items, so confirming without scrolling
		// keeps the shown year and month.
		mTmpSelectYear = (String) mYearAdapter.getItemText(mWVYear.getCurrentItem());
		mTmpSelectMonthStr = (String) mMonthAdapter.getItemText(mWVMonth.getCurrentItem());
		try {
			// Month labels end in "月". Removing that suffix leaves the number, for example "3月"
			// becomes 3. The current month is used if parsing fails.
			mTmpSelectMonthInt = Integer.parseInt(mTmpSelectMonthStr.replace("月", ""));
		} catch (Exception e) {
			mTmpSelectMonthInt = getMonth();
		}
		
		mWVYear.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
				mTmpSelectYear = currentText;
				setTextviewSize(currentText, mYearAdapter);
				// Called for its side effect: it resets mCanSelectedMonths for the new year before
				// the month list is rebuilt.
				setYear(Integer.parseInt(currentText));
				initMonths(mCanSelectedMonths);
				// A new month adapter is built with index 0 selected, so changing the year moves
				// the month wheel back to the first month.
				mMonthAdapter = new StringWheelAdapter(mContext, mMonthArray, 0, mMaxTextSize, mMinTextSize);
				mWVMonth.setVisibleItems(3);
				mWVMonth.setViewAdapter(mMonthAdapter);
				mWVMonth.setCurrentItem(0);
			}
		});

		/**
		 * 获取滚轮的滚动状态
		 */
		mWVYear.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				// Confirm is disabled while a wheel is scrolling, so an in-between value cannot be
				// applied. Both scroll listeners enable it again when scrolling ends.
				mSureBtn.setEnabled(false);
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				mSureBtn.setEnabled(true);
				String currentText = (String) mYearAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, mYearAdapter);
			}
		});

		mWVMonth.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Keeps mTmpSelectMonthStr and mTmpSelectMonthInt in step with the wheel. The text
				// size is updated so the centred label is the large one.
				String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
				mTmpSelectMonthStr = currentText;
				try {
					mTmpSelectMonthInt = Integer.parseInt(currentText.replace("月", ""));
				} catch (Exception e) {
					mTmpSelectMonthInt = getMonth();
				}
				TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "onChanged()", "mTmpSelectMonthStr = " + mTmpSelectMonthStr + ", mTmpSelectMonthInt = " + mTmpSelectMonthInt);
				setTextviewSize(currentText, mMonthAdapter);
			}
		});

		mWVMonth.addScrollingListener(new OnWheelScrollListener() {

			@Override
			public void onScrollingStarted(WheelView wheel) {
				TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "onScrollingStarted()", "mSelectMonthStr = " + mSelectMonthStr);
				mSureBtn.setEnabled(false);
			}
			
			@Override
			public void onScrollingFinished(WheelView wheel) {
				TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "onScrollingFinished()", "mSelectMonthStr = " + mSelectMonthStr);
				mSureBtn.setEnabled(true);
				String currentText = (String) mMonthAdapter.getItemText(wheel.getCurrentItem());
				setTextviewSize(currentText, mMonthAdapter);

			}
		});
		
		// Replaces any listener from an earlier popup. It writes the chosen year and month to the
		// label and reloads the report.
		this.setChangeMonthListener(new OnChangeMonthListener() {
			
			@Override
			public void onClick(String year, String month,String day) {
				mMonthTv.setText(mCurrentYear + "  " + month + "  ");
				sendDateReq();
			}
		});
		// The popup is focusable. A background drawable is set so that a touch outside can dismiss
		// it. Gravity 81 is Gravity.BOTTOM combined with CENTER_HORIZONTAL.
		mMonthPopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mMonthPopupWindow.setOutsideTouchable(true);
		mMonthPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mMonthPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		mMonthPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		mMonthPopupWindow.showAtLocation(this.mMonthTv, 81, 0, 0);

	}

	/**
	 * 初始化年份
	 */
	public void initYears() {
		// Fills the list in descending order, from the current year down to 2015. Index 0 is the
		// current year, the same order setYear counts in.
		mYearsArry.clear();
		for (int i = getYear(); i >=2015 ; i--) {
			mYearsArry.add("" + i);
		}
	}

	/**
	 * 初始化月份
	 * 当天按照当前时间只能查看当前时间之前的时间，当前时间之后时间不能查看
	 */
	public void initMonths(int months) {
		// Labels run from "1月" up to the given count. Example: a count of 3 gives three labels,
		// ending with "3月".
		mMonthArray.clear();
		for (int i = 1; i <= months; i++) {
			mMonthArray.add(i + "月");
		}
	}

	public void initDays(int days) {
		// Fills mDayArry with labels from 1 to the given day count.
		mDayArry.clear();
		for (int i = 1; i <= days; i++) {
			mDayArry.add("" + i);
		}
	}

	public void setChangeMonthListener(OnChangeMonthListener onChangeMonthListener) {
		mOnChangeMonthListener = onChangeMonthListener;
	}

	/**
	 * 设置TextView滚动后的效果，通过获取wheelview的item循环调整
	 * 
	 * @param curriteItemText
	 * @param adapter
	 */
	public void setTextviewSize(String curriteItemText, StringWheelAdapter adapter) {
		// Scans the text views from the adapter. A view whose text equals the selected item gets
		// the large size (24), and every other view gets the small size (14).
		ArrayList<View> arrayList = adapter.getTestViews();
		int size = arrayList.size();
		String currentText;
		for (int i = 0; i < size; i++) {
			TextView textvew = (TextView) arrayList.get(i);
			currentText = textvew.getText().toString();
			if (curriteItemText.equals(currentText)) {
				textvew.setTextSize(mMaxTextSize);
			} else {
				textvew.setTextSize(mMinTextSize);
			}
		}
	}

	/**
	 * 获取当前日期的年
	 */
	public int getYear() {
		return Calendar.getInstance().get(Calendar.YEAR);
	}

	/**
	 * 获取当前时期的月
	 */
	public int getMonth() {
		// Calendar.MONTH starts at 0, so 1 is added to get month numbers from 1 to 12.
		return Calendar.getInstance().get(Calendar.MONTH) + 1;
	}

	/**
	 * 获取当前时期的日
	 */
	public int getDay() {
		return Calendar.getInstance().get(Calendar.DATE);
	}

	@Override
	public void initData() {
		// Sets the chosen date to today.
		setDate(getYear(), getMonth(), getDay());
	}

	
	public void setDate(int year, int month, int day) {
		// Besides storing the date, this sets mIssetdata, the month count for the wheel and
		// mDayNum.
		mSelectYear = "" + year;
		mSelectMonthStr = month + "月";
		mSelectDay = "" + day;
		mIssetdata = true;
		mCurrentYear = year;
		mCurrentMonth = month;
		mCurrentDay = day;
		if (year == getYear()) {
			mCanSelectedMonths = getMonth();
		} else {
			mCanSelectedMonths = MONTH_NUMBER;
		}
		calDays(year, month);
	}

	/**
	 * 设置截取到当前时间
	 * @param year
	 * @return
	 */
	public int setYear(int year) {
		// Counts down from the current year to 2015 and returns the position where the year
		// matches. A year outside that range returns the number of years counted. It also sets
		// mCanSelectedMonths: 12 for a past year, the current month number for this year.
		int yearIndex = 0;
		if (year != getYear()) {
			mCanSelectedMonths = MONTH_NUMBER;
		} else {
			mCanSelectedMonths = getMonth();
		}
		for (int i = getYear(); i >=2015 ; i--) {
			if (i == year) {
				return yearIndex;
			}
			yearIndex++;
		}
		return yearIndex;
	}

	public int setMonth(int month) {
		// Returns month - 1 as the wheel index; for example, month 3 gives 2. The loop stops
		// before 12, and month 12 still gets index 11 when the loop ends. It also recomputes
		// mDayNum for mCurrentYear.
		int monthIndex = 0;
		calDays(mCurrentYear, month);
		for (int i = 1; i < MONTH_NUMBER; i++) {
			if (month == i) {
				return monthIndex;
			}
			monthIndex++;
		}
		return monthIndex;
	}

	public void calDays(int year, int month) {
		// Treats a year as leap when it is divisible by 4 but not by 100. The loop repeats the
		// same switch each time, because it tests month and never i.
		boolean leayyear = ((year % 4 == 0) && (year % 100 != 0));
		for (int i = 1; i <=12; i++) {
			switch (month) {
			case 1:
			case 3:
			case 5:
			case 7:
			case 8:
			case 10:
			case 12:
				mDayNum = 31;
				break;
			case 2:
				mDayNum = (leayyear) ? 29 : 28;
				break;
			case 4:
			case 6:
			case 9:
			case 11:
				mDayNum = 30;
				break;
			}
		}
		// For the current month the day count becomes today's day.
		if (year == getYear()&&month == getMonth()) {
			mDayNum = getDay();
		}
	}
	/**
	 * The two no-data views are bound by the InjectView annotation, not in InitView, and InitView
	 * and updateTab then use them.
	 */
	@InjectView(id = R.id.no_data_str)
	private TextView mNoDataStr;
	@InjectView(id = R.id.all_no_data_layout)
	private RelativeLayout mNoDataLayout;
	private void sendDateReq() {
			// The wait dialog is shown only if none is up already, so repeated requests do not
			// stack dialogs.
			if (!DialogUtils.isShowWaitDialog()) {
				DialogUtils.showWaitDialog(mContext, "加载中......");
			}
			String url = HttpClentLinkNet.getInstants().getMonthReportUrl();
			AjaxParams params = new AjaxParams();
			params.put("user_id", mUserId);
			// The month is padded to two digits: month 3 gives "-03-" and month 11 gives "-11-".
			// Day 02 is always used.
			if(mSelectMonthInt<10)
				mSearchYearMonth = mCurrentYear + "-"+"0" + mSelectMonthInt + "-" +"02";
			else 
				mSearchYearMonth = mCurrentYear + "-" + mSelectMonthInt + "-" +"02";
			try {
				selectDate= BaseComFunc.GetDateByString(mSearchYearMonth,
						"yyyy-MM-dd");
			} catch (Exception e1) {
			}
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "sendDateReq()", "mCurrentYear = " + mCurrentYear + ", mSelectMonthInt = " + mSelectMonthInt + ", month = " + mSearchYearMonth);
			// Date.getTime is in milliseconds, so it is divided by 1000 to send seconds.
			params.put("time_stamp", String.valueOf(selectDate.getTime()/1000));
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", user_id = " + mUserId + ", month = " + mSearchYearMonth);
			HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}
				@Override
				public void onSuccess(Object t) {
					// A non-null reply dismisses the dialog here. A null reply goes to reqError,
					// which dismisses it instead.
					if (t != null) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						String jsonStr = t.toString();
						TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "onSuccess()", "return json from server: " + jsonStr);
						MResponseData mRes = CommonUtilJson.GetMResponse(jsonStr);
						// A reply that fails validation shows the network-error layout. A parse
						// exception inside the block is only printed, so the old report and
						// counters stay on screen.
						if (CommonUtilJson.ValidateResult(mRes)) {
							try {
								mReport = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MMonthReport.class);
								 if(mReport!=null)
								 {
									 mMaoLiangTV.setText(""+mReport.getWithdraw());
									 mExpendTV.setText(""+mReport.getOut_count());
									 mIncomeTV.setText(""+mReport.getIn_count());
									 // Every successful load moves back to the income tab,
									 // whichever tab was open before.
									 mCurrentType=1;
									 updateTab();
								 }
								
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
						else 
						{
							reqError();
						}
					}
					else 
					{
						TConstants.printError("收入支出详情返回数据为空...");
						reqError();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					reqError();
				}
			});
		}

		private void reqError() {
			// Closes the wait dialog and asks the base class's handler to show the failure layout.
			// Tapping that layout calls onFaildedLayoutOnClick, which sends the request again.
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
			
		}

		@Override
		public void onRefresh(int type) {

		}

		@Override
		public void onLoadMore(int state) {
		}

		/**
		 * REQUEST_MAOLIANG_FROM_SERVER reloads the report. onActivityResult posts it with a 2000
		 * ms delay.
		 */
		private Handler mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if(msg.what == REQUEST_MAOLIANG_FROM_SERVER)
				{
					sendDateReq();
				}
			}
		};
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// The list position is reduced by one before indexing mMonthStatementItems. The item's
			// type name, its type and mSearchYearMonth are passed to MyIncomeDetailActivity.
			TConstants.printLogD(MyIncomeDetailActivity.class.getSimpleName(), "onItemClick()", "position = " + position + ", is_out = " + mMonthStatementItems.get(position - 1).getIs_out());
			Intent intent = new Intent();
			intent.setClass(this, MyIncomeDetailActivity.class);
			intent.putExtra("param_string", mMonthStatementItems.get(position - 1).getType_name());
			intent.putExtra("month", mSearchYearMonth);
			intent.putExtra("rebate_type", mMonthStatementItems.get(position - 1).getType());
			intent.putExtra("income_type", MyIncomeDetailActivity.MONTH_DETAIL_TYPE);
			if(mMonthStatementItems.get(position - 1).getIs_out()!=null) {
				// is_out is kept as a string and is parsed to the int show_type only when it is
				// present.
				intent.putExtra("show_type", Integer.parseInt(mMonthStatementItems.get(position - 1).getIs_out()));
			}
			// Only type "9" also carries the no-receive URL.
			if("9".equals(mMonthStatementItems.get(position - 1).getType()))
				intent.putExtra("no_receive_url", mNoReceiverUrl);
			this.startActivity(intent);
		}
		
		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// Only request code 100 with RESULT_OK schedules a reload, and it runs two seconds
			// later through mHandler. Other results are ignored.
			switch (requestCode) {
				case REQUEST_CODE_EXTRA_MAOLIANG:
					if(resultCode == RESULT_OK)
					{
						mHandler.sendEmptyMessageDelayed(REQUEST_MAOLIANG_FROM_SERVER, DELAY_REQUEST_MAOLIANG);
					}
					break;

				default:
					break;
			}
		}
		
}
