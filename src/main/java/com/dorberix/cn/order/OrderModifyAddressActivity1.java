/*
 * Loads the shipping address of one order, identified by the "order_id" intent extra, together
 * with a province, city and district tree, fills an edit form from it and posts the edited form
 * back. LoadFram wires the views and starts the load request. A 200 response fills the text fields
 * through setAddrMsg and the province and city wheels through initWheelData, while a failure sends
 * message 1001 to the handler, which swaps in a tap-to-retry panel. Focusing the area field opens
 * the wheel panel, and each wheel change rebuilds the wheels below it and the composed name in
 * updateSelect. The confirm button marks the wheel choice as a change, and saveDataReq then takes
 * region ids either from the wheels or from the loaded address.
 */
package com.dorberix.cn.order;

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
import com.dorberix.cn.view.wheel1.OnWheelChangedListener;
import com.dorberix.cn.view.wheel1.WheelView;
import com.dorberix.cn.view.wheel1.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * @property  修改收货地址
 * */
public class OrderModifyAddressActivity1 extends
		WActivity implements View.OnClickListener,OnWheelChangedListener{

	private String showName;
	private SettingTopView topView;
	private Button saveBut;
	private Button cancelBut;
	private EditText name;
	private EditText mobile;
	private EditText area;
	private EditText address;
	private EditText postalcode;
	
	private RelativeLayout contentLayout;
	private LinearLayout loadFail;
	private Button modifyBut;
	
	private RelativeLayout setLayout;
	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;
	/**
	 * Number of rows each wheel shows, applied to all three wheels in initWheelData.
	 */
	private int showWheelNum=7;
	
	/**
	 * Full province tree from the load response, where each province carries its city list and
	 * each city its district list; changeWheel1 indexes it directly by wheel1 position.
	 */
	private ArrayList<Province> list;
	private ArrayList<City> cityList;
	private ArrayList<District> disList;
	/**
	 * Arrays backing the three wheels with null entries removed; they start empty, so the first
	 * toArray call into them allocates a correctly sized array.
	 */
	private Province[] pArr=new Province[]{};
	private City[] cArr=new City[]{};
	private District[] dArr=new District[]{};
	/**
	 * Single blank entry used as the adapter of a wheel that has nothing to show, so the wheel
	 * stays on screen but empty.
	 */
	private String[] clearArr=new String[]{""};
	private int pState;//0省Item没有数据，1有数据有选，2数据全空，
	private int cState;//0市Item没有数据，1有数据有选，2数据全空，
	private String orderId;
	/**
	 * Parsed load response, kept only after a 200 status.
	 */
	private JsonResult<Province> jr;
	/**
	 * Address loaded for the order; it stays null when the response has no retMap1, and while it
	 * is null the save always takes ids from the wheels.
	 */
	private OrderAddrMsg addrObj;
	
	/**
	 * This is set by the confirm button and cleared when the area text reverts to the loaded
	 * address; while it is set, saves take their ids from the wheels.
	 */
	private boolean haveModify;//有修改wheel中值表示，有修改是poid和cityid不从原有值获取
	private boolean modifySave;//修改数据完成，数据直接应用到VIew，可以不从原来的热初始化数据，否则会丢掉当前修改
	/**
	 * Set by checkMsg when only the mobile length was rejected, so onClick skips its generic
	 * empty-field message after the specific one.
	 */
	private boolean mobileWrong;
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		// The layout must be set before any findViewById below, and sendDataReq runs last because
		// its response handlers write into the views found here.
		setContentView(R.layout.order_modify_address_layout1);
		// If the caller passed no extra this is null, and it is sent as is with both the load and
		// the save request.
		orderId=getIntent().getStringExtra("order_id");
		pState=0;cState=0;
		haveModify=false;
		topView=(SettingTopView) findViewById(R.id.order_modify_top_view);
		topView.setTitleStr("修改地址");
		topView.setCallBack(new SettingTopView.SetCallBack() {
			
			@Override
			public void onRefresh() {
				
			}
			
			@Override
			public void onBackClick() {
				finish();
			}

			@Override
			public void onMenu(View paramView) {
			}
		});
		name=(EditText) findViewById(R.id.order_modify_item1_content);
		mobile=(EditText) findViewById(R.id.order_modify_item2_content);
		area=(EditText) findViewById(R.id.order_modify_item3_content);
		// Gaining focus shows the wheel panel; losing focus hides it and, unless the confirm
		// button was used since, restores the loaded address text and drops the pending wheel
		// change.
		area.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					TConstants.printTag("获得焦点...");
					setLayout.setVisibility(View.VISIBLE);
					// Each time the field gains focus, the city wheel is reloaded for the
					// province currently selected on the province wheel.
					changeWheel1(wheel1.getCurrentItem());
					// Cleared on every open, so leaving the field without confirming acts as a
					// cancel.
					modifySave=false;
				}else{
					TConstants.printTag("失去焦点...");
					setLayout.setVisibility(View.INVISIBLE);
					// Example: the user scrolls to a new province and then taps the name field;
					// modifySave is false, so the loaded names return and the save reuses the ids
					// of addrObj.
					if(addrObj!=null && !modifySave){
						area.setText((addrObj.getProvince_name()==null?"":addrObj.getProvince_name())+
								(addrObj.getCity_name()==null?"":addrObj.getCity_name())+
								(addrObj.getDistrict_name()==null?"":addrObj.getDistrict_name()));
						haveModify=false;
					}
				}
			}
		});
		address=(EditText) findViewById(R.id.order_modify_item4_content);
		postalcode=(EditText) findViewById(R.id.order_modify_item5_content);
		saveBut=(Button) findViewById(R.id.order_modify_but1);
		cancelBut=(Button) findViewById(R.id.order_modify_but2);
		saveBut.setOnClickListener(this);
		cancelBut.setOnClickListener(this);
		setLayout=(RelativeLayout) findViewById(R.id.order_modify_set_layout);
		setLayout.setOnClickListener(this);
		wheel1=(WheelView) findViewById(R.id.order_modify_city_wheel);
		wheel2=(WheelView) findViewById(R.id.order_modify_area_wheel);
		wheel3=(WheelView) findViewById(R.id.order_modify_town_wheel);
		wheel1.addChangingListener(this);
		wheel2.addChangingListener(this);
		wheel3.addChangingListener(this);
		modifyBut=(Button) findViewById(R.id.order_modify_summit);
		modifyBut.setOnClickListener(this);
		
		
		contentLayout=(RelativeLayout) findViewById(R.id.order_modify_allcontent_layout);
		loadFail=(LinearLayout) findViewById(R.id.order_modify_load_fail_lly);
		loadFail.setOnClickListener(this);
		
		sendDataReq();
	}

	@Override
	protected void setId() {
		
	}
	
	/**
	 * @property 发送修改地址和配送区域请求
	 * */
	public void sendDataReq(){
		// Shown only when none is up, so a retry from the failure panel does not stack a second
		// dialog.
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url=HttpClentLinkNet.getInstants().getOrderModifyAreaPath();
		AjaxParams params=new AjaxParams();
		params.put("order_id", orderId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
			}
			
			@Override
			public void onSuccess(Object t) {
				if(t!=null){
					String s=String.valueOf(t);
					// areaMsgResponse dismisses the wait dialog itself, so it is not dismissed on
					// this path.
					areaMsgResponse(OrderParseDataUtil.parseAddressMsgData(s));
				}else{
					// A null body only closes the dialog and logs; the form stays as it is and no
					// retry panel is shown.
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
				// Message 1001 makes the handler hide the form and show the retry panel.
				handler.sendEmptyMessage(1001);
			}
		});
	}
	/**
	 * @property 发送请求地址响应
	 * */
	public void areaMsgResponse(JsonResult<Province> result){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap=result.getRetMap();
		// The status is compared as the string "200"; any other value, including a missing key,
		// takes the failure branch.
		if("200".equals(retMap.get("status_code"))){
			jr=result;
			if(jr.getRetMap1()!=null){
				addrObj=(OrderAddrMsg) jr.getRetMap1().get("order_info");
				TConstants.printTag(String.valueOf(addrObj));
			}
			// setAddrMsg does nothing when addrObj is null, which leaves the fields blank.
			setAddrMsg();
			list=jr.getList();
			// initWheelData reads the list field, so it must be assigned on the line before.
			initWheelData();
		}else{
			TConstants.printResponseError("OrderModifyAddressActivity1: areaMsgResponse() : ", retMap);
			handler.sendEmptyMessage(1001);
		}
	}
	/**
	 * @property 设置地址信息
	 * */
	public void setAddrMsg(){
		if(addrObj!=null){
			name.setText(addrObj.getConsignee());
			mobile.setText(addrObj.getMobile());
			// Each missing part becomes an empty string rather than "null", so an address with no
			// district shows province plus city only.
			area.setText((addrObj.getProvince_name()==null?"":addrObj.getProvince_name())+
							(addrObj.getCity_name()==null?"":addrObj.getCity_name())+
							(addrObj.getDistrict_name()==null?"":addrObj.getDistrict_name()));
			address.setText(addrObj.getAddress());
			postalcode.setText(addrObj.getZipcode());
		}
	}
	/**
	 * @property 发送保存地址信息
	 * */
	public void saveDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "保存中...");
		}
		String url=HttpClentLinkNet.getInstants().getOrderModifySavePath();
		AjaxParams params=new AjaxParams();
		params.put("order_id", orderId);
		params.put("consignee", name.getText().toString());
		// Each lookup returns an empty string when no match is found, and that empty id is still
		// sent.
		String pId=getProvinceId(pArr, list);
		String cId=getCityId(cArr, cityList);
		String dId=getDistrictId(dArr, disList);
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
				if(t!=null){
					String s=String.valueOf(t);
					saveMsgResponse(OrderParseDataUtil.parseDeliveryResponse(s));
				}else{
					if(DialogUtils.isShowWaitDialog()){
						DialogUtils.dismissDialog();
					}
					DialogShow.showMessage(OrderModifyAddressActivity1.this, "保存失败");
					TConstants.printTag("保存修改地址失败...");
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				TConstants.printTag("保存修改地址错误...");
				DialogShow.showMessage(OrderModifyAddressActivity1.this, "保存失败");
			}
		});
	}
	public void saveMsgResponse(HashMap<String, String> result){
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// On 200 the server's "msg" is shown and the activity closes; otherwise "show_msg" is
		// shown and the form stays open for another try.
		if("200".equals(result.get("status_code"))){
			DialogShow.showMessage(OrderModifyAddressActivity1.this, result.get("msg"));
			finish();
		}else{
			TConstants.printResponseError("OrderModifyAddressActivity1: saveMsgResponse() : ", result);
			DialogShow.showMessage(OrderModifyAddressActivity1.this, result.get("show_msg"));
		}
	}
	/**
	 * @property 获得保存时使用的省Id
	 * */
	public String getProvinceId(Province[] parr,ArrayList<Province> list){
		String result="";
		// The wheel path runs when a wheel choice was confirmed or no loaded address exists; the
		// displayed name is matched against list by reg_name and the first match supplies reg_id.
		// Otherwise the loaded province id is reused unchanged.
		if(haveModify || addrObj==null){
			if(pState==1){
				// The modulo keeps the index inside pArr; for example item 9 on a 7-entry array
				// reads entry 2.
				String name=pArr[wheel1.getCurrentItem()%pArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result=list.get(i).getReg_id();
						break;
					}
				}
			}
			if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到省Id。。。");
			}
		}else{
			result=addrObj.getProvince();
		}
		return result;
	}
	/**
	 * @property 获得保存时使用的市Id
	 * */
	public String getCityId(City[] parr,ArrayList<City> list){
		String result="";
		if(haveModify || addrObj==null){
			// The city lookup is guarded by pState, which changeWheel1 sets to 1 only when cArr is
			// non-empty.
			if(pState==1){
				String name=cArr[wheel2.getCurrentItem()%cArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result=list.get(i).getReg_id();
						break;
					}
				}
			}
			if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到市Id。。。");
			}
		}else{
			result=addrObj.getCity();
		}
		return result;
	}
	/**
	 * @property 获得保存时使用的区Id
	 * */
	public String getDistrictId(District[] parr,ArrayList<District> list){
		String result="";
		if(haveModify || addrObj==null){
			// cState is 1 only after changeWheel2 loaded a non-empty district array; at 0 or 2 the
			// district id is sent empty.
			if(cState==1){
				String name=dArr[wheel3.getCurrentItem()%dArr.length].getReg_name();
				for(int i=0;i<list.size();i++){
					if(name.equals(list.get(i).getReg_name())){
						result=list.get(i).getReg_id();
						break;
					}
				}
			}
			if(StringUtils.isEmpty(result)){
				TConstants.printTag("找不到区Id。。。");
			}
		}else{
			result=addrObj.getDistrict();
		}
		return result;
	}
	/**
	 * @property 初始化Wheel中的数据
	 * */
	public void initWheelData(){
		wheel1.setVisibleItems(showWheelNum);
		wheel2.setVisibleItems(showWheelNum);
		wheel3.setVisibleItems(showWheelNum);
		// toArray into the empty pArr allocates a new array sized to the province list.
		pArr=list.toArray(pArr);
		// The city wheel starts with the first province's cities. The district wheel gets no
		// adapter here, and cState 0 keeps updateSelect and getDistrictId from reading dArr until
		// changeWheel2 runs.
		cArr=list.get(0).getCity_lists().toArray(cArr);
		pArr=clearNullProvince(pArr);
		cArr=clearNullCity(cArr);
		wheel1.setViewAdapter(new ArrayWheelAdapter<Province>(this, pArr));
		wheel2.setViewAdapter(new ArrayWheelAdapter<City>(this, cArr));
		pState=1;
		cState=0;
	}
	/**
	 * @property 更新选择数据
	 * */
	public void updateSelect(){
		showName="";
		// Example: province "X" and city "Y" with cState 0 give "XY"; once district "Z" is loaded
		// and cState is 1 the text becomes "XYZ". With pState 2 the text is blank.
		if(pState==1)showName+=pArr[wheel1.getCurrentItem()%pArr.length].getReg_name()+
				cArr[wheel2.getCurrentItem()%cArr.length].getReg_name();
		if(cState==1)showName+=	dArr[wheel3.getCurrentItem()%dArr.length].getReg_name();
		area.setText(showName);
	}
	/**
	 * @property 清除省市区数组中为null的元素
	 * */
	public Province[] clearNullProvince(Province[] p){
		// Keeps non-null entries in their original order; an empty or all-null input returns an
		// empty array.
		Province[] result=new Province[]{};
		ArrayList<Province> list=new ArrayList<Province>();
		for(int i=0;i<p.length;i++){
			if(p[i]!=null){
				list.add(p[i]);
			}
		}
		result=list.toArray(result);
		return result;
	}
	/**
	 * @property 清除省市区数组中为null的元素
	 * */
	public District[] clearNullDistrict(District[] c){
		// Same filtering for districts, used by changeWheel2 before the array reaches the adapter.
		District[] result=new District[]{};
		ArrayList<District> list=new ArrayList<District>();
		for(int i=0;i<c.length;i++){
			if(c[i]!=null){
				list.add(c[i]);
			}
		}
		result=list.toArray(result);
		return result;
	}
	/**
	 * @property 清除省市区数组中为null的元素
	 * */
	public City[] clearNullCity(City[] c){
		// Same filtering for cities, used by initWheelData and changeWheel1.
		City[] result=new City[]{};
		ArrayList<City> list=new ArrayList<City>();
		for(int i=0;i<c.length;i++){
			if(c[i]!=null){
				list.add(c[i]);
			}
		}
		result=list.toArray(result);
		return result;
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.order_modify_but1:
				// checkMsg shows its own mobile message, so the generic empty-field message
				// appears only when checkMsg failed for another reason.
				if(checkMsg()){
					saveDataReq();
				}else if(!mobileWrong){
					DialogShow.showMessage(OrderModifyAddressActivity1.this, "信息不能为空");
				}
				break;
			case R.id.order_modify_but2:
				finish();
				break;
			case R.id.order_modify_summit:
				// Confirm: the area keeps the wheel text, and the two flags make the next focus
				// loss keep that text and the next save read ids from the wheels.
				area.setText(showName);
				setLayout.setVisibility(View.INVISIBLE);
				haveModify=true;
				modifySave=true;
				break;
			case R.id.order_modify_load_fail_lly:
				// Reverses the swap made by message 1001 and loads again.
				loadFail.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
				sendDataReq();
				break;
		}
	}
	/**
	 * @property 检查信息是否为空
	 * */
	public boolean checkMsg(){
		boolean result=false;
		// Reset on each call so a previous mobile error does not suppress a later empty-field
		// message.
		mobileWrong=false;
		// All five fields must be non-empty; the mobile must then be exactly 11 characters, any
		// characters, so a 10-character entry fails and sets mobileWrong.
		if(name.getText()!=null && mobile.getText()!=null && area.getText()!=null && address.getText()!=null && postalcode.getText()!=null){
			if(!StringUtils.isEmpty(name.getText().toString()) && !StringUtils.isEmpty(mobile.getText().toString()) && !StringUtils.isEmpty(area.getText().toString())
					&& !StringUtils.isEmpty(address.getText().toString()) && !StringUtils.isEmpty(postalcode.getText().toString())){
				if(mobile.getText().toString().length()!=11){
					DialogShow.showMessage(OrderModifyAddressActivity1.this, "请输入正确的手机号");
					mobileWrong=true;
				}else{
					result=true;
				}
			}
		}
		return result;
	}
	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Wheels are told apart by identity, and each change reloads only the wheels below it.
		if(wheel==wheel1){
			changeWheel1(newValue);
		}else if(wheel==wheel2){
			changeWheel2(newValue);
		}else if(wheel==wheel3){
			changeWheel3(newValue);
		}
	}
	/**
	 * @property 改变wheel2
	 * */
	public void changeWheel1(int newValue){
		// newValue indexes list, the province list before null entries were filtered out.
		cityList=list.get(newValue).getCity_lists();
		if(cityList !=null && cityList.size()>0){
			// A fresh array is passed so no city of the previous province is left behind;
			// clearNullCity drops null entries of the list.
			cArr=cityList.toArray(new City[0]);
			cArr=clearNullCity(cArr);
			if(cArr!=null && cArr.length>0){
				pState=1;
				cState=0;
				wheel2.setViewAdapter(new ArrayWheelAdapter<City>(this, cArr));
				// The district wheel is blanked and cState reset to 0 until the city wheel moves,
				// so the composed text stops at the city.
				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
			}else{
				// pState 2 marks a province without cities: both lower wheels go blank and
				// updateSelect shows nothing for it.
				pState=2;
				cState=0;
				wheel2.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
			}
		}else{
			pState=2;
			cState=0;
			wheel2.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
			wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
		}
		updateSelect();
	}
	/**
	 * @property 改变wheel3
	 * */
	public void changeWheel2(int newValue){
		// The guard rejects an index past the city list or a null city; cState 2 then blanks the
		// district wheel.
		if(cityList !=null && newValue<cityList.size() && cityList.get(newValue)!=null){
			disList=cityList.get(newValue).getDistrict_lists();
			if(disList !=null && disList.size()>0){
				// A fresh array replaces the districts of the previous city.
				dArr=disList.toArray(new District[0]);
				dArr=clearNullDistrict(dArr);
				if(dArr !=null && dArr.length>0){
					cState=1;
					wheel3.setViewAdapter(new ArrayWheelAdapter<District>(this, dArr));
				}else{
					cState=2;
					wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
				}
			}else{
				cState=2;
				wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
			}
		}else{
			cState=2;
			wheel3.setViewAdapter(new ArrayWheelAdapter<String>(this, clearArr));
		}
		updateSelect();
	}
	/**
	 * @property wheel3变化时更新选择数据
	 * */
	public void changeWheel3(int newValue){
		// A district change needs no reload; only the composed text changes.
		updateSelect();
	}
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the activity, so
	 * handleMessage runs there and may touch views.
	 */
	private Handler handler=new Handler(){
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 1000:
					// Message 1000 toggles the soft keyboard with the HIDE_NOT_ALWAYS flag.
					InputMethodManager imm=(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

					break;
				case 1001://链接失败
					// Hides the form and shows the retry panel; tapping the panel in onClick
					// reverses this and reloads.
					loadFail.setVisibility(View.VISIBLE);
					contentLayout.setVisibility(View.GONE);
					break;
			}
		};
	};
}
