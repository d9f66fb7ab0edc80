/*
 * Shows one category of shop goods as a paged, sortable list inside a fragment, loaded from the
 * server with POST requests. The arguments from newInstance supply a category id and an interface
 * name, and the name "AllGoods" changes when loading starts and turns on the sort bar, title and
 * banner. Lifecycle setup injects views and configures the list, then sendDataReq fetches page
 * pageIndex in the sort order held in orderID, appends the rows to items and passes them to
 * AllGoodsAdapter. Pull-to-refresh, sort changes and the "shengji" broadcast all restart at page
 * one through onRefresh, while load-more moves pageIndex forward. Each onResume also fetches the
 * cart count for the badge in the title bar.
 */
package com.dorberix.cn.shangcheng;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WFragment;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.GroupBuyShoppingCarActivity1;
import com.dorberix.cn.homepage.ShangchengFragment;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.login.AdvertisementActivity;
import com.dorberix.cn.shangcheng.model.MCartNum;
import com.dorberix.cn.shangcheng.model.MShangChengCate;
import com.dorberix.cn.shangcheng.model.SpuListBean;
import com.dorberix.cn.shangcheng.popwindow.PaiXuPopToaListener;
import com.dorberix.cn.shangcheng.popwindow.PaiXuPopToas;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonUtilJson;
import com.calretix.talk.utils.InjectView;
import com.calretix.talk.utils.InjectViewManager;
import com.calretix.talk.view.XListView1;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Implements the list, click and sort-popup listener interfaces so that XListView1, plain views
 * and PaiXuPopToas all call back into this fragment.
 */
