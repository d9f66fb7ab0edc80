/*
 * Shows one transfer record in detail: the recipient's avatar, phone, amount, name and time, plus
 * an optional remark. InitView takes either a serialized MRecordListBean under "detail" or a plain
 * "id" extra. It posts that id as withdraw_id and fills the views from the record_detail in the
 * reply. That record replaces the detail field, so after loading the field holds the server's
 * version and not the one passed in. A network failure, a rejected status and a parse exception
 * all end in requestError, which closes the wait dialog and shows a message.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.myincome.bean.MRecordDetail;
import com.dorberix.cn.myincome.bean.MRecordListBean;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ZhuanZhangDetailActivity extends WActivity01{
	Context context = this;

	@InjectView(id = R.id.txtZhuanRu)
	TextView txtZhuanRu;
	@InjectView(click = "btnClick", id = R.id.btnVerCode)
	Button btnVerCode;
	@InjectView(id = R.id.txtVerCode)
	TextView txtVerCode;
	@InjectView(click = "btnClick", id = R.id.btnRegister)
	Button btnRegister;
	@InjectView(id = R.id.txtNumber)
	EditText txtNumber;
	@InjectView(id = R.id.txtPassWord)
	EditText txtPassWord;
	@InjectView(id = R.id.rlRemarks)
	RelativeLayout rlRemarks;
	@InjectView(id = R.id.txtRemarks)
	TextView txtRemarks;


	@InjectView(id = R.id.ivHead)
	SimpleDraweeView ivHead;
	@InjectView(id = R.id.txtListTitle)
	TextView txtListTitle;
	@InjectView(id = R.id.txtListContext)
	TextView txtListContext;
	@InjectView(id = R.id.txtTimeShow)
	TextView txtTimeShow;
	
	
	@InjectView(id=R.id.load_fail_lly)
    private LinearLayout load_fail_lly;
	@InjectView(id = R.id.rlMain)
	RelativeLayout rlMain;
	@InjectView(id = R.id.mengban)
	ImageView mengban;
	/**
	 * Taken from the global singleton and set up with the default configuration only if nothing
	 * has set it up yet.
	 */
	private ImageLoader mLoader;
	/**
	 * Record id sent to the server; it comes from detail when that extra is present, and otherwise
	 * from the "id" extra.
	 */
	private String id ;
	private MRecordListBean detail ;
	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_zhuanzhang_detail);
	}
	@Override
	protected void initData() {
		
	}
	@Override
	protected void InitView() {
		setTitle("转账详情");
		setRightImageResource(R.drawable.search_but);
		showRightImage(View.GONE);
		setRightImgCallback(new RightImgCallback() {
			@Override
			public void onClick() {
				
			}
		});
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		detail = (MRecordListBean)getIntent().getSerializableExtra("detail");
		id = getIntent().getStringExtra("id");
		// A passed record wins over the id extra. With neither, the screen closes before any
		// request is sent, and the return stops the code below from running after finish.
		if(detail!= null){
			id = detail.getId();
		}else{
			if(StringUtils.isEmpty(id)){
				DialogShow.showMessage(context,"获取数据错误");
				finish();
				return ;
			}
		}
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(context, "加载中......");
		}
		AjaxParams params = new AjaxParams();
		params.put("withdraw_id",id);
		String url = HttpClentLinkNet.getInstants().getzhuanzhangRecordDetailUrl();
		TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack() {
			@Override
			public void onSuccess(Object t) {
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				load_fail_lly.setVisibility(View.GONE);
				if (t != null) {
					String json = t.toString();
					TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onSuccess", json);
					MResponseData mRes = CommonUtilJson.GetMResponse(json);
					if(CommonUtilJson.ValidateResult(mRes)){
						try{
							// The record is unwrapped from the MRecordDetail envelope; a null data
							// field or a missing nested record throws here and falls to the catch,
							// which reports a load failure.
							detail = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData() , MRecordDetail.class).getRecord_detail();
							Uri imageUri = Uri.parse(detail.getFace_img());
							ivHead.setImageURI(imageUri);
							txtZhuanRu.setText(detail.getTel());
							// Null and empty content both hide the remarks row, so a record whose
							// content is "" shows no blank row.
							if(detail.getContent() == null || detail.getContent().equals("")){
								rlRemarks.setVisibility(View.GONE);
							}else{
								rlRemarks.setVisibility(View.VISIBLE);
								txtRemarks.setText(detail.getContent());
							}
							txtTimeShow.setText(detail.getShow_time());
							// act_type picks the amount color: "9" uses botton_selected_new and
							// "11" uses txt_blue. Any other value leaves the title with the text
							// and color it already had. A null act_type throws and ends in
							// requestError.
							if(detail.getAct_type().equals("9")){
								txtListTitle.setTextColor(context.getResources().getColor(R.color.botton_selected_new));
								txtListTitle.setText(detail.getAmount());
							}else if(detail.getAct_type().equals("11")){
								txtListTitle.setTextColor(context.getResources().getColor(R.color.txt_blue));
								txtListTitle.setText(detail.getAmount());
							}
							// Joins name and shop text; for example, name "A" and weidian_text "B"
							// give "A(B)", and a null part prints as "null".
							txtListContext.setText(detail.getName() + "(" + detail.getWeidian_text() + ")");
						}catch (Exception e){e.printStackTrace(); requestError();}
					}else{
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
				TConstants.printLogD(ZhuanZhangActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				requestError();
			}
		});
	}
	/**
	 * Unlike the one in ZhuanZhangCommon, this version tells the user the load failed but keeps
	 * the screen open and offers no retry.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		DialogShow.showMessage(context, "获取数据失败");
	}

    public void btnClick(View v){
    	if(v.getId() == R.id.load_fail_lly){
    		
    	}
    }

}
