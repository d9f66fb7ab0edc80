/*
 * Shows one goods item's material list: a header with the goods image, name and material count,
 * and a pull-to-refresh list of material entries with share, praise and download buttons. LoadFram
 * reads the intent extras and stored credentials and binds the views, then InitView attaches the
 * adapter and sends the first request. sendDataReq posts goodId and token, and its success
 * callback hands the parsed result to initData, which refills the shared items list, fills the
 * header and resizes the list; a non-200 status or a loading timeout swaps in the load-fail panel,
 * and tapping that panel sends the request again. A praise tap goes through sendMenuButReq,
 * handlerMenuPressMsg and updateNum, which raises that entry's counter locally. pageIndex and
 * upAction record the last pull so that a failed request can put the page back.
 */
package com.dorberix.cn.materialdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.share_menu.ShareModel;
import com.dorberix.cn.share_menu.SharePopupWindow;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.pull.XListView3;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class MaterialDetailActivity extends WActivity implements
		View.OnClickListener, XListView3.IXListViewListener,
		XListView3.ListViewHandleEvent, MaterialDetailAdapter.MenuCallBack,
		PlatformActionListener, Handler.Callback {
	private ImageView backBut, menuBut, goodsImg;
	private TextView goodsComment, materialNumTV;
	private LinearLayout loadFail;
	private XListView3 listView;
	private MaterialDetailAdapter detailAdapter;
	/**
	 * goodId and materialNum come from the intent extras "goodid" and "materialnum"; token and
	 * userId are read from shared preferences in LoadFram.
	 */
	private String goodId, token, userId, materialNum;
	/**
	 * Status map of the latest response; initData replaces it, and setProductMsg reads the image
	 * URL and goods name from it.
	 */
	private HashMap<String, String> retMap;
	/**
	 * The same list instance is handed to the adapter, so initData clears and refills it in place
	 * and then notifies the adapter instead of creating a new list.
	 */
	private ArrayList<MaterialDetailItem> items;

	private DisplayImageOptions options;
	private ImageLoader loader;

	/**
	 * perPageCount is the page size used by onLoadMore to turn itemCount into a page count.
	 */
	private int pageIndex, itemCount, perPageCount = 20;
	/**
	 * -1 after the first load or a refresh, 0 after a load-more; onFailure uses it to decide how
	 * to adjust pageIndex.
	 */
	private byte upAction;

	private TextView title;

	private SharePopupWindow share;
	private JsonResult<MaterialDetailItem> jr;

	/**
	 * Runs on the thread that creates the activity, so initData and the timeout callback change
	 * view visibility through message 1001 instead of touching the views directly.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// Toggles the soft keyboard, hiding it when it was shown without being forced.
			case 1000:
				// 显示或者隐藏输入法
				((InputMethodManager) MaterialDetailActivity.this
						.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(0,
								InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			// Shows the load-fail panel in place of the list; tapping the panel in onClick
			// reverses this and sends the request again.
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			}
		};
	};

	@Override
	protected void InitView() {
		// Uses the listView and items that LoadFram sets up, so LoadFram must have run before this
		// method or both will be null.
		detailAdapter = new MaterialDetailAdapter(MaterialDetailActivity.this, items);
		detailAdapter.setMenuCallBack(this);
		listView.setAdapter(detailAdapter);
		listView.setPullLoadEnable(false);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 3);
		listView.setClickable(true);
		listView.setFocusable(true);
		// The first page is requested as soon as the list is wired, and the wait dialog covers it.
		sendDataReq();
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.material_center_detail_layout);
		items = new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		// Paging starts at page 1, which onRefresh resets to and onLoadMore counts up from.
		pageIndex = 1;
		upAction = -1;// 初始化上拉刷新，下拉加载状态
		userId = SharePreferenceDataUtil.getSharedStringData(this,
				"user_id");
		goodId = getIntent().getStringExtra("goodid");
		materialNum = getIntent().getStringExtra("materialnum");
		token = SharePreferenceDataUtil.getSharedStringData(this,
				"token");
		goodsImg = (ImageView) findViewById(R.id.materialdetail_goods_img);
		goodsComment = (TextView) findViewById(R.id.materialdetail_goods_comment);
		materialNumTV = (TextView) findViewById(R.id.materialdetail_goods_num);
		title = (TextView) findViewById(R.id.materialdetail_title);
		backBut = (ImageView) findViewById(R.id.materialdetail_back_img);
		menuBut = (ImageView) findViewById(R.id.materialdetail_menu_btn);
		listView = (XListView3) findViewById(R.id.materialdetail_listview);
		listView.setLVHE(this);
		loadFail = (LinearLayout) findViewById(R.id.materialdetail_load_fail_lly);
		backBut.setOnClickListener(this);
		menuBut.setOnClickListener(this);
		loadFail.setOnClickListener(this);
		// The default background image stands in while loading, for an empty URI and on failure;
		// RGB_565 halves the memory per pixel compared with ARGB_8888.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		loader = ImageLoader.getInstance();
		// Initializes the shared ImageLoader singleton with its default configuration before
		// setProductMsg calls displayImage.
		loader.init(ImageLoaderConfiguration.createDefault(this));
	}

	@Override
	protected void setId() {
	}

	/**
	 * 发送素材id请求，获取素材首页数据信息
	 */
	public void sendDataReq() {
		String url = HttpClentLinkNet.getInstants().getMaterialDetailPath();
		// The dialog is opened only if none is showing, so overlapping requests share one dialog,
		// and whichever callback finishes first closes it.
		if (!DialogUtils.isShowWaitDialog())
			DialogUtils.showWaitDialog(this, "加载中...");
		AjaxParams params = new AjaxParams();
		params.put("goodId", goodId);
		params.put("token", token);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							JsonResult<MaterialDetailItem> jr = MaterialDetailParseUtil
									.parseMaterialDetailData(s);
							initData(jr);
						} else {
							// A null body only closes the dialog; the list and the load-fail panel
							// are left unchanged.
							TConstants.printError("商品素材详情返回为空...");
							if (DialogUtils.isShowWaitDialog())
								DialogUtils.dismissDialog();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// Besides closing the wait dialog, this undoes the page step of the pull
						// that started the request. onLoadMore raises pageIndex and sets upAction
						// 0, so a failure takes it off. With upAction -1, as after a refresh, the
						// page is left as it is.
						if (DialogUtils.isShowWaitDialog())
							DialogUtils.dismissDialog();
						// 请求失败时恢复页码
						if (upAction == 1)
							pageIndex++;
						else if (upAction == 0)
							pageIndex--;
					}

				});
	}

	/**
	 * Only a "200" status_code replaces the list contents. On any other status the old entries
	 * stay, the error is logged, and the load-fail panel is shown. The wait dialog is closed in
	 * both cases.
	 */
	public void initData(JsonResult<MaterialDetailItem> jr) {
		if (retMap != null)
			retMap.clear();
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			this.jr = jr;
			if (items != null)
				items.clear();
			// The whole list is replaced instead of appended to, so pageIndex has no effect on
			// what is displayed.
			items.addAll(jr.getList());
			retMap = jr.getRetMap();
			setProductMsg();
			detailAdapter.notifyDataSetChanged();
			setListViewHeight(listView);
		} else {
			TConstants.printResponseError(
					"MaterialDetailActivity: initData() : ", retMap);
			handler.sendEmptyMessage(1001);
		}
		if (DialogUtils.isShowWaitDialog())
			DialogUtils.dismissDialog();
	}

	/**
	 * 设置商品的信息
	 */
	public void setProductMsg() {
		// The image and name are set only when the server sends them, so an empty value keeps what
		// the views already show; the count line always comes from the intent extra.
		if (!StringUtils.isEmpty(retMap.get("original_img")))
			loader.displayImage(retMap.get("original_img"), goodsImg, options);// 商品图标
		if (!StringUtils.isEmpty(retMap.get("goods_name")))
			goodsComment.setText(retMap.get("goods_name"));// 商品名称
		materialNumTV.setText("共" + materialNum + "个商品素材");// 素材数量
	}

	/**
	 * 设置listView高度
	 */
	public void setListViewHeight(XListView3 listView) {
		MaterialDetailAdapter adapter;
		// The list may wrap the adapter in a HeaderViewListAdapter when it has header or footer
		// views, so the MaterialDetailAdapter is taken from inside the wrapper.
		if (listView.getAdapter() instanceof HeaderViewListAdapter) {
			HeaderViewListAdapter myAdapter = (HeaderViewListAdapter) listView
					.getAdapter();
			adapter = (MaterialDetailAdapter) myAdapter.getWrappedAdapter();
		} else
			adapter = (MaterialDetailAdapter) listView.getAdapter();
		if (adapter != null) {
			int totalHeight = 0;
			int len = adapter.getCount();
			for (int i = 0; i < len; i++) {
				// Each row is inflated fresh with no recycled view, so the measurement is
				// independent of any rows already on screen.
				View view = adapter.getView(i, null, listView);
				if (view == null) {
					TConstants.printTag("索引：" + i + " 为空...");
				}
				view.measure(0, 0);
				totalHeight += view.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = (listView.getDividerHeight() * (listView.getCount() - 1))
					+ totalHeight;
			listView.setCurHeight(params.height);
		} else
			TConstants.printTag("商品素材详情列表为空...");
	}

	private void loadFail() {
		handler.sendEmptyMessage(1001);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.materialdetail_back_img:
			finish();
			break;
		// There is no break here, but the default case that follows only breaks.
		case R.id.materialdetail_load_fail_lly: // 加载失败界面
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
		default:
			break;
		}
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {
	}

	/**
	 * <p>
	 * 刷新事件监听
	 * </p>
	 * <p>
	 * 下拉刷新监听（请求服务器更多数据）
	 * </p>
	 */
	@Override
	public void onRefresh(int id) {
		// 下拉刷新监听（请求服务器更多数据）
		if (pageIndex > 0) {
			// The request reloads the whole list, so a refresh goes back to page 1 rather than
			// below it, and every later pull sends again. upAction -1 tells onFailure to leave
			// the page as it is.
			pageIndex = 1;
			upAction = -1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// 上拉加载监听
		int total;
		// Rounds the total up to whole pages. Example: 45 items at 20 per page gives 45 % 20 = 5,
		// so total = 2 + 1 = 3, and pages 1 and 2 can still load more. With itemCount 0, total is
		// 0 and nothing is requested.
		int i = Integer.valueOf(itemCount);// 服务器总条数
		if (i % perPageCount == 0) {// 总页数,向上取整
			total = i / perPageCount;
		} else {
			total = i / perPageCount + 1;
		}
		if (pageIndex < total) {
			pageIndex += 1;
			upAction = 0;
			sendDataReq();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Closes a share popup left open when another screen took the foreground.
		if (share != null)
			share.dismiss();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		ShareSDK.stopSDK(this);
	}

	@Override
	public void shareBut(String materialId) {
		// The popup is opened with empty image, title, text and URL; materialId is only logged.
		showPopWindow("", "", "", "");
		TConstants.printTag("分享按钮,素材id : " + materialId);
	}

	@Override
	public void goodBut(String materialId) {
		TConstants.printTag("点赞按钮,素材id : " + materialId);
		// Praise is reported with type 2, and the counter changes only after the server confirms.
		sendMenuButReq(2, materialId);
	}

	@Override
	public void downBut(String materialId) {
		TConstants.printTag("下载按钮,素材id : " + materialId);
	}

	/**
	 * 点击菜单按钮，转发、点赞、下载等
	 * 
	 * @param type
	 *            1-转发, 2-点赞, 3-下载
	 * @param materialId
	 */
	public void sendMenuButReq(int type, String materialId) {
		String url = HttpClentLinkNet.getInstants()
				.getMaterialDetailItemMenuPath();
		// Any type other than 1, 2 or 3 keeps the default "praise". Example: type 3 sends param
		// "download".
		String param = "praise";
		// Copied into finals so the anonymous callback can pass the type and id on to
		// handlerMenuPressMsg.
		final int butType = type;
		final String mId = materialId;
		if (type == 1)
			param = "transpond";
		else if (type == 2)
			param = "praise";
		else if (type == 3)
			param = "download";
		AjaxParams params = new AjaxParams();
		params.put("material_id", materialId);
		params.put("param", param);
		params.put("user_id", userId);
		params.put("goods_id", goodId);
		TConstants.printTag("点击菜单参数：" + materialId + " " + param + " " + userId
				+ " " + goodId);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							HashMap<String, String> retMap = MaterialDetailParseUtil
									.parseMenuItemPressData(s);
							handlerMenuPressMsg(butType, mId, retMap);
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						// The user is told of the failure, and the list counters are left as they
						// were.
						super.onFailure(t, errorNo, strMsg);
						DialogShow.showMessage(MaterialDetailActivity.this,
								"操作失败，请检查网络");
					}

				});
	}

	/**
	 * 处理返回的转发、点赞、下载等信息
	 * 
	 * @param type
	 *            1-转发, 2-点赞, 3-下载
	 * @param materialId
	 * @param retMap
	 */
	public void handlerMenuPressMsg(int type, String materialId,
			HashMap<String, String> retMap) {
		// With status "200", each of types 1 to 3 shows the server's "msg", and the local counter
		// is raised for any type. Other statuses show "show_msg" instead and change nothing.
		if ("200".equals(retMap.get("status_code"))) {
			switch (type) {
			case 1:
				DialogShow.showMessage(this, retMap.get("msg"));
				break;
			case 2:
				DialogShow.showMessage(this, retMap.get("msg"));
				break;
			case 3:
				DialogShow.showMessage(this, retMap.get("msg"));
				break;
			}
			updateNum(type, materialId);
		} else {
			TConstants.printResponseError(
					"MaterialDetailActivity: handlerMenuPressMsg() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}

	/**
	 * 更新转发，点赞，下载数
	 * 
	 * @param type
	 *            1-转发, 2-点赞, 3-下载
	 * @param materialId
	 */
	public void updateNum(int type, String materialId) {
		// Every entry whose material_id matches is raised, so duplicate ids are each counted. The
		// counters are stored as decimal strings, so Integer.parseInt needs a number there; for
		// example "7" becomes "8".
		for (int i = 0; i < items.size(); i++) {
			if (materialId.equals(items.get(i).getMaterial_id())) {
				int num;
				if (type == 1) {
					num = Integer.parseInt(items.get(i).getTranspond_times()) + 1;
					items.get(i).setTranspond_times(String.valueOf(num));
				} else if (type == 2) {
					num = Integer.parseInt(items.get(i).getPraise_times()) + 1;
					items.get(i).setPraise_times(String.valueOf(num));
				} else if (type == 3) {
					num = Integer.parseInt(items.get(i).getDownloads_times()) + 1;
					items.get(i).setDownloads_times(String.valueOf(num));
				}
			}
		}
		detailAdapter.notifyDataSetChanged();
	}

	/**
	 * 显示分享弹出框
	 * 
	 * @param imageUrl
	 * @param title
	 * @param text
	 * @param url
	 */
	public void showPopWindow(String imageUrl, String title, String text,
			String url) {
		// A new popup is built on every call and kept in share so that onResume can dismiss it.
		share = new SharePopupWindow(this);
		share.setPlatformActionListener(this);
		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);// 图片
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model);
		share.showShareWindow();
		// Anchored to the R.id.main view, at the bottom, centered horizontally, with no offset.
		share.showAtLocation(this.findViewById(R.id.main),
				Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> map) {
	}

	@Override
	public void onError(Platform platform, int action, Throwable throwable) {
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false means this callback handles no message itself.
		return false;
	}

	/**
	 * When the loading dialog times out, the load-fail panel is shown through handler message
	 * 1001.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut {
		@Override
		public void loadTimeout() {
			loadFail();
		}
	}

}
