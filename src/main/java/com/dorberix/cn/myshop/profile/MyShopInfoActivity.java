/*
 * Shows and edits the signed-in user's shop profile. On every resume it posts the stored user id
 * to the shop-info endpoint, parses the reply into a string map and fills in the avatar, name,
 * type, points, phone, WeChat account and status badges. The avatar row offers a gallery pick or a
 * camera shot. Either result goes through the system crop activity, and the 150x150 bitmap it
 * returns is saved to a temp file, then uploaded after a signature request by UploadToAliyunThead.
 * Other rows open ModifyEditableActivity or the identity review screen, and the QR row shows a
 * dialog whose save button hands the QR URL to DownService; broadcasts that the shop or personal
 * info changed trigger a reload.
 */
package com.dorberix.cn.myshop.profile;

import android.app.AlertDialog;
import android.app.Dialog;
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.UploadToAliyunThead;
import com.dorberix.cn.aliyunupload.UploadTools;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.mystore.bean.MyStoreData;
import com.dorberix.cn.mystore.identity.review.MyStoreIdentityReviewActivity;
import com.dorberix.cn.shoptask.HtmlTaskListActivity;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CircleImageView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.utils.InjectView;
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
 * <b>功能描述:</b><br>
 * 我的店铺： 编辑资料
 */
public class MyShopInfoActivity extends WActivity implements View.OnClickListener, SpinerPopWindow.CameraListener {

	/**
	 * CHOOSE_PICTURE and TAKE_PICTURE start the gallery and camera activities, but
	 * onActivityResult matches them as REQUEST_CODE_GET_PHOTO_FROM_ALBUM (0) and
	 * REQUEST_CODE_GET_PHOTO_FROM_CAMERA (1), so both pairs must keep equal values.
	 */
	protected static final int CHOOSE_PICTURE = 0;
	protected static final int TAKE_PICTURE = 1;
	/**
	 * Same value as REQUEST_CODE_PHOTO_CUT, so a result sent with this code lands in the
	 * crop-result branch of onActivityResult.
	 */
	private static final int CROP_SMALL_PICTURE = 2;

	// 昵称(用户名称)
	public static final String KEY_PROFILE_NICKNAME = "profile_nickname";
	/**
	 * TYPE_SHOP_EDIT_NAME is sent as edit_type when the nickname row opens ModifyEditableActivity.
	 */
	public static final int TYPE_SHOP_EDIT_PHOTO = 1, TYPE_SHOP_EDIT_NAME = 2, TYPE_SHOP_EDIT_PASSWORD = 3;

	public static final int REQUEST_CODE_GET_PHOTO_FROM_ALBUM = 0;
	public static final int REQUEST_CODE_GET_PHOTO_FROM_CAMERA = 1;
	public static final int REQUEST_CODE_PHOTO_CUT = 2;

	/**
	 * onActivityResult has no case for 3, so the nickname screen's result is not read here; the
	 * new name appears through the reload in onResume or the change broadcasts.
	 */
	public static final int REQUEST_CODE_MODIFY_NICKNAME = 3;

	private static final int TYPE_SHOP_INFO = 0;// 店铺信息

	private RelativeLayout mPhotoLayout, mNicknameLayout, mShopTypeLayout;
	private TextView  mShopTypeTV;
	private LinearLayout mLoadFailedLayout;

	private CircleImageView mPhoto;
	private TextView mNickName;
	private TextView mJifen;
	/**
	 * Bound by the InjectView annotation instead of findViewById in InitView, like the other
	 * annotated fields below.
	 */
	@InjectView(id = R.id.my_personal_info_register_phone)
	private TextView mRegisterTV;

	/**
	 * Every use is null-checked, so while it is null the content show/hide steps do nothing and
	 * only the failure layout changes.
	 */
	protected View mContentLayout;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;

	/**
	 * mPhotoPath holds the current avatar URL, taken from top_img on each successful load or set
	 * by returnSavePath, and is passed to the upload thread as the image being replaced.
	 */
	private String mPhotoPath, mUserId;
	/**
	 * Absolute path of the cropped JPEG saved under UploadTools.LOCAL_IMAGE_TEMP_FILE_PATH, which
	 * the upload thread reads.
	 */
	private String mLocalPhotoPath;

