/*
 * Shows the user's invitation code and an invitation QR code, with a bottom menu to share, copy or
 * save them. LoadFram sets the layout and reads the session token, invite code and weidian_id from
 * preferences and the QR URL from the launching intent. If no URL was passed, sendMyShopUrlReq
 * fetches it and handleShopUrlData stores and displays it. Saving hands the URL to DownService and
 * blocks repeat saves until a "com.dorberix.cn.downimg" broadcast arrives; the receiver for it is
 * registered in onResume and unregistered in onPause. Share results come back through the ShareSDK
 * listener methods, which clear mIsShareing.
 */
package com.dorberix.cn.mystore.invitationcode;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.mystore.MyStoreDataParseUtil;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.User;
import com.dorberix.cn.util.Util;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonMyStoreVipActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.utils.ExitApplication;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的邀请码页面
 */
public class MyInvitationCodeActivity extends CommonBaseActivity implements View.OnClickListener, SharePopupWindow.SharePlatformListener, PlatformActionListener {
    /**
     * Main content view; handler message 100 hides it and shows the failure view below instead.
     */
    protected View mContentLayout;
    protected View mFailedLayout;
    
    private ImageView mQRcode;
    private ImageLoader mLoader = ImageLoader.getInstance();
    private DisplayImageOptions mOptions;
    private View mMoreBut;
    private SharePopupWindow mSharePop;
    /**
     * onError shows the Weibo-install hint only when this equals 3.
     */
    private int mPlatformIndex;
    /**
     * QR image URL, taken from the intent extra "invite_qrcode" or from the shop response; it is
     * displayed, attached to shares as the image and handed to DownService on save.
     */
    private String mImgUrl;

    private String mToken;
	private CommonSettingTopView mTopView;
	/**
	 * Invite code, shown on screen and used as the invite_token query parameter in shared and
	 * copied links.
	 */
	private String mInviteToken;
	
	private TextView mInvitationCodeTV;
	private TextView mBindedVipBut;
	
	/**
	 * Bottom menu opened by the top-right button; the cancel, share, copy and save actions hide it
	 * again.
	 */
	private RelativeLayout mShareMenuLayout;
	private RelativeLayout mShareMenuCancel;
	private RelativeLayout mShareMenuShare;
	private RelativeLayout mShareMenuSave;
	private RelativeLayout mShareMenuCopy;
	private DownImageReceiver mDownloadReceiver;
	private boolean mIsDownIng;
	private String weidianId;
	/**
	 * Reported through isShareing(); cleared by every share callback and on each onResume.
	 */
	private boolean mIsShareing;
	
