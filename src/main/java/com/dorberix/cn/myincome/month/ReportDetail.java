/*
 * Shows one month report's detail list, chosen by the time_stamp and key extras of the launching
 * intent. InitView clears the title, hides the right header image and shows a wait dialog. It then
 * posts the user_id with both extras. The AjaxCallBack parses the reply into an MReportDetail,
 * sets the screen title from it and fills the list through AllHistoryAdapter, or shows the no-data
 * layout when the list is empty. Any failure goes to requestError, whose retry layout reruns
 * InitView.
 */
package com.dorberix.cn.myincome.month;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MReportDetail;
import com.dorberix.cn.myincome.bean.MonthDetailBean;
import com.dorberix.cn.util.DialogUtils;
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

public class ReportDetail extends WActivity01 {
	@InjectView(id = R.id.list)
	private ListView list;
	@InjectView(id=R.id.load_fail_lly)
	private LinearLayout load_fail_lly;
	
	/**
	 * The activity itself, used by the callbacks and by the adapter's colour lookups.
	 */
	Context context = this;
	
	private ImageLoader mLoader;
	/**
	 * Set only by a successful parse and read right after it.
	 */
	private MReportDetail detail;
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_my_month_report_detail);
	}
	
	@Override
	protected void initData() {
		
	}
	@Override
	protected void InitView() {
		// The title stays blank until a successful reply supplies one.
		setTitle("");
		setRightImageResource(R.drawable.search_but);
		// The right image is hidden and its callback does nothing on this screen.
		showRightImage(View.GONE);
		
		setRightImgCallback(new RightImgCallback() {
		
			@Override
			public void onClick() {
				
			}
		});
		// Sets the inherited no-data text before the request, so the empty state reads correctly
		// whenever it is shown.
		mNoDataStr.setText("暂无明细");
		mLoader = ImageLoader.getInstance();  
			
        // Skips re-initialising the shared loader on retries, which call InitView again.
        if(!mLoader.isInited())
        {
        	mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        
        if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(context, "加载中......");
		
        // getStringExtra returns null when the launching intent lacks these extras. The values are
        // passed on to the request unchanged.
        String time_stamp = getIntent().getStringExtra("time_stamp");
        String key = getIntent().getStringExtra("key");
        
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(ReportDetail.this, "user_id"));
		params.put("time_stamp", time_stamp);
		params.put("key", key);
		
		String url = HttpClentLinkNet.getInstants().getMonthReportDetailUrl();
		
		TConstants.printLogD(ReportDetail.class.getSimpleName(), "sendDataReq" , "url = " + url + ", params = " + params.getParamString());
		
		// Results are handled here, after InitView has returned.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				
				// Hides the retry layout from any earlier failed attempt.
				load_fail_lly.setVisibility(View.GONE);
				
				if(null != t)
				{
					String str = t.toString();
					TConstants.printLogD(ReportDetail.class.getSimpleName(), "onSuccess" , "" + str);
					
					MResponseData mRes = CommonUtilJson.GetMResponse(str);
					if (CommonUtilJson.ValidateResult(mRes)) {
						try 
						{
							detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MReportDetail.class);
							// The title is set before the list is checked, so a reply with a title
							// but an unusable list still renames the screen before the error path
							// runs.
							setTitle(detail.getTitle());
							// An empty detail list shows the no-data layout. A null list or bean
							// throws, and the exception is caught, printed and passed on to
							// requestError.
							if(detail.getDetail().size() > 0)
							{
								mNoDataLayout.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
								AllHistoryAdapter adapter = new AllHistoryAdapter(context, detail.getDetail());
								list.setAdapter(adapter);
							}else
							{
								mNoDataLayout.setVisibility(View.VISIBLE);
								list.setVisibility(View.GONE);
								
								mNoDataStr.setText("暂无明细");
							}
							
						} catch (Exception e) {
							e.printStackTrace();
							requestError();
						}
					}else{
						// A reply that fails validation is treated like a network failure.
						requestError();
					}
				}else
				{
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
				TConstants.printLogD(ReportDetail.class.getSimpleName(), "onFailure" , "error = " + strMsg);
				// Transport errors are logged with the server message, then routed to the retry
				// layout.
				requestError();
			}
		});
	}
	
	public void btnClick(View v) {
		int click = v.getId();
		if (click == R.id.load_fail_lly) {
		}
	}
	
	/**
	 * Each call replaces the retry listener. Tapping reruns InitView, which re-reads the same
	 * intent extras and re-sends the request.
	 */
	public void requestError() 
	{
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		
		load_fail_lly.setVisibility(View.VISIBLE);
		load_fail_lly.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						load_fail_lly.setVisibility(View.GONE);
						InitView();
					}
		});
		TConstants.printError("我的猫粮: onFailure()");
	}
	
	public class AllHistoryAdapter extends ArrayAdapter<MonthDetailBean> {

		private List<MonthDetailBean> list;

		private LayoutInflater inflater;

		public AllHistoryAdapter(Context context, List<MonthDetailBean> objects) {
			// getView below inflates its own row layout rather than using the id passed here.
			super(context, 1, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Reads this field, so a list given to updateListView is what the ListView shows.
		 */
		public int getCount() {
			return this.list.size();
		}

		public void updateListView(List<MonthDetailBean> objects) {
			this.list = objects;
			notifyDataSetChanged();
		}

		public MonthDetailBean getItem(int position) {
			return this.list.get(position);
		}

		/**
		 * Uses the row_my_maoliang layout and shows one time string, show_time_str.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row_my_maoliang, null);
			}
			
			// The holder is cached in the view's tag, so each row view runs the lookups only once.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtListTitle = (TextView) view.findViewById(R.id.txtListTitle);
				holder.txtListContext = (TextView) view.findViewById(R.id.txtListContext);
				holder.txtFen = (TextView) view.findViewById(R.id.txtFen);
				view.setTag(holder);
			}
			MonthDetailBean bean = this.list.get(position);
			holder.txtListTitle.setText(bean.getName());
			
			holder.txtListContext.setText(bean.getShow_time_str());
			
			try 
			{
				// Example: is_out 1 with amount 8 gives a red "+8", and is_out 2 gives a blue
				// "-8". Other values leave the amount view as it was. Exceptions here are
				// swallowed and the row is still returned.
				if(bean.getIs_out() == 1)
				{// 收入
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_red));
					holder.txtFen.setText("+"+bean.getAmount());
				}else if(bean.getIs_out() == 2)
				{// 支出
					holder.txtFen.setTextColor(context.getResources().getColor(R.color.txt_blue));
					holder.txtFen.setText("-"+bean.getAmount());
				}
			}catch(Exception e) {}
			return view;
		}

		private class ViewHolder {
			TextView txtListTitle;
			TextView txtListContext;
			TextView txtFen;
			TextView txtGetTime;

		}
	}

}