public class ShangChangCateFragment extends WFragment implements
		XListView1.IXListViewListener, View.OnClickListener, PaiXuPopToaListener {
	private static final String ARG_ARRAY = "LIST_EX";
	/**
	 * Argument key for the interface name. Code throughout compares its value with "AllGoods", so
	 * it must always be set.
	 */
	private static final String ARG_INTERFACE = "interfaceName";
	/**
	 * Argument key for the category id, which sendDataReq sends as cat_id when it is non-empty.
	 */
	private static final String ARG_POSITION = "param";
	/**
	 * Kept as a string because it is sent as-is. initView also parses it to size the list.
	 */
	private String pageSize = "12";
	private View view;
	private Context context;
	private AllGoodsAdapter adapter;
	private ImageLoader loader;
	private HashMap<String, String> retMap;
	/**
	 * Message 100, sent by errorReq, swaps the list area for the load-failure view. Message 1004
	 * closes the wait dialog only if one is showing.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 100:
				listLayout.setVisibility(View.GONE);
				loadFail.setVisibility(View.VISIBLE);
				break;
			case 1002:
				DialogShow.showMessage(context, "请先安装微博客户端！");
				break;
			case 1004:
				if (DialogUtils.isShowWaitDialog()) {
					DialogUtils.dismissDialog();
				}
				break;
			default:
				break;
			}
		};
	};
	private LinearLayout loadFail;
	private XListView1 listView;
	private RelativeLayout listLayout;
	private List<SpuListBean> items = new ArrayList<SpuListBean>();
	private String identify;
	/**
	 * Paging direction read by errorReq. It is 1 or 0 only if other code sets it; here it is reset
	 * to -1.
	 */
	private byte upAction;
	private String totalNum;
	/**
	 * One-based page number sent as "page".
	 */
	private int pageIndex;
	/**
	 * Holds the last parsed response. It is replaced on each valid reply and read by the banner,
	 * scroll and load-more logic.
	 */
	MShangChengCate catedata=new MShangChengCate();
	private DisplayImageOptions options;
	private Activity activity;
	
	/**
	 * Fields marked with InjectView are filled by InjectViewManager in onActivityCreated. Those
	 * with click="btnClick" send their clicks to btnClick.
	 */
	@InjectView(id = R.id.inTitle)
	View inTitle;
	@InjectView(id = R.id.ivTop)
	private ImageView ivTop;
	@InjectView(id = R.id.linMoRen)
	private LinearLayout linMoRen;// 默认排序
	@InjectView(id = R.id.txtMoRen)
	private TextView txtMoRen;// 默认排序
	@InjectView(id = R.id.ivMoren)
	private ImageView ivMoren;// 默认排序
	@InjectView(id = R.id.txtQiPi)
	private TextView txtQiPi;// 起批量
	@InjectView(id = R.id.txtXiaoLiang)
	private TextView txtXiaoLiang;// 销量
	@InjectView(id = R.id.linTop)
	private LinearLayout linTop;// top
	
    @InjectView(id = R.id.top_car_text)
	private TextView top_car_text;// 购物车数量
    @InjectView(id = R.id.top_title)
    private TextView top_title;
    @InjectView(click="btnClick",id = R.id.ivCart)
	ImageView ivCart;
    @InjectView(click="btnClick",id = R.id.select_goods_search_name)
	 TextView select_goods_search_name;
    @InjectView(click="btnClick",id = R.id.imgbtn_back)
	ImageView imgbtn_back;
    
	/**
	 * Screen Y used to place the sort popup under the sort bar.
	 */
	private int fromY = 0;
	PaiXuPopToas toastView;
	protected View mNoDataLayout;
	protected TextView mNoDataStr;

	/**
	 * Set once the views are ready and cleared after the first request, so the lazy load in
	 * loadDatas fires at most once per view creation.
	 */
	private boolean isPrepared;
	/**
	 * Registered at most once in onActivityCreated and unregistered in onDestroy.
	 */
	private NewMessageBroadcastReceiver receiver;	
	
	/**
	 * 根据传递进来的参数，创建新的fragment对象
	 * 
	 * @param _position
	 * @param _interfaceName
	 * @param _exJson
	 * @return
	 */
	public ShangChangCateFragment newInstance(String _position,String _interfaceName,
			ArrayList<String> _exJson) {
		// Builds a new fragment whose arguments hold the category id and the interface name. Both
		// keys are read back later with getArguments(), so this method is the way to create a
		// usable instance.
		ShangChangCateFragment fragment = new ShangChangCateFragment();
		Bundle args = new Bundle();
		args.putString(ARG_POSITION, _position);
		args.putString(ARG_INTERFACE, _interfaceName);
		fragment.setArguments(args);
		return fragment;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Stores the class name in the field inherited from WFragment. The attaching activity is
		// kept both as context and as activity for later dialogs, intents and receiver
		// registration.
		mCurrentFragment = this.getClass().toString();
		this.context = activity;
		this.activity=activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The root view is kept so that view injection and initView can look up children in it.
		this.view = inflater.inflate(R.layout.view_shangcheng_cate_layout, null);
		return view;

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Injection must run before initView, because initView uses top_title, ivTop, imgbtn_back
		// and the other injected fields.
		InjectViewManager.initInjectedView(this, view);
		// Resets paging to the first page with an empty list each time the view is rebuilt.
		upAction = -1;
		pageIndex = 1;
		items = new ArrayList<SpuListBean>();
		identify = SharePreferenceDataUtil.getSharedStringData(
				activity.getApplicationContext(), "user_identity");
		initView();
		isPrepared = true;
		// For "AllGoods" nothing loads here; loading waits for the inherited loadData hook. Other
		// interfaces call loadDatas now, but it only sends when the inherited isVisible flag is
		// also true.
		if(!this.getArguments().getString(ARG_INTERFACE).equals("AllGoods"))loadDatas();
		// Every image state falls back to default_bg_img. Caching in memory and on disk plus
		// RGB_565 (2 bytes per pixel) keeps banner loads cheap.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		// ImageLoader is a shared singleton, so it is initialised only if no earlier screen has
		// done it.
		if (!ImageLoader.getInstance().isInited()) {
			loader = ImageLoader.getInstance();
			loader.init(ImageLoaderConfiguration.createDefault(context));
		} else {
			loader = ImageLoader.getInstance();
		}	
		// The priority only affects ordered broadcasts. The null check stops a second registration
		// if the view is recreated.
		if (receiver == null) {
			receiver = new NewMessageBroadcastReceiver();
			IntentFilter intentFilter = new IntentFilter("shengji");
			intentFilter.setPriority(5);
			context.registerReceiver(receiver, intentFilter);
		}
	}

	/**
	 * Sets the title, finds the list containers and configures XListView1 for pull-to-refresh and
	 * load-more, with this fragment as its listener.
	 */
	public void initView() {
		top_title.setText("示例小店精选");
		mNoDataLayout = view.findViewById(R.id.all_no_data_layout);
		mNoDataStr = (TextView) view.findViewById(R.id.no_data_str);
		imgbtn_back.setVisibility(View.VISIBLE);
		listLayout = (RelativeLayout) view.findViewById(R.id.zhuanchang_list_layout);
		listView = (XListView1) view.findViewById(R.id.zhuanchang_fragment_listview);
		listView.setNoreset(false);
		// With pageSize "12" this passes 12 + 2 = 14.
		listView.setPageNum(Integer.parseInt(pageSize)+2);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setXListViewListener(this, 6);
		listView.setClickable(true);
		listView.setFocusable(true);
		// The scroll logic only acts for "AllGoods". When the first visible row is past 2 the
		// banner hides. At row 0 the banner shows only if catedata has at least one banner. At
		// rows 1 and 2 the visibility stays as it was.
		listView.setOnScrollListener(new  XListView1.OnXScrollListener() {
            private int mCurrentfirstVisibleItem = 0;

            @Override
            public void onXScrolling(View view) {
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        		if(getArguments().getString(ARG_INTERFACE).equals("AllGoods")){
                        if (firstVisibleItem>2) {
                        	ivTop.setVisibility(View.GONE);
                        	inTitle.setVisibility(View.VISIBLE);
                        }else if(firstVisibleItem==0){
                        	if(catedata!=null&&catedata.getBanner()!=null&&catedata.getBanner().size()>0){
        						ivTop.setVisibility(View.VISIBLE);
        					}else{
        						ivTop.setVisibility(View.GONE);
        					}
        					inTitle.setVisibility(View.VISIBLE);
                        }
        		}     
            }
        });
		loadFail = (LinearLayout) view
				.findViewById(R.id.zhuanchang_fragment_load_fail_lly);
		loadFail.setOnClickListener(this);
		this.linMoRen.setOnClickListener(this);
		this.txtQiPi.setOnClickListener(this);
		this.txtXiaoLiang.setOnClickListener(this);
		
		// The sort bar and title stay hidden until the first valid response decides their
		// visibility.
		linTop.setVisibility(View.GONE);
		inTitle.setVisibility(View.GONE);
		int width=RunTimeData.getInstance().getmScreenWidth();
		// The banner keeps a 375:120 ratio of the screen width. For example, width 1080 gives
		// 1080*120/375 = 345 after integer division.
		ivTop.setLayoutParams(new LinearLayout.LayoutParams(width, width*120/375));
	}
	
	/**
	 * Receives clicks from the injected views. The search field opens ShangChengSearchActivity,
	 * the cart icon opens the cart activity, and back finishes the host activity.
	 */
	public void btnClick(View v){
		if (v.getId() == R.id.select_goods_search_name){
			Intent searchIntent=new Intent();
			searchIntent.setClass(activity, ShangChengSearchActivity.class);
			startActivity(searchIntent);
		}else if (v.getId() == R.id.ivCart){
			Intent intent = new Intent();
			intent.setClass(activity, GroupBuyShoppingCarActivity1.class);
			startActivity(intent);
		}else if(v.getId() == R.id.imgbtn_back){
			activity.finish();
		}
		
	}

	@Override
	public void onResume() {
		super.onResume();
		TConstants.printTest("进入商城类目 onResume()...");
		String interfaceName=this.getArguments().getString(ARG_INTERFACE);
		// Refreshes the cart badge every time the fragment resumes, including after returning from
		// the cart screen.
		getCartNum();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	protected void loadData() {		
		super.loadData();	
		loadDatas();
	}

	public void loadDatas() {
		System.out.println("isPrepared--->"+(!isPrepared||!isVisible));
		String interfaceName=this.getArguments().getString(ARG_POSITION);
		// "AllGoods" always sends. Other interfaces send only once the views are prepared and the
		// fragment is visible. Either way isPrepared is then cleared.
		if (this.getArguments().getString(ARG_INTERFACE).equals("AllGoods")||(isPrepared && isVisible)) {
			// 发动网络请求
			sendDataReq();
			// 这里是加载网络数据,只加载一次!
			isPrepared = false;

		}
	}

	@Override
	protected void disData() {
		super.disData();
	}

	@Override
	public void onDestroy() {
		// Clears the rows, drops any pending handler messages so none reach views after
		// destruction, and unregisters the receiver registered in onActivityCreated.
		if (items != null) {
			items.clear();
		}
		handler.removeCallbacksAndMessages(null);
		if (receiver != null) {
			this.context.unregisterReceiver(receiver);
		}
		super.onDestroy();
	}

	 @Override
     public void onDetach() {
         try {
             // Uses reflection to empty the support Fragment's private child-manager field, so a
             // later attach does not reuse a manager tied to the old activity. Every exception is
             // only printed, and super.onDetach always runs.
             Field childFragmentManager = Fragment.class.getDeclaredField("mChildFragmentManager");
             childFragmentManager.setAccessible(true);
             childFragmentManager.set(this, null);
             

         } catch (NoSuchFieldException e) {
             e.printStackTrace();
         } catch (IllegalAccessException e) {
             e.printStackTrace();
         } catch (Exception e) {
			e.printStackTrace();
		}
         super.onDetach();
     }

	public void sendDataReq() {
		// Opens the shared wait dialog unless one is already showing. Every success, null and
		// failure path below closes it.
		if (!DialogUtils.isShowWaitDialog()) {
			DialogUtils.showWaitDialog(activity, "加载中...");
		}
		String cat_id = this.getArguments().getString(ARG_POSITION);
		String url = HttpClentLinkNet.getInstants().getShangChengCate();
		final String interfaceName=this.getArguments().getString(ARG_INTERFACE);
		AjaxParams param = new AjaxParams();
		// The shop id comes from shared preferences, and cat_id is left out when the category
		// argument is null or empty.
		param.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(context, "weidian_id"));
		param.put("page", "" + pageIndex);
		param.put("pageSize", pageSize);
		if (cat_id != null && !cat_id.equals("")) {
			param.put("cat_id", cat_id);
		}
		// Maps orderID to server sorting: 0 sends no order, 1 is price ascending, 2 price
		// descending, 3 buynum ascending and 4 salenum descending.
		if(orderID==1){
			param.put("order_by", "price");
			param.put("asc_desc", "asc");
		}else if(orderID==2){
			param.put("order_by", "price");
			param.put("asc_desc", "desc");
		}else if(orderID==3){
			param.put("order_by", "buynum");
			param.put("asc_desc", "asc");
		}else if(orderID==4){
			param.put("order_by", "salenum");
			param.put("asc_desc", "desc");
		}
		TConstants.printSend("接口：" + url);
		TConstants.printSend("参数：" + " page: "+pageIndex+" pageSize: "+pageSize);
		TConstants.printLogD(TAG, "sendDataReq", "url = "+url + "params = "+param);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param,
				new AjaxCallBack<Object>() {
					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(Object o) {
						// A null body is handled like a network failure, through errorReq.
						if (o != null) {
							if (DialogUtils.isShowWaitDialog()) {
								DialogUtils.dismissDialog();
							}
							String json = String.valueOf(o);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(json);
							// All parsing and view updates for a valid reply sit inside one try
							// block. Any exception there is only printed, and the views keep their
							// current state.
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									catedata=JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MShangChengCate.class);	
									// Other interfaces hide the sort bar and title. "AllGoods"
									// shows them and applies the same banner rule as the scroll
									// listener, using the current first visible position.
									if(!interfaceName.equals("AllGoods")){
										linTop.setVisibility(View.GONE);
										inTitle.setVisibility(View.GONE);
									}else{
										linTop.setVisibility(View.VISIBLE);
										inTitle.setVisibility(View.VISIBLE);
										if (listView.getFirstVisiblePosition()>2) {
				                        	ivTop.setVisibility(View.GONE);
				                        	inTitle.setVisibility(View.VISIBLE);
				                        }else if(listView.getFirstVisiblePosition()==0){
				                        	if(catedata!=null&&catedata.getBanner()!=null&&catedata.getBanner().size()>0){
				        						ivTop.setVisibility(View.VISIBLE);
				        					}else{
				        						ivTop.setVisibility(View.GONE);
				        					}
				        					inTitle.setVisibility(View.VISIBLE);
				                        }
										
									}
									// Only the first banner is used. Its click handler reads
									// catedata when tapped, so after a newer response it opens
									// that response's first banner page.
									if(interfaceName.equals("AllGoods")){
										if(catedata.getBanner()!=null&&catedata.getBanner().size()>0){
											loader.displayImage(catedata.getBanner().get(0).getPic_url(), ivTop,
													options);
											ivTop.setOnClickListener(new View.OnClickListener() {
												
												@Override
												public void onClick(View v) {
													CHtmlData cHtmlData = new CHtmlData();
													cHtmlData.setUrl(catedata.getBanner().get(0).getAct_url());
													cHtmlData.setTitle(catedata.getBanner().get(0).getTitle());
													BaseComFunc.goToMiaoMiHtml(context,cHtmlData);											
												}
											});
										}else{
		        							ivTop.setVisibility(View.GONE);
		        						}
										
									}
									
									// New rows are appended to items. onRefresh swaps in an empty
									// list first, so page one starts clean. The adapter is created
									// once and afterwards receives the same list again.
									if(catedata.getSpu_list().size()>0){
										loadFail.setVisibility(View.GONE);
										mNoDataLayout.setVisibility(View.GONE);
										listView.setVisibility(View.VISIBLE);
										items.addAll(catedata.getSpu_list());								
										if (adapter == null) {
											adapter = new AllGoodsAdapter(context, items);
											listView.setAdapter(adapter);
										} else {
											adapter.updateListView(items);
										}
									}else if(items.size()==0&&pageIndex==1){
										if (DialogUtils.isShowWaitDialog()) {
											DialogUtils.dismissDialog();
										}
										mNoDataLayout.setVisibility(View.VISIBLE);
										listView.setVisibility(View.GONE);
										mNoDataStr.setText("暂无商品");
									}
								} catch (Exception e) {
									e.printStackTrace();
								}
							} else {
								// When the server reports a failure, the rows already loaded are
								// redisplayed and pageIndex steps back, and the load-failure view
								// is not used.
								if (pageIndex > 1) {
									pageIndex--;
								}
								loadFail.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								if (adapter == null) {
									adapter = new AllGoodsAdapter(context, items);
									listView.setAdapter(adapter);
								} else {
									adapter.updateListView(items);
								}
							}
						} else {
							errorReq();
						}
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						errorReq();
					}
				});
	}

	/**
	 * In the shown code upAction is only ever set to -1, so neither branch changes pageIndex here.
	 * Message 100 then replaces the list with the load-failure view.
	 */
	public void errorReq() {
		if (upAction == 1) {
			pageIndex++;
		} else if (upAction == 0) {
			pageIndex--;
		}
		handler.sendEmptyMessage(100);
		if (DialogUtils.isShowWaitDialog()) {
			DialogUtils.dismissDialog();
		}
		return;
	}

	private int tag_id=0;
	/**
	 * Current sort mode, 0 to 4, shared by sendDataReq, setTextColor, the popup and onItemClick.
	 */
	private int orderID=0;
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.txtQiPi:
			tag_id = 1;
			orderID=3;
			onRefresh(0);
			setTextColor();
			break;
		case R.id.zhuanchang_fragment_load_fail_lly:
			listLayout.setVisibility(View.VISIBLE);
			loadFail.setVisibility(View.GONE);
			sendDataReq();
			break;		
		case R.id.linMoRen:
			showToastBuyView();
			break;
		case R.id.txtXiaoLiang:
			tag_id = 2;
			orderID=4;
			onRefresh(0);
			setTextColor();
			break;
		default:
			break;
		}
	}

	/**
	 * Modes 0 to 2 highlight the default-sort cell and set its label to the chosen price order.
	 * Mode 3 highlights the min-batch tab and mode 4 the sales tab. Any other value leaves the
	 * styling unchanged.
	 */
	private void setTextColor() {
		if(orderID==0){
			txtMoRen.setText("默认排序");
			txtMoRen.setTextColor(getResources().getColor(R.color.c_68a3fb));
			ivMoren.setImageResource(R.drawable.img_down_arr_blue);
			txtQiPi.setTextColor(getResources().getColor(R.color.c_333333));
			txtXiaoLiang.setTextColor(getResources().getColor(R.color.c_333333));
		}else if(orderID==1){
			txtMoRen.setText("价格从低到高");
			txtMoRen.setTextColor(getResources().getColor(R.color.c_68a3fb));
			ivMoren.setImageResource(R.drawable.img_down_arr_blue);
			txtQiPi.setTextColor(getResources().getColor(R.color.c_333333));
			txtXiaoLiang.setTextColor(getResources().getColor(R.color.c_333333));
		}else if(orderID==2){
			txtMoRen.setText("价格从高到低");
			txtMoRen.setTextColor(getResources().getColor(R.color.c_68a3fb));
			ivMoren.setImageResource(R.drawable.img_down_arr_blue);
			txtQiPi.setTextColor(getResources().getColor(R.color.c_333333));
			txtXiaoLiang.setTextColor(getResources().getColor(R.color.c_333333));
		}else if(orderID==3){
			txtMoRen.setText("默认排序");
			txtMoRen.setTextColor(getResources().getColor(R.color.c_333333));
			ivMoren.setImageResource(R.drawable.img_down_arr_balck);
			txtQiPi.setTextColor(getResources().getColor(R.color.c_68a3fb));
			txtXiaoLiang.setTextColor(getResources().getColor(R.color.c_333333));
		}else if(orderID==4){
			txtMoRen.setText("默认排序");
			txtMoRen.setTextColor(getResources().getColor(R.color.c_333333));
			ivMoren.setImageResource(R.drawable.img_down_arr_balck);
			txtQiPi.setTextColor(getResources().getColor(R.color.c_333333));
			txtXiaoLiang.setTextColor(getResources().getColor(R.color.c_68a3fb));
		}
	}

	private void showToastBuyView() {
		// The popup is built once and reused. Each showing passes the current orderID.
		if (toastView == null) {
			toastView = new PaiXuPopToas(context, this);
			toastView.setFocusable(true);
		}
		int[] location = new int[2];
		linMoRen.getLocationOnScreen(location);
		// Places the popup 46dp below the top of the sort cell. For example, a top at 300px on a
		// density-3 screen gives 300 + 138 = 438, shown at 436.
		fromY = location[1] + BaseComFunc.DipToPixels(context, 46);
		toastView
				.showAtLocation(linMoRen, Gravity.TOP, 0, fromY - 2,orderID);
	}

	/**
	 * Posts the shop id to the cart-count endpoint and sets the title-bar badge from the reply.
	 * Every failure path hides the badge.
	 */
	private void getCartNum() {
		String weidianId = SharePreferenceDataUtil.getSharedStringData(
				context, "weidian_id");
		AjaxParams params = new AjaxParams();
		params.put("weidian_id", weidianId);
		String url = HttpClentLinkNet.getInstants().getCartNumUrl();
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params,
				new AjaxCallBack<Object>() {

					@Override
					public void onSuccess(Object o) {
						// This uses the same shared wait dialog, so it can also close the list's
						// loading dialog when both requests overlap.
						if (DialogUtils.isShowWaitDialog()) {
							DialogUtils.dismissDialog();
						}
						if (o != null) {
							String js = o.toString();
							com.calretix.talk.log.TConstants.printLogD(AdvertisementActivity.class
									.getSimpleName(), "onSuccess", js);
							MResponseData mRes = CommonUtilJson
									.GetMResponse(js);
							if (CommonUtilJson.ValidateResult(mRes)) {
								try {
									MCartNum mCartNum = JsonFuncMgr
											.getInstance().fromJsonDate(
													mRes.getData(),
													MCartNum.class);
									// A count of "5" shows 5, "150" shows "99+", and "0" or null
									// hides the badge. A non-numeric count throws inside the try
									// block and also hides it.
									if (mCartNum.getCart_num() != null
											&& Integer.parseInt(mCartNum
													.getCart_num()) > 0) {
										top_car_text.setVisibility(View.VISIBLE);
										if (Integer.parseInt(mCartNum
												.getCart_num()) <= 99) {
											top_car_text.setText(mCartNum
													.getCart_num());
										} else {
											top_car_text.setText("99+");
										}
									} else {
										top_car_text.setVisibility(View.GONE);
									}
								} catch (Exception e) {
									e.printStackTrace();
									top_car_text.setVisibility(View.GONE);
								}
							} else {
								top_car_text.setVisibility(View.GONE);
								try {
									// Shows the server's error text. If any part of that chain is
									// missing, the exception is swallowed.
									DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());
								} catch (Exception e) {
									
								}
							}
						} else {
							top_car_text.setVisibility(View.GONE);
						}
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onFailure(Throwable t, int errorNo,
							String strMsg) {
						super.onFailure(t, errorNo, strMsg);
						com.calretix.talk.log.TConstants.printLogD(ShangchengFragment.class
								.getSimpleName(), "onFailure", "error = "
								+ strMsg);
						top_car_text.setVisibility(View.GONE);
					}

				});
	}

	@Override
	public void onRefresh(int id) {
		upAction = -1;
		pageIndex = 1;
		items=new ArrayList<SpuListBean>();
		listView.setNoreset(false);
		listView.setPullLoadEnable(true);		
		sendDataReq();
	}

	@Override
	public void onLoadMore(int id) {
		// Compares the row count as text with the server's total_num string. For example, total
		// "30" with 24 rows loads page 3, while 30 rows turns off pull-load and shows the no-more
		// message.
		if (!(String.valueOf(items.size()).equals(catedata.getTotal_num()))) {
			pageIndex++;
			sendDataReq();
		} else {
			listView.setNoreset(true);
			listView.setPullLoadEnable(false);
			DialogShow.showMessage(context, "没有更多了");
		}

	}

	public boolean canLoadMore() {
		return false;
	}

	@Override
	public void onItemClick(int index) {
		orderID=index;
		if(index==0){
			tag_id=0;
		}
		setTextColor();		
		onRefresh(0);
		toastView.dismiss();
	}
	 
	 @Override
	public void dismiss() {
		 toastView.disMisPopwindow();

	}
	 
	/**
	 * Any "shengji" broadcast reloads the list from page one, and exceptions thrown by onRefresh
	 * are swallowed.
	 */
	private class NewMessageBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			Log.d("sendMessage", "NewMessageBroadcastReceiver---界面收到广播-------");
			try {
				onRefresh(0);
			} catch (Exception e) {
			}

		}
	}

}
