/*
 * Shows a paginated list of the user's materials from the server, with keyword search and per-item
 * share, praise, download and delete actions. LoadFram builds the views and the starting state,
 * and InitView sends the first page request. Every list response goes through initData, which
 * replaces or appends to items depending on upAction and then rebuilds the adapter. Paging is
 * tracked by pageIndex and upAction: the refresh, load-more and retry handlers step them, and the
 * failure paths step them back. Downloads run in DownService or DownService1 and report back
 * through the "com.dorberix.cn.down" broadcast, which DownSuccessReceiver turns into a count
 * update or an image share.
 */
package com.dorberix.cn.mymaterial;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.MaterialDetailGridViewItem;
import com.dorberix.cn.materialdetail.MaterialDetailItem;
import com.dorberix.cn.materialdetail.MaterialDetailParseUtil;
import com.dorberix.cn.materialdetail.ShowDescriptActivity;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.materialdetail.downimg.DownService1;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CollapsibleTextView1;
import com.dorberix.cn.view.PullToRefreshView;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 我的素材可以发布的商品
 */
public class MyUnCheckWorksActivity extends WActivity implements View.OnClickListener, XListView1.ListViewHandleEvent, MyUncheckWorksAdapter.MenuCallBack, PlatformActionListener,Handler.Callback, PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, SharePopupWindow.SharePlatformListener, SpinerPopWindow.ClickListener, CollapsibleTextView1.DescOpClickListener, XListView1.IXListViewListener{

	private String userId;
	/**
	 * Set by clickPlatform when a share platform is picked, and cleared by the share callbacks,
	 * the share path of the broadcast and onResume. The share popup reads it through isShareing().
	 */
	private boolean isShareing;
	
	private XListView1 listView;
	private RelativeLayout topView;
	private TextView materialNumTV;
	/**
	 * Total count as text, taken from each response's good_num. canLoadMore derives the page count
	 * from it, and updateGoodsNum lowers it after a delete.
	 */
	private String materialNum;
	
	private JsonResult<MaterialDetailItem> jr;
	private HashMap<String, String> retMap;
	private ArrayList<MaterialDetailItem> items;
	private MyUncheckWorksAdapter detailAdapter;
	
	/**
	 * 1-based page number sent as "page". It moves by one for a load-more or a header refresh and
	 * is moved back when that request fails.
	 */
	private int pageIndex;
	/**
	 * 1 routes requests to sendMyOpusDataReq; 2, 3 and 4 route them to sendOtherThreeTabDataReq.
	 * LoadFram sets it to 1.
	 */
	private int menuType;
	/**
	 * Kept as a string because it is sent as a request parameter. canLoadMore and setPageNum parse
	 * it back to 12.
	 */
	private String pageSize = "12";
	private int dataType;
	private int itemCount;
	private int perPageCount = 20;
	
	private View backBut;
	private ImageView menuBut;
	private View view;
	private int platformIndex;
	private boolean praise;
	private RelativeLayout noData;
	private LinearLayout loadFail;
	
	/**
	 * -1 is a fresh load from page 1, 0 is a load-more that appends, and 1 is a header refresh to
	 * the previous page. initData appends only when it is 0.
	 */
	private byte upAction;
	
	private ImageDownloadUtil downUtil;
	
	private SharePopupWindow share;
	
	private ImageLoader loader = ImageLoader.getInstance();
	private boolean haveLoad = false;
	private DisplayImageOptions options;
	
	private EditText searchEdit;
	private TextView titleTV;
	private ImageView clearBut;
	private String searchWord;
	private TextView searchBut;
	/**
	 * 1 while search results are shown, 2 otherwise. It decides whether reloads send searchWord or
	 * an empty keyword, and whether the back button clears the search or finishes.
	 */
	private int searchState;
	private String token;
	/**
	 * True only between searchContent and the next response, so the "no results" message appears
	 * only for an explicit search.
	 */
	private boolean searchAction;
	private String shareMaterialId;
	private String shareGoodsId;
	private String  deleteItemId;
	private SpinerPopWindow popWindow;
	
	private DownSuccessReceiver downReceiver;
	
	/**
	 * Set to 1 when downBut or downBut1 starts a download service, and reset to 0 by
	 * DownSuccessReceiver. While it is 1, further download taps only show a message.
	 */
	private int uploadLock;
	private String downDir;
	/**
	 * Makes repeated praise taps send one request: goodBut sets it, and the response and failure
	 * handlers clear it.
	 */
	private boolean pressGood;
	private String textDes;
	/**
	 * Image files picked from the download directory for a share. shareDownloadedFiles refills it
	 * with at most 9 entries.
	 */
	private ArrayList<File> files;
	/**
	 * Writes the bitmap of the image's drawable as PNG into a new file from createStableImageFile.
	 * It returns null when writing fails; if the file could not be created it is null, and the
	 * FileOutputStream constructor then throws into the generic catch. The drawable must be a
	 * BitmapDrawable, because the cast runs outside the try.
	 */
	public static final File saveImageToSdCard(ImageView image){  
	    File file = null;
	    try {
			file = createStableImageFile();
		} catch (IOException e1) {
			e1.printStackTrace();
		}
	    BitmapDrawable drawable = (BitmapDrawable)image.getDrawable();
	    Bitmap bitmap = drawable.getBitmap();  
	    FileOutputStream outStream;    
	    boolean success = false;
	    try {
	        outStream = new FileOutputStream(file); 
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
	        outStream.flush();
	        outStream.close();
	        success = true;
	    } catch (FileNotFoundException e) {
	        e.printStackTrace();
	    }catch (Exception e) {
	        e.printStackTrace();
	    }
	    if(!success){
	        file = null;
	    }
	    return file;
	}    
	/**
	 * Static counter for file names. It starts at 0 in each process, so the first name is "1.jpg".
	 */
	private static int IMAGE_NAME=0;
	/**
	 * Needs the static context set in LoadFram. It only builds the path and does not create the
	 * file; after two calls the next name is "3.jpg". If getExternalCacheDir returns null, the
	 * File has no parent and the name stays relative.
	 */
	public static File createStableImageFile() throws IOException {
	    IMAGE_NAME = IMAGE_NAME + 1;
	    String imageFileName = Integer.toString(IMAGE_NAME) + ".jpg";

	    File storageDir=context.getExternalCacheDir();
	    if(storageDir!=null){
	    	TConstants.printTag1("缓冲地址："+storageDir.toString());
	    }
	    File image = new File(storageDir, imageFileName);

	    return image;

	}
	private ArrayList<String> shareNames;
	/**
	 * Application context stored statically in LoadFram so the static createStableImageFile and
	 * downBut1 can reach the external cache directory.
	 */
	private static Context context;
	
	
	