	 @Override
	    protected void InitView() {
        // Sets the code text from mInviteToken, so LoadFram must already have read it when this
        // runs.
        mQRcode = (ImageView) findViewById(R.id.qr_code_image);
		mInvitationCodeTV = (TextView) findViewById(R.id.invitation_code);
		mInvitationCodeTV.setText(mInviteToken);
		mBindedVipBut = (TextView) findViewById(R.id.binded_vips_but);
		mBindedVipBut.setOnClickListener(this);
        
        mShareMenuLayout = (RelativeLayout) findViewById(R.id.share_menu);
        mShareMenuCancel = (RelativeLayout) findViewById(R.id.share_menu_cancel);
        mShareMenuShare = (RelativeLayout) findViewById(R.id.share_menu_share);
        mShareMenuSave = (RelativeLayout) findViewById(R.id.share_menu_save);
        mShareMenuCopy = (RelativeLayout) findViewById(R.id.share_menu_copy);
        
        mShareMenuCancel.setOnClickListener(this);
        mShareMenuShare.setOnClickListener(this);
        mShareMenuSave.setOnClickListener(this);
        mShareMenuCopy.setOnClickListener(this);
        
        mContentLayout = findViewById(R.id.content_layout);
        mFailedLayout = findViewById(R.id.load_fail_lly);
        
        // universal-image-loader is a process-wide singleton that must be configured once before
        // any displayImage call, so it is initialised only if no earlier screen did it.
        if (!mLoader.isInited()) {// 初始化universal-image-loader
            mLoader.init(ImageLoaderConfiguration.createDefault(this));
        }

        // Loading, empty-URI and failure states all show the same placeholder; RGB_565 uses 2
        // bytes per pixel instead of 4 for ARGB_8888, which is enough for a QR image.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	 
	@Override
	protected void LoadFram() {
        setContentView(R.layout.my_invication_code_layout_02);
        mToken = SharePreferenceDataUtil.getSharedStringData(this, "token");
        mInviteToken = User.getInstance().getInvite_token(this);
        // When the caller supplies the QR URL here, no network request is made.
        mImgUrl = getIntent().getStringExtra("invite_qrcode");
        
        mTopView = (CommonSettingTopView) findViewById(R.id.custom_topview);
        mTopView.setTitleStr("我的邀请码");
        
        showRightImage(0);
        setRightImageResource(R.drawable.icon_more);
		// Tapping the top view's right image opens the share menu.
		mMoreBut = mTopView.findViewById(R.id.right_image_layout);
		mMoreBut.setOnClickListener(this);
		
        ExitApplication.getInstance().addActivity(this);
        weidianId = SharePreferenceDataUtil.getSharedStringData(this, "weidian_id");
		// Fetches the QR URL only when the intent supplied none or an empty one.
		if(StringUtils.isEmpty(mImgUrl)){
			sendMyShopUrlReq();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.right_image_layout:
			// The gray background marks the open menu; each action that closes it resets the
			// background to white.
			mContentLayout.setBackgroundResource(R.color.gray2);
			mShareMenuLayout.setVisibility(View.VISIBLE);
			break;
			
		case R.id.binded_vips_but:
			Intent intent = new Intent();
			intent.setClass(this, CommonMyStoreVipActivity.class);
			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.share_menu_cancel:
	        mContentLayout.setBackgroundResource(R.color.white);
			mShareMenuLayout.setVisibility(View.GONE);
			break;
		case R.id.share_menu_share:
			// With no code, the menu stays open and only a message is shown, but the background is
			// still reset below.
			if(mInviteToken == null || StringUtils.isEmpty(mInviteToken)){
				DialogShow.showMessage(this, "邀请码不存在");
			}else{
				// The link is the login URL plus "?invite_token=" and the code, so code ABC gives
				// ".../…?invite_token=ABC".
				showPopWindow("卡乐猫邀请码", generateShareInvicationCodeContent(), HttpClentLinkNet.getInstants().getInvitationCodeForLoginUrl()+"?invite_token="+mInviteToken);
				mShareMenuLayout.setVisibility(View.GONE);
			}
	        mContentLayout.setBackgroundResource(R.color.white);

			break;
		case R.id.share_menu_copy:
			if(mInviteToken == null || StringUtils.isEmpty(mInviteToken)){
				DialogShow.showMessage(this, "邀请码不存在");
			}else{
				ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
				String shareContent = generateCopyInvicationCodeContent();
				if(shareContent != null){
					DialogShow.showMessage(this, "拷贝成功，快发给好友注册成为你的会员吧！");
		            // The clip carries no label, only the text with the code and registration
		            // link.
		            cm.setPrimaryClip(ClipData.newPlainText(null, shareContent));
				}
				mShareMenuLayout.setVisibility(View.GONE);
			}
	        mContentLayout.setBackgroundResource(R.color.white);
			break;
		case R.id.share_menu_save:
			// saveQRcode shows its own message when busy or when there is no URL; the menu closes
			// either way.
			saveQRcode();

			mShareMenuLayout.setVisibility(View.GONE);
	        mContentLayout.setBackgroundResource(R.color.white);
			break;
		default:
			break;
		}
	}
	
	@Override
	public int getLayoutId() {
		// Returns 0 because LoadFram sets the layout directly with setContentView.
		return 0;
	}
	
	
	/**
	 * Builds a new popup on every call, so each share starts from fresh parameters.
	 */
	public void showPopWindow(String title, String text, String url) {
        mSharePop = new SharePopupWindow(this, this);
        mSharePop.setPlatformActionListener(new PlatformActionListener() {

            @Override
            public void onError(Platform paramPlatform, int paramInt,
                                Throwable paramThrowable) {

            }

            @Override
            public void onComplete(Platform paramPlatform, int paramInt,
                                   HashMap<String, Object> paramHashMap) {
                DialogShow.showMessage(MyInvitationCodeActivity.this, "分享成功");

            }

            @Override
            public void onCancel(Platform paramPlatform, int paramInt) {

            }
        });
        // The image URL may still be null if the shop request has not finished.
        ShareModel model = new ShareModel();
        model.setText(text);
        model.setTitle(title);
        model.setUrl(url);
        model.setImageUrl(mImgUrl);
        mSharePop.initShareParams(model);
        mSharePop.showShareWindow();
        mSharePop.setShareType(3);
        mSharePop.setPlatformListener(this);
        mSharePop.setPlatformActionListener(this);
        // Anchors the popup at the bottom centre of the window containing the top view.
        mSharePop.showAtLocation(mTopView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }
	
	public String generateShareInvicationCodeContent(){
        // Share text without a link; the link travels separately as the model's URL.
        return "快使用邀请码【"+mInviteToken+"】注册卡乐猫微商城，成为我的VIP猫客吧";
	}
	
	public String generateCopyInvicationCodeContent(){
		// Copy text appends the same registration link used for sharing, because a plain clipboard
		// paste has no separate URL field.
		return "快使用邀请码【"+mInviteToken+"】注册卡乐猫微商城，成为我的VIP猫客吧。注册地址："+HttpClentLinkNet.getInstants().getInvitationCodeForLoginUrl()+"?invite_token="+mInviteToken;
	}
	/**
	 * 保存二维码
	 */
	public void saveQRcode(){
		
		// Only one download runs at a time; the flag is cleared only when the
		// "com.dorberix.cn.downimg" broadcast arrives.
		if(mIsDownIng){
			DialogShow.showMessage(this, "下载中...");
		}else{
			if(mImgUrl != null){
				// The flag is set before the service starts, so a second tap during the download
				// only shows the "downloading" message.
				mIsDownIng = true;
				ArrayList<String> tempList = new ArrayList<String>();
				tempList.add(mImgUrl);
				Intent intent = new Intent(this, DownService.class);	//下载的服务
				Bundle bundle = new Bundle();
				// DownService receives a one-item URL list in a bundle under "downbundle";
				// "downtype" is passed as 2.
				bundle.putStringArrayList("urllist", tempList);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("downtype", 2);
				startService(intent);
			}else{
				DialogShow.showMessage(this, "无二维码图片");
			}

		}
	}
	/**
	 * 保存二维码的广播
	 */
	public class DownImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast with the filter's action ends the busy state; its extras are not read.
			mIsDownIng = false;
		}
		
	}
	
