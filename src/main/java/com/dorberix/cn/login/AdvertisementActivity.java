/*
 * Splash advert screen that ends on LoginActivity. InitView records the screen width, prepares the
 * shared ImageLoader and posts one advert request. Its callback either leaves at once or starts a
 * slideshow through setIconShow. From there, showLeaveTime and run form a one-second loop on the
 * Handler, counting each picture down and then moving to the next one. Every exit goes through
 * startMain, or through a picture tap that opens LoginActivity with a pic_url extra. advertItem,
 * cartoonNum, lastTime and isFromClick are the state these methods share.
 */
package com.dorberix.cn.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.bean.MAdvertItem;
import com.dorberix.cn.util.StringUtils;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseRunTimeData;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 开屏广告页
 */
public class AdvertisementActivity extends WActivity implements Runnable {

	/**
	 * The activity itself, used as the Intent source and for the ImageLoader default
	 * configuration.
	 */
	Context context = this;
	@InjectView(id = R.id.rlMain)
	private RelativeLayout rlMain;
	@InjectView(id = R.id.activity_image)
	private ImageView activity_image;
	@InjectView(click = "btnClick", id = R.id.activity_pass)
	private TextView pass;
	/**
	 * Set only in onSuccess; setIconShow, the picture click listener and run all read it, so they
	 * assume a parsed advert with at least one picture.
	 */
	MAdvertItem advertItem = null;

	private ImageLoader mLoader;

	/**
	 * Created on the thread that builds the activity, so each tick of this Runnable runs there and
	 * can touch views.
	 */
	private Handler handler = new Handler();
	/**
	 * Seconds still to show for the current picture; run counts it down once per tick.
	 */
	private int lastTime = 0;
	/**
	 * Index into pic_info of the picture on screen; run moves it forward.
	 */
	private int cartoonNum;
	/**
	 * Set by a picture tap so that a later startMain only clears it instead of opening
	 * LoginActivity a second time.
	 */
	Boolean isFromClick = false;

	@Override
	protected void LoadFram() {
		setContentView(R.layout.view_advertisement);
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void InitView() {
		doesNeedCheckoutPermissionWriteExternalStorage();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Stored in the shared runtime data so that other screens can read the width later.
		BaseRunTimeData.getInstance().setmScreenWidth(dm.widthPixels);// 获取屏幕宽度
		mLoader = ImageLoader.getInstance();
		// The loader is a process-wide singleton, so it is initialised only if no earlier code has
		// done so.
		if (!mLoader.isInited()) {
			mLoader.init(ImageLoaderConfiguration.createDefault(context));
		}
		AjaxParams params = new AjaxParams();
		String url = HttpClentLinkNet.getInstants().getAdvert();
		TConstants.printLogD(AdvertisementActivity.class.getSimpleName(),
				"sendDataReq", "url = " + url + ", params = "
						+ params.getParamString());
		// No response body, an invalid result, data that cannot be read as an advert, a failed
		// request, no pictures or is_show 0 all go straight to the login page. Only is_show 1
		// starts the slideshow. An answer after skip or back has left the page is ignored.
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object o) {

						// The activity may already be closing, for example after the skip button;
						// returning here stops it from starting LoginActivity again.
						if (isFinishing()) {
							return;
						}
						if (null != o) {
							String js = o.toString();
							TConstants.printLogD(
									AdvertisementActivity.class.getSimpleName(),
									"onSuccess", js);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(js);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									advertItem = JsonFuncMgr.getInstance()
											.fromJsonDate(mRes.getData(),
													MAdvertItem.class);
									if (null == advertItem.getPic_info()
											|| advertItem.getPic_info().size() == 0
											|| advertItem.getIs_show() == 0) {
										// 没有广告可显示，直接进入下一页
										startMain();
									} else {
										if (advertItem.getIs_show() == 1) {
											// Each slideshow starts from the first picture.
											cartoonNum = 0;
											setIconShow();

										}
									}
								} catch (Exception e) {
									e.printStackTrace();
									startMain();
								}
							} else {
								startMain();
							}

						} else {
							startMain();
						}

					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						TConstants.printLogD(
								AdvertisementActivity.class.getSimpleName(),
								"onFailure", "error = " + strMsg);
						if (!isFinishing()) {
							startMain();
						}
					}

				});

	}

	/**
	 * Bound through InjectView to the skip text. It removes the pending tick first, so run cannot
	 * later advance the slideshow or call startMain again.
	 */
	public void btnClick(View v) {
		switch (v.getId()) {
		case R.id.activity_pass:
			try {
				handler.removeCallbacks(AdvertisementActivity.this);
			} catch (Exception e) {

			}

			startMain();
			break;

		default:
			break;
		}
	}

	/**
	 * Shows pic_info[cartoonNum], falling back to default_bg_img for an empty URI or a failed
	 * load. RGB_565 uses two bytes per pixel rather than four. It rebinds the tap listener so the
	 * listener follows the current picture, then restarts the countdown from that picture's
	 * show_time.
	 */
	private void setIconShow() {
		DisplayImageOptions mOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		mLoader.displayImage(advertItem.getPic_info().get(cartoonNum).getPic(),
				activity_image, mOptions);
		
		activity_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				if (!StringUtils.isEmpty1(advertItem.getPic_info()
						.get(cartoonNum).getHref_url())) {
					// Set before finish so that a startMain reached afterwards does not push
					// LoginActivity a second time.
					isFromClick = true;
					Intent intent = new Intent();
					intent.setClass(context, LoginActivity.class);
					intent.putExtra("pic_url",advertItem.getPic_info()
							.get(cartoonNum).getHref_url());
					startActivity(intent);
					overridePendingTransition(android.R.anim.fade_in,
							android.R.anim.fade_out);
					AdvertisementActivity.this.finish();
				}

			}
		});
		
		showLeaveTime(advertItem.getShow_time());
	}

	/**
	 * Each call schedules exactly one run one second later, and run calls back here, so only one
	 * tick is pending at a time.
	 */
	private void showLeaveTime(int last) {
		lastTime = last;
		pass.setText(String.format("剩余 %d 秒", last));
		handler.postDelayed(AdvertisementActivity.this, 1000);

	}

	/**
	 * Leaves for LoginActivity unless a picture tap already did so; in both cases the flag is
	 * cleared.
	 */
	private void startMain() {
		if(!isFromClick){
			Intent intent = new Intent();
			intent.setClass(context, LoginActivity.class);
			startActivity(intent);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			AdvertisementActivity.this.finish();
		}
		isFromClick = false;
	}

	/**
	 * Example with show_time 3: the label shows 3, then 2, then 1, and on the next tick lastTime
	 * is 1, so the index advances. Each picture therefore stays up for show_time seconds. A
	 * show_time of 0 or less shows 0 and advances after one second. Once the last picture has
	 * finished, startMain runs.
	 */
	@Override
	public void run() {

		if (lastTime > 1) {
			showLeaveTime(lastTime - 1);
		} else {
			cartoonNum++;
			if (cartoonNum >= advertItem.getPic_info().size()) {
				startMain();
			} else {
				setIconShow();
			}

		}
	}

	@Override
	public void onDestroy() {
		// Drops any pending tick so run cannot act on a destroyed activity.
		handler.removeCallbacks(this);
		super.onDestroy();
	}
}
