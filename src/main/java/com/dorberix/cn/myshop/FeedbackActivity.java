/*
 * Lets a user write feedback text, pick one of four categories, attach up to four pictures and
 * post everything to a feedback endpoint. Pictures are added through the trailing grid cell.
 * Tapping it first fetches an upload config, then offers camera or gallery. Each returned image is
 * uploaded in a background task, and on success its URL is appended to urlList and its item to
 * mDataList. The grid is rebuilt from those two parallel lists after every add or delete, so index
 * i in one must match index i in the other. The submit button only works once the text reaches
 * four length units, and a successful post closes the screen.
 */
package com.dorberix.cn.myshop;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.model.OssConfig;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.myshop.model.CFeedBack;
import com.dorberix.cn.photopicker.model.ImageItem;
import com.dorberix.cn.photopicker.view.ImageBucketChooseActivity;
import com.dorberix.cn.photopicker.view.ImageZoomActivity;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.Util;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.json.PostResponse;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.model.miaomi.MResStatusError;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.ComProgressDialog;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.volleypkg.BaseNetWorkFun;
import com.calretix.talk.volleypkg.NetworkHelper;
import com.calretix.talk.volleypkg.ReverseRegisterNetworkHelper;
import com.calretix.talk.volleypkg.UIDataListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.nostra13.universalimageloader.utils.MemoryCacheUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * Also serves as the listener for networkHelper, receiving the upload-config response in
 * onDataChanged and errors in onErrorHappened; both dispatch on the request tag.
 */