	@Override
	protected void onResume() {
		TConstants.printLogD(MyInvitationCodeActivity.class.getSimpleName(), "onResume","");
		super.onResume();
        if (mImgUrl != null) {
            // Redisplays on every resume; the loader's caches avoid refetching.
            mLoader.displayImage(mImgUrl, mQRcode, mOptions);
		}

		// A new receiver is registered on each resume and paired with the unregister in onPause.
		mDownloadReceiver = new DownImageReceiver();
        IntentFilter downFilter = new IntentFilter("com.dorberix.cn.downimg");//广播名字必须一致
        registerReceiver(mDownloadReceiver, downFilter);
        
		// Coming back from a share client closes the popup and clears the sharing flag.
		if(mSharePop != null){
			mSharePop.dismiss();
		}
        if(mIsShareing){
            mIsShareing = false;
        }
	}
	
	@Override
    protected void onPause() {
		super.onPause();

        if (mDownloadReceiver != null){
            unregisterReceiver(mDownloadReceiver);
        }
	}

	@Override
	public void onCancel(Platform platform, int action) {
		TConstants.printTag("我的店铺分享：onCancel()");
        // Cancel only clears the flag; no message is shown.
        mIsShareing = false;

	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		TConstants.printTag("我的店铺分享：onComplete()");
		DialogShow.showMessage(this, "分享成功");
        mIsShareing = false;
        
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
		TConstants.printTag("我的店铺分享：onError() : "+throwable.getMessage()+" \n 信息2："+throwable.getLocalizedMessage());
        mIsShareing = false;

        // For that platform the error text is parsed to tell whether the client app is missing;
        // the hint goes through the handler so the dialog is shown on the main thread.
        if(mPlatformIndex == 3){
        	String errStr = throwable.getMessage();
        	boolean isUnInstalled = MaterialDetailParseUtil.parseShareSinaData(errStr);
        	if(isUnInstalled){
        		handler.sendEmptyMessage(1002);
        	}
        }
	}

