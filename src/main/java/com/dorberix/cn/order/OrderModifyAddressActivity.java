/*
 * Loads an order's delivery address and a province/city/district tree from the server, fills an
 * edit form with the address, lets the user pick a new region on three linked wheels, and posts
 * the edited address back. LoadFram binds the views and calls sendDataReq; areaMsgResponse then
 * fills the fields through setAddrMsg and builds the wheels in initWheelData. The wheel listeners
 * keep cityList, disList, cArr and dArr in step with the current selections and set pState and
 * cState, which updateSelect and the three get...Id methods read before touching those arrays. The
 * confirm button sets haveModify, which makes saveDataReq send ids looked up from the wheels
 * instead of the ids of the loaded order. Failed loads post message 1001 to the handler, which
 * swaps the form for a retry panel.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.wheel.ArrayWheelAdapter;
import com.dorberix.cn.view.wheel.OnWheelChangedListener;
import com.dorberix.cn.view.wheel.WheelView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class OrderModifyAddressActivity extends WActivity implements View.OnClickListener{

	private SettingTopView topView;
	private EditText name,mobile,area,address,postalcode;
	private Button saveBut,cancelBut;
	private RelativeLayout setLayout,contentLayout;
	private WheelView wheel1,wheel2,wheel3;
	private Button modifyBut;//确定按钮，将wheelView选中的地址写入地址栏
	/**
	 * 页面控制参数
	 */
	private int showWheelNum = 5;
	/**
	 * 地址参数
	 */
	private ArrayList<Province> list;
	/**
	 * Cities of the province currently on wheel1; the wheel2 listener indexes into it, and
	 * getCityId searches it by name.
	 */
	private ArrayList<City> cityList;
	private ArrayList<District> disList;
	/**
	 * These start as empty arrays so toArray can use them as type templates, and they are replaced
	 * by null-free copies once data arrives.
	 */
	private Province[] pArr = new Province[0];
	private City[] cArr = new City[0];
	private District[] dArr = new District[0]; 
	/**
	 * Always empty; used as the adapter that blanks wheel2 or wheel3 when the chosen level has no
	 * children.
	 */
	private String[] clearArr = new String[0];
	/**
	 * 修改订单参数
	 */
	private JsonResult<Province> jr;
	private String orderId;
	private OrderAddrMsg addrObj;
	private boolean modifySave;//是否选中了确定
	/**
	 * Value 0 means not built yet, 1 means the city wheel (pState) or the district wheel (cState)
	 * holds real entries, and 2 means that level is empty. Arrays are only indexed at state 1,
	 * which keeps the modulo in updateSelect off a zero length.
	 */
	private int pState,cState;
	/**
	 * When false and an address was loaded, saving sends the loaded order's region ids instead of
	 * the wheel selection.
	 */
	private boolean haveModify;//是否在页面中修改过地址信息
	private String showName;//wheelView当前选中的地址
	private LinearLayout loadFail;
	
	@Override
	protected void InitView() {
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.order_modify_address_layout);
		
		
		orderId = this.getIntent().getStringExtra("order_id");
		// The flags are reset on every creation so a new screen starts from the loaded address.
		pState = 0;
		cState = 0;
		haveModify = false;
		topView = (SettingTopView) findViewById(R.id.order_modify_top_view);
		topView.setTitleStr("修改地址");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				OrderModifyAddressActivity.this.finish();
			}

			@Override
			public void onMenu(View v) {
				
			}
		});
		name = (EditText) findViewById(R.id.order_modify_item1_content);
		mobile = (EditText) findViewById(R.id.order_modify_item2_content);
		area = (EditText) findViewById(R.id.order_modify_item3_content);
		// Focusing the area field opens the picker and shows the current wheel text. Losing focus
		// hides it, and unless confirm was pressed, it puts back the loaded address text and
		// clears haveModify, so the save sends the loaded ids again.
		area.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					TConstants.printTag("获得焦点...");
					setLayout.setVisibility(View.VISIBLE);
					updateSelect();
					// Cleared on each opening so that a confirm from an earlier opening does not
					// keep the wheel text this time.
					modifySave = false;
				}else{
					TConstants.printTag("失去焦点...");
					setLayout.setVisibility(View.INVISIBLE);
					if(addrObj != null && !modifySave){
						haveModify = false;
						area.setText((addrObj.getProvince_name()!=null?addrObj.getProvince_name():"")+
								(addrObj.getCity_name()!=null?addrObj.getCity_name():"")+
								(addrObj.getDistrict_name()!=null?addrObj.getDistrict_name():""));
					}
				}
			}
		});
		address = (EditText) findViewById(R.id.order_modify_item4_content);
		postalcode = (EditText) findViewById(R.id.order_modify_item5_content);
		saveBut = (Button) findViewById(R.id.order_modify_but1);
		cancelBut = (Button) findViewById(R.id.order_modify_but2);
		saveBut.setOnClickListener(this);
		cancelBut.setOnClickListener(this);
		setLayout = (RelativeLayout) findViewById(R.id.order_modify_set_layout);
		setLayout.setOnClickListener(this);
		wheel1 = (WheelView) findViewById(R.id.order_modify_city_wheel);
		wheel2 = (WheelView) findViewById(R.id.order_modify_area_wheel);
		wheel3 = (WheelView) findViewById(R.id.order_modify_town_wheel);
		modifyBut = (Button) findViewById(R.id.order_modify_summit);
		modifyBut.setOnClickListener(this);
		
		contentLayout = (RelativeLayout) findViewById(R.id.order_modify_allcontent_layout);
		
		loadFail = (LinearLayout) findViewById(R.id.order_modify_load_fail_lly);
		loadFail.setOnClickListener(this);

		// Loading starts as soon as the views are bound, so every field and listener used by the
		// callbacks already exists.
		sendDataReq();
	}

	@Override
	protected void setId() {
		
	}
	
	/**
	 * Posts order_id to fetch the address and region tree. A non-null body is parsed and passed to
	 * areaMsgResponse. A null body only closes the dialog and logs, without the retry panel, while
	 * a network failure shows the retry panel through message 1001.
	 */
	public void sendDataReq(){
		// The guard avoids opening a second wait dialog, for example when retry is tapped while
		// one is still showing.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getOrderModifyAreaPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id",orderId );
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				if(t != null){
					String s = String.valueOf(t);
					areaMsgResponse(OrderParseDataUtil.parseAddressMsgData(s));
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					TConstants.printTag("修改地址获取地址信息失败...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("修改地址获取地址信息错误...");
				handler.sendEmptyMessage(1001);
			}
		});
	}

	/**
	 * On status_code "200", it keeps the result and reads "order_info" from the second map as the
	 * loaded address. It fills the form and then builds the wheels. The province list must be
	 * assigned before initWheelData, because that method reads list.get(0). Any other status shows
	 * the retry panel.
	 */
	public void areaMsgResponse(JsonResult<Province> result){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = result.getRetMap();
		if("200".equals(retMap.get("status_code"))){
			jr = result;
			if(jr.getRetMap1()!=null){
				addrObj = (OrderAddrMsg) jr.getRetMap1().get("order_info");
				TConstants.printTag(String.valueOf(addrObj));
			}
			setAddrMsg();
			list = jr.getList();
			initWheelData();
		}else{
			TConstants.printResponseError("OrderModifyAddressActivity: areaMsgResponse() : ", retMap);
			handler.sendEmptyMessage(1001);
		}
	}
	
	public void setAddrMsg(){
		if(addrObj != null){
			name.setText(addrObj.getConsignee());
			mobile.setText(addrObj.getMobile());
			// A missing part becomes an empty string. For example, province "A", no city and
			// district "C" display as "AC".
			area.setText((addrObj.getProvince_name()!=null?addrObj.getProvince_name():"")+
					(addrObj.getCity_name()!=null?addrObj.getCity_name():"")+
					(addrObj.getDistrict_name()!=null?addrObj.getDistrict_name():""));
			address.setText(addrObj.getAddress());
			postalcode.setText(addrObj.getZipcode());
		}
	}
	
	/**
	 * 保存修改地址信息
	 */
	public void saveDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(OrderModifyAddressActivity.this, "保存中...");
		}
		String url = HttpClentLinkNet.getInstants().getOrderModifySavePath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);
		params.put("consignee", name.getText().toString());
		// Each id comes from the wheels only after a confirmed change or when no address was
		// loaded; otherwise the loaded order's ids are sent.
		String pId = getProvinceId(pArr,list);
		String cId = getCityId(cArr,cityList);
		String dId = getDistrictId(dArr,disList);
		params.put("province", pId);
		params.put("city", cId);
		params.put("district", dId);
		params.put("address", address.getText().toString());
		params.put("mobile", mobile.getText().toString());
		params.put("zipcode", postalcode.getText().toString());
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onLoading(long count, long current) {
			}
			@Override
			public void onSuccess(Object t) {
				if(t != null){
					String s = String.valueOf(t);
					saveMsgResponse(OrderParseDataUtil.parseDeliveryResponse(s));
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(OrderModifyAddressActivity.this, "保存失败");
					TConstants.printTag("保存修改地址失败...");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("保存修改地址错误...");
				DialogShow.showMessage(OrderModifyAddressActivity.this, "保存失败");
			}
		});
	}
	
	/**
	 * Success shows the server's "msg" and closes the screen. Any other status keeps the screen
	 * open and shows "show_msg".
	 */
	public void saveMsgResponse(HashMap<String, String> result){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		if("200".equals(result.get("status_code"))){
			DialogShow.showMessage(this, result.get("msg"));
			this.finish();
		}else{
			TConstants.printResponseError("OrderModifyAddressActivity: saveMsgResponse() : ", result);
			DialogShow.showMessage(this, result.get("show_msg"));
		}
	}
	
	/**
	 * The name on wheel1 is taken with the index modulo pArr.length because the wheel is cyclic.
	 * For example, item 7 among 5 provinces gives index 2. The list is then scanned for the first
	 * entry with an equal reg_name, and its reg_id is returned. When nothing matches or pState is
	 * not 1, the result is "" and a log line is written.
	 */
	public String getProvinceId(Province[] parr,ArrayList<Province> list){
		String result = "";
		if(haveModify || addrObj == null){
			if(pState == 1){
				String name = pArr[wheel1.getCurrentItem()%pArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result = list.get(i).getReg_id();
						break;
					}
				}
			}if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到省Id。。。");
			}
		}else{
			result = addrObj.getProvince();
		}
		return result;
	}

	/**
	 * Same lookup for the city on wheel2. It is gated by pState, because pState 1 is the state set
	 * only when cArr is non-empty.
	 */
	public String getCityId(City[] parr,ArrayList<City> list){
		String result = "";
		if(haveModify || addrObj == null){
			if(pState == 1){
				String name = cArr[wheel2.getCurrentItem()%cArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result = list.get(i).getReg_id();
						break;
					}
				}
			}if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到市Id。。。");
			}
		}else{
			result = addrObj.getCity();
		}
		return result;
	}

	/**
	 * Same lookup for the district on wheel3, gated by cState, which is 1 only while dArr is
	 * non-empty.
	 */
	public String getDistrictId(District[] parr,ArrayList<District> list){
		String result = "";
		if(haveModify || addrObj == null){
			if(cState == 1){
				String name = dArr[wheel3.getCurrentItem()%dArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result = list.get(i).getReg_id();
						break;
					}
				}
			}if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到区Id。。。");
			}
		}else{
			result = addrObj.getDistrict();
		}
		return result;
	}
	

	/**
	 * Sets up all three wheels with five visible rows, no label and cyclic scrolling. Wheel1 gets
	 * the provinces and wheel2 the cities of the first province. Wheel3 gets no adapter until
	 * wheel2 changes, so cState starts at 0 and the first text is province plus city.
	 */
	public void initWheelData(){
		wheel1.setVisibleItems(showWheelNum);
		wheel2.setVisibleItems(showWheelNum);
		wheel3.setVisibleItems(showWheelNum);
		
		wheel1.setLabel("");
		wheel2.setLabel("");
		wheel3.setLabel("");
		
		wheel1.setCyclic(true);
		wheel2.setCyclic(true);
		wheel3.setCyclic(true);
		
		pArr = list.toArray(pArr);
		//初始选中第一个省，城市列表与之对应
		cityList = list.get(0).getCity_lists();
		cArr = cityList.toArray(cArr);
		
		
		pArr = clearNullProvince(pArr);
		cArr = clearNullCity(cArr);
		
		wheel1.setAdapter(new ArrayWheelAdapter<Province>(pArr));
		wheel2.setAdapter(new ArrayWheelAdapter<City>(cArr));
		
		pState = 1;
		cState = 0;

		// A new province reloads its cities and blanks wheel3 with cState 0, so a district from
		// the old province is not appended. A province with no cities, or only null ones, sets
		// pState 2 and blanks both lower wheels.
		wheel1.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				cityList = list.get(newValue).getCity_lists();
				if(cityList!=null && cityList.size()>0){
					cArr = cityList.toArray(new City[0]);
					cArr = clearNullCity(cArr);
					if(cArr != null && cArr.length>0){
						pState = 1;
						cState = 0;
						wheel2.setAdapter(new ArrayWheelAdapter<City>(cArr));
						wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
					}else{
						pState = 2;
						cState = 0;
						wheel2.setAdapter(new ArrayWheelAdapter<String>(clearArr));
						wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
					}
				}else{
					pState = 2;
					cState = 0;
					wheel2.setAdapter(new ArrayWheelAdapter<String>(clearArr));
					wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
				}
				// The text refreshes after each change, so the area field follows the wheels while
				// the picker is open.
				updateSelect();
			}
		});
		// A new city loads its districts into wheel3. A position past cityList, a null city, or an
		// empty district list sets cState 2 and blanks wheel3.
		wheel2.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				if(cityList!=null && newValue < cityList.size()){
					if(cityList.get(newValue) != null){
						disList = cityList.get(newValue).getDistrict_lists();
						if(disList!=null && disList.size()>0){
							dArr = disList.toArray(new District[0]);
							dArr = clearNullDistrict(dArr);
							if(dArr != null && dArr.length>0){
								cState = 1;
								wheel3.setAdapter(new ArrayWheelAdapter<District>(dArr));
							}else{
								cState = 2;
								wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
							}
						}else{
							cState = 2;
							wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
						}
					}else{
						cState = 2;
						wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
					}
				}else{
					cState = 2;
					wheel3.setAdapter(new ArrayWheelAdapter<String>(clearArr));
				}
				updateSelect();
			}
		});
		wheel3.addChangingListener(new OnWheelChangedListener() {
			
			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				updateSelect();
			}
		});
	}
	
	/**
	 * Rebuilds the area text from the selected names, using modulo indexes as in the id lookups.
	 * For example, with pState 1 and cState 2 the text is province plus city, and with pState 2 it
	 * is empty.
	 */
	public void updateSelect(){
		showName = "";
		if(pState == 1){
			showName+=pArr[wheel1.getCurrentItem()%pArr.length].getReg_name()
				+cArr[wheel2.getCurrentItem()%cArr.length].getReg_name();
		}
		if(cState == 1){
			showName+=dArr[wheel3.getCurrentItem()%dArr.length].getReg_name();
		}
		area.setText(showName);
	}
	
	/**
	 * Copies the non-null entries in their original order. An empty or all-null input gives an
	 * empty array; a null array itself is not accepted.
	 */
	public Province[] clearNullProvince(Province[] provinces){
		Province[] result = new Province[0];
		ArrayList<Province> list = new ArrayList<Province>();
		for(int i=0;i<provinces.length;i++){
			if(provinces[i] != null){
				list.add(provinces[i]);
			}
		}
		result = list.toArray(result);
		return result;
	}
	
	public District[] clearNullDistrict(District[] districts){
		District[] result = new District[0];
		ArrayList<District> list = new ArrayList<District>();
		for(int i=0;i<districts.length;i++){
			if(districts[i] != null){
				list.add(districts[i]);
			}
		}
		result = list.toArray(result);
		return result;
	}
	
	public City[] clearNullCity(City[] cities){
		City[] result = new City[0];
		ArrayList<City> list = new ArrayList<City>();
		for(int i=0;i<cities.length;i++){
			if(cities[i] != null){
				list.add(cities[i]);
			}
		}
		result = list.toArray(result);
		return result;
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_modify_but1:
			// The save request is sent only after checkMsg passes; checkMsg shows its own message
			// otherwise.
			if(checkMsg()){
				saveDataReq();
			}
			break;
		case R.id.order_modify_but2:
			OrderModifyAddressActivity.this.finish();
			break;
		// Confirm copies the wheel text and hides the picker. The two flags then make focus loss
		// keep this text and make saving use the wheel ids.
		case R.id.order_modify_summit:
			area.setText(showName);
			setLayout.setVisibility(View.INVISIBLE);
			haveModify = true;
			modifySave = true;
			break;
		// Retry hides the failure panel and restores the form before reloading, so a repeated
		// failure can show the panel again.
		case R.id.order_modify_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Passes only when all five fields are non-empty and the mobile text is exactly 11 characters
	 * long. A 10-character number gets the phone message instead.
	 */
	public boolean checkMsg(){
		boolean result = false;
		if(name.getText() != null && mobile.getText() != null && area.getText() != null
				&& address.getText() != null && postalcode.getText() != null &&
				!StringUtils.isEmpty(name.getText().toString()) && !StringUtils.isEmpty(mobile.getText().toString())
				&& !StringUtils.isEmpty(area.getText().toString()) && !StringUtils.isEmpty(address.getText().toString())
				&& !StringUtils.isEmpty(postalcode.getText().toString())){
			
			// This shows its own message and returns false; "信息不能为空" is shown only when a field
			// is empty.
			if(mobile.getText().toString().length() != 11){
				DialogShow.showMessage(this, "请输入正确的手机号");
			}else{
				result = true;
			}
		}else{
			DialogShow.showMessage(this, "信息不能为空");
		}
		return result;
	}
	
	/**
	 * Created on the thread that builds the activity, so messages posted from the network
	 * callbacks change the views on that thread.
	 */
	private Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			
			case 1000://弹出软键盘
				InputMethodManager imm = (InputMethodManager) OrderModifyAddressActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001://加载失败
				// The load-failure panel replaces the whole form; tapping it triggers the retry
				// branch in onClick.
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
}
