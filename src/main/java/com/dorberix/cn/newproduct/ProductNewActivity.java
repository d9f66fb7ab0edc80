/*
 * Shows a paged list of new products with a keyword search, plus a banner pager above it that
 * rotates on its own. LoadFram builds the views, reads the stored token and requests the banner.
 * InitView then attaches the list adapter and requests page one; it relies on the views and lists
 * that LoadFram creates. sendDataReq posts page, pageSize, token and keyword, and each parsed
 * reply goes to initData, which swaps in that page, while failures go to requestError. Pull-down
 * moves to the previous page and pull-up to the next one, and upAction records the direction so
 * that a failed or empty reply can undo the pageIndex step.
 */
package com.dorberix.cn.newproduct;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.html.HtmlPageActivity;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.materialdetail.ScrollViewExtend;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.PullToRefreshView;
import com.dorberix.cn.view.spinner.AbstractSpinerAdapter;
import com.dorberix.cn.view.spinner.SpinerPopWindow;
import com.dorberix.cn.view.spinner.TypeObject;
import com.dorberix.cn.view.spinner.TypeSpinerAdapter;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.view.CommonSettingTopView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class ProductNewActivity extends WActivity implements
														  AdapterView.OnItemClickListener,
														  View.OnClickListener, AbstractSpinerAdapter.IOnItemSelectListener,PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener
{
	/**
	 * Message codes for handler: SEND_BANNER_KEY builds the banner views once the banner reply is
	 * stored, SET_CAROUSE advances the pager one page, and REQUEST_ERROR shows the retry panel.
	 */
	private final int SEND_BANNER_KEY = 1002;
	private final int SET_CAROUSE = 1003; // 轮播
	private final int REQUEST_ERROR = 1001;
	/**
	 * -1 means no page move is pending. Each pull sets this before its request, and initData and
	 * requestError read it to step pageIndex back, then reset it to -1.
	 */
	private byte upAction; // 1 下拉刷新， 0 上拉加载更多

	private ProductNewListAdapter listAdapter;
	private ListView listView;
	private PullToRefreshView pullRefresh;
	private ScrollViewExtend scrollView;
	private int pageIndex; // 请求页面 page
	/**
	 * Sent as pageSize in every product request and also used by canLoadMore to count the pages.
	 */
	private int pageSize = 12;
	private String searchStr; // 检索关键字
	private JsonResult<ProductNewItem> jr;
	private JsonResult<BannerItem> bannerJr;
	private ArrayList<ProductNewItem> items;
	private HashMap<String, String> retMap;
	private String token;
	/**
	 * Total item count as text, taken from the reply's "totalnum" entry; it feeds the count label
	 * and canLoadMore.
	 */
	private String nums;
	private LinearLayout dotLayout;
	private ViewPager adViewPager;
	private ScheduledExecutorService scheduledExecutorService;// imagePager 轮播
	private List<ImageView> imageViews;// 滑动的图片集合
	private List<ImageView> dots; // 图片标题正文的那些点
	private int currentItem = 0; // 当前图片的索引号
	private ArrayList<BannerItem> bannerList;
	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	private String totalNum;
	private String totalPage;
	/**
	 * Stays true unless a status-200 banner reply has an empty list. When false, banner pages show
	 * a local image and ignore clicks.
	 */
	private boolean haveAction;
	private LinearLayout loadFail;
	private boolean canLoadMore;
	private int itemCount;
	private CommonSettingTopView topView;
	private ArrayList<ImageView> dotList;

	private ArrayList<TypeObject> productCategory;


	private SpinerPopWindow mSpinerPopWindow;// 下拉
	private AbstractSpinerAdapter mAdapter;

	private EditText searchWord;
	private TextView searchBut;
	private TextView selectType;
	private TextView allNum;

	private boolean clickSearch; // 是否是 搜索状态
	/**
	 * Set to 1 only when a search reply arrives with status 200; the back button and the retry
	 * panel read it to decide which list to reload.
	 */
	private int searchState;// 判断上一次为搜索还是默认返回的数据  1 搜索   2 一般


	@Override
	protected void InitView()
	{
		// The adapter gets the items list created in LoadFram, which initData later clears and
		// refills before calling notifyDataSetChanged.
		listAdapter = new ProductNewListAdapter(this, items);
		bannerList = new ArrayList<BannerItem>();
		listView.setAdapter(listAdapter);
		listView.setClickable(true);
		listView.setFocusable(true);

		// searchStr is "" at this point, so the first request is the unfiltered page 1.
		sendDataReq(searchStr);
	}

	@Override
	protected void LoadFram()
	{
		setContentView(R.layout.product_new_layout_12);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		// One placeholder covers loading, empty URI and failure; RGB_565 stores 2 bytes per pixel
		// instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img) // resource
				.showImageForEmptyUri(R.drawable.default_bg_img) // resource or
																			// drawable
				.showImageOnFail(R.drawable.default_bg_img) // resource or drawable
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// The loader is a process-wide singleton, so it is set up only if no earlier screen has
		// already done so.
		if (!loader.isInited())
		{
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}


		token = SharePreferenceDataUtil.getSharedStringData(this, "token");
		imageViews = new ArrayList<ImageView>();
		items = new ArrayList<ProductNewItem>();

		productCategory = new ArrayList<TypeObject>();

		// Starting state: no pending page move, page 1, empty keyword, default (non-search) mode.
		upAction = -1;
		pageIndex = 1;
		searchStr = "";
		haveAction = true;
		clickSearch = false;
		searchState = 2;

		mAdapter = new TypeSpinerAdapter(this);
		// productCategory is still empty here, so the spinner starts with no entries.
		mAdapter.refreshData(productCategory, 0);
		mSpinerPopWindow = new SpinerPopWindow(this);
		mSpinerPopWindow.setAdatper(mAdapter);
		mSpinerPopWindow.setItemListener(this);


		pullRefresh = (PullToRefreshView) findViewById(R.id.product_new_pullview);
		pullRefresh.setOnHeaderRefreshListener(this);
		pullRefresh.setOnFooterRefreshListener(this);


		scrollView = (ScrollViewExtend) findViewById(R.id.product_new_scroll_extend);

		loadFail = (LinearLayout) findViewById(R.id.product_new_load_fail_lly);
		loadFail.setOnClickListener(this);

		searchBut = (TextView) findViewById(R.id.product_new_search_but);
		searchBut.setOnClickListener(this);
		searchWord = (EditText) findViewById(R.id.product_new_search_name);

		allNum = (TextView) findViewById(R.id.product_new_num);

		topView = (CommonSettingTopView) findViewById(R.id.product_new_toptitle);
		topView.setTitleStr("新品推荐");
		topView.setCallBack(new CommonSettingTopView.SetCallBack()
		{
			@Override
			public void onRefresh()
			{
			}

			@Override
			public void onMenu(View v)
			{
			}

			@Override
			public void onBackClick()
			{

				// Back while search results are shown reloads page 1 of the unfiltered list
				// instead of closing the screen.
				if (searchState == 1)
				{
					searchState = 2;
					upAction = -1;
					pageIndex = 1;
					searchStr = "";
					sendDataReq(searchStr);
				}
				else
				{
					finish();
				}
			}
		});

		listView = (ListView) findViewById(R.id.product_new_listview);
		listView.setOnItemClickListener(this);

		adViewPager = (ViewPager) findViewById(R.id.product_new_images_vp);
		dotLayout = (LinearLayout) findViewById(R.id.product_new_images_dot_layout);
		// The banner request runs on its own, independent of the product request that InitView
		// sends.
		sendBannerDataReq();

	}

	@Override
	protected void setId()
	{
	}

	@Override
	protected void initData()
	{
	}

	/**
	 * Created with the no-argument Handler constructor, so it runs messages on the looper of the
	 * thread that builds the activity. The scheduled banner task posts here instead of touching
	 * the pager directly.
	 */
	private Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{
			case 1000:
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				break;

			case REQUEST_ERROR:
				// Swaps the list for the retry panel; tapping the panel reverses this swap in
				// onClick.
				loadFail.setVisibility(View.VISIBLE);
				pullRefresh.setVisibility(View.GONE);
				break;
			
			
			case SEND_BANNER_KEY:
				initBannerData();
				break;
			case SET_CAROUSE: // 轮播图片
				// Wraps around at the end: with 3 images the index goes 0, 1, 2, 0. imageViews has
				// at least one entry once initBannerData() has run.
				currentItem = (currentItem + 1) % imageViews.size();
				adViewPager.setCurrentItem(currentItem);
				break;

			default:
				break;
			}
		}
	};

	public void bannerTextData()
	{
	}
    
    
	public void testData()
	{
		String[] names = { "美妆", "家居", "厨卫", "户外" };
		for(int i = 0 ; i < names.length ; i++)
		{
			TypeObject object = new TypeObject();
			object.data = names[i];
			productCategory.add(object);
		}
	}
	
	/* 发送数据接口 获取商品 */
	public void sendDataReq(String searchWord)
	{
		// Checks first so that a second request, for example from a retry, does not stack another
		// wait dialog.
		if (!DialogUtils.isShowWaitDialog())
		{
			DialogUtils.showWaitDialog(this, "加载中...");
		}
		jr = null;

		String url = HttpClentLinkNet.getInstants().getNewProductPath();
		AjaxParams params = new AjaxParams();
		params.put("page", pageIndex + "");
		params.put("pageSize", pageSize + "");
		params.put("token", token);
		// An empty keyword asks the server for the unfiltered list.
		params.put("keyword", searchWord);
		TConstants.printTag("新品发送Url : " + url);
		TConstants.printTag("新品发送参数page：" + pageIndex + " pageSize : " + pageSize + " keyword : "
				+ searchWord);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
		{
			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				// A null body is handled the same way as a network failure.
				if (t != null)
				{
					String s = String.valueOf(t);
					initData(ProductNewDataParseUtil.parseProductNewData(s));
				}
				else
				{
					requestError();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				requestError();
			}
		});

	}

	/**
	 * For status 200 this either empties the list or replaces it with the new page, and any other
	 * status goes to requestError. Every path ends both refresh indicators and closes the wait
	 * dialog.
	 */
	public void initData(JsonResult<ProductNewItem> jr)
	{
		retMap = jr.getRetMap();
		if("200".equals(retMap.get("status_code")))
		{
			// 虽然 返回的数据是 200  但是搜索的数据为 空
			if(clickSearch)
			{
				searchState = 1;
				clickSearch = false;
				if(jr.getList().size() == 0)
				{
					items.clear();
					listAdapter.notifyDataSetChanged();
					DialogShow.showMessage(this, "亲，您搜索的相关内容不存在！");
					pullRefresh.onHeaderRefreshComplete("");
					pullRefresh.onFooterRefreshComplete();
					if (DialogUtils.isShowWaitDialog())
					{
						DialogUtils.dismissDialog();
					}
					return;
				}
			}

			// An empty page from paging clears the list and undoes the page step. For example, a
			// pull-down from page 3 requested page 2, and upAction 1 puts pageIndex back to 3.
			if(jr.getList().size() == 0)
			{
				items.clear();
				listAdapter.notifyDataSetChanged();
				if (upAction == 1)
				{
					pageIndex++;
				}
				else if (upAction == 0)
				{
					pageIndex--;
				}
				upAction = -1;
				pullRefresh.onHeaderRefreshComplete("");
				pullRefresh.onFooterRefreshComplete();
				if (DialogUtils.isShowWaitDialog())
				{
					DialogUtils.dismissDialog();
				}
				return;
			}
			else
			{
				items.clear();
				items.addAll(jr.getList());
				retMap = jr.getRetMap();
				// The parser copies the server's totalNum into this lower-case key.
				nums = retMap.get("totalnum");
				setProductMsg();
				listAdapter.notifyDataSetChanged();
				// Resizes the list to fit its rows through CommonUtil, then scrolls the outer view
				// back to the top so the new page starts at its first row.
				CommonUtil.setListViewHeight(listView, 1);
				scrollView.smoothScrollTo(0, 0);
				pullRefresh.onHeaderRefreshComplete("");
				pullRefresh.onFooterRefreshComplete();
			}
		}
		else
		{
			TConstants.printResponseError("ProductNewActivity: initData() : ", retMap);
			requestError();
		}

		if (DialogUtils.isShowWaitDialog())
		{
			DialogUtils.dismissDialog();
		}
		LogUtil.getInstants(this).writePageLog(getClass().toString(), 3);
	}

	public void setProductMsg()
	{
		// Shows "共N件商品", or 0 when the reply carried no total.
		if(!StringUtils.isEmpty(nums))
		{
			allNum.setText("共" + nums + "件商品");
		}
		else
		{
			allNum.setText("共0件商品");
		}
	}

	/**
	 * Clears clickSearch so the next reply is not treated as a search, shows the retry panel
	 * through the handler, and undoes the page step. For example, a pull-up from page 2 requested
	 * page 3, and upAction 0 restores 2.
	 */
	public void requestError()
	{
		if (DialogUtils.isShowWaitDialog())
		{
			DialogUtils.dismissDialog();
		}
		TConstants.printError("新品推荐返回: onFailure()");
		clickSearch = false;
		handler.sendEmptyMessage(REQUEST_ERROR);
		if (upAction == 1)
		{
			pageIndex++;
		}
		else if (upAction == 0)
		{
			pageIndex--;
		}
		else if (upAction == -1)
		{
		}
		upAction = -1;
		pullRefresh.onHeaderRefreshComplete("");
		pullRefresh.onFooterRefreshComplete();
	}

	/* 发送数据接口 获取Banner */
	public void sendBannerDataReq()
	{
		// The banner request sends no parameters.
		String url = HttpClentLinkNet.getInstants().getProductNewBannerUrl();
		AjaxParams params = new AjaxParams();
		TConstants.printTag("61,banner Url : " + url);
		HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>()
		{
			@Override
			public void onLoading(long count, long current)
			{
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(Object t)
			{
				if (t != null)
				{
					String s = String.valueOf(t);
					TConstants.printTag("新品banner返回: " + s);
					initBannerData(ProductNewDataParseUtil.parseProductNewBannerData(s));
				}
				else
				{
					TConstants.printTag("新品banner数据返回为空");
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg)
			{
				TConstants.printTag("新品banner数据返回错误");
			}
		});
	}

	/**
	 * On status 200 it stores the list and posts SEND_BANNER_KEY, so the views are built inside
	 * the handler. An empty list clears haveAction, and any other status shows the server's
	 * show_msg.
	 */
	public void initBannerData(JsonResult<BannerItem> jr)
	{

		HashMap<String, String> retMap = jr.getRetMap();
		if("200".equals(retMap.get("status_code")))
		{
			bannerJr = jr;
			bannerList.clear();
			bannerList.addAll(jr.getList());
			if(bannerList.size() == 0)
			{
				haveAction = false;
			}
			handler.sendEmptyMessage(SEND_BANNER_KEY);
		}
		else
		{
			TConstants.printResponseError("ProductNewActivity: initBannerData() : ", retMap);
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
	}

	/**
	 * Must run before startAd: the placeholder keeps bannerList, and so imageViews, at one entry
	 * or more. Without it, the SET_CAROUSE step's modulo would divide by zero.
	 */
	public void initBannerData()
	{

		// 没有广告时放一个空占位项
		if (bannerList.size() < 1)
		{
			// The placeholder has an empty id and image; because haveAction is false in this case,
			// it is drawn with the local image.
			BannerItem bi = new BannerItem();
			bi.setId("");
			bi.setImg("");
			bannerList.add(bi);
		}

		int num = bannerList.size();
		TConstants.printTag("banner个数：" + num);

		// New lists are made on each call, so positions in imageViews, dots and bannerList line up
		// one to one.
		imageViews = new ArrayList<ImageView>();
		dots = new ArrayList<ImageView>();
		dotList = new ArrayList<ImageView>();

		// The dots must exist before addDynamicView runs, because it reads dots.size().
		initDots(bannerList.size());

		addDynamicView();
		adViewPager.setAdapter(new MyAdapter());
		adViewPager.setOnPageChangeListener(new MyPageChangeListener());
		startAd();

	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.product_new_search_but:
				searchProduct();
				break;

			case R.id.product_new_load_fail_lly:
				loadFail.setVisibility(View.GONE);
				pullRefresh.setVisibility(View.VISIBLE);
				// Retry repeats the last mode: a search retry sets clickSearch so the reply is
				// handled as a search, and a default retry clears the keyword.
				if (searchState == 1)
				{
					clickSearch = true;
					sendDataReq(searchStr);
				}
				else
				{
					searchStr = "";
					sendDataReq("");
				}
				break;
		}
	}

	public void searchProduct()
	{


		// Null or empty input only shows a prompt and sends no request.
		if(null != searchWord.getText())
		{
			if (!StringUtils.isEmpty(searchWord.getText().toString()))
			{
				// A new search always starts from page 1 with no pending page move.
				upAction = -1;
				pageIndex = 1;
				searchStr = searchWord.getText().toString();
				clickSearch = true;
				sendDataReq(searchStr);
			}
			else
			{
				DialogShow.showMessage(this, "亲，请输入搜索关键字");
			}
		}
		else
		{
			DialogShow.showMessage(this, "亲，请输入搜索关键字");
		}
	}


	private void showSpinWindow(View view)
	{
		// Makes the popup as wide as the view it drops down from.
		mSpinerPopWindow.setWidth(view.getWidth());
		mSpinerPopWindow.showAsDropDown(view);
	}


	@Override
	public void onItemClick(int pos)
	{
		TConstants.printTag("点击分类： " + productCategory.get(pos).toString());
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View arg1, int pos, long arg3)
	{
		Intent intent = new Intent(this, HtmlPageActivity.class);
		// Treats pos as an index straight into items, so the list rows must match items in order.
		intent.putExtra("htmlurl", items.get(pos).getGood_url());
		intent.putExtra("pagetype", 2);
		startActivity(intent);
	}


	@Override
	public void onFooterRefresh(PullToRefreshView view) {

		// Pull-up requests a page only when the list has rows and canLoadMore allows it; otherwise
		// it just closes the footer.
		if(items.size() > 0)
		{
			if(!canLoadMore())
			{
				pullRefresh.onFooterRefreshComplete();
			}
			else
			{
				// The page number is advanced before the request; upAction 0 lets a failed or
				// empty reply step it back.
				pageIndex++;
				upAction = 0;
				sendDataReq(searchStr);
			}
		}
		else
		{
			pullRefresh.onFooterRefreshComplete();
		}

	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// Pull-down loads the previous page rather than reloading the current one; on page 1 it
		// only closes the header.
		if(pageIndex > 1)
		{
			pageIndex--;
			upAction = 1;
			sendDataReq(searchStr);
		}
		else
		{
			pullRefresh.onHeaderRefreshComplete("");
		}
	}


	public boolean canLoadMore()
	{
		if(!StringUtils.isEmpty(nums))
		{
			int num = Integer.parseInt(nums);
			// Ceiling division: 25 items with pageSize 12 gives 2 + 1 = 3 pages, so this returns
			// true while pageIndex is 1 or 2. A non-numeric nums makes Integer.parseInt throw.
			int allPage = num / pageSize + (((num % pageSize) == 0 ? 0 : 1));
			if(pageIndex < allPage)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * 初始化底部的点
	 *
	 * @param num
	 */
	public void initDots(int num)
	{
		ImageView dotImg;
		LinearLayout.LayoutParams params;
		for (int i = 0; i < num; i++)
		{
			dotImg = new ImageView(this);
			params = new LinearLayout.LayoutParams(Util.dip2px(this, 5), Util.dip2px(this, 5));
			params.leftMargin = Util.dip2px(this, 1.5f);
			params.rightMargin = Util.dip2px(this, 1.5f);
			// Only the first dot starts focused, which matches the pager's first page and
			// MyPageChangeListener's starting oldPosition of 0.
			if (i == 0)
			{
				dotImg.setBackgroundResource(R.drawable.dot_focused);
			}
			else
			{
				dotImg.setBackgroundResource(R.drawable.dot_normal);
			}
			dotImg.setLayoutParams(params);
			dots.add(dotImg);
			dotLayout.addView(dotImg);
		}
	}

	// 填充图片ViewPager 数据
	private void addDynamicView()
	{
		for (int i = 0; i < bannerList.size(); i++)
		{
			ImageView imageView = new ImageView(this);
			TConstants.printTag("加载url：" + bannerList.get(i).getImg());
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Without banner data every page shows the local image instead of a URL.
			if (haveAction)
			{
				loader.displayImage(bannerList.get(i).getImg(), imageView, options);
			}
			else
			{
				imageView.setImageResource(R.drawable.new_pro1);
			}
			imageViews.add(imageView);
			// 点
			if (i < dots.size())
			{
				dots.get(i).setVisibility(View.VISIBLE);
				dotList.add(dots.get(i));
			}
		}
	}


	/**
	 * 开始轮播图切换
	 */
	private void startAd()
	{
		// A new single-thread executor is made on each call. The first switch comes after 5
		// seconds and then every 5 seconds.
		scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
		// 5秒钟切换一次图片
		scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5, 5, TimeUnit.SECONDS);
	}

	/**
	 * 轮播任务：切到下一张图片
	 *
	 */
	private class ScrollTask implements Runnable
	{
		@Override
		public void run()
		{
			// The timer thread only posts SET_CAROUSE, and the pager itself moves in
			// handleMessage.
			synchronized (adViewPager)
			{
				handler.sendEmptyMessage(SET_CAROUSE);
			}
		}
	}

	/**
	 * 自定义View页面改变侦听器，ViewPager中的页面改变时调用
	 *
	 */
	private class MyPageChangeListener implements ViewPager.OnPageChangeListener
	{
		private int oldPosition = 0;

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
		{
		}

		@Override
		public void onPageSelected(int position)
		{
			// 这个方法有个参数position，代表哪个页面被选中。
			// 利用这个position参数我们就可以获取相应位置的点的ImageView对象，然后就可以修改它的唯一标识，我将参数记录下来赋给oldposition
			// 这样在切换时第一个点就可以变回默认状态
			currentItem = position;
			BannerItem adDomain = bannerList.get(position);
			// Moves the focus mark from the old dot to the new one. Both indexes are valid because
			// dots and bannerList are built at the same size.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused); // 唯一标识
			oldPosition = position;
		}

		@Override
		public void onPageScrollStateChanged(int arg0)
		{
		}
	}

	/**
	 * 填充ViewPager的页面适配器
	 *
	 */
	private class MyAdapter extends PagerAdapter
	{

		@Override
		public int getCount()
		{
			return bannerList.size();
		}

		/**
		 * 将对应位置的图片加入ViewPager，并返回该图片作为页面的标识。
		 */
		@Override
		public Object instantiateItem(ViewGroup container, final int position)
		{
			// Each position reuses its prebuilt ImageView instead of inflating a new one.
			ImageView iv = imageViews.get(position);
			((ViewPager) container).addView(iv);
			final BannerItem adDomain = bannerList.get(position);
			iv.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Only real banner data opens the detail page; the placeholder ignores clicks.
					if (haveAction)
					{

						Intent intent = new Intent(ProductNewActivity.this, HtmlPageActivity.class);
						intent.putExtra("pagetype", 5);
						intent.putExtra("content_type", adDomain.getContentType());
						intent.putExtra("content", adDomain.getContent());
						TConstants.printTag("活动参数： pagetype : 5" + "  content_type : " + adDomain.getContentType()
								+ " content : " + adDomain.getContent());
						startActivity(intent);
					}
				}
			});
			return iv;
		}

		/**
		 * instantiateItem 返回的就是页面视图本身，直接比较是否相等。
		 */
		@Override
		public boolean isViewFromObject(View arg0, Object arg1)
		{
			// instantiateItem returns the view itself, so a plain identity check is enough.
			return arg0 == arg1;
		}

		/**
		 * 从ViewPager中移除不再显示的页面。
		 */
		@Override
		public void destroyItem(View container, int position, Object object)
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0)
		{
		}

		@Override
		public Parcelable saveState()
		{
			// No pager state is saved, so nothing is brought back by restoreState.
			return null;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1)
		{
		}

		@Override
		public void startUpdate(View arg0)
		{
		}
	}


	@Override
	protected void onStop()
	{
		// shutdown stops future runs of the periodic task, so the banner stops rotating while the
		// screen is hidden.
		super.onStop();
		// 当Activity不可见的时候停止切换
		if (scheduledExecutorService != null)
			scheduledExecutorService.shutdown();
	}

	@Override
	protected void onRestart()
	{
		super.onRestart();
		// Restarts only an executor that was created and then shut down, so a screen whose banner
		// never loaded does not start rotating over an empty imageViews list.
		if (scheduledExecutorService != null && scheduledExecutorService.isShutdown())
		{
			startAd();
		}
	}

}