	@Override
	protected void InitView() {
		// First request: page 1 of the first tab with no keyword.
		sendMyOpusDataReq("");
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.my_uncheck_works_layout);
		ShareSDK.initSDK(this);
		items = new ArrayList<MaterialDetailItem>();
		retMap = new HashMap<String, String>();
		// Starting state: page 1, a fresh load (-1), tab 1, not in search results (2), and
		// downloads unlocked.
		pageIndex = 1;
		upAction = -1;
		menuType = 1;
		// Must be set before any image file or share download call, since those read the static
		// field.
		context = getApplicationContext();
		files = new ArrayList<File>();
		shareNames = new ArrayList<String>();
		searchWord = "";
		searchAction = false;
		searchState = 2;
		uploadLock = 0;
		pressGood = false;
		downUtil = ImageDownloadUtil.getInstants();
		// Delete confirmation popup. Its click listener is this activity, whose delete() sends the
		// delete request for deleteItemId.
		popWindow=new SpinerPopWindow(MyUnCheckWorksActivity.this,MyUnCheckWorksActivity.this);
		popWindow.setClickLintener(this);
		 userId = SharePreferenceDataUtil.getSharedStringData(
					MyUnCheckWorksActivity.this, "user_id");
			goodId=getIntent().getStringExtra("goodid");
			materialNum=this.getIntent().getStringExtra("materialnum");
			token = SharePreferenceDataUtil.getSharedStringData(
					MyUnCheckWorksActivity.this, "token");
			materialNumTV = (TextView) findViewById(R.id.mymaterial_goods_num);
			
			topView=(RelativeLayout)findViewById(R.id.materialdetail_top_view);
			titleTV = (TextView) findViewById(R.id.mymaterial_title);
			if(this.getIntent()!=null){
				titleTV.setText(this.getIntent().getStringExtra("title"));
			}
			backBut = findViewById(R.id.mymaterial_back_img);
			menuBut = (ImageView) findViewById(R.id.mymaterial_menu_btn);
			detailAdapter = new MyUncheckWorksAdapter(this, items);
			detailAdapter.setMenuCallBack(this);
			listView = (XListView1) findViewById(R.id.mymaterial_listview);
			listView.setNoreset(false);
			// For the page size of 12 this passes 14.
			listView.setPageNum(Integer.parseInt(pageSize)+2);
			listView.setPullLoadEnable(true);
			listView.setPullRefreshEnable(true);
			listView.setXListViewListener(this,5);
			listView.setAdapter(detailAdapter);
			listView.setClickable(true);
			listView.setFocusable(true);
			noData = (RelativeLayout) findViewById(R.id.no_data_hint_layout);
			loadFail = (LinearLayout) findViewById(R.id.mymaterial_load_fail_lly);

			backBut.setOnClickListener(this);
			menuBut.setOnClickListener(this);
			loadFail.setOnClickListener(this);