	/**
	 * Static, so the last cropped avatar is shared across instances and readable through
	 * getShopPhotoBitmapData; it is recycled and cleared in onDestroy and after a successful
	 * shop-info broadcast.
	 */
	private static Bitmap mPhotoBitmap;
	private Bitmap mBitmap;
	/**
	 * mIsDownIng blocks a second QR download from starting while one is running; DownImageReceiver
	 * clears it.
	 */
	private boolean mIsAuthDownIng, mIsDownIng;
	private DownImageReceiver mDownloadReceiver;
	private DownAuthImageReceiver mAuthDownloadReceiver;

	/**
	 * click = "onClick" routes taps on this row to onClick below, like the other annotated rows.
	 */
	@InjectView(click = "onClick", id = R.id.my_shop_weixin_layout)
	private View mWeixinLayout;

	@InjectView(id = R.id.my_weixin_account)
	private TextView mMyWeixinAccount;

	@InjectView(click = "onClick", id = R.id.rlStatus)
	private RelativeLayout rlStatus;

	@InjectView(id = R.id.ivMaoZhuType)
	private ImageView ivMaoZhuType;

	@InjectView(id = R.id.txtMaoZhuType)
	private TextView txtMaoZhuType;

	@InjectView(click = "onClick", id = R.id.rlErWeiMa)
	private RelativeLayout rlErWeiMa;

	/**
	 * Comes from the "storeData" intent extra and only feeds the QR dialog; InitView guarantees it
	 * is never null.
	 */
	private MyStoreData storeData;

	/**
	 * Binds the views that are not annotated, sets click listeners on the avatar, nickname and
	 * load-failed rows, and prepares the shared ImageLoader with placeholder images for loading,
	 * empty and failed URIs.
	 */
	@Override
	protected void InitView() {
		mPhotoLayout = (RelativeLayout) findViewById(R.id.my_shop_info_photo_layout);
		mNicknameLayout = (RelativeLayout) findViewById(R.id.my_shop_info_nickname_layout);
		mShopTypeLayout = (RelativeLayout) findViewById(R.id.my_shop_info_type_layout);

		mShopTypeTV = (TextView) findViewById(R.id.my_shop_type);

		mLoadFailedLayout = (LinearLayout) findViewById(R.id.load_fail_lly);
		mPhoto = (CircleImageView) findViewById(R.id.my_shop_info_photo);
		mNickName = (TextView) findViewById(R.id.my_shop_info_nickname);
		mJifen = (TextView) findViewById(R.id.my_shop_jifen);

		setTopViewTitle("编辑资料");

		mPhotoLayout.setOnClickListener(this);

		mNicknameLayout.setOnClickListener(this);

		mLoadFailedLayout.setOnClickListener(this);

		mLoader = ImageLoader.getInstance();
		mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a process-wide singleton, and init runs only when no configuration is
		// present yet.
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}