public class FeedbackActivity extends WActivity implements
		UIDataListener<MResponse> {

	/**
	 * Has no injected click handler; afterTextChanged attaches or clears its listener as the text
	 * length crosses four.
	 */
	@InjectView(id = R.id.top_right_text)
	Button btnSubmit;
	
	/**
	 * The four category chips share btnDoClick, which maps each to a record_type value.
	 */
	@InjectView(click = "btnDoClick", id = R.id.btnGongneng)
	TextView btnGongneng;
	
	@InjectView(click = "btnDoClick", id = R.id.btnTucao)
	TextView btnTucao;
	
	@InjectView(click = "btnDoClick", id = R.id.btnjianyi)
	TextView btnjianyi;
	
	@InjectView(click = "btnDoClick", id = R.id.btnOther)
	TextView btnOther;

	@InjectView(id = R.id.txtTip)
	TextView txtTip;

	@InjectView(id = R.id.edit_text)
	EditText edit_text;

	/**
	 * One cell per uploaded URL, plus a blank add cell while fewer than four images are attached;
	 * setData replaces it with a new list each time.
	 */
	List<gridItem> gridDataList;
	GridView gridView;
	Context context = this;

	/**
	 * Remote locations of uploaded pictures, sent as the images field; kept in the same order as
	 * mDataList so a grid position removes the matching entry from both.
	 */
	List<String> urlList = new ArrayList<String>();
	
	/**
	 * Static, so it outlives this instance; replaced from the server each time the add cell is
	 * tapped, before the camera or gallery choice appears.
	 */
	private static OssConfig ossConfig;
	/**
	 * Request code for the camera intent; the gallery chooser uses the literal 10086.
	 */
	private static final int TAKE_PICTURE = 0;
	private ComProgressDialog _progressDialog;
	private NetworkHelper<MResponse> networkHelper;
	
	/**
	 * Static and shared across instances; init replaces it with an empty list so each new screen
	 * starts without pictures. Its size, capped at four, decides whether the add cell is shown.
	 */
	public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
	
	/**
	 * Category codes sent as record_type; record_type starts as "1" until a chip is tapped.
	 */
	private final String	gongneng = "1";
	private final String	tucao = "2";
	private final String	suggestion = "3";
	private final String	other_type = "4";
	
	private Boolean	isMax = false;
	/**
	 * Last text that passed the length check; restored into the field when an edit exceeds the
	 * limit.
	 */
	private String  txtValue = "";
	private  String record_type = "1";
	
	/**
	 * File path chosen by takePhoto for the camera to write into, read back in onActivityResult.
	 */
	private String path = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requests made through this helper report back to onDataChanged or onErrorHappened on
		// this activity.
		networkHelper = new ReverseRegisterNetworkHelper(this);
		networkHelper.setUiDataListener(this);
		_progressDialog = new ComProgressDialog(context);
		_progressDialog.setMessage(getResources().getString(R.string.save_data_message));
		init();
	}

	private void init() {
		// Drops any images left in the static list by an earlier instance of the screen.
		mDataList = new ArrayList<ImageItem>();
		
		btnSubmit.setTextColor(getResources().getColor(R.color.gray));
		gridView = (GridView) findViewById(R.id.grid);

		setRightTitleButtonVisiable(true, "提交", null);
		
		// setData must run before setGridView, which wraps the list that setData builds.
		setData();
		setGridView();

		edit_text.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Rejected input is replaced by the previous accepted text and the cursor moved to
				// its end; setText re-enters this watcher with that earlier text, which passes.
				if(!Util.matchPatternStrLen01(s.toString(), 400)){
					DialogShow.showMessage(FeedbackActivity.this, "最长200个字");  
					edit_text.setText(txtValue);
					edit_text.setSelection(txtValue.length());
				}else{
					txtTip.setText(Util.getAsChineseChartLen(s.toString())+"/200字");
					txtValue = s.toString();
				}
				
				// A length of 3 leaves the button gray with no listener; 4 turns it white and
				// binds submit. The listener is replaced on every edit, not stacked.
				if (Util.getAsChineseChartLen(s.toString())>=4) {
					btnSubmit.setTextColor(getResources().getColor(R.color.white));
					btnSubmit.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							submit();
						}
					});
				} else {
					btnSubmit.setTextColor(getResources().getColor(R.color.gray));
					btnSubmit.setOnClickListener(null);
				}
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * Only the tapped chip gets the blue background and white text; the other three are reset to
	 * white background and gray text, so exactly one appears selected after any tap.
	 */
	public void btnDoClick(View v) {
		if(v.getId() == R.id.btnGongneng){
			record_type = gongneng;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_blue_new_all_selector));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			
			btnGongneng.setTextColor(getResources().getColor(R.color.white));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));
		}else if(v.getId() == R.id.btnTucao){
			record_type = tucao;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_blue_new_all_selector));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			
			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.white));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));
		}else if(v.getId() == R.id.btnjianyi){
			record_type = suggestion;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_blue_new_all_selector));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			
			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.white));
			btnOther.setTextColor(getResources().getColor(R.color.btn_text666));
		}else if(v.getId() == R.id.btnOther){
			record_type = other_type;
			btnGongneng.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnTucao.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnjianyi.setBackgroundDrawable(getResources().getDrawable(R.drawable.corners_bg_white_all));
			btnOther.setBackgroundDrawable(getResources().getDrawable(R.drawable.btn_corner_blue_new_all_selector));
			
			btnGongneng.setTextColor(getResources().getColor(R.color.btn_text666));
			btnTucao.setTextColor(getResources().getColor(R.color.btn_text666));
			btnjianyi.setTextColor(getResources().getColor(R.color.btn_text666));
			btnOther.setTextColor(getResources().getColor(R.color.white));
		}
	}
	
	@Override
	protected void onRequestPermissionsGranted(int requestCode) {
		// Continues the action chosen in showAlert once its permission is granted: camera for the
		// photo option, storage for the gallery option.
		if(requestCode == CAMERA_REQUEST_CODE){
			takePhoto();
		} else if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
			takePicture();
		}
	}

	/**
	 * 提交反馈
	 */
	private void submit() {
		// Only an empty field blocks submission here; whitespace-only text passes.
		if (ValidateResult()) {
			try {
				CFeedBack cfeedback = new CFeedBack();
				cfeedback.setRecord_type(record_type);
				cfeedback.setContent(edit_text.getText().toString());
				cfeedback.setKlm_version("android" + BaseComFunc.getAppVersionName(context));
				// Carries the URLs of pictures already uploaded; pictures still uploading are not
				// included.
				cfeedback.setImages(urlList);
				cfeedback.setDevice_id(BaseComFunc.getUUID(context));
				cfeedback.setDevice_os("android");
				cfeedback.setDevice_os_version(android.os.Build.VERSION.RELEASE);
				cfeedback.setDevice_brand(android.os.Build.BRAND);
				cfeedback.setDevice_version(android.os.Build.MODEL);
				cfeedback.setBrowser("");
				cfeedback.setBrowser_version("");
				submitFeedBack(cfeedback, networkHelper);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * 提交反馈
	 * @param cfeedback
	 * @param networkHelper
	 * @throws Exception
	 */
	public void submitFeedBack(CFeedBack cfeedback, final NetworkHelper<MResponse> networkHelper) throws Exception {
		// Avoids stacking a second wait dialog if one is already on screen.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(FeedbackActivity.this, "");
		}
		
		AjaxParams params = new AjaxParams();
		// The user id is read from shared preferences rather than from the record.
		params.put("user_id", SharePreferenceDataUtil.getSharedStringData(FeedbackActivity.this, "user_id"));
		params.put("record_type", cfeedback.getRecord_type());
		params.put("content", cfeedback.getContent());
		params.put("klm_version", cfeedback.getKlm_version());
		// The URL list is serialized to one JSON string because each form field holds a single
		// string value.
		params.put("images", BaseNetWorkFun.toJson(cfeedback.getImages()));
		params.put("device_id", cfeedback.getDevice_id());
		params.put("device_os", cfeedback.getDevice_os());
		params.put("device_os_version", cfeedback.getDevice_os_version());
		params.put("device_brand", cfeedback.getDevice_brand());
		params.put("device_version", cfeedback.getDevice_version());
		params.put("browser", cfeedback.getBrowser());
		params.put("browser_version", cfeedback.getBrowser_version());

		String url = HttpClentLinkNet.getInstants().getFeedbackUrl();

		TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", params = " + params.getParamString());

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object t) {
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				// A null body counts as failure. A body that passes CommonUtilJson.ValidateResult
				// shows the server's message and closes the screen. Otherwise the status error
				// field is parsed again as JSON to get the text shown to the user.
				if (t != null) {
					String js = t.toString();
					TConstants.printLogD(FeedbackActivity.class.getSimpleName(), "onSuccess", js);
					MResponseData mRes = CommonUtilJson.GetMResponse(js);
					if (CommonUtilJson.ValidateResult(mRes)) {
						if (_progressDialog != null) {
							_progressDialog.dismiss();
						}
						
						Toast.makeText(context, mRes.getStatus().getMsg(), Toast.LENGTH_SHORT).show();
						
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						
						FeedbackActivity.this.finish();
					} else {
						try {
							// If the error JSON cannot be parsed, the exception is only logged and
							// no message appears.
							MResStatusError error = JsonFuncMgr.getInstance().fromJsonDate(mRes.getStatus().getError(), MResStatusError.class);
							DialogShow.showMessage(FeedbackActivity.this, error.getShow_msg());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					DialogShow.showMessage(FeedbackActivity.this, "反馈意见失败");
				}
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				// On a network or HTTP failure the form is left as it is, so the user can submit
				// again.
				super.onFailure(t, errorNo, strMsg);
				
				TConstants.printLogD(AdvertisementActivity.class.getSimpleName(), "onFailure", "error = " + strMsg);
				
				if(DialogUtils.isShowWaitDialog()){
					DialogUtils.dismissDialog();
				}
				
				DialogShow.showMessage(FeedbackActivity.this, "反馈意见失败");
			}
		});
	}
	
	/**
	 * Returns false and shows a tip when the content is empty, otherwise true.
	 */
	public Boolean ValidateResult() {
		Boolean bReturn = true;
		if (edit_text.getText().toString().equals("")) {
			BaseComFunc.ShowTipDialog("请输入反馈意见", context);
			bReturn = false;
		}
		return bReturn;
	}

	private void setData() {

		// Example: with two uploaded pictures this builds cells named "0" and "1" holding their
		// URLs, plus a blank add cell, three in all; with four pictures there is no add cell.
		gridDataList = new ArrayList<gridItem>();

		for (int i = 0; i < urlList.size(); i++) {
			String url = urlList.get(i);
			new gridItem();
			gridItem baseitem = new gridItem();
			baseitem.setUrlString(url);
			baseitem.setName(String.valueOf(i));
			gridDataList.add(baseitem);
		}
		// trailing "add picture" cell while fewer than 4 pictures are attached
		if (mDataList.size() < 4) {
			gridItem baseitem = new gridItem();
			gridDataList.add(baseitem);
		}

	}

	/**
	 * A null URL is ignored; otherwise the image loader forgets the deleted picture in both
	 * caches.
	 */
	private void removeCash(String url) {
		if (url != null) {
			DiskCacheUtils.removeFromCache(url, ImageLoader.getInstance().getDiskCache());
			MemoryCacheUtils.removeFromCache(url, ImageLoader.getInstance().getMemoryCache());
		}
	}

	/**
	 * Builds a new adapter each time because setData replaces the list object rather than changing
	 * it.
	 */
	private void setGridView() {
		GridViewAdapter adapter = new GridViewAdapter(getApplicationContext(),
				gridDataList);
		gridView.setAdapter(adapter);
	}

	/**
	 * Binds gridItem cells to row views; it reads mDataList and urlList from the activity to
	 * choose the cell type and to delete.
	 */
	public class GridViewAdapter extends BaseAdapter {

		public RelativeLayout ivLastSelected;
		List<gridItem> list;
		Context context;

		public GridViewAdapter(Context _context, List<gridItem> _list) {
			list = _list;
			context = _context;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new row is inflated on every call; convertView is not reused.
			View view = LayoutInflater.from(context).inflate(
					R.layout.row_feedback_pic, null);
			ImageView photo_close = (ImageView) view
					.findViewById(R.id.photo_close);
			ImageView imgPhoto = (ImageView) view
					.findViewById(R.id.imgPhoto);

			final gridItem item = list.get(position);

			// The last cell is the add cell only while fewer than four images exist; with four,
			// the last cell is an ordinary picture.
			if (position == list.size() - 1 && mDataList.size() < 4) {

				photo_close.setVisibility(View.GONE);
				imgPhoto.setImageDrawable(getResources().getDrawable(R.drawable.img_upload_pic4));

				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The add cell is not built at four, so this branch only matters if the
						// list grew after the row was bound.
						if(4 == mDataList.size()){
							Toast.makeText(context, "上传图片已达最大值", Toast.LENGTH_SHORT).show();
						}else{
							// The camera or gallery choice appears only after the fetched config
							// arrives in onDataChanged.
							getOssConfig();
						}
						
					}
				});

			} else {
				ImageLoader.getInstance().displayImage(item.getUrlString(), imgPhoto, Util.getDisplayImageOptions());

				photo_close.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						new AlertDialog.Builder(FeedbackActivity.this)
								.setTitle(
										FeedbackActivity.this.getResources()
												.getString(R.string.confirm))
								.setIcon(android.R.drawable.ic_dialog_info)
								.setMessage("确认删除吗？")
								.setPositiveButton(
										FeedbackActivity.this
												.getResources()
												.getString(R.string.confirm),
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												// Removes the same position from urlList and
												// mDataList, which stay aligned because
												// onPostExecute appends to both together, then
												// rebuilds the grid. The cache entry is evicted
												// first, while the URL is still at that index; an
												// out-of-range position is caught and logged.
												try {
													removeCash(urlList.get(position));
													urlList.remove(position);
													mDataList.remove(position);
													setData();
													setGridView();
												} catch (Exception e) {
													e.printStackTrace();
												}
											}

										})
								.setNegativeButton(
										FeedbackActivity.this.getResources()
												.getString(R.string.cancel),
										null).show();
					}
				});
				
				imgPhoto.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Intent intent = new Intent(context, ImageZoomActivity.class);
						// Passes the whole local image list with the tapped index so the zoom
						// screen opens on that picture.
						intent.putExtra("image_list", (Serializable) mDataList);
						intent.putExtra("current_img_position", position);
						startActivity(intent);
					}
				});
			}
			return view;
		}
	}

	/**
	 * One grid cell: urlString is the uploaded location and name is its index as text; the add
	 * cell leaves both null.
	 */
	public class gridItem {
		private String name;
		private String urlString;
		private String gridType;

		public String getName() {
			return name;
		}

		public void setName(String cityName) {
			name = cityName;
		}

		public String getUrlString() {
			return urlString;
		}

		public void setUrlString(String cityCode) {
			urlString = cityCode;
		}

		public String getGridType() {
			return gridType;
		}

		public void setGridType(String string) {
			gridType = string;
		}

	}

	@Override
	public void onBackPressed() {
		// Closes without confirmation, discarding the typed text.
		finish();
	}

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		this.setContentView(R.layout.view_per_feedback);

	}

	@Override
	protected void initData() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/* ******************************** 图片上传 ********************************************** */

	/**
	 * 获取oss_config
	 */
	private void getOssConfig() {
		// The response is routed by tag to onDataChanged or onErrorHappened, which dismiss the
		// progress shown next.
		BaseNetWorkFun.getInstance().getOssConfig(networkHelper);
		showProgress("正在获取上传信息");
	}

	/**
	 * Recreates the shared dialog if the field is null, then updates its message and shows it.
	 */
	private void showProgress(String msg) {
		if (_progressDialog == null) {
			_progressDialog = new ComProgressDialog(this);
		}
		_progressDialog.setMessage(msg);
		_progressDialog.showProgress();
	}

	public void showAlert() {
		// Index 0 is camera and index 1 is gallery; each proceeds directly only when its
		// permission check reports no request is needed.
		final String[] items = {"拍照", "图库"};
		new AlertDialog.Builder(FeedbackActivity.this)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			            if(which == 1){
			            	if(!doesNeedCheckoutPermissionWriteExternalStorage()){
			            		takePicture();
			            	}
			           }else if(which == 0){
			        	   if(!doesNeedCheckoutPermissionCamera()){
			        		   takePhoto();
			        	   }
			           }
					}
				}).show();
	}
	
	public void takePicture(){
		// Example: with one image attached the chooser may add 3 more; at four, nothing opens.
		int availSize = getAvailableSize();
		if (availSize == 0) {
			return;
		}
		Intent intent = new Intent(context,ImageBucketChooseActivity.class);
		intent.putExtra("can_add_image_size", availSize);
		startActivityForResult(intent,10086);
	}
	
	public void takePhoto(){
    	Intent openCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); 
        // A millisecond timestamp names the file, so each capture gets a new path.
        File vFile = new File(Environment.getExternalStorageDirectory() + "/myimage/", String.valueOf(System.currentTimeMillis()) + ".jpg");

        // Creates the folder for a new file; an existing file of the same name is deleted so the
        // camera writes a fresh one.
        if(!vFile.exists()){
                File vDirPath = vFile.getParentFile(); //新建文件存储路径
                vDirPath.mkdirs();
        }else{
                if(vFile.exists()){
                        vFile.delete();
                }
        }
        // Kept because the camera's result intent is not read; onActivityResult uploads from this
        // path.
        path = vFile.getPath();
        // From Android N a file URI cannot be handed to another app, so a FileProvider content URI
        // with read and write grants is passed; older versions pass the file URI directly.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            openCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            openCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri photoURI = FileProvider.getUriForFile(context, "com.dorberix.cn.provider", vFile);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
        } else {
            Uri u = Uri.fromFile(vFile);
            openCameraIntent.putExtra("orientation", 0);
            openCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
        }
        startActivityForResult(openCameraIntent, TAKE_PICTURE); 
	}

	private int getAvailableSize() {
		// Remaining slots out of four, never negative.
		int availSize = 4 - mDataList.size();
		if (availSize < 0) {
			availSize = 0;
		}
		return availSize;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_PICTURE:
			// The photo is uploaded only when the camera returned OK, a path was set and a slot is
			// still free.
			if (mDataList.size() < 4 && resultCode == RESULT_OK && !TextUtils.isEmpty(path)) {
				ImageItem imageItem = new ImageItem();
				imageItem.sourcePath = path;
				updatePic(imageItem);
			}

			break;
		case 10086:
			// The chooser hands back its selection through the RunTimeData singleton; clearing it
			// right after reading keeps a later result from uploading the same images again.
			if(RunTimeData.getInstance() != null && RunTimeData.getInstance().getChoseImage() != null){
				List<ImageItem> incomingDataList = RunTimeData.getInstance().getChoseImage();
				RunTimeData.getInstance().setChoseImage(null);
				if (incomingDataList != null) {
					updatePic(incomingDataList);
				}
			}
			break;
		default:
			break;
		}
		
		
	}

	/**
	 * 上传图片
	 *
	 * @param imageItems
	 */
	private void updatePic(List<ImageItem> imageItems) {
		// Resets the batch counter that UploadTask uses for progress. The form fields come from
		// the static ossConfig, which onDataChanged sets before showing the dialog that leads
		// here.
		allUpdateNum = 0;
		for (int i = 0; i < imageItems.size(); i++) {
			HashMap<String, String> mapParams = new HashMap<>();
			mapParams.put("OSSAccessKeyId", ossConfig.getAccess_id());
			mapParams.put("policy", ossConfig.getPolicy());
			mapParams.put("Signature", ossConfig.getSignature());
			// Asks the storage server to answer a successful upload with status 201.
			mapParams.put("success_action_status", "201");
			mapParams.put("key", getPictureName(i));
			// Each task gets the batch size and its 1-based index; the first one opens the
			// progress dialog.
			UploadTask uploadTask = new UploadTask(FeedbackActivity.this, mapParams, imageItems.get(i), imageItems.size(), i + 1);
			uploadTask.execute();
		}
	}
	
	/**
	 * 上传图片
	 *
	 * @param imageItem
	 */
	private void updatePic(ImageItem imageItem) {
		// A single camera photo is a batch of one with index 0.
		allUpdateNum = 0;
		HashMap<String, String> mapParams = new HashMap<>();
		mapParams.put("OSSAccessKeyId", ossConfig.getAccess_id());
		mapParams.put("policy", ossConfig.getPolicy());
		mapParams.put("Signature", ossConfig.getSignature());
		mapParams.put("success_action_status", "201");
		mapParams.put("key", getPictureName(0));
		UploadTask uploadTask = new UploadTask(FeedbackActivity.this, mapParams, imageItem, 1, 1);
		uploadTask.execute();
	}

	/**
	 * Running counter folded into upload names; it is never reset, so the numbers keep growing
	 * across batches.
	 */
	private int alreadyPic;
	private int thisPicIndex;

	/**
	 * 生成上传名称
	 *
	 * @param index
	 * @return
	 */
	private String getPictureName(int index) {
		// Example: from 0, a batch of three yields 1, 3 and 6, and a camera photo after that
		// yields 7; the millisecond time in the name further separates uploads.
		alreadyPic = alreadyPic + index + 1;
		return "aftersales/weidian_feedback_" + alreadyPic + "_" + new Date().getTime() + ".png";
	}

	/**
	 * Uploads one image with the prepared form fields off the main thread. Back on the main thread
	 * it records the result and advances the shared progress dialog.
	 */
	protected class UploadTask extends AsyncTask<Object, Integer, PostResponse> {

		private File file;
		private HashMap<String, String> mapParams;
		private Context _context;
		private int allNum;
		private int thisNum;
		private ImageItem imageItem;
		private ComProgressDialog progressDialog;

		public UploadTask(Context context, HashMap<String, String> mapParams, ImageItem imageItem, int allNum, int thisNum) {
			_context = context;
			this.mapParams = mapParams;
			file = new File(imageItem.sourcePath);
			this.allNum = allNum;
			this.thisNum = thisNum;
			this.imageItem = imageItem;
		}

		@Override
		protected void onPreExecute() {
			try {
				// Only the first task of a batch shows the dialog, starting at 1/allNum; later
				// tasks reuse the activity's dialog.
				if (thisNum == 1) {
					if (_progressDialog == null) {
						_progressDialog = new ComProgressDialog(_context);
					}
					_progressDialog.setMessage("正在上传图片" + "  " + 1 + "/" + allNum);
					_progressDialog.showProgress();
				}
			} catch (Exception ex) {
			}
		}

		@Override
		protected PostResponse doInBackground(Object... params) {
			PostResponse imgPesponse = null;
			try {
				// Any exception leaves the response null, which onPostExecute treats as failure.
				imgPesponse = JsonFuncMgr.getInstance().avatarUpload(file, mapParams);
			} catch (Exception ex) {
				try {
					ex.printStackTrace();
				} catch (Exception e) {
					imgPesponse = null;
				}
			}
			return imgPesponse;
		}

		@Override
		protected void onPostExecute(PostResponse response) {
			// A failed upload still counts toward the batch, but it closes the dialog and shows a
			// retry toast; nothing is added to the lists.
			if (response == null) {
				allUpdateNum++;
				_progressDialog.dismiss();
				Toast.makeText(_context, "图片上传失败，请重试", Toast.LENGTH_SHORT).show();
			} else {
				imageItem.setUrl(response.getLocation());
				imageItem.setName(response.getKey());
				// Appends to urlList and mDataList together so their indexes stay matched for
				// deletion, then rebuilds the grid.
				urlList.add(response.getLocation());
				mDataList.add(imageItem);
				setData();
				setGridView();

				allUpdateNum++;
				//更新进度
				_progressDialog.setMessage("正在上传图片" + " " + " " + (allUpdateNum + 1) + "/" + allNum);
				_progressDialog.showProgress();
				//显示结束
				if (allNum == allUpdateNum) {
					if (_progressDialog != null) {
						allUpdateNum = 0;
						_progressDialog.dismiss();
					}
				}
			}
		}
	}

	@Override
	public void onDataChanged(MResponse data, Object tag) {
		// The "oss_conf" object inside the data string is parsed into ossConfig, then the progress
		// closes and the camera or gallery choice is shown; a parse error is only logged and no
		// choice appears.
		if (tag.equals(BaseNetWorkFun.TAG_GET_OSSCONFIG)) {
			ossConfig = new OssConfig();
			try {
				JSONObject dataJson = new JSONObject(data.getData()).getJSONObject("oss_conf");
				ossConfig = BaseNetWorkFun.getInstance().fromJsonDate(dataJson.toString(), ossConfig.getClass());
				if (_progressDialog != null) {
					_progressDialog.dismiss();
				}
				showAlert();
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		if (tag.toString().equals("submitFeedBack")) {
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
			// A response with this tag closes the screen only when biz_action is "0"; other values
			// leave it open.
			if (data.getBiz_action().equals("0")) {
				Toast.makeText(context, "提交成功，感谢您的反馈。", Toast.LENGTH_SHORT).show();
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				FeedbackActivity.this.finish();
			}
		}

	}

	@Override
	public void onErrorHappened(String errorCode, String errorMessage, Object tag, String source) {
		// Config errors show a retry toast, and submission errors append the server's message.
		if (tag.equals(BaseNetWorkFun.TAG_GET_OSSCONFIG)) {
			Toast.makeText(this, "服务器发生异常，请稍后重试", Toast.LENGTH_SHORT).show();
			if (_progressDialog != null) {
				_progressDialog.dismiss();
			}
		}
		
		if (tag.toString().equals("submitFeedBack")) {
			Toast.makeText(this, "反馈意见失败，" + errorMessage, Toast.LENGTH_SHORT).show();
		}
		
		// Dismissed for every tag, including unrecognized ones.
		if (_progressDialog != null) {
			_progressDialog.dismiss();
		}
	}

	/**
	 * Count of finished tasks in the current upload batch, shared by all UploadTask instances;
	 * both failures and successes increment it.
	 */
	private int	allUpdateNum = 0;
    
	
}