			clearBut = (ImageView) findViewById(R.id.my_material_clear_but);
			clearBut.setOnClickListener(this);
			searchEdit = (EditText) findViewById(R.id.materialcenter_search_name);
			searchEdit.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {
					
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {
					
				}

				@Override
				public void afterTextChanged(Editable s) {
					// The clear button is visible only while the search box has text.
					if(s.length()>0){
						clearBut.setVisibility(View.VISIBLE);
					}else{
						clearBut.setVisibility(View.GONE);
					}
				}
			});
			searchBut = (TextView) findViewById(R.id.materialcenter_search_but);
			searchBut.setOnClickListener(this);
			// The same placeholder is used while loading, for empty URIs and on failure. Images
			// are cached in memory and on disk, and RGB_565 decodes them at 2 bytes per pixel.
			options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
					.showImageForEmptyUri(R.drawable.default_bg_img)
					.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
					.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
			// The ImageLoader singleton is initialized once per process; later calls reuse the
			// existing configuration.
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(this));
			}
			// Read from the launching intent and sent unchanged as the "status" parameter of the
			// first-tab request. getStringExtra yields null when the extra is absent.
			mStatus=this.getIntent().getStringExtra("status");
	
	}
	private String mStatus;
	
	@Override
	protected void initData() {
		
	}
	public  void loadMore(){
		 haveLoad=true;
		TConstants.printTag("加载更多...");
	}
	
	@Override
	public void finish() {
		super.finish();
	}

	/**
	 * 我的发布 第一个TAB
	 */
	public void sendMyOpusDataReq(String searchKey) {
		// Posts user_id, token, page, pageSize and status, and adds keyword only when searchKey is
		// non-empty. A non-null response is parsed by MaterialDetailParseUtil and passed to
		// initData.
		String url = HttpClentLinkNet.getInstants().getMyOpusUrl();
		// The wait dialog opens only if none is showing, so the retry path's timed dialog stays in
		// place.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		AjaxParams params = new AjaxParams();
		params.put("user_id", userId);
		params.put("token", token);
		if (!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
	
		params.put("status", mStatus);
		
		TConstants.printTag("url = " + url + ", userId  = " + userId
				+ " ,pageSize =  " + pageSize + ", "
				+"status = "+mStatus);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							TConstants.printTag("我的素材返回: " + s);
							initData(MaterialDetailParseUtil
									.parseMyMaterialData(s));
						} else {
							TConstants.printError("我的素材详情返回为空...");
							searchAction = false;
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						 if (DialogUtils.isShowWaitDialog()) {
						 DialogUtils.dismissDialog();
						 }
						TConstants.printTag("我的素材返回: onFailure()");
						// Code 1001 swaps the list for the load-fail layout.
						handler.sendEmptyMessage(1001);
						searchAction = false;
						// Reverses the caller's page step: a header refresh (1) had moved back, so
						// the page moves forward again; a load-more (0) had moved forward, so it
						// moves back; -1 stays on page 1. Example: on page 2, load-more sets 3,
						// and a failure returns it to 2.
						if (upAction == 1) {
							pageIndex += 1;
						} else if (upAction == 0) {
							pageIndex -= 1;
						} else if (upAction == -1) {
						}
					}
				});
	}

	/**
	 * 我的发布 其他三个TAB
	 */
	public void sendOtherThreeTabDataReq(int type, String searchKey) {
		// Maps the tab type to the "param" value sent to the server. A type other than 2, 3 or 4
		// sends an empty param. Unlike sendMyOpusDataReq, no status parameter is sent.
		String url = HttpClentLinkNet.getInstants().getMyMaterialOtherUrl();
		
		String typeStr = "";
		if (type == 2) {
			typeStr = "praise";
		} else if (type == 3) {
			typeStr = "transpond";
		} else if (type == 4) {
			typeStr = "download";
		}

		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "加载中...");
		}
			
		AjaxParams params = new AjaxParams();
		
		params.put("user_id", userId);
		params.put("token", token);

		params.put("param", typeStr);

		if (!StringUtils.isEmpty(searchKey))
			params.put("keyword", searchKey);
		
		params.put("page", "" + pageIndex);
		params.put("pageSize", pageSize);
		
		TConstants.printTag("发送请求》》 "+ type+" user_id: "+userId +" , param : "+ typeStr+" , keyword : " + searchKey);

		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t) {
				if (t != null) {
					String s = String.valueOf(t);

					initData(MaterialDetailParseUtil.parseMyMaterialData(s));
				} else {
					TConstants.printError("我的素材详情返回为空...");
					searchAction = false;
					if (DialogUtils.isShowWaitDialog()) {
						DialogUtils.dismissDialog();
					}
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				searchAction = false;
				 if (DialogUtils.isShowWaitDialog()) {
					 DialogUtils.dismissDialog();
				 }
				handler.sendEmptyMessage(1001);
				TConstants.printError("我的素材 请求错误...");
				// Same page rollback as in sendMyOpusDataReq.
				if (upAction == 1) {
					pageIndex += 1;
				} else if (upAction == 0) {
					pageIndex -= 1;
				} else if (upAction == -1) {
				}
			}
		});
	}

	@Override
	protected void setId() {
		
	}

	public void initData(JsonResult<MaterialDetailItem> jr) {

		if (retMap != null) {
			retMap.clear();
		}
		// Later reads of good_num and good_url come from this response's map.
		retMap = jr.getRetMap();
		if ("200".equals(retMap.get("status_code"))) {
			this.jr = jr;
			// Items are replaced on a fresh load or header refresh and appended only on load-more.
			// Example: after 12 items on page 1, a load-more adds page 2's items after them.
			if (upAction != 0) {
				items.clear();
			}
			items.addAll(jr.getList());
			retMap = jr.getRetMap();

			if (searchAction) {
				if (items.size() == 0) {
					DialogShow.showMessage(MyUnCheckWorksActivity.this, "亲，您搜索的相关内容不存在！");
				}
				// searchState becomes 1 only after a successful search response, so after a failed
				// search the back button still finishes the activity.
				searchState = 1;
				searchAction = false;
			}
			
			materialNum = retMap.get("good_num");
			setProductMsg();
			if (items.size() == 0) {
				noData.setVisibility(View.VISIBLE);
			} else {
				noData.setVisibility(View.GONE);
			}

			// A new adapter is built over the same items list and given this response's good_url.
			detailAdapter = new MyUncheckWorksAdapter(this, items);
			detailAdapter.setMenuCallBack(this);
			detailAdapter.setGoodsUrl(retMap.get("good_url"));
			listView.setAdapter(detailAdapter);
		} else {
			TConstants.printResponseError("MyMaterialActivity: initData() : ",
					retMap);
			// Undoes the page step as onFailure does, so a retry steps to the same page again.
			if (upAction == 1) {
				pageIndex += 1;
			} else if (upAction == 0) {
				pageIndex -= 1;
			}
			handler.sendEmptyMessage(1001);
		}

		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}

		// The page log is written for every parsed response, whether or not it succeeded.
		LogUtil.getInstants(this).writePageLog(getClass().toString(),
				3);
	}

	public void setProductMsg() {
		if (!StringUtils.isEmpty(materialNum)) {
			// Falls back to 0 when good_num is missing or empty.
			materialNumTV.setText("共" + materialNum + "个猫秀");
		} else {
			materialNumTV.setText("共0个猫秀");
		}
	}

	private void loadFail() {
		handler.sendEmptyMessage(1001);
	}

	/**
	 * Message codes: 1000 toggles the soft keyboard, 1001 shows the load-fail layout, 1002 and
	 * 1003 show messages, and 1004 closes the wait dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1000:
				 InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE); 
				 inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;
			case 1001:
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			case 1002:
				DialogShow.showMessage(MyUnCheckWorksActivity.this, "请先安装微博客户端！");
				break;
			
			case 1003:
				DialogShow.showMessage(MyUnCheckWorksActivity.this, "图片已保存至："+downDir);
				break;
			case 1004:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// The search text is read on every click, so searchWord matches the box at click time even
		// for buttons other than search.
		searchWord = "";
		if (searchEdit.getText() != null) {
			searchWord = searchEdit.getText().toString();
		}

		switch (v.getId()) {

		case R.id.materialcenter_search_but:
			searchContent();
	
			break;
		case R.id.mymaterial_back_img:
			// While search results are shown, back clears the keyword and reloads page 1
			// unfiltered instead of leaving.
			if (searchState == 1) {
				searchState = 2;
				searchEdit.setText("");
				searchWord = "";
				pageIndex = 1;
				upAction = -1;
				if (menuType == 1) {
					sendMyOpusDataReq("");
				} else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			} else {
				finish();
			}
			break;

		case R.id.mymaterial_load_fail_lly:
			if (!DialogUtils.isShowWaitDialog()) {
				// The dialog times out after 15 s; LoadingTimeOutImpl then shows the fail layout
				// again.
				DialogUtils.showWaitDialog(this, "加载中...", 15 * 1000L);
				DialogUtils.ltt = new LoadingTimeOutImpl();
				// Reapplies the page step that onFailure reversed, so the retry asks for the same
				// page. Example: a failed load-more from 2 to 3 was rolled back to 2 and is
				// stepped to 3 again here.
				if (upAction == 0) {
					pageIndex += 1;
				} else if (upAction == 1) {
					pageIndex -= 1;
				}
				// The retry reuses the keyword only while in search results.
				if (searchState == 1) {
					if (menuType == 1) {
						sendMyOpusDataReq(searchWord);
					} else {
						sendOtherThreeTabDataReq(menuType, searchWord);
					}
				} else if (searchState == 2) {
					if (menuType == 1) {
						sendMyOpusDataReq("");
					} else {
						sendOtherThreeTabDataReq(menuType, "");
					}
				}

				loadFail.setVisibility(View.GONE);
				listView.setVisibility(View.VISIBLE);
			}
			break;

		case R.id.my_material_clear_but:
			searchEdit.setText("");
			searchEdit.requestFocus();
			searchWord = "";
			break;
		case R.id.my_material_tab_rly_1:
			if (searchState == 1) {
				// In search mode a tab click sends nothing unless checkSearchWord accepts the box.
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendMyOpusDataReq(searchWord);
				}
			} else if (searchState == 2) {
				sendMyOpusDataReq("");
			}
			break;
		case R.id.my_material_tab_rly_2:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}

			break;
		case R.id.my_material_tab_rly_3:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}

			break;
		case R.id.my_material_tab_rly_4:
			if (searchState == 1) {
				if (checkSearchWord()) {
					searchWord = searchEdit.getText().toString();
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {
				sendOtherThreeTabDataReq(menuType, "");
			}

			break;

		default:
			break;
		}
	}



	public void searchContent() {
		// Starts from page 1 as a fresh load. Only non-emptiness is checked here, unlike
		// checkSearchWord.
		pageIndex = 1;
		upAction = -1;
		if (!StringUtils.isEmpty(searchWord)) {
			searchAction = true;
			if (menuType == 1) {
				sendMyOpusDataReq(searchWord);
			} else {
				sendOtherThreeTabDataReq(menuType, searchWord);
			}
		} else {
			DialogShow.showMessage(this, "亲，请输入搜索关键字！");
		}
	}

	public boolean checkSearchWord() {
		// Returns true only when the text is non-null, non-empty and accepted by
		// Util.matchPatternStr. Each rejection shows its own message.
		boolean pass = false;
		if (searchEdit.getText() == null) {
			DialogShow.showMessage(this, "请输入搜索内容！");
		} else if (StringUtils.isEmpty(searchEdit.getText().toString())) {
			DialogShow.showMessage(this, "请输入搜索内容！");
		} else if (!Util.matchPatternStr(searchEdit.getText().toString())) {
			DialogShow.showMessage(this, "搜索内容只能为数字和字母！");
		} else {
			pass = true;
		}
		return pass;
	}

	@Override
	public void handleTouchEvent(MotionEvent ev) {
		
	}
	@Override
	public void onRefresh(int id) {
		// Items are cleared before the request, so the list is empty while page 1 loads.
		pageIndex = 1;
		upAction = -1;
		if (items != null) {
			items.clear();
		}

		if (searchState == 1) {
			if (menuType == 1) {
				sendMyOpusDataReq(searchWord);
			} else {
				sendOtherThreeTabDataReq(menuType, searchWord);
			}
		} else {
			if (menuType == 1) {
				sendMyOpusDataReq("");
			} else {
				sendOtherThreeTabDataReq(menuType, "");
			}
		}
	}

	@Override
	public void onLoadMore(int id) {
		// Nothing is requested when the list is empty or canLoadMore says the last page is
		// reached.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex += 1;
			upAction = 0;
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				} else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else {
				if (menuType == 1) {
					sendMyOpusDataReq("");
				} else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}
		}
	}



/**
 * Receives completion broadcasts from both download services. Registered in onResume and
 * unregistered in onDestroy.
 */
