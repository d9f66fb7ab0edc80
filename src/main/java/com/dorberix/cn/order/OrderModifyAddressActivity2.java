/*
 * Lets the user change the shipping address of the order whose id arrives in the "order_id" extra.
 * Loading posts that id, parses a province, city and district tree plus the order's current
 * address, fills the form and builds three linked cyclic wheels. Focusing the area field opens
 * SelectCitiesDialogActivity, and its returned names are matched against the tree to get province,
 * city and district ids. Saving checks the fields, asks for confirmation and posts either the
 * picked ids or the stored ones, depending on haveModify. A failed load swaps in a failure view,
 * and tapping that view reloads.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.content.Intent;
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
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.wheel.ArrayWheelAdapter;
import com.dorberix.cn.view.wheel.OnWheelChangedListener;
import com.dorberix.cn.view.wheel.WheelView;
import com.calretix.talk.view.CommonSettingTopView;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * State moves through fields rather than parameters: the load response fills jr, list, addrObj and
 * allAddress, the wheels keep pArr, cArr, dArr, pState and cState current, and a pick sets
 * haveModify, selectResult and pId, cId and dId for the save request.
 */
public class OrderModifyAddressActivity2 extends WActivity implements
		View.OnClickListener {

	private CommonSettingTopView topView;
	private EditText name;
	private EditText mobile;
	private EditText area;
	private EditText address;
	private EditText postalcode;
	private RelativeLayout setLayout;
	private RelativeLayout order_modify_item5;

	/**
	 * Becomes true once a city pick returns and is never reset afterwards. It makes saving send
	 * pId, cId and dId instead of addrObj's ids, and it stops setAddrMsg from overwriting the
	 * picked area text.
	 */
	private boolean haveModify;
	/**
	 * Names separated by single spaces, from the picker's "result" extra. They are sent back as
	 * "data" so the picker opens on the last choice.
	 */
	private String selectResult;

	private Button saveBut;
	private Button cancelBut;

	private Button modifyBut;

	private WheelView wheel1;
	private WheelView wheel2;
	private WheelView wheel3;

	private int showWheelNum = 5;

	/**
	 * The three arrays start empty so toArray has a typed array to fill. They hold what each wheel
	 * shows, read by wheel position modulo their length.
	 */
	private Province[] pArr = new Province[0];

	private City[] cArr = new City[0];

	private District[] dArr = new District[0];

	/**
	 * An empty array used to blank a wheel when the level above it has no children.
	 */
	private String[] clearArr = new String[0];

	private ArrayList<Province> list;
	private ArrayList<City> cityList;
	private ArrayList<District> disList;

	/**
	 * pState is 1 when wheels one and two show a province with cities, 2 when the chosen province
	 * has no usable cities, and 0 before loading. cState is 1 when wheel three shows districts, 2
	 * when the city has none, and 0 right after a province change.
	 */
	private int pState;
	private int cState;

	/**
	 * Ids resolved from picked names by getProvinceId(String[]). Each stays an empty string when
	 * its name finds no match.
	 */
	private String pId;
	private String cId;
	private String dId;

	private JsonResult<Province> jr;

	private OrderAddrMsg addrObj;

	private String orderId;

	private RelativeLayout contentLayout;
	private LinearLayout loadFail;

	/**
	 * The server's "address" value wrapped as a JSON object under "all_address", then handed to
	 * the picker as its "address" extra.
	 */
	private String allAddress;

	/**
	 * Finds and wires every view before calling sendDataReq, because the response callbacks write
	 * to those views.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.order_modify_address_layout);
		orderId = getIntent().getStringExtra("order_id");
		pState = 0;
		cState = 0;
		haveModify = false;
		topView = (CommonSettingTopView) findViewById(R.id.order_modify_top_view);
		topView.setTitleStr("修改地址");
		topView.setCallBack(new CommonSettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {

			}

			@Override
			public void onMenu(View v) {

			}

			@Override
			public void onBackClick() {
				finish();
			}
		});
		name = (EditText) findViewById(R.id.order_modify_item1_content);
		mobile = (EditText) findViewById(R.id.order_modify_item2_content);
		area = (EditText) findViewById(R.id.order_modify_item3_content);
		// Gaining focus opens the picker. clearFocus right afterwards lets the next tap gain focus
		// again and reopen it.
		area.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					TConstants.printTag("获得焦点...");
					Intent intent = new Intent();
					intent.setClass(OrderModifyAddressActivity2.this,
							SelectCitiesDialogActivity.class);

					intent.putExtra("address", allAddress);

					// The preselection is the last pick if there is one, otherwise the order's
					// stored names joined with spaces. The district is added only when it is
					// non-empty, so province P, city C and an empty district give "P C". Nothing
					// is sent when addrObj is null or its province or city is missing.
					if (haveModify) {
						intent.putExtra("data", selectResult);
					} else {
						if (addrObj != null && haveProvinceData()) {
							if (!StringUtils.isEmpty(addrObj.getDistrict_name())) {
								intent.putExtra("data",
										addrObj.getProvince_name() + " "
												+ addrObj.getCity_name() + " "
												+ addrObj.getDistrict_name());
							} else {
								intent.putExtra("data",
										addrObj.getProvince_name() + " "
												+ addrObj.getCity_name());
							}
						}
					}
					startActivityForResult(intent, 1001);
					area.clearFocus();
				} else {
					TConstants.printTag("失去焦点...");
				}
			}
		});

		address = (EditText) findViewById(R.id.order_modify_item4_content);
		postalcode = (EditText) findViewById(R.id.order_modify_item5_content);
		order_modify_item5 = (RelativeLayout) findViewById(R.id.order_modify_item5);
		// The postal code row is hidden, and neither the checks nor the save request read
		// postalcode.
		order_modify_item5.setVisibility(View.GONE);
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

		sendDataReq();
	}

	/**
	 * True only when both the province and city names are non-empty; the district is not needed.
	 * addrObj must be non-null, which the caller checks first.
	 */
	public boolean haveProvinceData() {
		if (!StringUtils.isEmpty(addrObj.getProvince_name())
				&& !StringUtils.isEmpty(addrObj.getCity_name())) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Only the pair of request code 1001 (sent by the area field) and result code SELECT_CITY counts
		// as a pick. Any other result, such as backing out, leaves the earlier selection and ids
		// untouched.
		if (requestCode == 1001 && resultCode == SelectCitiesDialogActivity.SELECT_CITY) {
			haveModify = true;
			// The space-split names are matched against list, which the earlier load filled. The
			// separate "show" extra becomes the text in the area field.
			selectResult = data.getStringExtra("result");
			String[] arr = selectResult.split(" ");
			for (int i = 0; i < arr.length; i++) {
				TConstants.printTag("选择的省区信息：" + arr[i]);
			}
			getProvinceId(arr);
			area.setText(data.getStringExtra("show"));
		}

	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void setId() {

	}

	/**
	 *  初始化获取收货地址信息
	 */
	public void sendDataReq() {
		// The wait dialog opens only if none is showing, so a retry tap does not stack dialogs.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		String url = HttpClentLinkNet.getInstants().getOrderModifyAreaPath();
		AjaxParams params = new AjaxParams();
		params.put("order_id", orderId);

		// A body goes to areaMsgResponse, which dismisses the dialog itself. A null body only
		// dismisses and logs, without the failure view. A transport failure dismisses and posts
		// 1001 so the handler shows the failure view.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {

					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							JsonResult<Province> retMap = OrderParseDataUtil
									.parseAddressMsgData(s);

							areaMsgResponse(retMap);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							TConstants.printTag("修改地址获取地址信息失败...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						TConstants.printTag("修改地址获取地址信息错误...");

						handler.sendEmptyMessage(1001);
					}
				});
	}

	/**
	 * 获取收货地址信息处理返回处理
	 */
	public void areaMsgResponse(JsonResult<Province> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		HashMap<String, String> retMap = result.getRetMap();

		if ("200".equals(retMap.get("status_code"))) {
			jr = result;

			allAddress = jr.getRetMap().get("address");
			// For example, a raw value [..] becomes {"all_address":[..]}.
			allAddress = "{\"all_address\":" + allAddress + "}";

			if (jr.getRetMap1() != null) {
				addrObj = (OrderAddrMsg) jr.getRetMap1().get("order_info");
				TConstants.printTag(String.valueOf(addrObj));
			}
			setAddrMsg();

			list = jr.getList();

			initWheelData();

		} else {
			TConstants
					.printResponseError(
							"OrderModifyAddressActivity2: areaMsgResponse() : ",
							retMap);
			handler.sendEmptyMessage(1001);
		}
	}

	/**
	 * Copies consignee, mobile and street address. The area text joins province, city and district
	 * with no separator and treats null as empty, so P, C and null give "PC".
	 */
	public void setAddrMsg() {
		if (addrObj != null) {
			name.setText(addrObj.getConsignee());
			mobile.setText(addrObj.getMobile());

			if (!haveModify) {// 如果没有手动输入省市区的信息，则服务器返回默认省市区的信息
				area.setText(((addrObj.getProvince_name() == null) ? ""
						: addrObj.getProvince_name())
						+ ((addrObj.getCity_name() == null) ? "" : addrObj
								.getCity_name())
						+ ((addrObj.getDistrict_name() == null) ? "" : addrObj
								.getDistrict_name()));
			}

			address.setText(addrObj.getAddress());
		}
	}

	/**
	 * 保存收货地址信息
	 */
	public void saveDataReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "保存中...");
		}
		String url = HttpClentLinkNet.getInstants().getOrderModifySavePath();

		AjaxParams params = new AjaxParams();

		params.put("order_id", orderId);
		params.put("consignee", name.getText().toString());
		// After a pick, an id whose name found no match is sent as an empty string.
		if (haveModify) {
			params.put("province", pId);
			params.put("city", cId);
			params.put("district", dId);
		} else {
			params.put("province", addrObj.getProvince());
			params.put("city", addrObj.getCity());
			params.put("district", addrObj.getDistrict());
		}
		params.put("address", address.getText().toString());
		params.put("mobile", mobile.getText().toString());

		TConstants.printTag("保存地址参数order_id ：" + orderId + " consignee： "
				+ name.getText().toString() + " province: " + pId + " city: "
				+ cId + " district: " + dId + " address: "
				+ address.getText().toString() + " mobile: "
				+ mobile.getText().toString());

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
					}

					// Unlike loading, a failed save only shows "保存失败" and leaves the form in place
					// for another try.
					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							HashMap<String, String> retMap = OrderParseDataUtil
									.parseDeliveryResponse(s);

							saveMsgResponse(retMap);
						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(
									OrderModifyAddressActivity2.this,
									"保存失败");
							TConstants.printTag("保存修改地址失败...");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						TConstants.printTag("保存修改地址错误...");
						DialogShow.showMessage(
								OrderModifyAddressActivity2.this, "保存失败");
					}
				});

	}

	/**
	 * 保存收货地址信息处理返回处理
	 */
	public void saveMsgResponse(HashMap<String, String> result) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		if ("200".equals(result.get("status_code"))) {
			DialogShow.showMessage(OrderModifyAddressActivity2.this,
					result.get("msg"));
			finish();
		} else {
			TConstants
					.printResponseError(
							"OrderModifyAddressActivity2: saveMsgResponse() : ",
							result);
			DialogShow.showMessage(OrderModifyAddressActivity2.this,
					result.get("show_msg"));
		}
	}

	/**
	 * With no pick and a loaded addrObj, this returns the stored province id. Otherwise, when
	 * pState is 1, it reads the wheel entry at position modulo pArr.length and returns the id of
	 * the first province in pList with that name. For example, position 7 with five provinces
	 * reads index 2. It logs and returns "" when nothing matches.
	 */
	public String getProvinceId(Province[] picker3Province,
			ArrayList<Province> pList) {
		String selectPId = "";

		if (!haveModify && addrObj != null) {

			selectPId = addrObj.getProvince();
		} else {
			if (pState == 1) {
				String nowProName = pArr[wheel1.getCurrentItem() % pArr.length]
						.getReg_name();

				for (int i = 0; i < pList.size(); i++) {
					if (nowProName.equals(pList.get(i).getReg_name())) {
						selectPId = pList.get(i).getReg_id();
						break;
					}
				}

			}

			if (StringUtils.isEmpty(selectPId)) {
				TConstants.printTag("找不到省Id。。。");
			}
		}
		return selectPId;
	}

	/**
	 * Clears all three ids, then searches each level only under its matched parent. Province names
	 * are compared as given, while city and district names are trimmed first. Tokens after the
	 * third are ignored. For ["P","C"], pId and cId are set and dId stays "". The loops do not
	 * stop at a match, so with duplicate names the last match's id remains.
	 */
	public void getProvinceId(String[] provinces) {
		pId = "";
		cId = "";
		dId = "";
		if (provinces.length > 0) {
			if (!StringUtils.isEmpty(provinces[0])) {
				for (int i = 0; i < list.size(); i++) {
					if (provinces[0].equals(list.get(i).getReg_name())) {
						pId = list.get(i).getReg_id();

						if (provinces.length >= 2) {
							if (!StringUtils.isEmpty(provinces[1])) {
								for (int j = 0; j < list.get(i).getCity_lists()
										.size(); j++) {
									if (provinces[1]
											.equals(list.get(i).getCity_lists()
													.get(j).getReg_name()
													.trim())) {
										cId = list.get(i).getCity_lists()
												.get(j).getReg_id();

										if (provinces.length >= 3) {
											if (!StringUtils
													.isEmpty(provinces[2])) {
												for (int z = 0; z < list
														.get(i).getCity_lists()
														.get(j)
														.getDistrict_lists()
														.size(); z++) {
													if (provinces[2]
															.equals(list
																	.get(i)
																	.getCity_lists()
																	.get(j)
																	.getDistrict_lists()
																	.get(z)
																	.getReg_name()
																	.trim())) {
														dId = list.get(i)
																.getCity_lists()
																.get(j)
																.getDistrict_lists()
																.get(z)
																.getReg_id();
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
			}
		}

	}

	/**
	 * Same pattern as getProvinceId. It is gated on pState because the city wheel holds real
	 * cities exactly when pState is 1.
	 */
	public String getCityId(City[] picker3City, ArrayList<City> cList) {
		String selectCId = "";
		if (!haveModify && addrObj != null) {

			selectCId = addrObj.getCity();
		} else {
			if (pState == 1) {
				String nowCityName = cArr[wheel2.getCurrentItem()
						% cArr.length].getReg_name();

				for (int i = 0; i < cList.size(); i++) {
					if (nowCityName.equals(cList.get(i).getReg_name())) {
						selectCId = cList.get(i).getReg_id();
						break;
					}
				}

			}

			if (StringUtils.isEmpty(selectCId)) {
				TConstants.printTag("找不到市Id。。。");
			}
		}
		return selectCId;
	}

	/**
	 * Gated on cState, since dArr holds the districts of the shown city only when cState is 1.
	 */
	public String getDistrictId(District[] picker3District,
			ArrayList<District> dList) {

		String selectDId = "";
		if (!haveModify && addrObj != null) {
			selectDId = addrObj.getDistrict();
		} else {
			if (cState == 1) {
				String nowDisName = dArr[wheel3.getCurrentItem()
						% dArr.length].getReg_name();

				for (int i = 0; i < dList.size(); i++) {
					if (nowDisName.equals(dList.get(i).getReg_name())) {
						selectDId = dList.get(i).getReg_id();
						break;
					}
				}

			}

			if (StringUtils.isEmpty(selectDId)) {
				TConstants.printTag("找不到区Id。。。");
			}
		}

		return selectDId;
	}

	/**
	 * Gives each wheel five visible cyclic rows. Wheel one gets all provinces and wheel two gets
	 * the first province's cities, while wheel three stays empty until the city wheel moves. The
	 * listeners cascade: a province change rebuilds the city wheel and blanks districts, and a
	 * city change rebuilds districts.
	 */
	public void initWheelData() {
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
		// Takes list.get(0), so this needs at least one province in the loaded list.
		cArr = list.get(0).getCity_lists().toArray(cArr);

		pArr = clearNullProvince(pArr);
		cArr = clearNullCity(cArr);
		wheel1.setAdapter(new ArrayWheelAdapter<Province>(pArr));
		wheel2.setAdapter(new ArrayWheelAdapter<City>(cArr));
		pState = 1;
		cState = 0;
		wheel1.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// The wheel position indexes list directly. The result is kept in cityList, which
				// the city listener reads later.
				cityList = list.get(newValue).getCity_lists();

				// A null, empty or all-null city list each give pState 2 and blank both lower
				// wheels.
				if (cityList == null) {
					pState = 2;
					cState = 0;
					wheel2.setAdapter(new ArrayWheelAdapter<String>(
							clearArr));
					wheel3.setAdapter(new ArrayWheelAdapter<String>(
							clearArr));
				}

				else if (cityList.size() <= 0) {
					pState = 2;
					cState = 0;
					wheel2.setAdapter(new ArrayWheelAdapter<String>(
							clearArr));
					wheel3.setAdapter(new ArrayWheelAdapter<String>(
							clearArr));
				} else {
					cArr = cityList.toArray(new City[0]);
					cArr = clearNullCity(cArr);
					if (cArr == null) {
						pState = 2;
						cState = 0;
						wheel2.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
						wheel3.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
					} else if (cArr.length <= 0) {
						pState = 2;
						cState = 0;
						wheel2.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
						wheel3.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
					} else {
						// Cities exist, so the district wheel is blanked and cState reset until
						// the user moves the city wheel.
						pState = 1;
						cState = 0;

						wheel2.setAdapter(new ArrayWheelAdapter<City>(cArr));

						wheel3.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
					}
				}

				// Each change rewrites the area text from the current wheel positions.
				updateSelect();
			}
		});
		wheel2.addChangingListener(new OnWheelChangedListener() {

			@Override
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// cityList is null until the province wheel first changes, so moving the city
				// wheel before that leaves districts blank.
				if (cityList == null) {
					cState = 2;
					wheel3.setAdapter(new ArrayWheelAdapter<String>(
							clearArr));
				} else {
					// A position past the end of cityList, or a null city entry, counts as a city
					// with no districts.
					if (newValue >= cityList.size() || cityList.get(newValue) == null) {
						cState = 2;
						wheel3.setAdapter(new ArrayWheelAdapter<String>(
								clearArr));
					} else {
						disList = cityList.get(newValue).getDistrict_lists();
						if (disList == null) {
							cState = 2;
							wheel3.setAdapter(new ArrayWheelAdapter<String>(
									clearArr));
						} else if (disList.size() <= 0) {
							cState = 2;
							wheel3.setAdapter(new ArrayWheelAdapter<String>(
									clearArr));
						} else {
							// Null entries are dropped before the array is used, so an all-null
							// district list ends in the empty branch and cState 2.
							dArr = disList.toArray(new District[0]);
							dArr = clearNullDistrict(dArr);
							if (dArr == null) {
								cState = 2;
								wheel3.setAdapter(new ArrayWheelAdapter<String>(
										clearArr));
							} else {
								if (dArr.length <= 0) {
									cState = 2;
									wheel3.setAdapter(new ArrayWheelAdapter<String>(
											clearArr));
								} else {
									cState = 1;
									wheel3.setAdapter(new ArrayWheelAdapter<District>(
											dArr));

								}
							}

						}
					}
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

	private String showName;

	/**
	 * Joins province and city when pState is 1, then adds the district when cState is 1, with no
	 * separators. Positions are taken modulo the array length because the wheels are cyclic. For
	 * example, position 6 over five provinces reads pArr[1]. With pState 2 and cState 0 the area
	 * text becomes empty.
	 */
	public void updateSelect() {
		showName = "";
		if (pState == 1) {
			showName += pArr[wheel1.getCurrentItem() % pArr.length]
					.getReg_name()
					+ cArr[wheel2.getCurrentItem() % cArr.length].getReg_name();
		}
		if (cState == 1) {
			showName += dArr[wheel3.getCurrentItem() % dArr.length]
					.getReg_name();
		}
		area.setText(showName);
	}

	/**
	 * Copies the non-null entries in their order. Empty or all-null input gives an empty array,
	 * never null; the two methods below work the same way.
	 */
	public Province[] clearNullProvince(Province[] p) {
		Province[] r = new Province[0];
		ArrayList<Province> newList = new ArrayList<Province>();

		for (int i = 0; i < p.length; i++) {
			if (p[i] != null) {
				newList.add(p[i]);
			}
		}

		r = newList.toArray(r);

		return r;
	}

	public District[] clearNullDistrict(District[] d) {
		District[] r = new District[0];
		ArrayList<District> newList = new ArrayList<District>();

		for (int i = 0; i < d.length; i++) {
			if (d[i] != null) {
				newList.add(d[i]);
			}
		}

		r = newList.toArray(r);
		return r;
	}

	public City[] clearNullCity(City[] c) {
		City[] r = new City[0];
		ArrayList<City> newList = new ArrayList<City>();

		for (int i = 0; i < c.length; i++) {
			if (c[i] != null) {
				newList.add(c[i]);
			}
		}

		r = newList.toArray(r);
		return r;
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void initData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.order_modify_but1:

			// The confirm callback starts saveDataReq without reading its arguments.
			if (checkMsg()) {
				DialogShow.dialogShow4(OrderModifyAddressActivity2.this, "提示",
						"否", "是", "收货信息已变更，是否确认保存。", new ICallBack() {

							@Override
							public boolean OnCallBackDispath(boolean bSucceed,
									Object obj) {
								saveDataReq();
								return false;
							}
						});
			} else if (!fieldsFilled()) {
				DialogShow.showMessage(OrderModifyAddressActivity2.this,
						"信息不能为空");
			}
			break;
		case R.id.order_modify_but2:
			finish();
			break;
		// Restores the form layout before reloading, which reverses what handler message 1001 did.
		case R.id.order_modify_load_fail_lly:
			loadFail.setVisibility(View.GONE);
			contentLayout.setVisibility(View.VISIBLE);
			sendDataReq();

			break;
		}
	}

	/**
	 * True only when all four fields are filled and the mobile text has exactly 11 characters. A
	 * 10-character mobile shows the phone message and returns false. Only the length is checked,
	 * not the characters.
	 */
	public boolean checkMsg() {
		boolean r = false;

		if (fieldsFilled()) {
			if (mobile.getText().toString().length() != 11) {
				DialogShow.showMessage(OrderModifyAddressActivity2.this,
						"请输入正确的手机号");
			} else {
				r = true;
			}
		}

		return r;
	}

	/**
	 * Checks name, mobile, area and street address, both for null and for emptiness. The postal
	 * code is not checked.
	 */
	private boolean fieldsFilled() {
		return name.getText() != null && mobile.getText() != null
				&& area.getText() != null && address.getText() != null
				&& !StringUtils.isEmpty(name.getText().toString())
				&& !StringUtils.isEmpty(mobile.getText().toString())
				&& !StringUtils.isEmpty(area.getText().toString())
				&& !StringUtils.isEmpty(address.getText().toString());
	}

	// 1000: toggle the soft keyboard, 1001: show the load-failure view
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001: {
				// Hides the form and shows loadFail, whose tap is handled in onClick to retry
				// loading.
				loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
				break;
			}
			}
		}
	};

}
