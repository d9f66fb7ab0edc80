/*
 * Lets the user create or edit a delivery address for one of two backends, chosen by the "tuangou"
 * intent extra: warehouse endpoints fill addrObj and the other endpoints fill tuangouAddrObj.
 * LoadFram reads the extras and binds the fields. It loads the existing address only when an id
 * was passed, and it always requests the region tree. That tree's raw JSON feeds the city
 * selector, and its parsed Province list lets getProvinceId turn picked names into ids. A pick
 * sets haveModify and pId/cId/dId, which the save methods then send instead of the loaded item's
 * ids. Network callbacks close the shared wait dialog, and back presses compare the form with the
 * loaded data before discarding.
 */
package com.dorberix.cn.address;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.address.bean.MShiBieBean;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.order.City;
import com.dorberix.cn.order.District;
import com.dorberix.cn.order.Province;
import com.dorberix.cn.order.SelectCitiesDialogActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements OnClickListener only for the load-failure panel; every other clickable view names
 * btnClick in its InjectView annotation and is dispatched by id there.
 */
public class MyAddressAddAndModifyActivity extends WActivity implements View.OnClickListener{
	public static final int TYPE_ADD_ADDRESS = 1;
	public static final int TYPE_MODIFY_ADDRESS = 2;
	/**
	 * Intent extra key holding TYPE_ADD_ADDRESS or TYPE_MODIFY_ADDRESS; LoadFram falls back to
	 * TYPE_ADD_ADDRESS when the extra is absent.
	 */
	public static final String TYPE_ADDRESS = "showtype";
	
	/**
	 * area is filled by the region selector, not by typing: gaining focus launches the selector,
	 * and the returned display text is written into it.
	 */
	private EditText name, mobile, area, address;
	/**
	 * Warehouse-mode address, either loaded by sendMyAddressReq or created by setZhiNengContext;
	 * it supplies the region ids on save when no region was picked and is the baseline for change
	 * detection.
	 */
	private WarehouseAddressItem addrObj;
	/**
	 * Tuangou-mode counterpart of addrObj, loaded by sendTuanGouAddressReq or created by
	 * setZhiNengContext.
	 */
	private MyAddressItem tuangouAddrObj;
	private JsonResult<Province> jr;
	/**
	 * Region-tree URL, kept so the focus listener and the retry panel can request the tree again.
	 */
	String mReqUrl;
	private HashMap<String, String> retMap;
	/**
	 * Set when area gains focus before the region tree has arrived; areaMsgResponse then opens the
	 * selector and clears it.
	 */
	boolean mNeedLaunchSelectCityActivity = false;
	private int showType;
	/**
	 * Value of the "address_id" extra; when null no existing address is loaded, and the save
	 * methods send no id.
	 */
	private String mAddressId;
	private LinearLayout contentLayout, loadFail;
	/**
	 * Which request failed, set by requestError(int): 1 for the region tree or tuangou detail, 2
	 * for the warehouse detail, 3 for the warehouse delete. The retry panel reads it to decide
	 * what to resend.
	 */
	private int errorType;
	