public class DownSuccessReceiver extends BroadcastReceiver { // 接收广播对象

	@Override
	public void onReceive(Context context, Intent intent) {
		TConstants.printTag("收到下载完成广播...");
		String material_id = intent.getStringExtra("material_id");
		// save_dir is kept for the "saved to" message and the share path. A broadcast without
		// operate_num counts as 0, the download path.
		downDir = intent.getStringExtra("save_dir");
		
		//operateNum 0表示下载  1表示分享
		
		if(intent.getIntExtra("operate_num", 0)==0){
			TConstants.printTag("进入下载通道...");
			// The local download count goes up only when the service reports isaddnum "1".
			if("1".equals(intent.getStringExtra("isaddnum"))){
				updateNum(3, material_id);
			}
			handler.sendEmptyMessage(1003);
		}else{
			TConstants.printTag("进入分享通道...");
			// Closes the wait dialog that downBut1 opened. The names from down_file_list replace
			// the previous share's list, the share is reported to the server, and the matching
			// files are collected from downDir.
			handler.sendEmptyMessage(1004);
			files.clear();
			shareNames.clear();
			shareNames.addAll(intent.getStringArrayListExtra("down_file_list"));
			sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex+"");
			 shareDownloadedFiles(downDir);
			isShareing=false;
		}
		
