/*
 * Fetches a per-user total and detail list from the server and shows them on a screen titled 我的猫粮.
 * InitView sets up the header, the shared image loader and a wait dialog, then posts the user_id
 * and returns at once. The AjaxCallBack parses the reply into an MNotComingMaoLiang. It fills the
 * total text and the list through AllHistoryAdapter, and makes the header's right image open an
 * HtmlPageActivity for the reply's no_receive_url. A network, validation or parse failure goes to
 * requestError. That shows a retry layout whose click runs InitView again from the start.
 */
package com.dorberix.cn.myincome.month;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MNotComingMaoLiang;
import com.dorberix.cn.myincome.bean.MWaitClearedDetailBean;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyMonthNotComingMaoLiangActivity extends WActivity01 {
	@InjectView(id = R.id.rlMain)
	private RelativeLayout rlMain;
	@InjectView(id = R.id.list)
	private ListView list;
	@InjectView(click = "btnClick", id = R.id.rlTiQu)
	private RelativeLayout rlTiQu;
	@InjectView(click = "btnClick", id = R.id.rlZhuanZhang)
	private RelativeLayout rlZhuanZhang;
	@InjectView(id=R.id.load_fail_lly)
	private LinearLayout load_fail_lly;
	
	@InjectView(id=R.id.txtTotalMoney)
	private TextView txtTotalMoney;
	@InjectView(click = "btnClick", id = R.id.linNotComing)
	private LinearLayout linNotComing;
	
	
	/**
	 * Holds the activity itself, so the anonymous callbacks and the inner adapter can use it for
	 * dialogs, intents and colour lookups.
	 */
	Context context = this;
	
	private ImageLoader mLoader;
	/**
	 * Replaced on each successful reply and read only inside that reply's handling.
	 */
	private MNotComingMaoLiang mNotComingMaoLiang;
	
	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_my_maoliang_notcoming);
	}
	
	@Override
	protected void initData() {
		
	}
	@Override
	protected void InitView() {
		setTitle("我的猫粮");
		setRightImageResource(R.drawable.img_shuoming);
		// The image shows at once, but a tap has an effect only after a successful reply registers
		// the callback below.
		showRightImage(View.VISIBLE);
		
		mLoader = ImageLoader.getInstance();  
			
        // InitView runs again on every retry, so the shared loader is initialised only the first
        // time.
        if(!mLoader.isInited())
        {
        	mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
        
        // Keeps a retry from opening a second wait dialog while one is already up.
        if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(context, "加载中......");
		
		AjaxParams params = new AjaxParams();
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(MyMonthNotComingMaoLiangActivity.this, "user_id"));
		String url = HttpClentLinkNet.getInstants().getNotComingMyMaoliangUrl();
		
		TConstants.printLogD(MyMonthNotComingMaoLiangActivity.class.getSimpleName(), "sendDataReq" , "url = " + url + ", params = " + params.getParamString());
		
		// All results arrive in this callback, after InitView has returned, so every view update
		// happens there.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				
				// Clears the retry layout left by an earlier failed attempt.
				load_fail_lly.setVisibility(View.GONE);
				
				if(null != t)
				{
					String str = t.toString();
					TConstants.printLogD(MyMonthNotComingMaoLiangActivity.class.getSimpleName(), "onSuccess" , "" + str);
					
					MResponseData mRes = CommonUtilJson.GetMResponse(str);
					// A reply that parses but fails validation takes the same retry path as a
					// network failure.
					if (CommonUtilJson.ValidateResult(mRes)) {
						try 
						{
							mNotComingMaoLiang = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MNotComingMaoLiang.class);
							
							// Concatenating with an empty string turns the value into a String, so
							// a numeric value is shown as text rather than passed to setText's
							// resource-id overload.
							txtTotalMoney.setText(mNotComingMaoLiang.getWait_cleared_withdraw() + "");
							
							// An empty list shows the no-data layout instead of the list. If
							// parsing yields a null bean or list, the exception is caught below
							// and the fail layout is shown.
							if(mNotComingMaoLiang.getWait_cleared_detail().size() > 0)
							{
								mNoDataLayout.setVisibility(View.GONE);
								list.setVisibility(View.VISIBLE);
								AllHistoryAdapter adapter = new AllHistoryAdapter(context, mNotComingMaoLiang.getWait_cleared_detail());
								list.setAdapter(adapter);
							}else
							{
								mNoDataLayout.setVisibility(View.VISIBLE);
								list.setVisibility(View.GONE);
								
								mNoDataStr.setText("暂无明细");
							}
							
							// Captured once per reply. Each successful load registers a new
							// callback, so a tap uses the newest URL. A null or empty URL makes
							// the tap do nothing.
							final String completeUrl = mNotComingMaoLiang.getNo_receive_url();
							setRightImgCallback(new RightImgCallback() {
								
								@Override
								public void onClick() {
									if(null != completeUrl && !StringUtils.isEmpty(completeUrl))
									{
										Intent intent = new Intent(MyMonthNotComingMaoLiangActivity.this,HtmlPageActivity.class);
										intent.putExtra("pagetype", 7);
										intent.putExtra("title","猫粮到账说明");
										intent.putExtra("htmlurl", completeUrl);
										startActivity(intent);
									}
								}
							});
						} catch (Exception e) {
							e.printStackTrace();
							// Parse errors are printed, then shown to the user as a failed load.
							requestError();
						}
					}else{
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
				TConstants.printLogD(MyMonthNotComingMaoLiangActivity.class.getSimpleName(), "onFailure" , "error = " + strMsg);
				// Transport failures are logged with the server message and then go to the retry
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
	 * Each call sets a fresh click listener in place of the previous one. Tapping hides the layout
	 * and reruns InitView, which re-sends the same user_id request.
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
	
	public class AllHistoryAdapter extends ArrayAdapter<MWaitClearedDetailBean> {

		private List<MWaitClearedDetailBean> list;

		private LayoutInflater inflater;

		public AllHistoryAdapter(Context context, List<MWaitClearedDetailBean> objects) {
			// getView below inflates its own row layout rather than using the id passed here.
			super(context, 1, objects);
			this.list = objects;
			this.inflater = LayoutInflater.from(context);
		}

		/**
		 * Count and items come from this field, so the list given to updateListView is the one the
		 * ListView reads.
		 */
		public int getCount() {
			return this.list.size();
		}

		public void updateListView(List<MWaitClearedDetailBean> objects) {
			this.list = objects;
			notifyDataSetChanged();
		}

		public MWaitClearedDetailBean getItem(int position) {
			return this.list.get(position);
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// A recycled row view is reused. Otherwise the row layout is inflated without a
			// parent.
			if (view == null) {
				view = LayoutInflater.from(getContext()).inflate(R.layout.row_my_maoliang_notcoming, null);
			}
			
			// The holder is stored in the row's tag, so findViewById runs only once per row view.
			ViewHolder holder = (ViewHolder) view.getTag();
			if (holder == null) {
				holder = new ViewHolder();
				holder.txtListTitle = (TextView) view.findViewById(R.id.txtListTitle);
				holder.txtListContext = (TextView) view.findViewById(R.id.txtListContext);
				holder.txtFen = (TextView) view.findViewById(R.id.txtFen);
				holder.txtGetTime = (TextView) view.findViewById(R.id.txtGetTime);
				view.setTag(holder);
			}
			MWaitClearedDetailBean bean = this.list.get(position);
			holder.txtListTitle.setText(bean.getName());
			
			// get_time goes into the second text line and send_time into txtGetTime.
			holder.txtListContext.setText(bean.getGet_time());
			
			holder.txtGetTime.setText(bean.getSend_time());
			try 
			{
				// Example: is_out 1 with amount 20 shows a red "+20", and is_out 2 shows a blue
				// "-20". Any other value leaves the amount view's text and colour unchanged. An
				// exception in this block is swallowed, so the row is still returned.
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

		/**
		 * Caches the four child views of one row so they are looked up only once.
		 */
		private class ViewHolder {
			TextView txtListTitle;
			TextView txtListContext;
			TextView txtFen;
			TextView txtGetTime;

		}
	}

}
