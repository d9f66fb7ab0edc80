/*
 * Shows the signed-in user's profile and lets the user change the avatar, nickname, sex, location
 * and contact fields. LoadFram sets the layout, registers a broadcast receiver and starts two
 * requests: one for the profile, which initData maps into the views, and one for the full region
 * table, which areaMsgResponse keeps for the location picker. Sex and location edits go through
 * modifyPersonInfoReq and responseEditProfile. A successful edit broadcasts the personal-info
 * action, and this activity's own receiver catches it and reloads the profile. A new avatar is
 * picked from the album or camera, cropped through cutImage, saved to a temp file and uploaded
 * once an upload signature arrives. The location picker, getProvinceId and the edit request share
 * haveModify, selectResult, pId/cId/dId, allAddress and addrObj.
 */
package com.dorberix.cn.myshop.profile;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.YWIMKit;
import com.dorberix.cn.R;
import com.dorberix.cn.address.MyAddressDataParseUtil;
import com.dorberix.cn.address.MyAddressItem;
import com.dorberix.cn.aliyunupload.UploadToAliyunThead;
import com.dorberix.cn.aliyunupload.UploadTools;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.order.City;
import com.dorberix.cn.order.District;
import com.dorberix.cn.order.Province;
import com.dorberix.cn.order.SelectCitiesDialogActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CircleImageView;
import com.calretix.talk.chat.CommonGroupChatListItem;
import com.calretix.talk.init.LoginHelper;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.SellerDao;
import com.calretix.talk.model.TableConstants;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.ui.UserProfileCustomHelper;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的个人信息界面
 */
public class MyPersonalInfoActivity extends WActivity implements View.OnClickListener, SpinerPopWindow.CameraListener {

	// 请求码
	public static final int REQUEST_CODE_GET_PHOTO_FROM_CAMERA= 1;
	/**
	 * The album and camera codes also serve as indexes into the photo dialog's item list (0 album,
	 * 1 camera), so their values must keep the item order built in onClick.
	 */
	public static final int REQUEST_CODE_GET_PHOTO_FROM_ALBUM = 0;
	public static final int REQUEST_CODE_PHOTO_CUT = 2;
	public static final int REQUEST_CODE_MODIFY_NICKNAME = 3;
	public static final int REQUEST_CODE_COMPLETE_IDENTITY = 4;
	public static final int REQUEST_CODE_SELECT_LOCATION = 5;

	private CircleImageView mPhoto;
	private RelativeLayout mPhotoLayout, mNicknameLayout, mPasswordLayout, mPhoneLayout, mWechatLayout;
	private TextView mNickName, mAccountumber, mPhoneNumber, mWechatNumber;

	/**
	 * Popup that can resume the camera or gallery flow after a permission grant and reports a
	 * saved path back through returnSavePath.
	 */
	private SpinerPopWindow mPopupWindow;

	private String mUserId;
	private String mGender;
	/**
	 * Index into SEX_ARRAY, or -1 when nothing is known yet. The server's gender code is this
	 * index plus one: a code of 2 loads as index 1, and index 1 is sent back as "2".
	 */
	private int mSexIndex = -1;
	/**
	 * The order must match gender codes 1 and 2, because the edit request sends mSexIndex + 1.
	 */
	private final String[] SEX_ARRAY = {"男", "女"};
	
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	private LinearLayout mLoadFailedLayout;	
	/**
	 * Remote URL of the current avatar, taken from each profile load or set by the popup. It is
	 * passed to the upload thread as the old photo path.
	 */
	private String mPhotoPath;
	/**
	 * Absolute path of the cropped avatar saved in the temp folder. It is set only when the save
	 * returns a file.
	 */
	private String mLocalPhotoPath;

	private String mRegisterPhone;

	@InjectView(id=R.id.my_personal_info_sex)
	private TextView mSexTV;

	@InjectView(id=R.id.cannot_edit_real_name)
	private TextView mCannotEditRealNameTV;
	
	@InjectView(id=R.id.my_personal_info_realname)
	private TextView mRealNameTV;

	/**
	 * The click attribute names onClick, where these injected rows are dispatched by view id next
	 * to the rows wired by hand in InitView.
	 */
	@InjectView(id=R.id.my_shop_phone_layout, click="onClick")
	private View mPhoneLayout1;

	@InjectView(id = R.id.my_contact_phone)
	private TextView mMyContactPhone;

	@InjectView(id=R.id.my_personal_info_realname_layout, click="onClick")
	private View mRealNameLayout;

	@InjectView(id=R.id.my_personal_info_location_layout, click="onClick")
	private View mLocationLayout;

	@InjectView(id=R.id.my_personal_info_sex_layout, click="onClick")
	private View mSexLayout;

	@InjectView(id=R.id.my_personal_info_location)
	private TextView mLocationTV;

	private String mRealName;

	private HashMap<String, String> retMap;

	/**
	 * Last region response. Its map gives allAddress and its list gives the province tree.
	 */
	private JsonResult<Province> jr;