		// Releases the download lock on both paths.
		uploadLock = 0;
	}
}

@Override
protected void onResume() {
	// 先注销上一次注册的接收器，避免重复注册
	if(downReceiver!=null){
		unregisterReceiver(downReceiver);
	}
	downReceiver = new DownSuccessReceiver();
	IntentFilter filter = new IntentFilter(
			"com.dorberix.cn.down");
	registerReceiver(downReceiver, filter);
	// Returning to the screen, for example from the external share app, dismisses the share popup
	// and clears the sharing flag.
	if(share!=null){
		share.dismiss();
	}
	if(isShareing){
		isShareing=false;
	}
	super.onResume();
}
@Override
protected void onDestroy() {
	super.onDestroy();
	// Stops the ShareSDK instance that LoadFram initialized.
	ShareSDK.stopSDK(this);
	 if(downReceiver!=null){
			unregisterReceiver(downReceiver);
			}
}

/**
 * 素材分享
 */
@Override
public void shareBut(String materialId) {
	// Cleared first, so a material not found in items is shared with an empty goods id.
	shareGoodsId = "";

	String imgPath = "";
	String title = "";
	String text = "";
	String url = "";
	item: 
		for (int i = 0; i < items.size(); i++) {
		MaterialDetailItem mdi = items.get(i);
		if (materialId.equals(mdi.getMaterial_id())) {
			// Status "0" or "2" blocks sharing with a dialog, and no popup opens.
			if("0".equals(mdi.getStatus())||"2".equals(mdi.getStatus())){
				DialogShow.dialogShow3(MyUnCheckWorksActivity.this, "提示", "审核通过的素材才能分享",
						null);
				return;
			}
			// Only the first image is used for the share. With no images, imgPath stays "".
			if(mdi.getImages().size()>0)
			imgPath = mdi.getImages().get(0).getLink_url();

			title = mdi.getTitle();
			text = mdi.getDescription();
			url = mdi.getGood_url();
			shareGoodsId = mdi.getGoods_id();
			break item;
		}
	}
	// Kept for onComplete, onError and the broadcast, which report the share to the server.
	shareMaterialId = materialId;
	showPopWindow(imgPath, title, text, url);
	TConstants.printTag("分享按钮... " + materialId);
}

/**
 * 素材点赞
 */
@Override
public void goodBut(String materialId) {
	if (pressGood) {
		TConstants.printTag("不要重复点击点赞按钮... " + materialId);
	} else {
		TConstants.printTag("点赞按钮... " + materialId);
		String goodsIdStr = "";
		for (int i = 0; i < items.size(); i++) {
			if (materialId.equals(items.get(i).getMaterial_id())) {
		
				if("0".equals(items.get(i).getStatus())||"2".equals(items.get(i).getStatus())){
					DialogShow.dialogShow3(MyUnCheckWorksActivity.this, "提示", "审核通过的素材才能收藏",
							null);
					return;
				}
				TConstants.printTag("点击菜单参数praise ：" + items.get(i).getApraise_status());
				goodsIdStr = items.get(i).getGoods_id();
				TConstants.printTag("点击菜单参数"+ "goodsIdStr" + " ：" + items.get(i).getGoods_id());
				// apraise_status "1" means already praised, so praise becomes false and the
				// request un-praises (praise_type "2"). Any other value praises (praise_type "1").
				if ("1".equals(items.get(i).getApraise_status())) {
					TConstants.printTag("点击菜单参数praise ：1");
					praise = false;
				} else {
					TConstants.printTag("点击菜单参数praise ：2");
					praise = true;
				}
			}
		}
		// Set only after the loop, so the early return for an unapproved item leaves praising
		// unlocked.
		pressGood = true;

		sendMenuButReq(2, materialId, goodsIdStr, platformIndex+"");
	}
}

/**
 * 素材下载
 */
@Override
public void downBut(String materialId) {
	// Accepts a new download only when no download started here is still running.
	if (uploadLock == 0) {
		TConstants.printTag("下载按钮... " + materialId);

		for (int i = 0; i < items.size(); i++) {

			if (materialId.equals(items.get(i).getMaterial_id())) {
				ArrayList<MaterialDetailGridViewItem> imgs = items.get(i).getImages();
				ArrayList<String> urlList = new ArrayList<String>();
				for (int j = 0; j < imgs.size(); j++) {
					urlList.add(imgs.get(j).getLink_url());
				}
				TConstants.printTag("下载图片个数： " + urlList.size());
				String goodsIdStr = items.get(i).getGoods_id();
				Intent intent = new Intent(MyUnCheckWorksActivity.this, DownService.class);
				Bundle bundle = new Bundle();
				bundle.putStringArrayList("urllist", urlList);
				intent.putExtra("downbundle", bundle);
				intent.putExtra("user_id", userId);
				intent.putExtra("goods_id", goodsIdStr);
				intent.putExtra("material_id", materialId);
				startService(intent);
				// The lock is set only when a matching item was found and the service was started.
				uploadLock = 1;
				break;
			}
		}

	} else {
		DialogShow.showMessage(MyUnCheckWorksActivity.this, "正在下载中");
	}

}

