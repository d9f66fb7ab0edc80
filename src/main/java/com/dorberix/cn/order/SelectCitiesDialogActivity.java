/*
 * Lets the user pick a province, city and area from three linked spinners, built from a JSON
 * string passed in the launching intent under "address". A space-separated "data" extra such as "P
 * C A" can preselect each level. parseJsonStr fills the province name array and two name-keyed
 * maps (province to cities, city to areas). initView fills the province spinner, and the spinner
 * listeners then refill the city and area lists through updateCitiesAndAreas and updateAreas. The
 * flag isFirstLord limits the preset tokens to the first selection pass. showChoose sends the
 * chosen names back with result code SELECT_CITY and closes the activity.
 */
package com.dorberix.cn.order;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.utils.ExitApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SelectCitiesDialogActivity extends Activity {

	/**
	 * Shows the joined province, city and area names; in the first pass updateAreas may also put a
	 * preset token here.
	 */
	private TextView mEtDetailAddre;

	private Spinner mSpProvince;
	private Spinner mSpCity;
	private Spinner mSpArea;

	private String mCurrentProviceName;

	private String mCityName;

	/**
	 * Both maps are keyed by display name, so two cities with the same name in different provinces
	 * share one mAreaDatasMap entry, and the last one parsed wins.
	 */
	private Map<String, String[]> mCitisDatasMap = new HashMap<String, String[]>();
	private Map<String, String[]> mAreaDatasMap = new HashMap<String, String[]>();

	private ArrayAdapter<String> mCityAdapter;
	private ArrayAdapter<String> mAreaAdapter;

	/**
	 * Starts empty so updateShowName appends nothing for the area before any area is known.
	 */
	private String mCurrentAreaName = "";
	private ArrayAdapter<String> mProvinceAdapter;
	private String[] mProvinceDatas;
	/**
	 * True until the first city selection callback; while true, the listeners use the preset
	 * tokens instead of defaulting to first entries.
	 */
	private Boolean isFirstLord = true;
	private String mAddress;
	/**
	 * Tokens of the "data" extra split on single spaces, e.g. "A B C" gives ["A","B","C"]: index 0
	 * province, 1 city, 2 area, 3 detail text.
	 */
	private String[] mAddressList;
	private String addressStr;

	/**
	 * Passed to setResult as the result code, so the caller must check for this value rather than
	 * RESULT_OK.
	 */
	public final static int SELECT_CITY = 1002;
	/**
	 * Lets updateAreas copy the third preset token into the text view at most once.
	 */
	private Boolean ifSetFirstAddress = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, otherwise Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_select_citys_dialog);
		initView();
		ExitApplication.getInstance().addActivity(this);
	}

	private void initView() {
		addressStr = getIntent().getStringExtra("address");
		mAddress = getIntent().getStringExtra("data");
		TConstants.printTag("传过来的地址：" + mAddress);
		// The preset is only split when it is non-empty; otherwise mAddressList stays null and
		// later checks of mAddress guard against it.
		if (mAddress != null && !mAddress.equals("")) {
			mAddressList = mAddress.split(" ");
			if (mAddressList.length == 3) {
				TConstants.printTag("传过来的地址最后一个：" + mAddressList[2]);
			}
		}
		// Must run before the spinners are filled, because mProvinceDatas is read just below.
		parseJsonStr(addressStr);
		mEtDetailAddre = (TextView) findViewById(R.id.et_detailAddre);
		mSpProvince = (Spinner) findViewById(R.id.spProvince);
		mSpCity = (Spinner) findViewById(R.id.spCity);
		mSpArea = (Spinner) findViewById(R.id.spArea);
		int selectPro = 0;
		mProvinceAdapter = new ArrayAdapter<String>(SelectCitiesDialogActivity.this, android.R.layout.simple_spinner_item);
		if (mProvinceDatas != null) {
			// Picks the last province whose name equals the first preset token; with no match
			// selectPro stays 0. Example: data "B x y" with provinces [A,B] selects position 1.
			for (int i = 0; i < mProvinceDatas.length; i++) {
				if (mAddress != null && !mAddress.equals("")) {
					if (mAddressList.length > 0) {
						if (mAddressList[0].equals(mProvinceDatas[i])) {
							selectPro = i;
						}
					}
				}
				mProvinceAdapter.add(mProvinceDatas[i]);
			}
		} else {
			// mProvinceDatas is still null here if "all_address" was empty or parsing failed
			// early, so the province spinner stays empty.
			DialogShow.showMessage(SelectCitiesDialogActivity.this, "请求数据失败");
		}
		mProvinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpProvince.setAdapter(mProvinceAdapter);
		mSpProvince.setSelection(selectPro);

		mCityAdapter = new ArrayAdapter<String>(SelectCitiesDialogActivity.this, android.R.layout.simple_spinner_item);
		mCityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpCity.setAdapter(mCityAdapter);

		mAreaAdapter = new ArrayAdapter<String>(SelectCitiesDialogActivity.this, android.R.layout.simple_spinner_item);
		mAreaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mSpArea.setAdapter(mAreaAdapter);
		setupViewsListener();
	}

	/**
	 * Province, City and District objects are built, but only the name arrays and the two maps are
	 * kept in fields. A JSONException, such as a missing key, stops parsing, and whatever was
	 * stored before it remains.
	 */
	public void parseJsonStr(String jsStr) {
		try {
			JSONObject jsObj = new JSONObject(jsStr);
			if (StringUtils.isEmpty1(jsObj.getString("all_address"))) {
			} else {
				JSONArray privince = jsObj.getJSONArray("all_address");
				mProvinceDatas = new String[privince.length()];
				for (int i = 0; i < privince.length(); i++) {
					JSONObject pObj = privince.getJSONObject(i);
					ArrayList<City> cityList = new ArrayList<City>();
					Province p = new Province();
					p.setReg_id(pObj.getString("reg_id"));
					p.setReg_name(pObj.getString("reg_name"));
					p.setOrder_by(pObj.getString("order_by"));
					p.setParent(pObj.getString("parent"));

					mProvinceDatas[i] = pObj.getString("reg_name");

					String[] cityArr;
					// A province with an empty city list still gets a zero-length array, so
					// updateCitiesAndAreas finds an entry for it.
					if (StringUtils.isEmpty1(pObj.getString("city_lists"))) {
						cityArr = new String[0];
					} else {
						JSONArray city = pObj.getJSONArray("city_lists");
						cityArr = new String[city.length()];
						for (int j = 0; j < city.length(); j++) {
							JSONObject cObj = city.getJSONObject(j);
							ArrayList<District> districtList = new ArrayList<District>();
							City c = new City();
							c.setReg_id(cObj.getString("reg_id"));
							c.setReg_name(cObj.getString("reg_name"));
							c.setOrder_by(cObj.getString("order_by"));
							c.setParent(cObj.getString("parent"));

							cityArr[j] = cObj.getString("reg_name");

							// The district list is optional; a city without it gets no map entry,
							// and updateAreas then receives null and disables the area spinner.
							if (cObj.has("district_lists") && !StringUtils.isEmpty1(cObj.getString("district_lists"))) {
								// 有下一级-----地区
								JSONArray district = cObj.getJSONArray("district_lists");
								if (district != null) {

									String[] areaArr = new String[district.length()];
									for (int z = 0; z < district.length(); z++) {
										JSONObject dObj = district.getJSONObject(z);
										District d = new District();
										d.setReg_id(dObj.getString("reg_id"));
										d.setReg_name(dObj.getString("reg_name"));
										d.setOrder_by(dObj.getString("order_by"));
										d.setParent(dObj.getString("parent"));
										districtList.add(d);
										areaArr[z] = dObj.getString("reg_name");
									}
									mAreaDatasMap.put(cityArr[j], areaArr);
								} else {
									TConstants.printTag("地区为空..");
									mAreaDatasMap.put(cityArr[j], null);
								}
							}

							c.setDistrict_lists(districtList);
							cityList.add(c);
						}
					}
					mCitisDatasMap.put(mProvinceDatas[i], cityArr);
					p.setCity_lists(cityList);

				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void setupViewsListener() {
		mSpProvince.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Appending "" turns the selected item into its string form.
				mCurrentProviceName = parent.getSelectedItem() + "";
				if (isFirstLord) {
					// With two preset tokens only the city is preselected; with three or more the
					// area is too. Example: "P C" calls updateCitiesAndAreas(P, "C", null).
					if (mAddress != null && !mAddress.equals("") && mAddressList.length > 1 && mAddressList.length < 3) {
						updateCitiesAndAreas(mCurrentProviceName, mAddressList[1], null);
					} else if (mAddress != null && !mAddress.equals("") && mAddressList.length >= 3) {
						updateCitiesAndAreas(mCurrentProviceName, mAddressList[1], mAddressList[2]);
					} else {
						updateCitiesAndAreas(mCurrentProviceName, null, null);
					}
				} else {
					updateCitiesAndAreas(mCurrentProviceName, null, null);
				}
				// Cleared after updateAreas set it; the area spinner's own selection callback sets
				// it again when it fires.
				mCurrentAreaName = "";
				updateShowName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSpCity.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCityName = parent.getSelectedItem() + "";

				// In the first pass the province callback has already filled the area list with
				// the preset area, so it is not refilled here.
				if (!isFirstLord) {
					updateAreas(parent.getSelectedItem(), null);
				} else {
					if (mAddress != null && !mAddress.equals("")) {
						if (mAddressList.length == 4) {
							mEtDetailAddre.setText(mAddressList[3]);
						}
					}
				}

				// From now on, province changes ignore the preset and default to the first city
				// and area.
				isFirstLord = false;
				updateShowName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		mSpArea.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				mCurrentAreaName = (parent.getSelectedItem() + "");
				updateShowName();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

	}

	/**
	 * Refills cities and selects the given one, or the first when city is null or matches none,
	 * then refreshes areas. A province without cities leaves no city selected.
	 */
	private void updateCitiesAndAreas(Object province, Object city, Object myArea) {
		String[] cities = mCitisDatasMap.get(province);
		mCityAdapter.clear();
		int selectPosition = 0;
		for (int i = 0; i < cities.length; i++) {
			if (city != null && city.toString().equals(cities[i].trim())) {
				selectPosition = i;
			}
			mCityAdapter.add(cities[i]);
		}
		mCityAdapter.notifyDataSetChanged();
		// Example: cities [X,Y] with city "Y" gives position 1, the names match, and the else
		// branch runs; city "Z" leaves position 0, "X" does not equal "Z", and the first city is
		// used.
		if (city == null || cities.length == 0 || !city.toString().equals(cities[selectPosition].trim())) {
			String firstCity = cities.length > 0 ? cities[0] : null;
			updateAreas(firstCity, null);
			mCityName = firstCity;
			mSpCity.setSelection(0);
		} else {
			mSpCity.setSelection(selectPosition);
			updateAreas(city, myArea);
			mCityName = (city + "");
		}
	}

	/**
	 * Selects the area whose trimmed name equals myArea, else position 0; if the city has no area
	 * entry, the list is cleared and the spinner made unclickable.
	 */
	private void updateAreas(Object city, Object myArea) {
		boolean isAreas = false;
		int selectPosition = 0;
		String[] area = mAreaDatasMap.get(city);
		mSpArea.setClickable(true);
		mAreaAdapter.clear();
		if (area != null) {
			for (int i = 0; i < area.length; i++) {
				// If several names match, the last match is selected.
				if (myArea != null && (myArea.toString().equals(area[i].trim()))) {
					selectPosition = i;
					isAreas = true;
					mCurrentAreaName = area[i];
				}
				mAreaAdapter.add(area[i]);
			}
			// With no requested area, the first entry becomes the current area name.
			if (myArea == null) {
				mCurrentAreaName = area[0];
			}
			mAreaAdapter.notifyDataSetChanged();
			if (mAreaAdapter.getCount() > 0) {
				mSpArea.setSelection(selectPosition);
			} else {
				mSpArea.setClickable(false);
			}
		} else {
			mCurrentAreaName = "";
			mSpArea.setClickable(false);
		}
		// When the preset area was not found and the preset has exactly three tokens, the third
		// token is treated as detail text, e.g. "P C street" where no area is named "street".
		if (!isAreas && ifSetFirstAddress) {
			if (mAddress != null && !mAddress.equals("") && mAddressList.length == 3) {
				mEtDetailAddre.setText(mAddressList[2]);
				ifSetFirstAddress = false;
			}
		}
	}

	public void showChoose(View view) {
		Intent intent = new Intent();
		// A selected area gets a trailing space, so "show" ends with one.
		mCurrentAreaName = mSpArea.getSelectedItem() == null ? "" : mSpArea.getSelectedItem() + " ";

		// Spinner selections joined by spaces, with the area only when one is selected, e.g. "P C
		// A".
		intent.putExtra("result", mSpProvince.getSelectedItem() + " " + mSpCity.getSelectedItem() + (mSpArea.getSelectedItem() == null ? "" : " " + mSpArea.getSelectedItem()));
		// Joined with no separators, e.g. province "P", city "C", area "A" gives "PCA ".
		intent.putExtra("show", mCurrentProviceName == null ? "" : (mCurrentProviceName + (mCityName == null ? "" : mCityName) + (mCurrentAreaName == null ? "" : mCurrentAreaName)));

		setResult(SELECT_CITY, intent);
		finish();
	}

	/**
	 * Joins the names without separators; a null city or area becomes empty, and a null province
	 * blanks the whole text.
	 */
	public void updateShowName() {
		mEtDetailAddre.setText(mCurrentProviceName == null ? "" : (mCurrentProviceName + (mCityName == null ? "" : mCityName) + (mCurrentAreaName == null ? "" : mCurrentAreaName)));
	}
}
