/*
 * Loads the signed-in user's identity-verification record from the server and shows it in one of
 * four modes chosen by its status code: the editable form, under review, review failed, or
 * approved. In the editable form the user enters a real name and an ID number, picks the document
 * type (ID card or passport), and fills two photo slots from the gallery. Submitting first
 * requests an upload signature, then starts UploadMyShopProfileService. The screen closes or
 * re-enables submit when a MODIFIED_MY_PROFILE broadcast reports the result. Photo bitmaps, remote
 * URLs and local paths live in static fields, so other code can read them through the static
 * getters at the end. InitView looks up views with findViewById, so it needs the layout that
 * LoadFram sets.
 */
package com.dorberix.cn.mystore.identity.review;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.aliyunupload.UploadMyShopProfileService;
import com.dorberix.cn.aliyunupload.UploadTools;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.myshop.profile.ImageTools;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.util.load_camera_img.ImageManager2;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.File;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MyStoreIdentityReviewActivity extends WActivity implements View.OnClickListener{

	private LinearLayout mAddPhoto1;
	private LinearLayout mAddPhoto2;
	private LinearLayout mAddPhoto3;
	private ImageView mDelPhoto1;
	private ImageView mDelPhoto2;
	private ImageView mDelPhoto3;
	private ImageView mIdentityPhoto1;
	private ImageView mIdentityPhoto2;
	private ImageView mIdentityPhoto3;
	/**
	 * Created in LoadFram and reused for every onResume registration; it must exist before
	 * onResume runs.
	 */
	private MyBroadcastReceiver mBroadcastReceiver;
	private ImageView mClearNumberBut;
	private ImageView mClearNameBut;
	private View mReviewFailedLayout;
	private View mReviewingLayout;
	private View mCommitLayout;
	private EditText mRealNameEditText;
	private Spinner mIdentityTypeSpinner;
	private EditText mIdentityNumber;
	private DisplayImageOptions mOptions;
	private ImageLoader mLoader;

	/**
	 * Kept in sync with the name field by its TextWatcher and overwritten by the server value in
	 * initData. commitIdentityInfo validates this copy, not the field itself.
	 */
	private String mCurrentRealName;
	/**
	 * Holds "1" or "2", always the spinner position plus one, so "1" is the first (ID card) entry.
	 * For example, spinner position 1 gives "2". initData parses it back with Integer.parseInt to
	 * choose the spinner row and the photo set.
	 */
	private String mCurrentIdentityType;
	private String mCurrentIdentityNumber;
	private String mNowStatus; //1:完全没资料  2:审核中 3：审核失败 4:审核通过
	private Button mCommitBut;

	/**
	 * Photos, remote URLs and local paths are static so the static getters at the bottom can hand
	 * them out without an instance. They outlive this activity until the next instance clears them
	 * in InitView, or until overwritten or deleted.
	 */
	private static Bitmap mFrontPhotoBitmap;
	private static Bitmap mBackPhotoBitmap;
	private static Bitmap mPassportPhotoBitmap;
	private static Bitmap mHandPassportPhotoBitmap;

	private static String mFrontPhotoUrl;
	private static String mBackPhotoUrl;
	private static String mPassportPhotoUrl;
	private static String mHandPassportPhotoUrl;

	private static String mLocalFrontPhotoPath;
	private static String mLocalBackPhotoPath;
	private static String mLocalPassportPhotoPath;
	private static String mLocalHandPassportPhotoPath;

	private String mUserId;
	private RelativeLayout mIdentityPhotoSample;
	/**
	 * Records which slot (1, 2 or 3) opened the gallery, so onActivityResult knows where the
	 * picked image goes. Every picker uses request code 0, so this field is the only way to tell
	 * them apart.
	 */
	private int mIdentityPhotoType;
	private TextView mIdentityTypeText;
	private TextView mIdentityAddLable1;
	private TextView mIdentityAddLable2;
	private TextView mIdentityTypeSampleText;
	private RelativeLayout mAddIdentityPhoto3;
	private Button mModifyIdentity;
	private TextView mIdentityReviewFailedTip01;
	@InjectView(id=R.id.commit_identity_top_lable)
	private TextView mCommitIdentityTopLable;
	@InjectView(id=R.id.identity_check_success_text)
	private TextView mCheckSuccessTipTv;
	@InjectView(id=R.id.content_layout_04)
	private LinearLayout mCheckSuccessTopLayout ;
	@InjectView(id=R.id.identity_lable)
	private TextView mIdentityLableTV;
	@InjectView(id=R.id.identity_type_layout)
	private LinearLayout mIdentityTypeLayout;
	@InjectView(id=R.id.identity_type_arrow)
	private ImageView mIdentityTypeArrow;
	/**
	 * Set only by goToCommitInterface. Once true, updateIdentityPicture shows delete icons even
	 * when the status is not "1", for example after "modify" is pressed on a failed review.
	 */
	private boolean mIsEditStatus;


	/**
	 * Runs on the main thread. arg1 carries a spinner position (type minus one), for example 0 for
	 * ID card and 1 for passport. Image-load callbacks post here so their cached bitmaps are drawn
	 * again after any spinner reset that clears the slots.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			updateIdentityPicture(msg.arg1);
		}

	};

	@Override
	protected void onFaildedLayoutOnClick() {
		// Retry path for the inherited failure layout: hide it, show the content again, and repeat
		// the same request that InitView made.
		mFailedLayout.setVisibility(View.GONE);
		mContentLayout.setVisibility(View.VISIBLE);
		sendReqData();
	}

	@Override
	protected void InitView() {
		// The static state is cleared first, so bitmaps, URLs or paths left by an earlier instance
		// never appear in this screen or reach the getters.
		mFrontPhotoBitmap = mBackPhotoBitmap = mPassportPhotoBitmap = mHandPassportPhotoBitmap = null;
		mFrontPhotoUrl = mBackPhotoUrl = mPassportPhotoUrl = mHandPassportPhotoUrl = null;
		mLocalFrontPhotoPath = mLocalBackPhotoPath = mLocalPassportPhotoPath = mLocalHandPassportPhotoPath = null;
		mCommitLayout = findViewById(R.id.content_layout_01);
		mReviewingLayout = findViewById(R.id.content_layout_02);
		mReviewFailedLayout = findViewById(R.id.content_layout_03);
		mRealNameEditText = (EditText) findViewById(R.id.editText1);
		mIdentityTypeSpinner = (Spinner) findViewById(R.id.spinner1);
		mIdentityNumber = (EditText) findViewById(R.id.editText2);
		mAddPhoto1 = (LinearLayout) findViewById(R.id.add_photo_1);
		mAddPhoto2 = (LinearLayout) findViewById(R.id.add_photo_2);
		mAddPhoto3 = (LinearLayout) findViewById(R.id.add_photo_3);
		mClearNumberBut = (ImageView) findViewById(R.id.clear_but);
		mClearNameBut = (ImageView) findViewById(R.id.clear_name_but);
		mIdentityPhotoSample = (RelativeLayout) findViewById(R.id.identity_photo_sample);
		mCommitBut = (Button)findViewById(R.id.top_right_text);
		mDelPhoto1 = (ImageView) findViewById(R.id.del_01);
		mDelPhoto2 = (ImageView) findViewById(R.id.del_02);
		mDelPhoto3 = (ImageView) findViewById(R.id.del_03);
		mIdentityPhoto1 = (ImageView) findViewById(R.id.identity_photo_01);
		mIdentityPhoto2 = (ImageView) findViewById(R.id.identity_photo_02);
		mIdentityPhoto3 = (ImageView) findViewById(R.id.identity_photo_03);
		mIdentityTypeText = (TextView) findViewById(R.id.identity_type_text);
		mIdentityTypeSampleText = (TextView) findViewById(R.id.identity_type_sample_text);
		mIdentityAddLable1 = (TextView) findViewById(R.id.add_photo_lable_01);
		mIdentityAddLable2 = (TextView) findViewById(R.id.add_photo_lable_02);
		mAddIdentityPhoto3 = (RelativeLayout) findViewById(R.id.add_photo_layout_03);
		mIdentityReviewFailedTip01 = (TextView) findViewById(R.id.identity_review_failed_tip_01);
		mModifyIdentity = (Button) findViewById(R.id.modify_identity_but);

		// The spinner entries come from the identity_types array resource. Their order must match
		// the type codes: entry 0 is type "1", entry 1 is type "2".
		ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(
				this, R.array.identity_types,R.layout.identity_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mIdentityTypeSpinner.setAdapter(adapter);
		mCurrentIdentityType = String.valueOf(1); //默认为身份证类型
		// The default selection is set before the listener is attached, so it does not trigger the
		// photo-clearing logic below.
		mIdentityTypeSpinner.setSelection(0,true);   
		mIdentityTypeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position,
					long id) {
				// Switching type clears both visible slots and their delete icons. The stored
				// paths and URLs stay as they are. Cached bitmaps for the new type are then drawn
				// again, and the labels and sample link are updated.
				mCurrentIdentityType = String.valueOf(position + 1);
				mIdentityPhoto1.setImageBitmap(null);
				mIdentityPhoto2.setImageBitmap(null);
				mDelPhoto1.setVisibility(View.GONE);
				mDelPhoto2.setVisibility(View.GONE);
				updateIdentityPicture(position);
				updateIdentityTextInfo(position);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
			
		});

		mIdentityPhotoSample.setOnClickListener(this);

		// Sets the clear-button visibility once for any text already present; later changes are
		// handled by the watchers below.
		if(mRealNameEditText.getText().length() > 0){
			mClearNameBut.setVisibility(View.VISIBLE);        
		}else{
			mClearNameBut.setVisibility(View.GONE);
		}

		if(mIdentityNumber.getText().length() > 0){
			mClearNumberBut.setVisibility(View.VISIBLE);        
		}else{
			mClearNumberBut.setVisibility(View.GONE);
		}

		mRealNameEditText.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// The clear icon is shown only while there is text, and the cached name follows
				// every edit, including clearing it to "".
				if(s.length()>0){
					mClearNameBut.setVisibility(View.VISIBLE);        
				}else{
					mClearNameBut.setVisibility(View.GONE);
				}
				mCurrentRealName = s.toString();
			}
		});

		mIdentityNumber.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Same pattern for the ID number: the icon follows whether the field is empty, and
				// mCurrentIdentityNumber follows the text.
				if(s.length()>0){
					mClearNumberBut.setVisibility(View.VISIBLE);        
				}else{
					mClearNumberBut.setVisibility(View.GONE);
				}
				mCurrentIdentityNumber = s.toString();
			}
		});

		mClearNameBut.setOnClickListener(this);
		mClearNumberBut.setOnClickListener(this);
		mCommitBut.setText("提交");
		mCommitBut.setOnClickListener(this);
		mAddPhoto1.setOnClickListener(this);
		mAddPhoto2.setOnClickListener(this);
		mAddPhoto3.setOnClickListener(this);
		mDelPhoto1.setOnClickListener(this);
		mDelPhoto2.setOnClickListener(this);
		mDelPhoto3.setOnClickListener(this);
		mModifyIdentity.setOnClickListener(this);

		// Read after the watchers are attached so both cached values start with the current field
		// contents, which may be empty strings.
		mCurrentRealName = mRealNameEditText.getText().toString();
		mCurrentIdentityNumber = mIdentityNumber.getText().toString();
		// Submit stays hidden until a status branch in initData or goToCommitInterface shows it.
		mCommitBut.setVisibility(View.GONE);
		setTopViewBackListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only status "1" (no data yet) asks for confirmation before leaving. The callback
				// finishes whatever value it receives. Every other status finishes at once.
				if("1".equals(mNowStatus)){
					DialogShow.dialogShow(MyStoreIdentityReviewActivity.this, "提示", "放弃提交资料？", new ICallBack() {

						@Override
						public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
							finish();
							return false;
						}
					});
				} else {
					finish();
				}
			}
		});

		// The first server load starts only after all views and listeners are wired, because
		// initData writes into them.
		sendReqData();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_store_identity_review);
		// ImageLoader is a process-wide singleton. It is initialised with the default
		// configuration only if no one has done so yet, so an existing configuration is kept.
		mLoader = ImageLoader.getInstance();
		if (!mLoader.isInited())
		{
			mLoader.init(ImageLoaderConfiguration.createDefault(this));
		}
		mOptions = Util.getDisplayImageOptions();
		// The user_id read here is the only parameter sendReqData posts. If it is missing, the
		// request is still sent with whatever value this lookup returned.
		mUserId = SharePreferenceDataUtil.getSharedStringData(this,"user_id");
		TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "loadFram()", "mUserId = " + mUserId);
		mBroadcastReceiver = new MyBroadcastReceiver();
	}

	@Override
	protected void setId() {
	}

	@Override
	protected void initData() {
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Paired with the registration in onResume, so the receiver only listens while the screen
		// is in the foreground. A result broadcast sent while paused is not delivered to it.
		unregisterReceiver(mBroadcastReceiver);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		setTopViewTitle("编辑资料");
		// The upload service is expected to announce its outcome with this action;
		// MyBroadcastReceiver acts on it.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.dorberix.action.MODIFIED_MY_PROFILE");
		registerReceiver(mBroadcastReceiver, filter);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// top_right_text is the title-bar button. Its listener is swapped for status "3" and
		// restored to this method by goToCommitInterface, so this case runs only while that
		// restore is in effect.
		case R.id.top_right_text:
			commitIdentityInfo();
			break;
		case R.id.clear_but:
			mIdentityNumber.setText("");
			break;
		case R.id.modify_identity_but:
			// Shows the form and submit button but leaves the fields' enabled state unchanged;
			// goToCommitInterface is what re-enables input.
			mCommitLayout.setVisibility(View.VISIBLE);
			mReviewFailedLayout.setVisibility(View.GONE);
			mReviewingLayout.setVisibility(View.GONE);
			mCommitBut.setVisibility(View.VISIBLE);
			break;
		case R.id.clear_name_but:
			mRealNameEditText.setText("");
			break;
		case R.id.identity_photo_sample:
			AlertDialog.Builder builder  = new AlertDialog.Builder(this);
			ImageView photo = new ImageView(this);
			photo.setImageResource(R.drawable.identity_photo_sample);
			builder.setView(photo);
			Dialog dialog = builder.create();
			dialog.setCanceledOnTouchOutside(true);
			dialog.show();
			break;
		case R.id.add_photo_1:
			// Slots 1 to 3 each open the gallery with request code 0. Only slots 1 and 2 have a
			// branch in onActivityResult.
			mIdentityPhotoType = 1;
			Intent intent=new Intent("android.intent.action.GET_CONTENT");
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent, 0);
			break;
		// Slot 1 holds either the front side or the passport depending on the type, so both
		// path/URL sets and the cached bitmaps are cleared.
		case R.id.del_01:
			// Slot 1 is cleared in full, both the front and passport variants, so neither an old
			// URL nor a local path is left for the getters.
			mIdentityPhoto1.setImageDrawable(null);
			mFrontPhotoBitmap = null;
			mPassportPhotoBitmap = null;
			mLocalFrontPhotoPath = null;
			mFrontPhotoUrl = null;
			mLocalPassportPhotoPath = null;
			mPassportPhotoUrl = null;
			mDelPhoto1.setVisibility(View.GONE);
			break;
		case R.id.add_photo_2:
			mIdentityPhotoType = 2;
			Intent intent2=new Intent("android.intent.action.GET_CONTENT");
			intent2.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent2, 0);
			break;
		// Slot 2 holds either the back side or the hand-held passport, so both path/URL sets are
		// cleared, along with the cached bitmaps.
		case R.id.del_02:
			// Slot 2 is cleared the same way: back and hand-held variants, plus the cached
			// bitmaps.
			mIdentityPhoto2.setImageDrawable(null);
			mBackPhotoBitmap = null;
			mHandPassportPhotoBitmap = null;
			mLocalBackPhotoPath = null;
			mBackPhotoUrl = null;
			mLocalHandPassportPhotoPath = null;
			mHandPassportPhotoUrl = null;
			mDelPhoto2.setVisibility(View.GONE);
			break;
		case R.id.add_photo_3:
			mIdentityPhotoType = 3;
			Intent intent3=new Intent("android.intent.action.GET_CONTENT");
			intent3.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
			startActivityForResult(intent3, 0);
			break;
		default:
			break;
		}
	}  




	private void crop(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= 19) {
			String url = ImageTools.getPath(this, uri);
			if (url != null) {
				intent.setDataAndType(Uri.fromFile(new File(url)),
						"image/*");
				Log.d("devtag", "crop(), url = " + url + ", urlFromFile = " + Uri.fromFile(new File(url)));
			}
		} else {
			intent.setDataAndType(uri,
					"image/*");
		}
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);  
		intent.putExtra("aspectY", 1);  
		intent.putExtra("scale", true);  
		intent.putExtra("scaleUpIfNeeded", true);
		intent.putExtra("outputX", 200);  
		intent.putExtra("outputY", 200);  
		intent.putExtra("outputFormat", "JPG"); 
		intent.putExtra("noFaceDetection", true);  
		intent.putExtra("return-data", true); 
		startActivityForResult(intent, 2);  
	}

	/*显示从相册选取的证件照*/  
	@Override  
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
		// Only request code 0 with RESULT_OK is handled. ImageTools.getPath turns the content Uri
		// into a file path, and the image is decoded at the view's width for both sides, which
		// gives a square preview. The path goes into the front or back field for type "1" and into
		// the passport or hand-held field otherwise. The delete icon appears only when a path was
		// resolved.
		super.onActivityResult(requestCode, resultCode, data);
		Log.d("devtag", "onActivityResult(), data = " + data);
		if(requestCode==0){
			if(resultCode==Activity.RESULT_OK){
				Uri selectedImageUrl = data.getData();
				String url = ImageTools.getPath(this, selectedImageUrl);
				TConstants.printLogD(TAG, "onActivityResult","data = " + data.getParcelableExtra("data") + ", selectedImageUrl = " + selectedImageUrl + ", url = " + url);
				if(mIdentityPhotoType == 1){
					if("1".equals(mCurrentIdentityType)){
						ImageManager2.from(MyStoreIdentityReviewActivity.this).displayImage(mIdentityPhoto1, url, 0, mIdentityPhoto1.getWidth(),mIdentityPhoto1.getWidth());
						mLocalFrontPhotoPath = url;
						if(mLocalFrontPhotoPath != null){
							mDelPhoto1.setVisibility(View.VISIBLE);
						}
					}else{
						ImageManager2.from(MyStoreIdentityReviewActivity.this).displayImage(mIdentityPhoto1, url, 0, mIdentityPhoto1.getWidth(),mIdentityPhoto1.getWidth());
						mLocalPassportPhotoPath = url;
						if(mLocalPassportPhotoPath != null){
							mDelPhoto1.setVisibility(View.VISIBLE);
						}
					}
				}else if(mIdentityPhotoType == 2){
					if("1".equals(mCurrentIdentityType)){
						ImageManager2.from(MyStoreIdentityReviewActivity.this).displayImage(mIdentityPhoto2, url, 0, mIdentityPhoto2.getWidth(),mIdentityPhoto2.getWidth());
						mLocalBackPhotoPath = url;
						if(mLocalBackPhotoPath != null){
							mDelPhoto2.setVisibility(View.VISIBLE);
						}
					}else{
						ImageManager2.from(MyStoreIdentityReviewActivity.this).displayImage(mIdentityPhoto2, url, 0, mIdentityPhoto2.getWidth(),mIdentityPhoto2.getWidth());
						mLocalHandPassportPhotoPath = url;
						if(mLocalHandPassportPhotoPath != null){
							mDelPhoto2.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}  

	/**
	 * Checks in order: name, then number, then that both photo slots show some drawable. The first
	 * failure shows a message and stops. On success it disables submit so a second tap cannot
	 * start another upload, then asks UploadTools for an upload signature. The button is enabled
	 * again only in onFailed or when the broadcast reports failure.
	 */
	private void commitIdentityInfo(){
		TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "commitIdentity()", "mCurrentRealName = " + mCurrentRealName);
		if(mCurrentRealName == null || mCurrentRealName == "" || StringUtils.isEmpty(mCurrentRealName)){
			DialogShow.showMessage(this, "真实姓名不能为空");
		}else if(mCurrentIdentityNumber == "" || mCurrentIdentityNumber == null || StringUtils.isEmpty(mCurrentIdentityNumber)){
			DialogShow.showMessage(this , "证件号码不能为空");
		}else if(mIdentityPhoto1.getDrawable() == null || mIdentityPhoto2.getDrawable() == null){
			DialogShow.showMessage(this, "请选择证件照");
		}else{
			mCommitBut.setEnabled(false);
			UploadTools.sendGetAliUploadSignature(this, new UploadTools.CallBack() {

				@Override
				public void onSuccess() {
					// The intent carries only text fields, the type and the marker 4. Local photo
					// paths are not in the extras; they are available through the static getters.
					// Old remote URLs go only for the current type and only when non-empty, for
					// example type "2" sends old_passport and old_hand_passporto but never the
					// ID-card URLs.
					Intent mIntent = new Intent();
					mIntent.setClass(MyStoreIdentityReviewActivity.this ,UploadMyShopProfileService.class);
					mIntent.putExtra("real_name" ,mCurrentRealName);
					mIntent.putExtra("identity_number", mCurrentIdentityNumber);
					mIntent.putExtra("identity_type", mCurrentIdentityType);
					mIntent.putExtra("type", 4);//Identity info
					if("1".equals(mCurrentIdentityType)){
						if(mFrontPhotoUrl != null && !StringUtils.isEmpty(mFrontPhotoUrl)){
							mIntent.putExtra("old_front_identity", mFrontPhotoUrl);
						}
						if(mBackPhotoUrl != null && !StringUtils.isEmpty(mBackPhotoUrl)){
							mIntent.putExtra("old_back_identity", mBackPhotoUrl);
						}
					}else if("2".equals(mCurrentIdentityType)){
						if(mPassportPhotoUrl != null && !StringUtils.isEmpty(mPassportPhotoUrl)){
							mIntent.putExtra("old_passport", mPassportPhotoUrl);
						}
						if(mHandPassportPhotoUrl != null && !StringUtils.isEmpty(mHandPassportPhotoUrl)){
							mIntent.putExtra("old_hand_passporto", mHandPassportPhotoUrl);
						}
					}
					// The wait dialog stays up until MyBroadcastReceiver dismisses it.
					if(!DialogUtils.isShowWaitDialog()){
						DialogUtils.showWaitDialog(MyStoreIdentityReviewActivity.this, "上传证件中...");
					}
					startService(mIntent);
				}

				@Override
				public void onFailed() {
					DialogShow.showMessage(getApplicationContext(), "上传失败");
					mCommitBut.setEnabled(true);
				}
			});
		}
	}

	/**
	 * Posts user_id to the check-identity URL. A null response or a transport failure goes to
	 * requestError. Any other response is parsed by MyIdentityParseUtil and passed to initData,
	 * which calls requestError itself if parsing returns null.
	 */
	private void sendReqData() {
		if(!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		String url = HttpClentLinkNet.getInstants().getCheckIdentityMsgUrl();
		AjaxParams params = new AjaxParams();
		params.put("user_id", mUserId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,params,new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					final String jsStr = t.toString();
					if(jsStr!=null){
						TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "sendReqData()", "jsStr = " + jsStr);
						initData(MyIdentityParseUtil.parseIdentitInfo(MyStoreIdentityReviewActivity.this,jsStr));
					}
				}else{
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				requestError();
			}
		});
	}

	/*网络请求失败*/
	public void requestError() {
		// Dismisses any loading dialog, then asks the inherited mFailedHandler to show the
		// network-error layout, whose retry leads back to onFaildedLayoutOnClick.
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
		DialogShow.showMessage(getApplicationContext(), "获取个人信息失败");
	}


	/**
	 * Fills the form from the server record and then configures the screen for mNowStatus. Photo
	 * slots fill asynchronously: each image-load callback caches the decoded bitmap and posts its
	 * type position to mHandler. For example, type "2" with pic and pic1 present loads the
	 * hand-held photo into slot 2 and the passport into slot 1, and both callbacks post arg1 = 1.
	 * If the record is null, mNowStatus keeps its previous value, which is null on first load, so
	 * no status branch runs.
	 */
	private void initData(MyIdentityInfoItem identity){
		if(DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
		if(identity!=null){
			mContentLayout.setVisibility(View.VISIBLE);
			mNowStatus = identity.getNow_status();
			if(identity.getReal_name() != null){
				mCurrentRealName = identity.getReal_name();
				mRealNameEditText.setText(mCurrentRealName);
			}
			if(identity.getIdc_card_type() != null){
				mCurrentIdentityType = identity.getIdc_card_type();
				// Changing the selection can fire onItemSelected, which blanks both slots; the
				// bitmaps re-posted through mHandler redraw them afterwards. For example, type "2"
				// selects position 1.
				mIdentityTypeSpinner.setSelection(Integer.parseInt(mCurrentIdentityType)-1);
			}
			if(identity.getIdc_card() != null){
				mCurrentIdentityNumber = identity.getIdc_card();
				mIdentityNumber.setText(mCurrentIdentityNumber);
			}
			// pic is the hand-held passport photo and is used only when the type is not "1"; for
			// ID cards it is ignored.
			if(identity.getPic() != null && !StringUtils.isEmpty(identity.getPic()) && !"1".equals(mCurrentIdentityType)){
				mHandPassportPhotoUrl = identity.getPic();
				mLoader.displayImage(mHandPassportPhotoUrl,mIdentityPhoto2,mOptions,new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {

					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {

					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "onLoadingComplete" , "loadedImage = " + loadedImage + ", view = " + view + ", background = " + ((ImageView)view).getDrawable());
						// The bitmap is read back from the view's drawable rather than taken from
						// loadedImage. Caching it lets updateIdentityPicture redraw the slot when
						// the type changes or the spinner resets it.
						mHandPassportPhotoBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap();
						if(Integer.parseInt(mCurrentIdentityType) > 0){
							Message msg = Message.obtain();
							msg.arg1 = Integer.parseInt(mCurrentIdentityType)-1;
							mHandler.sendMessage(msg);
						}
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {

					}

				});
			}
			// pic1 goes to slot 1 in both cases: it is the ID front for type "1" and the passport
			// for any other type. The URL is stored in the matching static field.
			if(identity.getPic1() != null && !StringUtils.isEmpty(identity.getPic1())){
				if("1".equals(mCurrentIdentityType)){
					mFrontPhotoUrl = identity.getPic1();
					mLoader.displayImage(mFrontPhotoUrl,mIdentityPhoto1,mOptions,new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "onLoadingComplete" , "loadedImage = " + loadedImage + ", view = " + view + ", background = " + ((ImageView)view).getDrawable());
							mFrontPhotoBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap();
							if(Integer.parseInt(mCurrentIdentityType) > 0){
								Message msg = Message.obtain();
								msg.arg1 = Integer.parseInt(mCurrentIdentityType)-1;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
				}else{
					mPassportPhotoUrl = identity.getPic1();
					mLoader.displayImage(mPassportPhotoUrl,mIdentityPhoto1,mOptions,new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "onLoadingComplete" , "loadedImage = " + loadedImage + ", view = " + view + ", background = " + ((ImageView)view).getDrawable());
							mPassportPhotoBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap();
							if(Integer.parseInt(mCurrentIdentityType) > 0){
								Message msg = Message.obtain();
								msg.arg1 = Integer.parseInt(mCurrentIdentityType)-1;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
				}
			}
			if(identity.getPic2() != null && !StringUtils.isEmpty(identity.getPic2())){
				// pic2 is stored as the back-side URL for every type but displayed only for type
				// "1". For a passport record the URL is kept, yet commitIdentityInfo does not send
				// it.
				mBackPhotoUrl = identity.getPic2();
				if(mBackPhotoUrl!=null && "1".equals(mCurrentIdentityType)){
					mLoader.displayImage(mBackPhotoUrl,mIdentityPhoto2,mOptions,new ImageLoadingListener() {

						@Override
						public void onLoadingStarted(String imageUri, View view) {

						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {

						}

						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "onLoadingComplete" , "loadedImage = " + loadedImage + ", view = " + view + ", background = " + ((ImageView)view).getDrawable());
							mBackPhotoBitmap = ((BitmapDrawable)((ImageView)view).getDrawable()).getBitmap();
							if(Integer.parseInt(mCurrentIdentityType) > 0){
								Message msg = Message.obtain();
								msg.arg1 = Integer.parseInt(mCurrentIdentityType)-1;
								mHandler.sendMessage(msg);
							}
						}

						@Override
						public void onLoadingCancelled(String imageUri, View view) {

						}

					});
				}

			}
			// Labels and sample link are set from the loaded type without waiting for the spinner
			// callback. For example, type "1" gives position 0, which shows the front and back
			// labels.
			if(Integer.parseInt(mCurrentIdentityType) > 0){
				updateIdentityTextInfo(Integer.parseInt(mCurrentIdentityType)-1);
			}
		} else {
			requestError();
		}
		// Status "1" opens the editable form directly. Statuses "2" to "4" show the same data
		// read-only and differ only in the banner and in what the title button does.
		if("1".equals(mNowStatus)){
			goToCommitInterface();
		}else if("2".equals(mNowStatus)){
			setTopViewTitle("认证资料");
			mIdentityTypeSampleText.setVisibility(View.GONE);
			mIdentityPhotoSample.setEnabled(false);
			mIdentityTypeSpinner.setEnabled(false);
			mReviewingLayout.setVisibility(View.VISIBLE);
			mCommitLayout.setVisibility(View.VISIBLE);
			mReviewFailedLayout.setVisibility(View.GONE);
			mCommitBut.setVisibility(View.GONE);
			mCheckSuccessTipTv.setVisibility(View.GONE);
			mCheckSuccessTopLayout.setVisibility(View.GONE);
			mCommitIdentityTopLable.setVisibility(View.GONE);
			mRealNameEditText.setEnabled(false);
			mIdentityNumber.setEnabled(false);
			mClearNameBut.setVisibility(View.GONE);
			mClearNumberBut.setVisibility(View.GONE);
			mAddPhoto1.setEnabled(false);
			mAddPhoto2.setEnabled(false);
			mAddPhoto3.setEnabled(false);
			mDelPhoto1.setVisibility(View.GONE);
			mDelPhoto2.setVisibility(View.GONE);
		}else if("3".equals(mNowStatus)){
			setTopViewTitle("认证资料");
			mIdentityTypeSampleText.setVisibility(View.GONE);
			mIdentityPhotoSample.setEnabled(false);
			mIdentityTypeSpinner.setEnabled(false);
			mReviewFailedLayout.setVisibility(View.VISIBLE);
			mReviewingLayout.setVisibility(View.GONE);
			mCommitLayout.setVisibility(View.VISIBLE);
			mCommitBut.setVisibility(View.VISIBLE);
			mCommitBut.setText("修改资料");
			// For a failed review the title button becomes "modify" and opens the editable form
			// instead of submitting. goToCommitInterface points it back at this activity's
			// onClick.
			mCommitBut.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToCommitInterface();
				}
			});
			mCheckSuccessTipTv.setVisibility(View.GONE);
			mCheckSuccessTopLayout.setVisibility(View.GONE);
			mCommitIdentityTopLable.setVisibility(View.GONE);
			// The reviewer's memo from the record is shown as the failure reason.
			mIdentityReviewFailedTip01.setText(identity.getMemo());
			mRealNameEditText.setEnabled(false);
			mIdentityNumber.setEnabled(false);
			mClearNameBut.setVisibility(View.GONE);
			mClearNumberBut.setVisibility(View.GONE);
			mAddPhoto1.setEnabled(false);
			mAddPhoto2.setEnabled(false);
			mAddPhoto3.setEnabled(false);
			mDelPhoto1.setVisibility(View.GONE);
			mDelPhoto2.setVisibility(View.GONE);
		}else if("4".equals(mNowStatus)){
			setTopViewTitle("认证资料");
			mIdentityTypeSampleText.setVisibility(View.GONE);
			mIdentityPhotoSample.setEnabled(false);
			mIdentityTypeSpinner.setEnabled(false);
			mReviewFailedLayout.setVisibility(View.GONE);
			mReviewingLayout.setVisibility(View.GONE);
			mCommitLayout.setVisibility(View.VISIBLE);
			mCommitBut.setVisibility(View.GONE);
			mCheckSuccessTipTv.setVisibility(View.VISIBLE);
			mCheckSuccessTopLayout.setVisibility(View.VISIBLE);
			mCommitIdentityTopLable.setVisibility(View.GONE);
			mRealNameEditText.setEnabled(false);
			mIdentityNumber.setEnabled(false);
			mClearNameBut.setVisibility(View.GONE);
			mClearNumberBut.setVisibility(View.GONE);
			mAddPhoto1.setEnabled(false);
			mAddPhoto2.setEnabled(false);
			mAddPhoto3.setEnabled(false);
			mDelPhoto1.setVisibility(View.GONE);
			mDelPhoto2.setVisibility(View.GONE);
		}
		// The page log is written after every load, successful or not.
		LogUtil.getInstants(this).writePageLog(this.getClass().toString(), 3);
	}

	private void updateIdentityPicture(int position){
		// Position 0 redraws the ID front and back bitmaps; any other position redraws the
		// passport pair. A null bitmap leaves its slot untouched. Delete icons appear only in
		// status "1" or edit mode, so read-only screens never offer deletion.
		if(position == 0){
			TConstants.printLogD(MyStoreIdentityReviewActivity.class.getSimpleName(), "updateIdentityPicture:", " mFrontPhotoBitmap = " + mFrontPhotoBitmap + ", mFrontPhotoBitmap = " + mFrontPhotoBitmap);
			if(mFrontPhotoBitmap != null){
				mIdentityPhoto1.setImageDrawable(new BitmapDrawable(mFrontPhotoBitmap));
				if("1".equals(mNowStatus) || mIsEditStatus){
					mDelPhoto1.setVisibility(View.VISIBLE);       
				}
			}
			if(mBackPhotoBitmap != null){
				mIdentityPhoto2.setImageDrawable(new BitmapDrawable(mBackPhotoBitmap));
				if("1".equals(mNowStatus) || mIsEditStatus){
					mDelPhoto2.setVisibility(View.VISIBLE);
				}
			}
		}else{
			if(mPassportPhotoBitmap != null){
				mIdentityPhoto1.setImageDrawable(new BitmapDrawable(mPassportPhotoBitmap));
				if("1".equals(mNowStatus) || mIsEditStatus){
					mDelPhoto1.setVisibility(View.VISIBLE);
				}
			}
			if(mHandPassportPhotoBitmap != null){
				mIdentityPhoto2.setImageDrawable(new BitmapDrawable(mHandPassportPhotoBitmap));
				if("1".equals(mNowStatus) || mIsEditStatus){
					mDelPhoto2.setVisibility(View.VISIBLE);
				}
			}
		}
	}

	private void updateIdentityTextInfo(int position){
		// Position 0 enables the sample-photo link and uses front/back labels. Every other
		// position hides and disables the sample link and switches the labels to passport and
		// hand-held.
		if(position == 0){
			mIdentityTypeSampleText.setVisibility(View.VISIBLE);
			mIdentityPhotoSample.setEnabled(true);
			mIdentityTypeSampleText.setText("查看范本");
			mIdentityAddLable1.setText("正面");
			mIdentityAddLable2.setText("背面");
		}else{
			mIdentityTypeSampleText.setVisibility(View.GONE);
			mIdentityPhotoSample.setEnabled(false);
			mIdentityTypeSampleText.setText("手持护照范本");
			mIdentityAddLable1.setText("护照");
			mIdentityAddLable2.setText("手持护照信息");
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key gets the same confirmation as the title-bar back button, but only
		// for status "1". Returning true consumes the key while the dialog is shown.
		if(keyCode == KeyEvent.KEYCODE_BACK &&  "1".equals(mNowStatus)){
			DialogShow.dialogShow(this, "提示", "放弃提交资料？", new ICallBack() {

				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					finish();
					return false;
				}
			});
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}

	private class MyBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any wait dialog is closed first. Success sets RESULT_OK for the caller and closes
			// the screen; failure only re-enables submit so the user can try again.
			final String action = intent.getAction();
			if ("com.dorberix.action.MODIFIED_MY_PROFILE".equals(action)) {
				boolean result = intent.getBooleanExtra("result", false);
				if(DialogUtils.isShowWaitDialog())
					DialogUtils.dismissDialog();
				if(result){
					MyStoreIdentityReviewActivity.this.setResult(Activity.RESULT_OK);
					finish();
				}else{

					mCommitBut.setEnabled(true);
				}
			} 
		}
	}

	/**
	 * The static getters return whatever the last instance stored, or null once InitView or a
	 * delete has cleared the value. Remote getters return server URLs and local getters return
	 * gallery file paths.
	 */
	public static String getLocalFrontPhotoPath(){
		return mLocalFrontPhotoPath;
	}

	public static String getLocalBackPhotoPath(){
		return mLocalBackPhotoPath;
	}

	public static String getLocalPassportPhotoPath(){
		return mLocalPassportPhotoPath;
	}

	public static String getLocalHandPassportPhotoPath(){
		return mLocalHandPassportPhotoPath;
	}

	public static String getRemoteFrontPhotoPath(){
		return mFrontPhotoUrl;
	}

	public static String getRemoteBackPhotoPath(){
		return mBackPhotoUrl;
	}

	public static String getRemotePassportPhotoPath(){
		return mPassportPhotoUrl;
	}

	public static String getRemoteHandPassportPhotoPath(){
		return mHandPassportPhotoUrl;
	}


	private void goToCommitInterface(){
		// Switches to the editable form. It re-enables every input, undoes the status "3" button
		// override, and marks edit mode so later photo redraws show delete icons. Delete icons are
		// shown here only for slots whose bitmap came from the server. Any type other than "2" is
		// treated as an ID card, for example "1" shows the front and back delete icons.
		setTopViewTitle("编辑资料");
		mIsEditStatus = true;
		if("1".equals(mCurrentIdentityType)){
			mIdentityTypeSampleText.setVisibility(View.VISIBLE);
			mIdentityPhotoSample.setEnabled(true);
		} else {
			mIdentityTypeSampleText.setVisibility(View.GONE);
			mIdentityPhotoSample.setEnabled(false);
		}
		mIdentityTypeSpinner.setEnabled(true);
		mIdentityLableTV.setVisibility(View.GONE);
		mIdentityTypeArrow.setVisibility(View.VISIBLE);
		mIdentityTypeLayout.setClickable(true);
		mCommitBut.setOnClickListener(this);
		mCommitLayout.setVisibility(View.VISIBLE);
		mReviewingLayout.setVisibility(View.GONE);
		mReviewFailedLayout.setVisibility(View.GONE);
		mCommitBut.setVisibility(View.VISIBLE);
		mCommitBut.setText("提交");
		mCommitIdentityTopLable.setVisibility(View.VISIBLE);
		mCheckSuccessTipTv.setVisibility(View.GONE);
		mCheckSuccessTopLayout.setVisibility(View.GONE);
		mRealNameEditText.setEnabled(true);
		mIdentityNumber.setEnabled(true);
		mClearNameBut.setVisibility(View.VISIBLE);
		mClearNumberBut.setVisibility(View.VISIBLE);
		mAddPhoto1.setEnabled(true);
		mAddPhoto2.setEnabled(true);
		mAddPhoto3.setEnabled(true);
		if("2".equals(mCurrentIdentityType)){
			if(mPassportPhotoBitmap != null){
				mDelPhoto1.setVisibility(View.VISIBLE);
			}
			if(mHandPassportPhotoBitmap != null){
				mDelPhoto2.setVisibility(View.VISIBLE);
			}
		} else {
			if(mFrontPhotoBitmap != null){
				mDelPhoto1.setVisibility(View.VISIBLE);
			}
			if(mBackPhotoBitmap != null){
				mDelPhoto2.setVisibility(View.VISIBLE);
			}
		}
	}
}