/**
 * 删除素材
 */
@Override
public void deleteBut(String materialId) {
	deleteItemId = materialId;
	// Nothing is sent here; the popup's confirmation calls delete(), which sends the request for
	// deleteItemId.
	popWindow.showAsDropDown(topView);
}

	
	public void sendDeleteReq(String materialId) {
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(this, "删除中...");
		}
		String url = HttpClentLinkNet.getInstants()
				.getMaterialDeleteItemPath();
		final String material_id = materialId;
		String type = "";
		String id = "";
		// The loop does not break, so the last item with this id decides type and id. "product"
		// items send their material id; others send operate_id with type "oprater". With no match,
		// both are sent empty.
		for (int i = 0; i < items.size(); i++) {
			if (materialId.equals(items.get(i).getMaterial_id())) {
				if ("product".equals(items.get(i).getType())) {
					type = "product";
					id = items.get(i).getMaterial_id();
				} else {
					type = "oprater";
					id = items.get(i).getOperate_id();
				}
			}
		}
		AjaxParams params = new AjaxParams();
		params.put("type", type);
		params.put("type_id", id);
		TConstants.printTag("删除参数：type : " + type + " type_id : " + id);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object t) {
						if (t != null) {
							String s = String.valueOf(t);
							deleteResponse(
									MaterialDetailParseUtil
											.parseMenuItemPressData(s),
									material_id);

						} else {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							DialogShow.showMessage(MyUnCheckWorksActivity.this, "删除失败");
							TConstants.printTag("素材删除失败");
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
					DialogShow.showMessage(MyUnCheckWorksActivity.this, "删除失败");
						TConstants.printTag("素材删除失败");
					}
				});
	}

	public void deleteResponse(HashMap<String, String> result,
			String materialId) {
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		// On success the matching local item is removed and the shown count is lowered, with no
		// reload.
		if ("200".equals(result.get("status_code"))) {
			for (int i = 0; i < items.size(); i++) {
				if (materialId.equals(items.get(i).getMaterial_id())) {
					items.remove(i);
				}
			}
			detailAdapter.notifyDataSetChanged();
			updateGoodsNum();
			TConstants.printTag("素材删除成功");
		} else {
			TConstants.printResponseError("MyMaterialActivity: deleteResponse() : ", result);
			DialogShow.showMessage(MyUnCheckWorksActivity.this, result.get("show_msg"));
		}
	}

	public void updateGoodsNum() {
		if (!StringUtils.isEmpty(materialNum)) {
			// Example: "12" becomes "11". Without a known count, the current list is reloaded so
			// the server supplies it.
			String num = (Integer.parseInt(materialNum) - 1) + "";
			materialNum = num;
			materialNumTV.setText("共" + materialNum + "个商品素材");
		} else {
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				} else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else if (searchState == 2) {
				if (menuType == 1) {
					sendMyOpusDataReq("");
				} else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}
		}
	}
	

/**
 * Type 1 sends "transpond" with transpond_status set to platformnum, type 2 sends "praise" with
 * praise_type taken from the praise field, and type 3 sends "download"; any other type defaults to
 * "praise". praise is read at send time, so goodBut must set it first.
 */