	@Override
	public void clickPlatform(int index, String platformName) {
		
	}
	/**
	 * Built with the no-argument constructor while the activity is constructed, so it runs on the
	 * main thread's looper. Code 100 swaps in the failure view; 1002 shows the install hint.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				if(mContentLayout != null){
					mContentLayout.setVisibility(View.GONE);
				}
				mFailedLayout.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(MyInvitationCodeActivity.this, "请先安装微博客户端！");
				break;
			default:
				break;
			}
		}
		
	};
	
    @Override
    public boolean isShareing(){
    	return mIsShareing;
    }
    
    public void sendMyShopUrlReq(){
        // The wait dialog is shown only if none is already showing, so it is not stacked.
        if(!DialogUtils.isShowWaitDialog()){
            DialogUtils.showWaitDialog(this, "");
        }
        String url = HttpClentLinkNet.getInstants().getUserShopPath();
        AjaxParams params = new AjaxParams();
        // The shop is identified by the weidian_id read in LoadFram.
        params.put("weidian_id", weidianId);
        TConstants.printTag("我的店铺地址请求url: "+url+"params = "+params.getParamString());

        HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
                params, new AjaxCallBack<Object>() {

                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String json = String.valueOf(t);
                        if(json != null){
                            // The response is converted to a string and parsed into a key-value
                            // map for handleShopUrlData.
                            handleShopUrlData(MyStoreDataParseUtil.parseUserShopData(json));
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        // On failure the dialog is closed here, because handleShopUrlData, which
                        // normally closes it, is not reached.
                        if(DialogUtils.isShowWaitDialog()){
                            DialogUtils.dismissDialog();
                        }
                        DialogShow.showMessage(MyInvitationCodeActivity.this, "请求二维码图片失败！");
                        super.onFailure(t, errorNo, strMsg);
                    }
                });
    }

    public void handleShopUrlData(HashMap<String, String> retMap){
		// The dialog is closed before the status is checked, so it goes away whether or not the
		// request succeeded.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		// Status "200" means success; any other status logs the map and shows the server's
		// show_msg text.
		if ("200".equals(retMap.get("status_code"))) {
			if (retMap != null) {
                mImgUrl = retMap.get("invite_qrcode");

				if (mImgUrl != null) {
					mLoader.displayImage(mImgUrl, mQRcode, mOptions);
				}
			}
		}else {
			TConstants.printResponseError("MyInvitationCodeActivity: handleShopUrlData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}
	
	/**
	 * Posts the stored user_id with an empty keyWord to the member-list URL. A successful response
	 * goes to initData; a failure goes to requestError.
	 */
	public void sendDataReq(){
		if(!DialogUtils.isShowWaitDialog()){
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = HttpClentLinkNet.getInstants().getMyStoreVipUrl();
		AjaxParams params = new AjaxParams();
		String userId = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
		params.put("user_id", userId);
		params.put("keyWord", "");

		TConstants.printTag("60号，我的会员请求url: "+url);
		TConstants.printTag("我的会员参数: user_id ： "+userId);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
				params, new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						String json = String.valueOf(t);
						if(json != null){
							initData(CommonVipDataParseUtil.parseMyStoreVipData(json));
						}else{
							requestError();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						requestError();
					}
				});
	}
	
	/**
	 * Closes any wait dialog, then posts message 100 so the failure view is shown on the main
	 * thread.
	 */
	public void requestError(){
		
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		handler.sendEmptyMessage(100);
	}
	/**
	 * 设置数据
	 * @param datas
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> datas){
		HashMap<String, String> retMap = datas.getRetMap();
		// Only a "200" status reads the member count; any other status shows the failure view.
		if ("200".equals(retMap.get("status_code"))) {
			String bindedVipCount = retMap.get("all_user");
			TConstants.printLogD(MyInvitationCodeActivity.class.getSimpleName(), "initData","bindedVipCount = "+bindedVipCount);
			if(!StringUtils.isEmpty(bindedVipCount)){
				try{
					// The count is compared as an integer, so "7" passes the threshold of 5 and
					// updates the task list, "3" does nothing, and a non-numeric value like "abc"
					// throws NumberFormatException, which is caught and printed.
					if(Integer.parseInt(bindedVipCount) >=5){
						Util.updateTaskListMain(this);
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}

		} else {
			TConstants.printResponseError("MyInvitationCodeActivity: initData() : ", retMap);
			handler.sendEmptyMessage(100);
		}
		// Runs after both branches, so the dialog closes whatever the status.
		if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
	}
	
	
}