		// An empty MyStoreData stands in when no extra was passed, so the dialog's getter calls
		// have an object to call and each empty field is simply skipped.
		storeData = (MyStoreData) getIntent().getSerializableExtra("storeData");
		if (storeData == null) {
			storeData = new MyStoreData();
		}
	}

	@Override
	protected void setId() {

	}

	/**
	 * Sets the layout, reads the user id that sendDataReq posts, and registers
	 * mRequestMyShopReceiver for both change actions; onDestroy unregisters it.
	 */
	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_shop_info_layout);
		mUserId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");

		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorberix.action.MODIFIED_MY_SHOP_INFO");
		filter.addAction("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO");
		registerReceiver(mRequestMyShopReceiver, filter);
	}

	@Override
	protected void initData() {

	}

	/**
	 * Reloading on every resume refreshes the screen after returning from the edit, review or
	 * camera screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		sendDataReq();
	};

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.load_fail_lly:
			onFaildedLayoutOnClick();
			break;
		case R.id.rlErWeiMa:
			// Each field is filled only when its value is non-empty, so missing values leave the
			// layout's defaults showing.
			final Dialog dialog = new Dialog(MyShopInfoActivity.this, R.style.dialot);
			View view = LayoutInflater.from(MyShopInfoActivity.this).inflate(R.layout.qrcode_dialog_layout, null);
			SimpleDraweeView ivShopPhoto = (SimpleDraweeView) view.findViewById(R.id.my_shop_photo);
			TextView shop_name = (TextView) view.findViewById(R.id.shop_name);
			TextView shop_url = (TextView) view.findViewById(R.id.shop_url);
			ImageView qrcode_imgae = (ImageView) view.findViewById(R.id.qr_code_image);
			LinearLayout save_but = (LinearLayout) view.findViewById(R.id.save_but);
			// The dialog is dismissed before the download starts, so feedback from saveQRcode
			// appears over the activity itself.
			save_but.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					saveQRcode();
				}
			});
			if (!StringUtils.isEmpty(storeData.getShop_name())) {
				shop_name.setText(storeData.getShop_name());
			}
			if (!StringUtils.isEmpty(storeData.getTop_img())) {
				Uri uri = Uri.parse(storeData.getTop_img());
				ivShopPhoto.setImageURI(uri);
			}
			if (!StringUtils.isEmpty(storeData.getUrl())) {
				shop_url.setText(storeData.getUrl());
			}
			if (!StringUtils.isEmpty(storeData.getInvite_qrcode())) {
				mLoader.displayImage(storeData.getInvite_qrcode(), qrcode_imgae, mOptions);
			}
			dialog.addContentView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.my_shop_info_photo_layout:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.xuanze));
			// Item order fixes the which index below: 0 is the gallery and 1 is the camera.
			final String[] items = { getResources().getString(R.string.xiangce),
					getResources().getString(R.string.paizhao) };
			builder.setNegativeButton(getResources().getString(R.string.quxiao), null);
			builder.setItems(items, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case 0:
						if (doesNeedCheckoutPermissionCamera() || doesNeedCheckoutPermissionGallery()) {

						} else {
							// The gallery result comes back with request code 0 and is cropped in
							// the album branch of onActivityResult.
							Intent openAlbumIntent = new Intent(Intent.ACTION_GET_CONTENT);
							openAlbumIntent.setType("image/*");
							startActivityForResult(openAlbumIntent, CHOOSE_PICTURE);
						}
						break;
					case 1:
						// The camera opens only when the permission check reports nothing left to
						// request.
						if (!doesNeedCheckoutPermissionCamera()) {
							dispatchTakePictureIntent();
						}
						break;
					default:
						break;
					}
				}
			});
			builder.show();
			break;

		case R.id.my_shop_info_nickname_layout:
			Intent intent = new Intent();
			intent.setClass(this, ModifyEditableActivity.class);
			// Passes the nickname currently shown as editable_value, and the edit_type tells the
			// shared editor which field it is editing.
			intent.putExtra("editable_value", mNickName.getText());
			intent.putExtra("edit_type", TYPE_SHOP_EDIT_NAME);
			startActivityForResult(intent, REQUEST_CODE_MODIFY_NICKNAME);
			break;
		case R.id.my_shop_weixin_layout:
			Intent intent3 = new Intent();
			intent3.setClass(this, ModifyEditableActivity.class);
			intent3.putExtra("editable_value", mMyWeixinAccount.getText());
			intent3.putExtra("edit_type", ProfileConstants.TYPE_EDIT_SHOP_WEIXIN_ACCOUNT);
			startActivity(intent3);
			break;

		case R.id.rlStatus:
			Intent intent4 = new Intent(this, MyStoreIdentityReviewActivity.class);
			startActivity(intent4);

			break;

		default:
			break;

		}
	}

	/**
	 * Asks a camera app to write the shot to miaomi/test.jpg on external storage, the same path
	 * the camera branch of onActivityResult reads back, so each capture overwrites the last. From
	 * API 24 the file is exposed as a FileProvider content URI with read/write grants because
	 * plain file URIs cannot be shared with other apps there; below 24 a file URI is used.
	 */
	private void dispatchTakePictureIntent() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory() + "/miaomi");
				if (!dir.exists()) {
					dir.mkdirs();
				}
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				File newFile = new File(dir, "test.jpg");
				// If no camera app resolves, no output URI is attached, and the start below throws
				// ActivityNotFoundException, which the catch turns into a toast.
				if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
					if (android.os.Build.VERSION.SDK_INT >= 24) {
						takePictureIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
						takePictureIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
						Uri photoURI = FileProvider.getUriForFile(this, "com.dorberix.cn.provider", newFile);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);

					} else {
						Uri u = Uri.fromFile(newFile);
						takePictureIntent.putExtra("orientation", 0);
						takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, u);
					}
				}
				// The literal 1 equals REQUEST_CODE_GET_PHOTO_FROM_CAMERA, which is what routes
				// the result to the camera branch.
				startActivityForResult(takePictureIntent, 1);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "没有找到储存目录", Toast.LENGTH_LONG).show();
			}
		} else {
			Toast.makeText(this, "没有储存卡", Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Only RESULT_OK results are handled: a gallery URI goes straight to cutImage, a camera shot
	 * is first inserted into MediaStore, and a crop result is saved to a temp file and uploaded.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("jdoe", "onActivityResult(), data = " + data);
		Uri localUri = null;
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQUEST_CODE_GET_PHOTO_FROM_ALBUM:
				localUri = data.getData();
				cutImage(localUri);
				break;
			case REQUEST_CODE_GET_PHOTO_FROM_CAMERA:
				File f = new File(Environment.getExternalStorageDirectory() + "/miaomi/test.jpg");
				try {
					// insertImage copies the captured file into MediaStore and returns its content
					// URI string, which the crop step then reads. Any exception here is reported
					// to the user, and no crop is started.
					Uri uri = Uri.parse(MediaStore.Images.Media.insertImage(getContentResolver(), f.getAbsolutePath(),
							null, null));
					cutImage(uri);
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(this, "保存照片失败", Toast.LENGTH_LONG).show();
				}
				break;

			case REQUEST_CODE_PHOTO_CUT:

				// Because cutImage sets return-data, the cropped bitmap arrives in the "data"
				// extra rather than as a file.
				if (data != null) {
					Bundle extras = data.getExtras();
					if (extras != null && extras.get("data") != null) {
						Bundle extra = data.getExtras();

						if (extra != null) {
							mPhotoBitmap = (Bitmap) extra.get("data");
							ByteArrayOutputStream baos = new ByteArrayOutputStream();
							mPhotoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
							// The old temp image is deleted first so the file saved next, and read
							// by the upload, is the new crop.
							ImageTools.deletePhotoAtPathAndName(UploadTools.LOCAL_IMAGE_TEMP_FILE_PATH, "temp_image");
							File file = ImageTools.savePhotoToSDCard(mPhotoBitmap,
									UploadTools.LOCAL_IMAGE_TEMP_FILE_PATH, "temp_image");

							if (file != null) {
								mLocalPhotoPath = file.getAbsolutePath();
							}
						}

						if (mLocalPhotoPath != null) {

							if (!DialogUtils.isShowWaitDialog()) {
								DialogUtils.showWaitDialog(MyShopInfoActivity.this, "上传头像中...");
							}

							// The upload signature is fetched first, and only on success does
							// UploadToAliyunThead start, with the previous avatar URL when one is
							// known. The wait dialog stays up until something dismisses it, such
							// as mRequestMyShopReceiver when either change broadcast arrives.
							UploadTools.sendGetAliUploadSignature(this, new UploadTools.CallBack() {

								@Override
								public void onSuccess() {

									UploadToAliyunThead modifyThread = new UploadToAliyunThead(MyShopInfoActivity.this,
											1);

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
									DialogShow.showMessage(MyShopInfoActivity.this, "上传头像失败");
								}
							});
						}
					}
				}

				break;

			default:

				break;
			}
		}

	}

	/**
	 * Starts a one-image download of the invite QR through DownService, or shows a message while a
	 * download is already running or when there is no QR URL.
	 */
	public void saveQRcode() {
		// 下载二维码
		if (mIsDownIng) {
			DialogShow.showMessage(this, "下载中...");
		} else {
			// Only null is rejected here, so an empty URL string still reaches DownService.
			if (storeData.getInvite_qrcode() != null) {
				// The receiver is registered once and unregistered in onDestroy.
				if (mDownloadReceiver == null) {
					mDownloadReceiver = new DownImageReceiver();
					// 方法用户生成下载图片完毕的广播，区别于点击下载图片按钮的广播
					IntentFilter filter = new IntentFilter("com.dorberix.cn.downimg");
					registerReceiver(mDownloadReceiver, filter);
				}
				// Set before the service starts and cleared by DownImageReceiver when the
				// com.dorberix.cn.downimg broadcast arrives.
				mIsDownIng = true;
				ArrayList<String> urlList = new ArrayList<String>();
				urlList.add(storeData.getInvite_qrcode());
				Intent intent = new Intent(this, DownService.class);
				Bundle mBundle = new Bundle();
				mBundle.putStringArrayList("urllist", urlList);
				intent.putExtra("downbundle", mBundle);
				intent.putExtra("downtype", 2);
				startService(intent);
			} else {
				DialogShow.showMessage(this, "无二维码图片");
			}
		}

	}

	/**
	 * SpinerPopWindow.CameraListener callback; the path stored here is what the upload thread
	 * receives as the old photo path until the next successful load replaces it with top_img.
	 */
	@Override
	public void returnSavePath(String path) {
		mPhotoPath = path;
	}

	/**
	 * Starts the system crop activity on the picked image with a 1:1 aspect ratio and a 150x150
	 * output returned inline; a null URI starts nothing. On API 19 to 23 ImageTools.getPath turns
	 * the URI into a file path when it can; otherwise the URI is passed through unchanged.
	 */
	protected void cutImage(Uri uri) {
		if (uri != null) {
			Intent intent = new Intent("com.android.camera.action.CROP");
			// On API 19 to 23, the picked URI is turned into a file path through
			// ImageTools.getPath, or passed through unchanged when it has none. From API 24, the
			// URI is passed through unchanged.
			if (android.os.Build.VERSION.SDK_INT >= 24) {
				intent.setDataAndType(uri, "image/*");
			} else if (android.os.Build.VERSION.SDK_INT >= 19) {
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

	private void crop(Uri uri) {
		// 图片剪切
		Intent intent = new Intent("com.android.camera.action.CROP");
		Uri uritempFile;
		TConstants.printTag("图片路径：" + uri.toString());
		if (Build.VERSION.SDK_INT >= 24) {
			File file = new File(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
			uritempFile = FileProvider.getUriForFile(this, "com.dorberix.cn.provider", file);

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(uritempFile, "image/*");

		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
			String url = ImageTools.getPath(this, uri);
			if (url != null) {
				intent.setDataAndType(Uri.fromFile(new File(url)), "image/*");
				Log.d("jdoe", "crop(), url = " + url + ", urlFromFile = " + Uri.fromFile(new File(url)));
			}

		} else {
			uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
			intent.setDataAndType(uri, "image/*");
		}

		intent.putExtra("crop", "true");// 可裁剪
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		intent.putExtra("outputFormat", "JPG");
		intent.putExtra("noFaceDetection", true); // no face detection
		intent.putExtra("return-data", true);

		File file = new File(Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());

		startActivityForResult(intent, CROP_SMALL_PICTURE);
	}

	/**
	 * Clears the download flag on any broadcast matching its filter, without looking at the
	 * intent's contents, so a new save is allowed afterwards.
	 */
	public class DownImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			mIsDownIng = false;
		}
	}

	public class DownAuthImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			mIsAuthDownIng = false;
		}
	}

	/**
	 * The static avatar bitmap is recycled here, so getShopPhotoBitmapData sees null after this
	 * activity is destroyed.
	 */
	@Override
	protected void onDestroy() {

		if (mPhotoBitmap != null) {
			mPhotoBitmap.recycle();
			mPhotoBitmap = null;
		}

		// unregisterReceiver throws when the receiver is not registered, so the exception is
		// caught and logged.
		try {
			unregisterReceiver(mRequestMyShopReceiver);
		} catch (Exception e) {

			e.printStackTrace();
		}
		// mDownloadReceiver is only created and registered on the first QR save, so it is
		// unregistered only if it exists.
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
		}

		super.onDestroy();
	}

	/**
	 * Retry for the failure layout: hides it and reloads, and a success response makes the content
	 * visible again.
	 */
	@Override
	protected void onFaildedLayoutOnClick() {
		if (mLoadFailedLayout != null) {
			mLoadFailedLayout.setVisibility(View.GONE);
		}
		sendDataReq();
	}

	/**
	 * Switches from content to the failure layout; requestError posts
	 * MESSAGE_REQUSET_NETWORK_ERROR here instead of changing the views itself.
	 */
	protected Handler mFailedHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MESSAGE_REQUSET_NETWORK_ERROR:
				if (mContentLayout != null) {
					mContentLayout.setVisibility(View.GONE);
				}
				mLoadFailedLayout.setVisibility(View.VISIBLE);
				break;
			}
		}
	};

	/**
	 * Shows the wait dialog only when none is up, so repeated calls from onResume, retries or
	 * broadcasts do not stack dialogs, then posts user_id to the shop-info URL.
	 */
	private void sendDataReq() {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(MyShopInfoActivity.this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		Log.d("jdoe", "sendDataReq(), userId = " + mUserId);
		String url = HttpClentLinkNet.getInstants().getMyStoreShopInfo();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				// The response body is parsed into a flat string map, and initData applies it to
				// the views.
				String jsonStr = String.valueOf(t);
				Log.d("jdoe", "onSuccess(), jsonStr = " + jsonStr);
				if (jsonStr != null) {
					HashMap<String, String> storeBeanHashMap = MyShopInfoParseUtils.parseMyShopInfo(jsonStr);
					initData(storeBeanHashMap);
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
	 * Dismisses any wait dialog and shows the failure layout through mFailedHandler; both the HTTP
	 * failure and a non-200 status_code end here.
	 */
	public void requestError() {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		TConstants.printError("我的邀请码返回 : onFailure()");
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}

	/**
	 * A status_code of "200" fills the views; any other value shows show_msg and falls back to the
	 * failure layout.
	 */
	private void initData(HashMap<String, String> resultHashMap) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		if ("200".equals(resultHashMap.get("status_code"))) {
			if (mContentLayout != null) {
				mContentLayout.setVisibility(View.VISIBLE);
			}

			// Keeping the server URL here means the next avatar upload is given the current image
			// as the one to replace.
			mPhotoPath = resultHashMap.get("top_img");
			if (mPhotoPath != null) {
				mLoader.displayImage(mPhotoPath, mPhoto, mOptions);
			}
			mNickName.setText(resultHashMap.get("shop_name"));
			if (resultHashMap.get("shop_type") != null) {
				mShopTypeTV.setText(resultHashMap.get("shop_type"));
			}
			mJifen.setText(resultHashMap.get("task_point"));
			Util.setText(mRegisterTV, resultHashMap.get("user_mobile"));
			mMyWeixinAccount.setText(resultHashMap.get("weixin"));
			String user_status=resultHashMap.get("user_status");
			// Values "1" to "4" each select one badge drawable; any other value leaves the current
			// image in place.
			if (user_status.equals("1")){
				ivMaoZhuType.setImageResource(R.drawable.img_not_renzheng);
			}else if (user_status.equals("2")){
				ivMaoZhuType.setImageResource(R.drawable.img_renzheng_ing);
			}
			else if (user_status.equals("3")){
				ivMaoZhuType.setImageResource(R.drawable.img_renzheng_failed);
			}
			else if (user_status.equals("4")){
				ivMaoZhuType.setImageResource(R.drawable.img_is_renzheng);
			}
			// Only "2" and "3" set a label; other values leave the text as it was.
			String weidian_type=resultHashMap.get("weidian_type");
			if (weidian_type.equals("2")){
				txtMaoZhuType.setText("小猫");
			}else if (weidian_type.equals("3")){
				txtMaoZhuType.setText("大猫");
			}

		} else {
			DialogShow.showMessage(this, resultHashMap.get("show_msg"));
			requestError();
		}
		// A page log entry is written after both a successful and a failed status.
		LogUtil.getInstants(this).writePageLog(MyShopInfoActivity.this.getClass().toString(), 3);
	}

	/**
	 * 获取编辑资料中设置的头像图片数据
	 */
	public static byte[] getShopPhotoBitmapData() {
		// mPhotoBitmap is null until a crop result arrives, and is null again after onDestroy or a
		// successful shop-info broadcast.
		return ImageTools.bitmapToBytes(mPhotoBitmap);
	}

	/**
	 * 广播通知来更新界面
	 */
	private BroadcastReceiver mRequestMyShopReceiver = new BroadcastReceiver() {

		// The wait dialog is dismissed for either action, even when result is false, but the data
		// reloads only when result is true. A successful shop change may first return to the task
		// list if HtmlTaskListActivity.mFromTaskList is set, refreshes it, and drops the cached
		// avatar bitmap before reloading.
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			boolean result = intent.getBooleanExtra("result", false);
			if (DialogUtils.isShowWaitDialog()) {
				DialogUtils.dismissDialog();
			}
			if ("com.dorberix.action.MODIFIED_MY_SHOP_INFO".equals(action) && result) {
				if (HtmlTaskListActivity.mFromTaskList) {
					Util.gotoTaskListMain(MyShopInfoActivity.this);
				}
				Util.updateTaskListMain(MyShopInfoActivity.this);
				if (mPhotoBitmap != null) {
					mPhotoBitmap.recycle();
					mPhotoBitmap = null;
				}
				sendDataReq();// 刷新店铺资料
			} else if ("com.dorberix.action.MODIFIED_MY_PERSONAL_INFO".equals(action) && result) {
				sendDataReq();// 刷新店铺资料
			}
		}
	};

	@Override
	protected void doRequestPermissionsNext(int requestCode, int[] grantResults) {
		super.doRequestPermissionsNext(requestCode, grantResults);
		if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED && requestCode != CAMERA_REQUEST_CODE && requestCode == GALLERY_REQUEST_CODE) {
		}
	}
}