public void sendMenuButReq(int type,final String materialId, String goodsIdStr,String platformnum) {
	
	String url = HttpClentLinkNet.getInstants().getMaterialDetailItemMenuPath();
	String param = "praise";
	// Final copies let the callback pass the type and id to handlerMenuPressMsg.
	final int butType = type;
	final String mId = materialId;
	
	if (type == 1) {
		param = "transpond";
	} else if (type == 2) {
		param = "praise";
	} else if (type == 3) {
		param = "download";
	}
	AjaxParams params = new AjaxParams();
	
	params.put("material_id", materialId);
	params.put("param", param);
	params.put("user_id", userId);
	params.put("goods_id", goodsIdStr);
	
	if(type==2){
		if(praise){
			TConstants.printTag("点击菜单参数praise_type ：1");
			params.put("praise_type", "1");
		}else{
			TConstants.printTag("点击菜单参数praise_type ：2");
			params.put("praise_type", "2");
		}
	}
	if(type==1){
		params.put("transpond_status", platformnum);
	}
	TConstants.printTag("点击菜单参数：" + "1: " + materialId + " " + "2: "+ param + " "
			+ "3: " + userId + " " + "4: "+ goodsIdStr);
	
	HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
			new AjaxCallBack<Object>() {

				@Override
				public void onLoading(long count, long current) {
					super.onLoading(count, current);
				}

				@Override
				public void onSuccess(Object t) {
					if (t != null) {
						String s = String.valueOf(t);
						TConstants.printTag("收藏返回：" + s);
						handlerMenuPressMsg(butType, mId,
								MaterialDetailParseUtil
										.parseMenuItemPressData(s));
					} else {
						TConstants.printTag("失败");
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo,
						String strMsg) {
					// Only praise failures release pressGood and show a message.
					if(butType==2){
					pressGood=false;
					DialogShow.showMessage(MyUnCheckWorksActivity.this, "收藏失败");
					}
					TConstants.printTag("失败");
				}
			});
}
	
	
	

	public void handlerMenuPressMsg(int type, String materialId,
			HashMap<String, String> retMap) {
		if ("200".equals(retMap.get("status_code"))) {
			switch (type) {
			case 2:
				pressGood=false;
				if(praise){
					DialogShow.showMessage(MyUnCheckWorksActivity.this, retMap.get("msg"));
				}else{
					DialogShow.showMessage(MyUnCheckWorksActivity.this, retMap.get("msg"));
					// Un-praising while on tab 2 reloads that tab, keeping the current keyword.
					if(menuType==2){
						if(!StringUtils.isEmpty(searchWord)){
							sendOtherThreeTabDataReq(menuType,searchWord);
						}else{
							sendOtherThreeTabDataReq(menuType,"");
						}
						}
				}
				
				break;
			case 3:
				DialogShow.showMessage(MyUnCheckWorksActivity.this, "图片已保存至："+downDir);
				break;
			}
			// Local counts change only when isaddnum is "1" or "0"; other or missing values leave
			// them.
			if("1".equals(retMap.get("isaddnum"))||"0".equals(retMap.get("isaddnum"))){
				updateNum(type, materialId);
			}
		} else {
			// Releases the praise lock on a server error too, so the user can try again.
			if (type == 2) {
				pressGood = false;
			}
			TConstants.printResponseError("MyMaterialActivity: handlerMenuPressMsg() : ", retMap);
			DialogShow.showMessage(MyUnCheckWorksActivity.this, retMap.get("show_msg"));
		}
	}

	public void updateNum(int type, String materialId) {
		// Counters are parsed with Integer.parseInt, which throws NumberFormatException for
		// non-numeric text. Example: with praise false and praise_times "5", this sets "4" and
		// apraise_status "0".
		for (int i = 0; i < items.size(); i++) {
			if (materialId.equals(items.get(i).getMaterial_id())) {
				int num = 0;
				if (type == 1) {
					num = Integer.parseInt(items.get(i).getTranspond_times()) + 1;
					items.get(i).setTranspond_times(String.valueOf(num));
				} else if (type == 2) {
					if (praise) {
						num = Integer.parseInt(items.get(i).getPraise_times()) + 1;
						items.get(i).setApraise_status("1");
					} else {
						num = Integer.parseInt(items.get(i).getPraise_times()) - 1;
						items.get(i).setApraise_status("0");
					}
					items.get(i).setPraise_times(String.valueOf(num));
				} else if (type == 3) {
					num = Integer.parseInt(items.get(i).getDownloads_times()) + 1;
					items.get(i).setDownloads_times(String.valueOf(num));
				}
			}
		}
		detailAdapter.notifyDataSetChanged();
	}

	public void showPopWindow(String imageUrl, String title, String text,
			String url) {

		ShareSDK.stopSDK(this);
		// The popup is created once and reused; its share parameters and listeners are set again
		// on each show.
		if (share == null) {
			share = new SharePopupWindow(this, this);
				share.addMaoyouShareItem(true);
		}

		share.setPlatformActionListener(this);

		ShareModel model = new ShareModel();
		model.setImageUrl(imageUrl);
		model.setText(text);
		model.setTitle(title);
		model.setUrl(url);
		share.initShareParams(model); // 初始化分享参数
		share.showShareWindow();
		share.setPlatformListener(this);// 设置分享监听
		// Anchored at the bottom center of the R.id.main view.
		share.showAtLocation(this.findViewById(R.id.main), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Returning false reports the message as not handled.
		return false;
	}

	// 分享回调
	// 取消
	@Override
	public void onCancel(Platform arg0, int arg1) {
		TConstants.printTag1(" 分享：onCancel()");
		// A cancelled share only clears the flag; nothing is reported.
		isShareing=false;
		
	}

	// 完成
	@Override
	public void onComplete(Platform plat, int action,
			HashMap<String, Object> map) {
		TConstants.printTag1(" 分享：onComplete()");
		isShareing=false;
		// Reports the finished share with the ids stored by shareBut.
		sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex+"");
		
	}

	// 失败
	@Override
	public void onError(Platform arg0, int arg1, Throwable arg2) {
		TConstants.printTag1(" 分享：onError()" + arg2.getMessage());
		isShareing=false;
		// Platform 1 reports the share even on error. For platform 3, message 1002 is shown when
		// parseShareSinaData accepts the error text.
		if(platformIndex==1){
			 sendMenuButReq(1, shareMaterialId, shareGoodsId, platformIndex+"");
		}else if(platformIndex==3){
			boolean b = MaterialDetailParseUtil.parseShareSinaData(arg2
					.getMessage());
			if (b) {
				handler.sendEmptyMessage(1002);
			}

		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材加载更多...");
		// Same rule as onLoadMore: it requests only when items exist and canLoadMore is true.
		if (items.size() > 0 && canLoadMore()) {
			pageIndex += 1;
			upAction = 0;
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				} else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else {
				if (menuType == 1) {
					sendMyOpusDataReq("");
				} else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}
		}
	}
	public boolean canLoadMore(){
		if (!StringUtils.isEmpty(materialNum)) {
			int num1=Integer.parseInt(materialNum);
			// Ceiling division of the total by the page size. Example: 30 items give 2 + 1 = 3
			// pages, so load-more is allowed from pages 1 and 2; 24 items give exactly 2 pages. An
			// empty count returns false.
			int pageNum=num1/Integer.parseInt(pageSize)+((num1%Integer.parseInt(pageSize)==0)?0:1);
			if(pageIndex<pageNum){
				return true;
			}
		}
		return false;
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		TConstants.printTag("我的素材刷新...");
		// Moves back one page; on page 1 nothing happens. upAction 1 makes initData replace the
		// items.
		if (pageIndex > 1) {
			pageIndex -= 1;
			upAction = 1;
			if (searchState == 1) {
				if (menuType == 1) {
					sendMyOpusDataReq(searchWord);
				} else {
					sendOtherThreeTabDataReq(menuType, searchWord);
				}
			} else {
				if (menuType == 1) {
					sendMyOpusDataReq("");
				} else {
					sendOtherThreeTabDataReq(menuType, "");
				}
			}
		}
	}

   public void shareDownloadedFiles(String path){
	   if(path==null){
		   TConstants.printTag("分享朋友圈错误...");
		   return;
	   }
	   File file=new File(path);
	   // The path must be a directory at or under the external cache directory.
	   if(file.isDirectory()&&isInsideShareCache(file)){
		   File[] fileList =file.listFiles();
		TConstants.printTag1("缓存中的文件数："+fileList.length);
		   for(int i=0;i<fileList.length;i++){
			   for(int j=0;j<shareNames.size();j++){
				   if(shareNames.get(j).equals(fileList[i].getName())){
					   // The break leaves only the inner loop, but every later match breaks the
					   // same way, so files never exceeds 9.
					   if(files.size()>=9){
						   break;
					   }
					   files.add(fileList[i]);
				   }
			   }
		   }
		   TConstants.printTag1("分享图片个数："+files.size());
		   // The external share is launched only when at least one file matched.
		   if(files.size()>0){
			   shareToWechatMoments(); 
			
		   }
	   }else{
		   
		   TConstants.printTag("分享朋友圈错误...");
	   }
   }

   private boolean isInsideShareCache(File dir){
	   // Without an external cache directory, no path counts as inside.
	   File base=getExternalCacheDir();
	   if(base==null){
		   return false;
	   }
	   try {
		   // Canonical paths resolve ".." and symbolic links. The separator suffix makes a sibling
		   // such as base+"Other" fail while base+"/img" passes.
		   String basePath=base.getCanonicalPath();
		   String dirPath=dir.getCanonicalPath();
		   return dirPath.equals(basePath)||dirPath.startsWith(basePath+File.separator);
	   } catch (IOException e) {
		   return false;
	   }
   }
	@Override
	public void clickPlatform(int index, String des) {
		// Only platform 1 starts a download, whose broadcast later triggers the file share. Other
		// indexes are just recorded for the ShareSDK callbacks.
		isShareing=true;
		platformIndex=index;
		textDes=des;
		if(platformIndex==1){
		    downBut1(shareMaterialId);
		   
		}
	}
	@Override
	public boolean isShareing() {
		// Lets the share popup ask whether a share is in progress.
		return isShareing;
	}
	
	@Override
	public void delete() {
		// Called from the delete confirmation popup with the id stored by deleteBut.
		sendDeleteReq(deleteItemId);
	}
	@Override
	public void descOp(String des) {
		TConstants.printTag("点击扩展...");
		
		// Opens ShowDescriptActivity with the full description text.
		Intent intent = new Intent();
		intent.setClass(MyUnCheckWorksActivity.this, ShowDescriptActivity.class);
		intent.putExtra("des", des);
		startActivity(intent);
	}
	/**
	 * Read from the "goodid" extra and used only in the log line of downBut1.
	 */
	private String goodId;
	public void shareToWechatMoments(){
        Intent intent = new Intent();
        // An explicit component intent to another installed app's share screen.
        ComponentName comp = new ComponentName("com.tencent.mm","com.tencent.mm.ui.tools.ShareToTimeLineUI");
		        intent.setComponent(comp);
		        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		        intent.setType("image/*");
		        // The description is passed in the "Kdescription" extra, and each file becomes a
		        // file Uri in EXTRA_STREAM.
		        intent.putExtra("Kdescription",textDes);
		        ArrayList<Uri> imageUris = new ArrayList<Uri>();
			    for(File f:files){
			    	imageUris.add(Uri.fromFile(f));
			        
			    }
		        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
		        startActivity(intent);
	}

	public void downBut1(String materialId) {
		if (uploadLock == 0) {
			TConstants.printTag("朋友圈分享下载... " + materialId);

			for (int i = 0; i < items.size(); i++) {

				if (materialId.equals(items.get(i).getMaterial_id())) {
					ArrayList<MaterialDetailGridViewItem> imgs = items.get(
							i).getImages();
					ArrayList<String> urlList = new ArrayList<String>();
					for (int j = 0; j < imgs.size(); j++) {
						urlList.add(imgs.get(j).getLink_url());
					}
					// 先将图片下载到指定的位置 再进行微信分享
					if(context.getExternalCacheDir()!=null){
						// This dialog stays open until the broadcast's share path sends code 1004.
						if (!DialogUtils.isShowWaitDialog()) {
							DialogUtils.showWaitDialog(this, "加载资源中...");
						}
						Intent intent = new Intent(MyUnCheckWorksActivity.this, DownService1.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("urllist", urlList);
						intent.putExtra("downbundle", bundle);
						intent.putExtra("user_id",userId);
						intent.putExtra("goods_id", items.get(i).getGoods_id());
						intent.putExtra("material_id", materialId);
						// The service is given the cache directory as its target, and
						// shareDownloadedFiles accepts only directories at or under it.
						intent.putExtra("path", context.getExternalCacheDir().toString());
						TConstants.printTag("传递到下载服务中的参数： user_id : "+userId+" goods_id : "+goodId+" material_id : "+materialId);
						
						startService(intent);
						uploadLock = 1;
					}
					break;
				}
			}

		} else {
			DialogShow.showMessage(
					MyUnCheckWorksActivity.this, "正在下载中");
		}
    }
	
	/**
	 * Passed to DialogUtils for the retry dialog; on timeout it shows the load-fail layout again.
	 */
	public class LoadingTimeOutImpl implements DialogUtils.LoadingTimeOut{
		
		@Override
		public void loadTimeout() {
			loadFail();
		}
}
	
}