	/**
	 * Province tree, with cities and districts, that getProvinceId searches by name. It must be
	 * loaded before a picker result is handled.
	 */
	private ArrayList<Province> list;

	/**
	 * Region JSON wrapped as an object under all_address and passed to the picker. While it is
	 * empty a location click first fetches the data.
	 */
	private String allAddress;
	/**
	 * Location from the latest profile load: names come from the server and ids from pId/cId/dId.
	 */
	private MyAddressItem addrObj;
	private CommonSettingTopView mTopView;
	/**
	 * Value 1 lets the real-name row open identity review. Value 0 shows the cannot-edit note and
	 * greys the name.
	 */
	private int mCanEditRealName;

	/*保存用户城市ID*/
	private String pId,cId,dId;

	/**
	 * Space-separated region names returned by the picker, for example "P C D". It is reused as
	 * the preselection on the next picker launch.
	 */
	private String selectResult;
	private String selectShowAddr;
	/*该标志判断用户是否在这个页面有过修改，没有修改就按照原始数据处理*/
	private boolean haveModify;
	/**
	 * 标识地址数据请求完成后是否需要打开地址选择界面
	 * */
	private boolean mNeedLaunchSelectCityActivity = false;
	
	/**
	 * Binds the hand-wired rows to this click handler and prepares the image loader.
	 */
	@Override
	protected void InitView() {

		mPhotoLayout = (RelativeLayout) findViewById(R.id.my_personal_info_photo_layout);
		mNicknameLayout = (RelativeLayout) findViewById(R.id.my_personal_info_nickname_layout);
		mPasswordLayout = (RelativeLayout) findViewById(R.id.my_personal_info_password_layout);
		mPhoneLayout = (RelativeLayout) findViewById(R.id.my_personal_info_phone_layout);
		mWechatLayout = (RelativeLayout) findViewById(R.id.my_personal_info_wechat_layout);

		mLoadFailedLayout = (LinearLayout) findViewById(R.id.load_fail_lly);
		mPhoto = (CircleImageView) findViewById(R.id.my_personal_info_photo);
		mNickName = (TextView) findViewById(R.id.my_personal_info_nickname);
		mAccountumber = (TextView) findViewById(R.id.my_personal_info_account_number);
		mPhoneNumber = (TextView) findViewById(R.id.my_personal_info_phone_number);
		mWechatNumber = (TextView) findViewById(R.id.my_personal_info_wechat_number);

		setTopViewTitle("编辑资料");

		mPhotoLayout.setOnClickListener(this);
		mNicknameLayout.setOnClickListener(this);
		mPasswordLayout.setOnClickListener(this);
		mPhoneLayout.setOnClickListener(this);
		mWechatLayout.setOnClickListener(this);
		mLoadFailedLayout.setOnClickListener(this);

		mLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(false).cacheOnDisk(false)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		// The loader is a singleton, so it is initialised only once with the default
		// configuration.
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

		}
	}

	/**
	 * Order matters here: the layout must be set before the popup and views are used, and the
	 * receiver is registered before any request can trigger a broadcast.
	 */
	@Override
	protected void LoadFram() {

		setContentView(R.layout.my_personal_info_layout);
		
		// 添加拍照的弹出窗口
		mPopupWindow = new SpinerPopWindow(this, this);
		mPopupWindow.setCameraLintener(this);

		// Used in the profile request and matched against group member ids in the receiver.
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id"); // 获取当前用户ID
		// 注册监听用户信息修改的收听者
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
		filter.addAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(mRequestPersonalInfoReceiver, filter);
		initContentView();
		// Both requests share one wait dialog. Each shows it only if it is not already up, and
		// whichever finishes first dismisses it.
		sendDataReq();
		sendGetAllLocationDataReq();
	}

	@Override
	protected void initData() {

	}
	
	private void initContentView() {
		mTopView = (CommonSettingTopView) findViewById(R.id.topView);
		mContentLayout = findViewById(R.id.content_layout);
	}

	@Override
	protected void setId() {

	}

	/**
	 * Row clicks are dispatched by view id. Unknown ids fall to the default case and do nothing.
	 */
	@Override
	public void onClick(View v) {
		TConstants.printLogD(TAG, "onClick", "view = " + v);
		switch (v.getId()) {
			case R.id.load_fail_lly:
				onFaildedLayoutOnClick();
				break;
			case R.id.my_personal_info_photo_layout:
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				builder.setTitle(this.getResources().getString(R.string.set_head));
				String[] items = new String[] {this.getResources().getString(R.string.xiangce), this.getResources().getString(R.string.paizhao)};
				builder.setNegativeButton(this.getResources().getString(R.string.quxiao), null);
				builder.setItems(items, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped item's index, compared against the request code
						// constants that share those values.
						switch (which) {
							case REQUEST_CODE_GET_PHOTO_FROM_ALBUM:
								// The album opens only when both the camera check and the gallery
								// check return false. Otherwise nothing starts here, and
								// doRequestPermissionsNext can resume the flow after a grant.
								if(!doesNeedCheckoutPermissionCamera() && !doesNeedCheckoutPermissionGallery()) {
									Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
									openAlbumIntent.setType("image/*");
									startActivityForResult(openAlbumIntent, REQUEST_CODE_GET_PHOTO_FROM_ALBUM);
								}
								break;
							case REQUEST_CODE_GET_PHOTO_FROM_CAMERA:
								if(!doesNeedCheckoutPermissionCamera()) {
									dispatchTakePictureIntent();
								}
								break;
						}
					}
				});
				
				builder.show();
				break;
			case R.id.my_personal_info_realname_layout:
				// Only the value 1 opens identity review. When it returns, onActivityResult
				// reloads the profile whatever the result code.
				if(1 == mCanEditRealName) {
					Intent intent4 = new Intent(this, MyStoreIdentityReviewActivity.class);
					startActivityForResult(intent4, REQUEST_CODE_COMPLETE_IDENTITY);
				}				
				break;
			// The nickname code is not handled in onActivityResult, so an updated nickname shows
			// here only after a broadcast makes the receiver reload.
			case R.id.my_personal_info_nickname_layout:
				Intent intent = new Intent();
				intent.setClass(this, ModifyEditableActivity.class);
				intent.putExtra("editable_value", mNickName.getText());
				intent.putExtra("edit_type", ProfileConstants.TYPE_EDIT_PERSONAL_INFO_NAME);
				startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
				break;
			case R.id.my_personal_info_sex_layout:
				// Passing mSexIndex preselects the current sex, and -1 leaves no item checked. A
				// tap stores the new index and sends the edit at once.
				new AlertDialog.Builder(this).setTitle("").setIcon(null)
			     .setSingleChoiceItems(SEX_ARRAY, mSexIndex, new DialogInterface.OnClickListener() {
			         public void onClick(DialogInterface dialog, int which) {
			             dialog.dismiss();
			             mSexIndex = which;
			             modifyPersonInfoReq(ProfileConstants.TYPE_EDIT_PERSONAL_SEX);
			         }
			     })
			     .setCancelable(true)
				 .setNegativeButton(getResources().getString(R.string.cancel), null)
			     .show();
				break;
			case R.id.my_personal_info_location_layout:
				// The row is disabled so repeated taps cannot open several pickers. onResume,
				// onStop and the picker result enable it again.
				mLocationLayout.setEnabled(false);
				if(!StringUtils.isEmpty(allAddress)) {
					startSelectCityActivty();
				}else{
					// When the region table is not loaded yet, the flag makes areaMsgResponse open
					// the picker as soon as the data arrives.
					mNeedLaunchSelectCityActivity = true;
					sendGetAllLocationDataReq();
				}
				break;

			// These editors start without a result code. Any change reaches this screen only
			// through the broadcast actions the receiver handles.
			case R.id.my_shop_phone_layout:
				Intent intent6 = new Intent();
				intent6.setClass(this, ModifyEditableActivity.class);
				intent6.putExtra("editable_value", mMyContactPhone.getText());
				intent6.putExtra("edit_type", ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE);
				startActivity(intent6);
				break;
			
			case R.id.my_personal_info_phone_layout:
				Intent intent2 = new Intent();
				intent2.setClass(this, ModifyEditableActivity.class);
				intent2.putExtra("editable_value", mPhoneNumber.getText());
				intent2.putExtra("edit_type", ProfileConstants.TYPE_EDIT_SHOP_INFO_PHONE);
				startActivity(intent2);
				break;
			
			case R.id.my_personal_info_wechat_layout:
				
				Intent intent3 = new Intent();
				intent3.setClass(this, ModifyEditableActivity.class);
				intent3.putExtra("editable_value", mWechatNumber.getText());
				intent3.putExtra("edit_type", ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT);
				startActivity(intent3);
				break;
			
			case R.id.my_personal_info_password_layout:
				Intent intent1 = new Intent();
				intent1.setClass(this, ModifyPasswordActivity.class);
				startActivity(intent1);
				break;

			default:
				break;

		}
	}

	/**
	 * Asks a camera app to write its photo to a fixed test.jpg in an app folder on external
	 * storage. onActivityResult reads back that same path.
	 */
	private void dispatchTakePictureIntent() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/miaomi");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

				File newFile = new File(dir, "test.jpg");

				// EXTRA_OUTPUT is set only when some activity resolves the intent. If none does,
				// startActivityForResult throws ActivityNotFoundException and the catch shows a
				// toast.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Uri photoURI = FileProvider.getUriForFile(this, "com.dorberix.cn.provider", newFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
					}else{
						Uri u = Uri.fromFile(newFile);
						takePictureIntent.putExtra("orientation", 0);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					}

					
				}
				startActivityForResult(takePictureIntent, REQUEST_CODE_GET_PHOTO_FROM_CAMERA);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}
	}	

	/**
	 * Photo results are handled only on RESULT_OK. The identity and location branches below run on
	 * their own terms.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("PersonalInfo", "onActivityResult(), data = " + data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
				case REQUEST_CODE_GET_PHOTO_FROM_ALBUM:
					// The album returns a content URI in getData, which goes straight to the crop
					// step.
					cutImage(data.getData());
					break;
				case REQUEST_CODE_GET_PHOTO_FROM_CAMERA:
					// Reads back the file the camera wrote. insertImage copies it into MediaStore
					// to get a content URI for the crop step. If the insert fails it returns null,
					// and Uri.parse throws, which the catch reports to the user.
					File f = new File(Environment.getExternalStorageDirectory() + "/miaomi/test.jpg");
					Uri uri;
					try {
						uri = Uri.parse(android.provider.MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(), null, null));
						cutImage(uri);
						
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(this, "保存照片失败", Toast.LENGTH_LONG).show();
					}
					break;
				// The crop asks for return-data, so the cropped bitmap arrives in the "data" extra
				// rather than in a file.
				case REQUEST_CODE_PHOTO_CUT:
					if (data != null) {
						Bundle extra = data.getExtras();
						if (extra != null && extra.get("data") != null) {
							if (extra != null) {
								// Kept in a static field that getPersonalPhotoBitmap reads. It is
								// recycled in onDestroy and when the personal-info broadcast
								// arrives.
								mPhotoBitmap = (Bitmap) extra.get("data");
								ByteArrayOutputStream stream = new ByteArrayOutputStream();
								mPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
								// Deletes the previous temp image before saving the new one under
								// the same name.
								ImageTools.deletePhotoAtPathAndName(UploadTools.LOCAL_IMAGE_TEMP_FILE_PATH, "temp_image");
								File file = ImageTools.savePhotoToSDCard(mPhotoBitmap, UploadTools.LOCAL_IMAGE_TEMP_FILE_PATH, "temp_image");
								if (file != null) {
									mLocalPhotoPath = file.getAbsolutePath();
								}
							}
							if (mLocalPhotoPath != null) {
								if (!DialogUtils.isShowWaitDialog()) {
									DialogUtils.showWaitDialog(this, "上传头像中...");
								}
								// The upload starts only after the signature request succeeds. The
								// wait dialog stays open on success and is closed later, by the
								// receiver when a broadcast arrives or by onStop.
								UploadTools.sendGetAliUploadSignature(MyPersonalInfoActivity.this, new UploadTools.CallBack() {

									@Override
									public void onSuccess() {
										TConstants.printLogD(TAG, "onSuccess", "");
										UploadToAliyunThead modifyThread = new UploadToAliyunThead(MyPersonalInfoActivity.this, 4);
										if (mPhotoPath != null && !StringUtils.isEmpty(mPhotoPath)) {
											modifyThread.setOldPhotoPath(mPhotoPath);
										}
										modifyThread.setLocalPhotoPath(mLocalPhotoPath);
										modifyThread.start();

									}

									@Override
									public void onFailed() {
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
										DialogShow.showMessage(MyPersonalInfoActivity.this, "上传头像失败");
									}
								});

							}
						}
					}
					break;
			}

		}
		// Identity review reloads the profile for every result code, including cancel.
		if(requestCode == REQUEST_CODE_COMPLETE_IDENTITY){
			sendDataReq();
		}else if(requestCode == REQUEST_CODE_SELECT_LOCATION && resultCode == 1002){ // 从选择地址的返回码
			TConstants.printLogD(TAG, "onActivityResult", "");
			mLocationLayout.setEnabled(true);
            // With this flag set, later profile loads keep the picked text, and later picker
            // launches and edits use the picked values.
            haveModify = true;
            selectResult = data.getStringExtra("result");
            // Splits on single spaces, so "P C D" gives ["P","C","D"] and "P C" gives two parts.
            String[] arr = selectResult.split(" ");
			for(int i = 0, k = arr.length; i < k; ++i){
				TConstants.printTag("选择的省区信息："+arr[i]);
			}
            // Resolves the names to ids in pId/cId/dId before the edit request reads them.
            getProvinceId(arr);

			selectShowAddr = data.getStringExtra("show");
			modifyPersonInfoReq(ProfileConstants.TYPE_EDIT_PERSONAL_LOCATION);
		}

	}

	/**
	 * Popup callback that stores the saved photo path as the old avatar path for the next upload.
	 */
	@Override
	public void returnSavePath(String path) {
		mPhotoPath = path;
	}

	/**
	 * Starts a square 1:1 crop with a 150x150 output returned inline. A null URI starts nothing.
	 */
	protected void cutImage(Uri uri) {
		if (uri != null) {
			final Intent intent = new Intent("com.android.camera.action.CROP");
			// 根据系统版本设置待裁剪图片的数据源
			if (Build.VERSION.SDK_INT >= 24) {
				intent.setDataAndType(uri, "image/*");
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				String url = ImageTools.getPath(this, uri);
				intent.setDataAndType(url != null ? Uri.fromFile(new File(url)) : uri, "image/*");
			} else {
				intent.setDataAndType(uri, "image/*");
			}
			intent.putExtra("crop", "true");

			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 150);
			intent.putExtra("outputY", 150);
			intent.putExtra("return-data", true);
			startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);
		}
	}

	/**
	 * Crop variant with a 200x200 output that also names small.jpg on external storage as
	 * EXTRA_OUTPUT.
	 */
	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		TConstants.printTag("图片路径：" + uri.toString());
		// crop为true是设置在开启的intent中设置显示的view可以剪裁

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			String url = ImageTools.getPath(this, uri);
			if (url != null) {
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
				Log.d("PersonalInfo", "crop(), url = " + url + ", urlFromFile = " + Uri.fromFile(new File(url)));
			}

		} else {
			intent.setDataAndType(uri, "image/*");
		}
		intent.putExtra("crop", "true");

		// aspectX aspectY 是宽高的比例，裁同样宽高比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		// outputX outputY 是裁剪图片宽高

		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputFormat", "JPG");
		intent.putExtra("noFaceDetection", true);

		intent.putExtra("return-data", true);

		Uri uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/" + "small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);

		// Intent extras are a map, so this second outputFormat replaces the "JPG" value put above.
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, REQUEST_CODE_PHOTO_CUT);

	}

	/**
	 * The bitmap is static, so it is recycled here to free it when the screen closes.
	 */
	@Override
	protected void onDestroy() {
		if (mPhotoBitmap != null) {
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered, so the call is wrapped and the error only logged.
			unregisterReceiver(mRequestPersonalInfoReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	/**
	 * Retry from the failure layout: the layout is hidden and the profile fetched again. The
	 * content reappears only when initData succeeds.
	 */
	@Override
	protected void onFaildedLayoutOnClick() {

		if (mLoadFailedLayout != null) {
			mLoadFailedLayout.setVisibility(View.GONE);
		}

		sendDataReq();

	}

	/**
	 * Posts user_id to the profile endpoint. A response goes to initData, and a network failure
	 * goes to requestError, which shows the failure layout.
	 */
	private void sendDataReq() {

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}

		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		Log.d("PersonalInfo", "sendDataReq(), userId = " + mUserId);
		String url = HttpClentLinkNet.getInstants().getMyShopUserInfoUrl();

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {

				String jsonStr = String.valueOf(t);
				Log.d("PersonalInfo", "onSuccess(), jsonStr = " + jsonStr);
				if (jsonStr != null) {
					initData(jsonStr);
				} else {
					requestError();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError();
			}
		});


	}

	/**
	 * Closes the wait dialog and posts MESSAGE_REQUSET_NETWORK_ERROR so the handler can swap the
	 * content for the failure layout.
	 */
	public void requestError() {

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		TConstants.printError("我的邀请码返回 : onFailure()");

		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);

	}

	/**
	 * Built with the no-argument constructor during activity construction, so it uses the main
	 * thread's looper and its view changes run on the UI thread.
	 */
	protected Handler mFailedHandler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
				case MESSAGE_REQUSET_NETWORK_ERROR:
					// 加载失败：隐藏内容布局，显示加载失败布局
					if (mContentLayout != null) {
						mContentLayout.setVisibility(View.GONE);
					}
					mLoadFailedLayout.setVisibility(View.VISIBLE);
					break;
			}
		}
	};

	/**
	 * Fills every profile view from a validated response. When validation fails it shows the
	 * server's show_msg, or a default text, and then the failure layout.
	 */
	private void initData(String jsonStr) {

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		MResponseData responseData = CommonUtilJson.GetMResponse(jsonStr);

		if (CommonUtilJson.ValidateResult(responseData)) {
			try {
				
				PersonInfoData personInfoData = JsonFuncMgr.getInstance().fromJsonDate(responseData.getData(), PersonInfoData.class);

				if (personInfoData != null) {

					if (mContentLayout != null) {
						mContentLayout.setVisibility(View.VISIBLE);
					}
					// Refreshed on every load, so the next upload names the latest avatar as the
					// old path.
					mPhotoPath = personInfoData.getUser_pic();

					if (mPhotoPath != null) {
						com.dorberix.cn.util.Util.getImageLoader(this).displayImage(mPhotoPath, mPhoto, com.dorberix.cn.util.Util.getDisplayImageOptions());
					}
					mNickName.setText(personInfoData.getNick_name());
					mAccountumber.setText(personInfoData.getUser_mobile());
					mPhoneNumber.setText(personInfoData.getContact_mobile());
					mWechatNumber.setText(personInfoData.getWeixin());

					mCanEditRealName = personInfoData.getCan_edit();
					if(0 == mCanEditRealName){
						mCannotEditRealNameTV.setVisibility(View.VISIBLE);
						mRealNameTV.setTextColor(getResources().getColor(R.color.c_999999));
					}else{
						mCannotEditRealNameTV.setVisibility(View.GONE);
						mRealNameTV.setTextColor(getResources().getColor(R.color.c_333333));
					}
					com.dorberix.cn.util.Util.setText(mRealNameTV, personInfoData.getReal_name());

					try{
						// Parses the gender code and turns it into an index: "2" becomes 1. A
						// value of 0 or less is left as it is, and a parse failure keeps the
						// previous index.
						mSexIndex = Integer.parseInt(personInfoData.getGender());
						if(mSexIndex > 0) {
							mSexIndex--;
						}
					}catch(Exception e){
						// ignore
					}
					// The label comes from the server's gender text, not from SEX_ARRAY.
					com.dorberix.cn.util.Util.setText(mSexTV, personInfoData.getUser_gender());
					// Rebuilt on every load. Its ids stay null until getProvinceId has run after a
					// picker choice, because only that method sets pId/cId/dId.
					addrObj = new MyAddressItem();
					addrObj.setProvince_id(pId);
					addrObj.setCity_id(cId);
					addrObj.setDistrict_id(dId);
					addrObj.setProvince_name(personInfoData.getProvince_name());
					addrObj.setCity_name(personInfoData.getCity_name());
					addrObj.setDistrict_name(personInfoData.getDistrict_name());

					if(!haveModify){
						// Joins the names with no separator and treats null as empty, so "P", "C"
						// and null show as "PC".
						mLocationTV.setText(new StringBuilder()
								.append(personInfoData.getProvince_name() == null ? "" : personInfoData.getProvince_name())
								.append(personInfoData.getCity_name() == null ? "" : personInfoData.getCity_name())
								.append(personInfoData.getDistrict_name() == null ? "" : personInfoData.getDistrict_name()).toString());
					}
					com.dorberix.cn.util.Util.setText(mMyContactPhone,personInfoData.getContact_mobile());
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			String errorMsg = "";
			if (responseData != null) {
				errorMsg = responseData.getStatus().getMerror().getShow_msg();
			}

			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "请求个人信息失败";
			}

			DialogShow.showMessage(this, errorMsg);
			requestError();
		}
		
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}

	/**
	 * Static accessor for the last cropped avatar, shared by every instance of this screen.
	 */
	public static byte[] getPersonalPhotoBitmap() {
		
		return ImageTools.bitmapToBytes(mPhotoBitmap);
	}

	private static Bitmap mPhotoBitmap;

	/**
	 * These hold the same values as the album, camera and crop request codes.
	 */
	protected static final int CHOOSE_PICTURE = 0;

	protected static final int TAKE_PICTURE = 1;

	private static final int CROP_SMALL_PICTURE = 2;

	/**
	 * Shown by initData on success and hidden by the failure handler.
	 */
	protected View mContentLayout;

	/**
	 * Called with permission results after the base class; super runs first.
	 */
	@Override
	protected void doRequestPermissionsNext(int requestCode, int[] grantResults) {
		super.doRequestPermissionsNext(requestCode, grantResults);
		// Needs at least one grant result. 2 resumes the camera and 4 the gallery through the
		// popup.
		if(grantResults != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
			if(requestCode == CAMERA_REQUEST_CODE) {
				mPopupWindow.camera();
			}else if(requestCode == GALLERY_REQUEST_CODE) {
				mPopupWindow.gallery();
			}
		}
	}

	/**
	 * 修改 个人信息的网络请求  8，性别，9，所在地
	 * */
	private void modifyPersonInfoReq(final int type) {

		// Sends one field edit, sex or location, chosen by type. Other types send only user_id and
		// code.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyShopUserInfoModifyUrl();

		AjaxParams params = new AjaxParams();

		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		// Sent as code together with user_id. Its value comes from Util.generator applied to a
		// fixed prefix plus the stored user id.
		String code = com.dorberix.cn.util.Util.generator("WSC_KLMGJ_APP_" + SharePreferenceDataUtil.getSharedStringData(this, "user_id"));

		params.put("user_id", userId);
		params.put("code", code);
		if(type == ProfileConstants.TYPE_EDIT_PERSONAL_SEX){  // 性别
			params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_PERSONAL_SEX) );
			// Sends index plus one: index 0 goes as "1".
			params.put("user_gender", String.valueOf(mSexIndex + 1));
		}else if(type == ProfileConstants.TYPE_EDIT_PERSONAL_LOCATION){ // 所在地
			params.put("edit_type", String.valueOf(ProfileConstants.TYPE_EDIT_PERSONAL_LOCATION) );
			// After a pick the ids come from getProvinceId. Otherwise they come from addrObj,
			// which copies the same fields at load time.
			if(haveModify){
				params.put("province_id", pId);
				params.put("city_id", cId);
				params.put("district_id", dId);
			}else{
				if(addrObj != null) {
					params.put("province_id", addrObj.getProvince_id());
					params.put("city_id", addrObj.getCity_id());
					params.put("district_id", addrObj.getDistrict_id());
				}
			}
			TConstants.printLogD(ModifyEditableActivity.class.getSimpleName(), "sendDataReq", "url = " + url + ", user_id = " + userId + ", edit_type = " + type);
		}
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);

			}

			@Override
			public void onSuccess(Object t) {

				String jsonStr = String.valueOf(t);
				Log.d("PersonalInfo", "onSuccess(), jsonStr = " + jsonStr);
				if (jsonStr != null) {
					// The response is parsed into a status map before it is applied, and the type
					// tells responseEditProfile which view to update.
					responseEditProfile(type, MyPersonalInfoParseUtils.parsePersonalInfoEdit(jsonStr));
				} else {
					requestError1();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError1();
				DialogShow.showMessage(MyPersonalInfoActivity.this.getApplicationContext(), "修改失败");
			}
		});
	}

	public void requestError1() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

	}

	/**
	 * On status_code "200" it updates the label, saves it under "sex" or "location" in shared
	 * preferences and broadcasts the personal-info action with result true. This activity's own
	 * receiver then reloads the profile.
	 */
	private void responseEditProfile(final int type, HashMap<String, String> resultMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(resultMap.get("status_code"))) {
			DialogShow.showMessage(this.getApplicationContext(), resultMap.get("msg"));
			Intent intent = new Intent();
			if(type == ProfileConstants.TYPE_EDIT_PERSONAL_SEX){ // 性别
				intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
				// With an index of -1 the label stays as it is, and its current text is what gets
				// saved.
				if(mSexIndex != -1) {
					mSexTV.setText(SEX_ARRAY[mSexIndex]);
				}
				SharePreferenceDataUtil.setSharedStringData(this.getApplicationContext(), "sex", mSexTV.getText().toString());
			}else if(type == ProfileConstants.TYPE_EDIT_PERSONAL_LOCATION){ //所在地
				intent.setAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
				mLocationTV.setText(selectShowAddr);
				SharePreferenceDataUtil.setSharedStringData(this.getApplicationContext(), "location", mLocationTV.getText().toString());
			}
			intent.putExtra("result", true);
			sendBroadcast(intent);
			// Gives RESULT_OK to whichever screen started this one, so it can see that something
			// changed.
			setResult(RESULT_OK);
        } else {
			String errorMsg = resultMap.get("show_msg");

			if (errorMsg == null || StringUtils.isEmpty(errorMsg)) {
				errorMsg = "修改失败";
			}
			DialogShow.showMessage(this.getApplicationContext(), errorMsg);
			requestError1();
		}
	}

	/**
	 * 接受广播
	 */
	private BroadcastReceiver mRequestPersonalInfoReceiver = new BroadcastReceiver() {

		// Each broadcast closes any wait dialog, including one left open by an avatar upload. An
		// action is acted on only when its result extra is true, which defaults to false.
		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			boolean result = intent.getBooleanExtra("result", false);
			
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			// After a personal change the screen reloads the profile, clears the cached IM contact
			// info for the stored IM id, and rewrites the avatar in locally stored group chats.
			if ("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO".equals(action) && result) {
				if(mPhotoBitmap != null){
					mPhotoBitmap.recycle();
					mPhotoBitmap = null;
				}
				sendDataReq();
				
				YWIMKit imKit = LoginHelper.getInstance().getIMKit();
				if(imKit != null){
					String imUserId = SharePreferenceDataUtil.getSharedStringData(MyPersonalInfoActivity.this, "new_im_id");
					imKit.getContactService().clearContactInfoCache(imUserId, "YOUR_IM_APP_KEY");
					UserProfileCustomHelper.clearUserInfos();
				}

				ArrayList<CommonGroupChatListItem> groupItems = SellerDao.queryAllGroup(TableConstants.TABLE_GROUP, MyPersonalInfoActivity.this);
				// user_ids and avatar_urls are treated as parallel lists. The avatar at the index
				// of the matching member is replaced with the current image URL, the group is
				// saved, and the search moves to the next group after the first match.
				for(CommonGroupChatListItem groupItem : groupItems){
					ArrayList<String> userIds = groupItem.getUser_ids();
					for(int i = 0; i < userIds.size(); i++){
						String userId = userIds.get(i);
						if(userId != null && userId.equals(mUserId)){
							ArrayList<String> headIcons = groupItem.getAvatar_urls();
							headIcons.set(i, User.getInstance().getImg_url(MyPersonalInfoActivity.this));
							groupItem.setAvatar_urls(headIcons);
							SellerDao.allUpdateAndInsertGroup(groupItem, MyPersonalInfoActivity.this);
							break;
						}
					}
					
				}
				
			} else if ("com.dorberix.action.MODIFIED_MY_SHOP_INFO".equals(action) && result) {
				sendDataReq();
			}

		}
	};

	/**
	 * 获取储存所有地址信息回调
	 * */
	public void areaMsgResponse(JsonResult<Province> result) {
		// Stores the region response. The raw address JSON is wrapped, so "[...]" becomes
		// {"all_address":[...]}. A null map leaves allAddress as it was.
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		jr = result;
		if(jr.getRetMap() != null){
			allAddress = jr.getRetMap().get("address");
			allAddress = "{\"all_address\":"+allAddress+"}";
		}
		if(jr.getList() != null){
			list = jr.getList();
		}

		// Opens the picker for a click that arrived before the data, then clears the flag.
		if(mNeedLaunchSelectCityActivity){
			startSelectCityActivty();
			mNeedLaunchSelectCityActivity = false;
		}
	}

	/*
	 *发送获取所有省市区的请求 
	 */
	public void sendGetAllLocationDataReq(){
		// Posts with no parameters. A failure only closes the wait dialog and leaves
		// mNeedLaunchSelectCityActivity as it was, so a later successful fetch can still open the
		// picker.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getAddressDetailUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, null, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {

			}

			@SuppressWarnings("unchecked")
			@Override
			public void onSuccess(Object t) {
				if (t != null) {
						String s = String.valueOf(t);
						areaMsgResponse(MyAddressDataParseUtil.parseAddressMsgData(MyPersonalInfoActivity.this, s));
				} else {
						requestError1();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				requestError1();
			}
		});
	}
	/**
	 * 跳转到地址选择页面
	 * */
	private void startSelectCityActivty() {
		// The picker receives the region JSON and a space-separated preselection in "data".
		Intent intent = new Intent();
		intent.setClass(this, SelectCitiesDialogActivity.class);

		intent.putExtra("address", allAddress);

		// After a pick in this session the last selectResult is reused. Otherwise the preselection
		// is built from the loaded names.
		if (haveModify) {

			intent.putExtra("data", selectResult);

		} else {

		   if(addrObj!=null){

			   // The district is added only when province and city are both present and the
			   // district is not empty: "P C D" or "P C". A null addrObj sends no preselection.
			   if(haveProvinceData()){

				   if(!StringUtils.isEmpty(addrObj.getDistrict_name())){
					   intent.putExtra("data", addrObj.getProvince_name()+" "+addrObj.getCity_name()+" "+addrObj.getDistrict_name());
				   }else{
					   intent.putExtra("data", addrObj.getProvince_name()+" "+addrObj.getCity_name());
				   }

			   }else{
				   intent.putExtra("data", addrObj.getProvince_name()+" "+addrObj.getCity_name());
			   }

		   }

		}
		startActivityForResult(intent, REQUEST_CODE_SELECT_LOCATION);
	}

	/**
	 * True only when addrObj exists and both its province and city names are non-empty.
	 */
	public boolean haveProvinceData(){

		return addrObj!=null && !StringUtils.isEmpty(addrObj.getProvince_name()) &&
					!StringUtils.isEmpty(addrObj.getCity_name());

	}
	/**
	 *得到省改市的id 
	 */
	public void getProvinceId(String[] p){

		// 跳转到地址选择页面，有可能不选择
		if (!(p.length > 0 && !StringUtils.isEmpty(p[0]))) {
			// An empty array or a blank first name means nothing was chosen, so the ids keep their
			// earlier values.
			return;
		}
		
		// Matches names level by level: provinces by exact name, cities and districts by their
		// trimmed names. Each match sets its id. For "P C", pId and cId are set and dId keeps its
		// previous value.
		for(int i = 0, k = list.size(); i< k; i++){
				Province pp = list.get(i);
				if(p[0].equals(pp.getReg_name())){ //再找省
					pId = pp.getReg_id();
					
					// With no city name, continue moves on to the next province, leaving only pId
					// set.
					if((p.length < 2 || StringUtils.isEmpty(p[1]))){
						continue;
					}
					
					for(int j= 0,m = pp.getCity_lists().size(); j< m; j++){  //找到省再找市
							City city = pp.getCity_lists().get(j);
							if(p[1].equals(city.getReg_name().trim())){
								cId = city.getReg_id();
								
								if( p.length < 3 || StringUtils.isEmpty(p[2])){
									continue;
								}
								
								for(int z = 0, l = city.getDistrict_lists().size(); z < l; z++){ //找区
										District district = city.getDistrict_lists().get(z);
										if(p[2].equals(district.getReg_name().trim())){
											dId = district.getReg_id();
										}
								}
							}
					}

				}
		}
	}

	/**
	 * Leaving the screen closes any wait dialog and enables the location row again, so it is not
	 * left disabled when the picker or a request never reports back.
	 */
	@Override
	protected void onStop(){

		super.onStop();

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printLogD(TAG, "onStop", "");
		mLocationLayout.setEnabled(true);
	}

	/**
	 * Enables the location row again on return, which covers a picker closed without result code
	 * 1002.
	 */
	@Override
	protected void onResume(){
		super.onResume();
		TConstants.printLogD(TAG, "onResume", "");
		mLocationLayout.setEnabled(true);
	}
}