    /**
     * Parsed Province tree from the region response; getProvinceId walks it to map picked names to
     * ids.
     */
    private ArrayList<Province> list;
	/**
	 * cId, pId and dId are the region ids sent on save once haveModify is true; getProvinceId and
	 * setZhiNengContext set them.
	 */
	private String cId;
	private String pId;
	private String dId;
	/**
	 * Space-separated names last returned by the selector, sent back as "data" on the next launch
	 * so the selector reopens at the same choice.
	 */
	private String selectResult;
	/**
	 * Region JSON wrapped under "all_address" and passed to the selector; null until the region
	 * response arrives, and the focus listener checks it to decide whether it can launch now.
	 */
	private String allAddress;
	/**
	 * Area text as first loaded, the baseline checkContentChagned compares area against; it is
	 * only written while haveModify is false.
	 */
	private String mOldArea;
	/**
	 * Back and save buttons both route to btnClick, which tells them apart by view id.
	 */
	@InjectView(click="btnClick",id = R.id.imgbtn_back)
	View imgbtn_back;
	@InjectView(click="btnClick",id = R.id.btnRight)
	Button btnRight;
	/**
	 * From the "tuangou" extra; it selects the endpoints, request key names and item type, and it
	 * shows the default-address switch layout only in this mode.
	 */
	Boolean isTuanGou = false;
	/**
	 * Runs on the thread that created the activity, so network callbacks and key handlers post
	 * here to change the UI. Message 100 swaps the form for the load-failure panel; 101 asks
	 * whether to discard edits, with wording that depends on showType. Any other what value
	 * reaches default and does nothing.
	 */
	private Handler handler = new Handler() { 
		@Override
        public void handleMessage(Message msg) { 
			switch(msg.what)
			{
			case 100:
				contentLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 101:
				String message = "";
				if(showType == TYPE_ADD_ADDRESS){
					message = "是否放弃保存新增地址？";
				}else if(showType == TYPE_MODIFY_ADDRESS){
					message = "地址已变更，是否放弃修改？";
				}
				
				// The callback finishes the activity without saving anything.
				DialogShow.dialogShow4(MyAddressAddAndModifyActivity.this, "提示", "否", "是", message, new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						MyAddressAddAndModifyActivity.this.finish();
						return false;
					}
				});
				break;
			default:break;
			}
		}
	};
	
	/**
	 * Reads showType, area and the injected views, so LoadFram must already have set showType and
	 * bound the fields. It sets the title and delete row by mode, wires the region-picker focus
	 * listener, gates the recognition buttons on input length, and shows the default-address
	 * switch only in tuangou mode.
	 */
	@Override
	protected void InitView() {
		if(showType == TYPE_ADD_ADDRESS){
			top_title.setText("添加收货地址");
			linDel.setVisibility(View.GONE);
		}else if(showType == TYPE_MODIFY_ADDRESS){
			top_title.setText("修改收货地址");
			linDel.setVisibility(View.VISIBLE);
		}
		
		area.setOnFocusChangeListener(new View.OnFocusChangeListener() {  
            @Override  
            public void onFocusChange(View v, boolean hasFocus) {  
                if (hasFocus) {  
                	TConstants.printTag("获得焦点...");
                	// With the region tree loaded, it shows the wait dialog and opens the
                	// selector. It then disables area so it cannot be refocused or typed into
                	// meanwhile; onActivityResult, onStop and onResume re-enable it.
                	if(allAddress != null && allAddress.length() > 0){
                		if(!DialogUtils.isShowWaitDialog()){
    	    	    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "加载中...");
    	    	    	}
                		startSelectCityActivty();
                		area.setEnabled(false);
                	}else{
                		// region data not loaded yet: open the selector once it arrives
                		mNeedLaunchSelectCityActivity = true;
                		// Requests the tree again; because the flag is now set, areaMsgResponse
                		// launches the selector when the response arrives.
                		sendDataReq(mReqUrl, new AjaxParams());
                	}
                } else {  
                	TConstants.printTag("失去焦点...");
                }  
            }  
        });  
		// Recognition starts disabled and dimmed; the watcher below enables it once the input is
		// long enough.
		btnShiBie.setClickable(false);
		btnClean.setAlpha(0.3f);
		btnShiBie.setAlpha(0.3f);
		edZhiNengContext.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only the clean button's alpha changes here; it stays clickable even when dimmed.
				if (s.toString().trim().length()==0) {
					btnClean.setAlpha(0.3f);
				}else {
					btnClean.setAlpha(1);
				}
				// The length comes from BaseComFunc.getStrLength rather than String.length, so the
				// threshold follows that helper's counting. Below 10 the recognition button is
				// disabled and dimmed; at 10 or more it is enabled at full opacity.
				if(BaseComFunc.getStrLength(s.toString()) < 10){
					btnShiBie.setClickable(false);
					btnShiBie.setAlpha(0.3f);
				}else{
					btnShiBie.setClickable(true);
					btnShiBie.setAlpha(1);
				}
			}
			
		});
		// In warehouse mode the switch is hidden, but isDefaultAddress is still set from the
		// loaded item and sent on save.
		if(isTuanGou){
			mDefautAddressLayout.setVisibility(View.VISIBLE);
		}else{
			mDefautAddressLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * The content view must be set before findViewById, and the extras must be read before the
	 * mode branch. haveModify is reset so loaded data may fill area. The detail request and the
	 * region request run at the same time and share one wait dialog, so whichever response arrives
	 * first closes it.
	 */
	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.my_address_add_and_modify_layout);
		// A missing "showtype" extra yields TYPE_ADD_ADDRESS (1).
		showType = this.getIntent().getIntExtra(TYPE_ADDRESS, TYPE_ADD_ADDRESS);
		
		mAddressId = this.getIntent().getStringExtra("address_id");
		isTuanGou = getIntent().getBooleanExtra("tuangou", false);
		haveModify = false;
		TConstants.printTag("showType : " + showType);
		
		name = (EditText) findViewById(R.id.my_addr_modity_item1_content);
		mobile = (EditText) findViewById(R.id.my_addr_modity_item2_content);
		area = (EditText) findViewById(R.id.my_addr_modity_item3_content);
		address = (EditText) findViewById(R.id.my_addr_modity_item4_content);
		contentLayout = (LinearLayout)findViewById(R.id.my_addr_modity_allcontent_layout);
		loadFail = (LinearLayout)findViewById(R.id.my_addr_modity_load_fail_lly);
		loadFail.setOnClickListener(this);
		if(isTuanGou){
			if(mAddressId != null){
				sendTuanGouAddressReq();
			}
		}else{
			if(mAddressId != null){
				sendMyAddressReq();
			}
		}
		// The region tree comes from the same URL that sendTuanGouAddressReq queries, posted here
		// with empty parameters.
		mReqUrl = HttpClentLinkNet.getInstants().getAddressDetailUrl();
		sendDataReq(mReqUrl, new AjaxParams());
	}

	@Override
	protected void setId() {

	}

	@Override
	protected void initData() {

	}
	
	/**
	 * Posts params to url, showing the wait dialog unless one is already up. A non-null body is
	 * parsed by parseAddressMsgData and handed to areaMsgResponse. A null body or a failure takes
	 * requestError(1), which swaps in the retry panel.
	 */
	public void sendDataReq(String url, AjaxParams params){
    	if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "加载中...");
    	}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);
					areaMsgResponse(MyAddressDataParseUtil.parseAddressMsgData(MyAddressAddAndModifyActivity.this, s));
				}else{
					requestError(1);
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				// The offline message is added only when the device has no connection; the retry
				// panel appears either way.
				requestError(1);
				if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				}
			}
		});
    }
	
	/**
	 * Single dispatcher for the injected views, chosen by view id; an id that matches none of the
	 * branches does nothing.
	 */
	public void btnClick(View v){
		if(v.getId() == R.id.imgbtn_back)
		{
			// Back asks for confirmation only when checkContentChagned reports edits; otherwise it
			// closes at once.
			if(checkContentChagned()){
				handler.sendEmptyMessage(101);
			}else{
				finish();
			}
		}
		else if(v.getId() == R.id.btnRight)
		{
			// Saving needs a connection; offline it only shows a message and sends nothing.
			if(Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
				saveMyAdressMessageToServer();
			}else{
				DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
			}
		}
		else if (v.getId() == R.id.rlMsgTurnOn){
			// Flips the local default flag and its image; nothing is sent until save, which maps
			// true to default_use "1".
			if(isDefaultAddress){
				ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_off);
				isDefaultAddress = false;
			} else{
				ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_on);
				isDefaultAddress = true;
			}
		}
		else if(v.getId() == R.id.btnShiBie){
			// Recognition overwrites mobile, area and address, so it runs directly only when all
			// three are empty (name is not checked). Otherwise the user must confirm replacing
			// them.
			if(mobile.getText().toString().equals("") && area.getText().toString().equals("") &&address.getText().toString().equals("")){
				getShiBie();
			}else{
				new AlertDialog.Builder(this).setTitle("系统提示")
	        	.setIcon(android.R.drawable.ic_dialog_info)
	        	.setMessage("是否替换已维护的地址")
	        	.setPositiveButton("是", new DialogInterface.OnClickListener() {
	        		public void onClick(DialogInterface dialog, int which) {
	        			getShiBie();
	        		}
	        	})
	        	.setNegativeButton("否", null)
	        	.show();
			}
		}
		else if(v.getId() == R.id.btnClean){
			// Clearing the text also fires the watcher, which dims both recognition buttons again.
			edZhiNengContext.setText("");
		}
		else if(v.getId() == R.id.linDel){
			// Delete needs a connection, then confirmDeleteAddress asks before any request is
			// sent.
			if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
				DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				return;
			}
			confirmDeleteAddress();
		}
	}
	/*
	 * 地址识别
	 * */
	public void getShiBie(){
		// Posts the recognition input as "address". A valid response is parsed into MShiBieBean
		// and applied by setZhiNengContext; otherwise the server's show_msg from the status error
		// is shown. Parse exceptions are only printed.
		if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "加载中...");
    	}
		String url = HttpClentLinkNet.getInstants().getShiBie();
		AjaxParams params = new AjaxParams();
		params.put("address", edZhiNengContext.getText().toString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				// The dialog is closed before parsing, so every success-path outcome, including
				// exceptions, leaves it closed.
				if(DialogUtils.isShowWaitDialog()){
                	DialogUtils.dismissDialog();
                }
				if (t != null) {
					String s = String.valueOf(t);
					MResponseData mRes = CommonUtilJson.GetMResponse(s);
					// CommonUtilJson.ValidateResult decides success; on failure the error object
					// nested in the status is parsed for its user-facing message.
					if(CommonUtilJson.ValidateResult(mRes)){
						try {
							MShiBieBean obj = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShiBieBean.class);
							setZhiNengContext(obj);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else{
						try {
							MResStatusError mError = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);
							DialogShow.showMessage(MyAddressAddAndModifyActivity.this, mError.getShow_msg());
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				}else{
					// Uses the untyped requestError, so errorType keeps its earlier value and no
					// retry panel is shown.
					requestError();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				requestError();
			}
		});
	}
	
	/**
	 * Clears any name whose id is empty so an unresolved level shows as blank; for example, an
	 * empty city_id with a city name ends up as an empty name. In modify mode it writes into the
	 * loaded item, and in add mode it creates the item first. It then copies the ids into
	 * pId/cId/dId and fills the form. haveModify is not changed; either way save sends these ids,
	 * because the item now holds them as well.
	 */
	public void setZhiNengContext(MShiBieBean obj){
		if(StringUtils.isEmpty(obj.getProvince_id())){
			obj.setProvince_name("");
		}
		if(StringUtils.isEmpty(obj.getCity_id())){
			obj.setCity_name("");
		}
		if(StringUtils.isEmpty(obj.getDistrict_id())){
			obj.setDistrict_name("");
		}
		
		if(showType == TYPE_MODIFY_ADDRESS){
			if(isTuanGou)
			{	
				tuangouAddrObj.setProvince_id(obj.getProvince_id());
				tuangouAddrObj.setCity_id(obj.getCity_id());
				tuangouAddrObj.setDistrict_id(obj.getDistrict_id());
				
				tuangouAddrObj.setProvince_name(obj.getProvince_name());
				tuangouAddrObj.setCity_name(obj.getCity_name());
				tuangouAddrObj.setDistrict_name(obj.getDistrict_name());
			}else{	
				addrObj.setProvince_id(obj.getProvince_id());
				addrObj.setCity_id(obj.getCity_id());
				addrObj.setDistrict_id(obj.getDistrict_id());
				
				addrObj.setProvince_name(obj.getProvince_name());
				addrObj.setCity_name(obj.getCity_name());
				addrObj.setDistrict_name(obj.getDistrict_name());
			}
		}else{
			if(isTuanGou)
			{
				if(tuangouAddrObj == null){
					tuangouAddrObj = new MyAddressItem();
				}
				tuangouAddrObj.setProvince_id(obj.getProvince_id());
				tuangouAddrObj.setCity_id(obj.getCity_id());
				tuangouAddrObj.setDistrict_id(obj.getDistrict_id());
				
				tuangouAddrObj.setProvince_name(obj.getProvince_name());
				tuangouAddrObj.setCity_name(obj.getCity_name());
				tuangouAddrObj.setDistrict_name(obj.getDistrict_name());
			}else{	
				if(addrObj == null){
					addrObj = new WarehouseAddressItem();
				}
				addrObj.setProvince_id(obj.getProvince_id());
				addrObj.setCity_id(obj.getCity_id());
				addrObj.setDistrict_id(obj.getDistrict_id());
				
				addrObj.setProvince_name(obj.getProvince_name());
				addrObj.setCity_name(obj.getCity_name());
				addrObj.setDistrict_name(obj.getDistrict_name());
			}
		}
		pId = obj.getProvince_id();
		cId = obj.getCity_id();
		dId = obj.getDistrict_id();
		// The name field is emptied rather than filled from the result.
		name.setText("");
		String provinceId = obj.getProvince_id();
		String cityId = obj.getCity_id();
		// Equal province and city ids drop the city name from the display. With names P, C and D,
		// different ids give "PCD", while equal ids give "PD"; a null province id always gives all
		// three.
		if(provinceId == null || !provinceId.equals(cityId)){
			area.setText(obj.getProvince_name() + obj.getCity_name() + obj.getDistrict_name());
		}else{
			area.setText(obj.getProvince_name() + obj.getDistrict_name());
		}
		// The leftover street text goes into address and the recognized phone into mobile.
		address.setText(obj.getSurplus_str());
		mobile.setText(obj.getPhone());
	}
	
	/**
	 * Loads one warehouse address by "addr_id" and passes the parsed result to initData. A null
	 * body or a failure takes requestError(2), so the retry panel later calls this method again.
	 */
	public void sendMyAddressReq(){
    	if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "加载中...");
    	}
        String url = HttpClentLinkNet.getInstants().getWareHouseAddressSingleReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("addr_id", mAddressId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
            }
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                	String s = String.valueOf(t);
                	initData(MyAddressDataParseUtil.parseWarehouseSingleAddressData(MyAddressAddAndModifyActivity.this,s));
                }else{
                	requestError(2);
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo,
                    String strMsg) {
            	requestError(2);
            }
        });
    }
	
	/**
	 * A status_code of "200" with a non-empty list takes the first item as addrObj and fills the
	 * form. A 200 with an empty list leaves the form blank. Any other code logs the response and
	 * shows the server's show_msg.
	 */
	public void initData(JsonResult<WarehouseAddressItem> jr) {
    	retMap = jr.getRetMap();
    	if("200".equals(retMap.get("status_code"))){
        	if(jr.getList() != null && jr.getList().size()>0){
        		addrObj = jr.getList().get(0);
        		setAddrMsg();
        	}
        }else{
        	TConstants.printResponseError("WarehouseAddressActivity: initData() : ", retMap);
        	DialogShow.showMessage(MyAddressAddAndModifyActivity.this, retMap.get("show_msg"));
        }
    	if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    }
	
	/**
	 * Untyped variant used by recognition and tuangou delete: it closes the wait dialog and logs,
	 * without touching errorType.
	 */
	public void requestError()
    {
    	if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    	TConstants.printError("新增或修改我的收货地址返回: onFailure()");
    	handler.sendEmptyMessage(1001);
    }
	/**
	 * Stores the failed request's type before posting 100, so a tap on the retry panel knows what
	 * to resend.
	 */
	public void requestError(int type)
    {
    	if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    	TConstants.printError("新增或修改我的收货地址返回: onFailure()");
    	this.errorType = type;
    	handler.sendEmptyMessage(100);
    	
    }

	/**
	 * Closes the wait dialog, keeps the raw region JSON for the selector and the parsed list for
	 * getProvinceId. A null retMap or list leaves the previous values in place.
	 */
	public void areaMsgResponse(JsonResult<Province> jr){
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
		
		this.jr = jr;
    	if(jr.getRetMap() != null)
    	{
    		allAddress = jr.getRetMap().get("address");
    		if(allAddress != null){
    			// Wraps the raw value so the selector receives an object; for example [...]
    			// becomes {"all_address":[...]}.
    			allAddress = "{\"all_address\":" + allAddress + "}";
    		}
    	}
    	if(jr.getList() != null)
    	{
    		list = jr.getList();
    	}
    	// The flag is cleared after launching, so later region responses, such as one from a
    	// retry, do not reopen the selector.
    	if(mNeedLaunchSelectCityActivity){
    		startSelectCityActivty();
    		mNeedLaunchSelectCityActivity = false;
    	}
    }
	/**
	 * Fills the form from addrObj. area and mOldArea are written only while haveModify is false,
	 * so a region picked before this response arrived is not overwritten. default_use "1" turns
	 * the switch on; any other value, including null, turns it off.
	 */
	public void setAddrMsg()
    {
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    	if(addrObj != null){ 
    		name.setText(addrObj.getUser_name());
    		mobile.setText(addrObj.getMobile());
    		if(!haveModify){
    			mOldArea = addrObj.getAddr();
    			area.setText(addrObj.getAddr());
    		}
    		address.setText(addrObj.getAddress());
    		
    		if("1".equals(addrObj.getDefault_use())){
    			ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_on);
    			isDefaultAddress = true;
    		}else{
    			ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_off);
    			isDefaultAddress = false;
    		}
    	}
    }
	
	/**
	 * Tuangou counterpart of setAddrMsg. The area text joins province, city and district names
	 * with null parts treated as empty; for example, P, null and D give "PD". It ends by writing a
	 * page log entry with code 3.
	 */
	public void setAddTuangourMsg()
    {
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    	if(tuangouAddrObj != null){ 
    		name.setText(tuangouAddrObj.getConsignee());
    		mobile.setText(tuangouAddrObj.getMobile());
    		if(!haveModify){
    			mOldArea = (tuangouAddrObj.getProvince_name()==null?"":tuangouAddrObj.getProvince_name()) + 
    				(tuangouAddrObj.getCity_name()==null?"":tuangouAddrObj.getCity_name()) + 
    				(tuangouAddrObj.getDistrict_name()==null?"":tuangouAddrObj.getDistrict_name());
    			area.setText((tuangouAddrObj.getProvince_name()==null?"":tuangouAddrObj.getProvince_name()) + 
    				(tuangouAddrObj.getCity_name()==null?"":tuangouAddrObj.getCity_name()) + 
    				(tuangouAddrObj.getDistrict_name()==null?"":tuangouAddrObj.getDistrict_name()));
    		}
    		address.setText(tuangouAddrObj.getAddress());
    		if("1".equals(tuangouAddrObj.getDefault_use())){
    			ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_on);
    			isDefaultAddress = true;
    		}else{
    			ibtnMsgTurnOn.setImageResource(R.drawable.img_slide_turn_off);
    			isDefaultAddress = false;
    		}
    	}
    	LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
    }
	
	/**
	 * True only when the current mode's item exists and has non-empty province and city names; the
	 * district name is not checked.
	 */
	public boolean haveProvinceData()
	{
		if(isTuanGou)
		{
			if(tuangouAddrObj != null && !StringUtils.isEmpty(tuangouAddrObj.getProvince_name()) && !StringUtils.isEmpty(tuangouAddrObj.getCity_name()))
				return true;
			return false;
		}else{
			if(addrObj != null && !StringUtils.isEmpty(addrObj.getProvince_name()) && !StringUtils.isEmpty(addrObj.getCity_name()))
				return true;
			return false;
		}
	}
	
	/**
	 * 1003 is the request code from startSelectCityActivty and SELECT_CITY the selector's result code.
	 * "result" holds the picked names separated by spaces and "show" the display text. haveModify
	 * makes both save methods send pId/cId/dId instead of the loaded item's ids.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other result, such as the selector closing without SELECT_CITY, leaves the fields
		// untouched; onResume still re-enables area.
		if(requestCode == 1003 && resultCode == SelectCitiesDialogActivity.SELECT_CITY){
			if(DialogUtils.isShowWaitDialog()){
	    		DialogUtils.dismissDialog();
	    	}
			TConstants.printLogD(TAG, "onActivityResult", "");
			area.setEnabled(true);
			
			haveModify = true;
			
			// For example "P C D" splits into three names, and "P C" into two when no district was
			// picked.
			selectResult = data.getStringExtra("result");
			String[] newst = selectResult.split(" ");
			for(int i = 0; i < newst.length; i++){
				TConstants.printTag("选择的省区信息：" + newst[i]);
			}
			// Any level whose name is not found keeps its previous id.
			getProvinceId(newst);
			// The displayed text is taken from "show", not rebuilt from the split names.
			area.setText(data.getStringExtra("show"));
		}
	}
	
	/**
	 * Nested linear search of list, province then city then district, matching reg_name. City and
	 * district names are trimmed on the list side, while the province name is compared as is. The
	 * loops do not stop early, so a later duplicate name wins. Requires list, which
	 * areaMsgResponse sets.
	 */
	public void getProvinceId(String[] str) 
	{
		if(str.length > 0 && !StringUtils.isEmpty(str[0])){
			for(int i = 0; i < list.size(); i++)
			{
				if((str[0].equals(list.get(i).getReg_name())))
				{
					pId = list.get(i).getReg_id();
					if(str.length > 1 && !StringUtils.isEmpty(str[1])){
						for(int j = 0; j < list.get(i).getCity_lists().size(); j++)
						{
							if(str[1].equals(list.get(i).getCity_lists().get(j).getReg_name().trim()))
							{
								cId = list.get(i).getCity_lists().get(j).getReg_id();
								// A district is looked up only when a third non-empty name exists;
								// with just ["P", "C"], dId keeps whatever value it had before.
								if(str.length > 2 && !StringUtils.isEmpty(str[2])){
									for(int z = 0; z < list.get(i).getCity_lists().get(j).getDistrict_lists().size(); z++)
									{
										if(str[2].equals(list.get(i).getCity_lists().get(j).getDistrict_lists().get(z).getReg_name().trim()))
										{
											dId = list.get(i).getCity_lists().get(j).getDistrict_lists().get(z).getReg_id();
										}
									}
								}
							}
						}
					}
				}
			}
		}
		
	}
	
	/**
	 * Warehouse save: sends the id only for an edit, the user id from shared preferences, the
	 * region ids, the form text and default_use "1" or "0". The response goes to saveMsgResponse.
	 */
	public void saveDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "保存中...");
    	}
		String url = HttpClentLinkNet.getInstants().getWareHouseAddressSaveReqUrl();
		AjaxParams params = new AjaxParams();
		// Adding, or editing without an id, omits addr_id entirely.
		if(!StringUtils.isEmpty(mAddressId) && showType == TYPE_MODIFY_ADDRESS){
			params.put("addr_id", mAddressId);
		}
		String userId = SharePreferenceDataUtil.getSharedStringData(MyAddressAddAndModifyActivity.this, "user_id");
		params.put("user_id", userId);
		if(haveModify){//已经修改
			params.put("province_id", pId);
			params.put("city_id", cId);
			params.put("district_id", dId);
		}else{//没有修改地区
			// With no region picked and no addrObj, no region ids are sent at all.
			if(addrObj != null){
				params.put("province_id", addrObj.getProvince_id());
				params.put("city_id", addrObj.getCity_id());
				params.put("district_id", addrObj.getDistrict_id());
			}
		}
		params.put("user_name", name.getText().toString());
		params.put("address", address.getText().toString());
		params.put("mobile", mobile.getText().toString());
		Log.d("jdoe", "saveTuangouDataReq(), isDefault = " + isDefaultAddress);
		if(isDefaultAddress)
			params.put("default_use", "1");
		else
			params.put("default_use", "0");
		TConstants.printTag("保存地址参数 : consignee： " + "user_id : " + userId + 
	    		" user_name : " + name.getText().toString() + 
	    		" province: " + pId +
	    		" city: " + cId + 
	    		" district: " + dId + 
	    		" address: " + address.getText().toString() + 
	    		" mobile: " + mobile.getText().toString());
		// A non-null body goes to saveMsgResponse. A null body or a failure shows a save-failed
		// message and keeps the form open so the user can try again.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				if (t != null) {
					String s = String.valueOf(t);
					saveMsgResponse(MyAddressDataParseUtil.parseOperateAddressResponse(MyAddressAddAndModifyActivity.this,s));
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "保存失败");
					TConstants.printTag("保存修改地址失败...");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("保存修改地址错误...");
				DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "保存失败");
			}
		});
	}
	
	/**
	 * Tuangou save, mirroring saveDataReq with its own URL and key names: address_id,
	 * province/city/district and consignee. When no region was picked it reads the ids from
	 * tuangouAddrObj, so that item is expected to exist.
	 */
	public void saveTuangouDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "保存中...");
    	}
		String url = HttpClentLinkNet.getInstants().getMyAddressUpdateUrl();
		AjaxParams params = new AjaxParams();
		if(!StringUtils.isEmpty(mAddressId) && showType == TYPE_MODIFY_ADDRESS){
			params.put("address_id", mAddressId);
		}
		String userId = SharePreferenceDataUtil.getSharedStringData(MyAddressAddAndModifyActivity.this, "user_id");
		params.put("user_id", userId);
		if(haveModify){//已经修改
			params.put("province", pId);
			params.put("city", cId);
			params.put("district", dId);
		}else{//没有修改地区
			params.put("province", tuangouAddrObj.getProvince_id());
			params.put("city", tuangouAddrObj.getCity_id());
			params.put("district", tuangouAddrObj.getDistrict_id());
		}
		params.put("consignee", name.getText().toString());
		params.put("address", address.getText().toString());
		params.put("mobile", mobile.getText().toString());
		Log.d("jdoe", "saveTuangouDataReq(), isDefault = " + isDefaultAddress);
		if(isDefaultAddress)
			params.put("default_use", "1");
		else
			params.put("default_use", "0");
		TConstants.printTag("保存地址参数 : consignee： " + "user_id : " + userId + "name : " + name.getText().toString()+ 
	    		" province: " + pId +
	    		" city: " + cId + 
	    		" district: " + dId + 
	    		" address: " + address.getText().toString() + 
	    		" mobile: " + mobile.getText().toString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				if (t != null) {
					String s = String.valueOf(t);
					saveMsgResponse(MyAddressDataParseUtil.parseOperateAddressResponse(MyAddressAddAndModifyActivity.this,s));
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "保存失败");
					TConstants.printTag("保存修改地址失败...");
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo,
					String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("保存修改地址错误...");
				DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "保存失败");
				// After the save-failed message, an extra message is shown only when the device is
				// offline.
				if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				}
			}
		});
	}
	/**
	 * On status_code "200" it shows the server's msg and returns RESULT_OK with "address_id",
	 * which is null for a new address, then finishes. Otherwise it shows show_msg, or a fixed
	 * save-failed text when that is null or empty.
	 */
	public void saveMsgResponse(HashMap<String, String> retMap2){
    	if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
    	TConstants.printTag("error = " + retMap2.get("error"));
        if("200".equals(retMap2.get("status_code"))){
        	DialogShow.showMessage(this, retMap2.get("msg"));
        	Intent it = new Intent();
        	it.putExtra("address_id", mAddressId);
        	setResult(Activity.RESULT_OK, it);
        	finish();
        }else{
        	String errorMsg = retMap2.get("show_msg");
        	if(errorMsg == null || StringUtils.isEmpty(errorMsg))
        	{
        		errorMsg = "保存失败";
        	}
        	DialogShow.showMessage(this, errorMsg);
        }
    }
	
	/**
	 * Delete row, visible only in modify mode (see InitView).
	 */
	@InjectView(click="btnClick",id = R.id.linDel)
	RelativeLayout linDel;
	
	/**
	 * Once the user confirms, the delete request for the current mode is sent.
	 */
	public void confirmDeleteAddress(){
		DialogShow.dialogShow(this, 
				"删除", 
				"确认要删除该收货地址吗？", 
				new ICallBack() {
					@Override
					public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
						if(isTuanGou)
						{
							sendTuanGouDeleteAddressReq();
						}else{
							sendDeleteAddressReq();
						}
						return true;
					}
		});
	}
	
	/**
	 * Deletes the warehouse address by "addr_id". A null body or a failure takes requestError(3),
	 * so the retry panel can repeat the delete.
	 */
	private void sendDeleteAddressReq() {
    	if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "删除中...");
    	}
        String url = HttpClentLinkNet.getInstants().getWareHouseAddressDeleteReqUrl();
        AjaxParams params = new AjaxParams();
        params.put("addr_id", mAddressId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
            	if (t != null) {
            		String s = String.valueOf(t);
            		deleteAddrResp(MyAddressDataParseUtil.parseWarehouseOperateAddressResponse(MyAddressAddAndModifyActivity.this,s));
                }else{
                	requestError(3);
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	requestError(3);
            	if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				}
            }
        });
    }
	
	/**
	 * On "200" it shows msg, sets RESULT_OK without data and finishes. Otherwise it shows
	 * error_msg only when that key is present, and stays silent when it is not.
	 */
	private void deleteAddrResp(HashMap<String, String> repMap) {
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
		if("200".equals(repMap.get("status_code") )){
        	DialogShow.showMessage(this, repMap.get("msg"));
        	setResult(Activity.RESULT_OK);
        	finish();
        }else{
        	if(repMap.containsKey("error_msg")){
        		DialogShow.showMessage(this, repMap.get("error_msg"));
        	}
        }
	}
	
	/**
	 * Tuangou delete by "address_id"; failures take the untyped requestError, so no retry panel
	 * appears.
	 */
	private void sendTuanGouDeleteAddressReq() {
    	if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "删除中...");
    	}
        String url = HttpClentLinkNet.getInstants().getMyAddressDeleteUrl();
        AjaxParams params = new AjaxParams();
        params.put("address_id", mAddressId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
            	if (t != null) {
            		String s = String.valueOf(t);
            		deleteTuanGouAddrResp(MyAddressDataParseUtil.parseOperateAddressResponse(MyAddressAddAndModifyActivity.this,s));
                }else{
                	requestError();
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            	requestError();
            	if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				}
            }
        });
    }
	
	/**
	 * Same rules as deleteAddrResp, applied to the tuangou response parser's map.
	 */
	private void deleteTuanGouAddrResp(HashMap<String, String> repMap) {
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
		if("200".equals(repMap.get("status_code") )){
        	DialogShow.showMessage(this, repMap.get("msg"));
        	setResult(Activity.RESULT_OK);
        	finish();
        }else{
        	if(repMap.containsKey("error_msg")){
        		DialogShow.showMessage(this, repMap.get("error_msg"));
        	}
        }
	}
	
	/**
	 * Loads the tuangou address from the region-tree URL, this time with "address_id". The parsed
	 * item replaces tuangouAddrObj before the form is filled. Failures take requestError(1), whose
	 * retry resends this request in tuangou mode when an id exists.
	 */
	public void sendTuanGouAddressReq(){
    	if(!DialogUtils.isShowWaitDialog()){
    		DialogUtils.showWaitDialog(MyAddressAddAndModifyActivity.this, "加载中...");
    	}
        String url = HttpClentLinkNet.getInstants().getAddressDetailUrl();
        AjaxParams params = new AjaxParams();
        params.put("address_id", mAddressId);
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params, new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
            }
            @Override
            public void onSuccess(Object t) {
                if (t != null) {
                	String s = String.valueOf(t);
                	tuangouAddrObj = MyAddressDataParseUtil.parseMyAddressData(MyAddressAddAndModifyActivity.this,s);
                	setAddTuangourMsg();
                }else{
                	requestError(1);
                }
            }
            @Override
            public void onFailure(Throwable t, int errorNo,
                    String strMsg) {
            	requestError(1);
                if(!Util.isNetworkConnected(MyAddressAddAndModifyActivity.this)){
					DialogShow.showMessage(MyAddressAddAndModifyActivity.this, "网络已断开，请检查您的网络");
				}
            }
        });
    }

	/**
	 * Retry panel tap: restores the form, requests the region tree again, then resends what
	 * errorType names. Type 1 also reloads the tuangou address being edited, type 2 reloads the
	 * warehouse address, and type 3 repeats the warehouse delete.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.my_addr_modity_load_fail_lly:
			contentLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			sendDataReq(mReqUrl, new AjaxParams());
			if(errorType == 1)
            {
				sendDataReq(mReqUrl, new AjaxParams());
				if(isTuanGou && mAddressId != null){
					sendTuanGouAddressReq();
				}
            }
            else if(errorType == 2)
            {
            	sendMyAddressReq();
            }
            else if(errorType == 3)
            {
            	sendDeleteAddressReq();
            }
			break;
		default:
			break;
		}
	}
	
	/**
	 * Nothing is sent unless checkInput passes; the mode decides which save request runs.
	 */
	private void saveMyAdressMessageToServer() {
		if(isTuanGou)
		{
			if(checkInput()){
				saveTuangouDataReq();
			}
		}else{
			if(checkInput()){
				saveDataReq();
			}
		}
		
	}
	
	/**
	 * Holds the default-address switch; visible only in tuangou mode.
	 */
	@InjectView(id = R.id.default_address_layout)
	private LinearLayout mDefautAddressLayout;
	
	/**
	 * Checks, in order: name, mobile present, mobile exactly 11 characters, area, then address.
	 * The first failure shows its toast and returns false. The mobile check counts characters
	 * only, so "1234567890" (10) fails and any 11 characters pass.
	 */
	private boolean checkInput() {
		if (StringUtils.isEmpty(name.getText().toString())) {
			Toast.makeText(this, R.string.toast_input_address_name,
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(mobile.getText().toString())) {
			Toast.makeText(this, R.string.toast_input_address_mobile,
					Toast.LENGTH_LONG).show();
		} else if (mobile.getText().length() != 11) {
			Toast.makeText(this, R.string.toast_input_address_eleven_mobile,
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(area.getText().toString())) {
			Toast.makeText(this, R.string.toast_input_address_area,
					Toast.LENGTH_LONG).show();
		} else if (StringUtils.isEmpty(address.getText().toString())) {
			Toast.makeText(this, R.string.toast_input_address_detail,
					Toast.LENGTH_LONG).show();
		} else {
			return true;
		}
		return false;
	}
	
	/**
	 * Passes the region JSON plus a "data" preselection. After a pick, that is selectResult;
	 * otherwise it is the loaded item's names joined by spaces, such as "P C D", or "P C" when the
	 * district is empty. With neither a pick nor an item, no "data" is sent.
	 */
	private void startSelectCityActivty() {
		Intent intent = new Intent();
	    intent.setClass(this, SelectCitiesDialogActivity.class);
	    intent.putExtra("address", allAddress);
	    if(haveModify){//已修改地址
	    	intent.putExtra("data", selectResult);
	    }else if(isTuanGou && tuangouAddrObj != null){//没有修改
	    	if(haveProvinceData()){
	    		if(!StringUtils.isEmpty(tuangouAddrObj.getDistrict_name()))
		    		intent.putExtra("data", tuangouAddrObj.getProvince_name() + " " + tuangouAddrObj.getCity_name() + " " + tuangouAddrObj.getDistrict_name());
	    		else
	    			intent.putExtra("data", tuangouAddrObj.getProvince_name() + " " + tuangouAddrObj.getCity_name());
	    	}else{
				intent.putExtra("data", tuangouAddrObj.getProvince_name() + " " + tuangouAddrObj.getCity_name());
	    	}
	    }else if(addrObj != null){
	    	if(haveProvinceData()){
		    	if(!StringUtils.isEmpty(addrObj.getDistrict_name()))
					intent.putExtra("data", addrObj.getProvince_name() + " " + addrObj.getCity_name() + " " + addrObj.getDistrict_name());
				else
					intent.putExtra("data", addrObj.getProvince_name() + " " + addrObj.getCity_name());
			}else{
				intent.putExtra("data", addrObj.getProvince_name() + " " + addrObj.getCity_name());
			}
	    }
	    // Request code 1003 is what onActivityResult matches. Focus is cleared so that the next
	    // tap on area triggers the focus listener again.
	    this.startActivityForResult(intent, 1003); 
	    area.clearFocus();
	}
	
	/**
	 * The focus listener shows the wait dialog just before the selector starts; it is closed here
	 * as the selector covers this screen.
	 */
	@Override
	protected void onPause() {
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
		super.onPause();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only back with changes is consumed and turned into the discard prompt; every other case
		// goes to the default handling.
		if(checkContentChagned() && keyCode == KeyEvent.KEYCODE_BACK)
		{
			handler.sendEmptyMessage(101);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	/**
	 * With a loaded item, any difference counts as a change: name, mobile or address against the
	 * item, area against mOldArea, or the switch against default_use. Toggling the switch off on
	 * an item whose default_use is "1" compares "0" with "1" and counts as changed. A field
	 * compared with a null item value always counts as changed, because equals(null) is false.
	 * Without an item, any non-empty field or the switch turned on counts.
	 */
	private boolean checkContentChagned() {
		boolean changed = false;
		
		if(isTuanGou){
			if(tuangouAddrObj != null){
				Log.d("jdoe", "checkContentChanged(), "
                                + "oldConsignee = " + tuangouAddrObj.getConsignee()
                                + "currentConsignee = " + name.getText()
                                + ", oldMobile = " + tuangouAddrObj.getMobile()
                                + ", currentMobile = " + tuangouAddrObj.getMobile()
                                + ", oldArea = " + mOldArea
                                + ", currentArea = " + area.getText()
                                + ", oldAddress = " + tuangouAddrObj.getAddress()
                                + ", currentAddress = " + address.getText());
				if(!(name.getText().toString().equals(tuangouAddrObj.getConsignee())
					&& mobile.getText().toString().equals(tuangouAddrObj.getMobile())
					&& area.getText().toString().equals(mOldArea)
					&& address.getText().toString().equals(tuangouAddrObj.getAddress())
					&&((isDefaultAddress?"1":"0").equals(tuangouAddrObj.getDefault_use()))))
				{
					changed = true;
				}
			}else{
				if(!StringUtils.isEmpty(name.getText().toString())
					|| !StringUtils.isEmpty(mobile.getText().toString())
					|| !StringUtils.isEmpty(area.getText().toString())
					|| !StringUtils.isEmpty(address.getText().toString())
					|| isDefaultAddress)
				{
					changed = true;
				}
			}
		}else{
			if(addrObj != null){
				Log.d("jdoe", "checkContentChanged(), "
                                + "oldConsignee = " + addrObj.getUser_name()
                                + "currentConsignee = " + name.getText()
                                + ", oldMobile = " + addrObj.getMobile()
                                + ", currentMobile = " + addrObj.getMobile()
                                + ", oldArea = " + mOldArea
                                + ", currentArea = " + area.getText()
                                + ", oldAddress = " + addrObj.getAddress()
                                + ", currentAddress = " + address.getText());
				if(!(name.getText().toString().equals(addrObj.getUser_name())
					&& mobile.getText().toString().equals(addrObj.getMobile())
					&& area.getText().toString().equals(mOldArea)
					&& address.getText().toString().equals(addrObj.getAddress())
					&& ((isDefaultAddress?"1":"0").equals(addrObj.getDefault_use()))))
				{
					changed = true;
				}
			}else{
				if(!StringUtils.isEmpty(name.getText().toString())
					|| !StringUtils.isEmpty(mobile.getText().toString())
					|| !StringUtils.isEmpty(area.getText().toString())
					|| !StringUtils.isEmpty(address.getText().toString())
					|| isDefaultAddress)
				{
					changed = true;
				}
			}
		}
		return changed;
	}
	
	/**
	 * Recognition and clean buttons route to btnClick; the watcher in InitView controls their
	 * alpha and the recognition button's clickability.
	 */
	@InjectView(click="btnClick",id = R.id.btnShiBie)
	Button btnShiBie;
	@InjectView(click="btnClick",id = R.id.btnClean)
	Button btnClean;
	/**
	 * Free-text input sent to recognition; its length gates the recognition button.
	 */
	@InjectView(id = R.id.edZhiNengContext)
	EditText edZhiNengContext;
	@InjectView(click="btnClick",id = R.id.rlMsgTurnOn)
	RelativeLayout rlMsgTurnOn;
	@InjectView(id = R.id.ibtnMsgTurnOn)
	ImageView ibtnMsgTurnOn;
	@InjectView(id = R.id.top_title)
	TextView top_title;
	/**
	 * Current state of the default-address switch, sent as default_use and compared in
	 * checkContentChagned.
	 */
	Boolean isDefaultAddress=false;
	/**
	 * True once the selector has returned a region; it makes both save methods send pId/cId/dId
	 * and stops loaded data from overwriting area.
	 */
	private boolean haveModify;
	
	
	/**
	 * Closes any wait dialog left open and re-enables area, which the focus listener disabled
	 * before launching the selector.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(DialogUtils.isShowWaitDialog()){
    		DialogUtils.dismissDialog();
    	}
		TConstants.printLogD(TAG, "onStop", "");
		area.setEnabled(true);
	}
	
	/**
	 * Re-enables area on every return to the screen, including a return from the selector without
	 * a pick.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		TConstants.printLogD(TAG, "onResume", "");
		area.setEnabled(true);
	}
}
