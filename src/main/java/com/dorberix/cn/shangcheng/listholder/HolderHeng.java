/*
 * Binds one special-sale section: its title and title image, a link to the full list, an optional
 * countdown and a row of goods cards. initData stores the MiaomiSpectialBean, reads the remaining
 * seconds from RunTimeData and resets the elapsed counter before initViewFlow builds the cards.
 * When show_finish_time is "1", a java.util.Timer posts message 1 every second to mHandler, which
 * adds one to serverTimeTemp and shows Surplus_time minus it. Attaching to a window restarts that
 * timer and detaching cancels it. Cards built by setLinlayout open the goods detail screen for
 * their spu_id.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.GroupBuyGoodsDetailActivity3;
import com.dorberix.cn.shangcheng.ShangChengZhengDian;
import com.dorberix.cn.shangcheng.model.MiaomiSpectialBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.calretix.talk.utils.BaseComFunc;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class HolderHeng extends BaseViewHolder{

	private View CurView;
	private Context context;
	private MiaomiSpectialBean hengItem; 
	private LinearLayout linMore,linGrid;
	private TextView txtTimeHour1,txtTimeMinute1,txtTimeSecond1;
    private GridView gridView;
    private TextView txtZhengDianTitle;
    private ImageView ivClock;
    /**
     * Guards startTimer so a bind or reattach does not start a second ticking Timer.
     */
    Boolean isTimerRun=false;
    /**
     * Replaced by each startTimer call, because a cancelled Timer cannot be scheduled again.
     */
    private Timer timer=new Timer();  
    Double serverTimeTemp=0.0;//倒计时开始后经过的秒数
    Double Surplus_time=0.0;//距活动结束的秒数   
    private TimerTask timerTask;
    private LinearLayout mllTimeLayout;
    private List<MiaomiSpectialBean.SpuInfoBean> homePic;
    private List<GridItem> itemList;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() 
	{
		@Override
		public void handleMessage(Message msg) 
		{
			// Each tick adds one second of elapsed time, and only a positive remainder is shown.
			// For example, Surplus_time 3 shows 2, then 1, and later ticks change nothing.
			if(msg.what == 1&&serverTimeTemp!=null)
			{
				serverTimeTemp++;
				double timerTime=Surplus_time-serverTimeTemp;
				if(timerTime>0){
				ShowTime(timerTime);
				}
			}
		}
	};


	public HolderHeng(View view, Context context) {
		super(view, context);
		this.context=context;
		CurView= view;
		linGrid=(LinearLayout) view.findViewById(R.id.linGrid);
		txtTimeHour1=(TextView) view.findViewById(R.id.txtTimeHour1);
		txtTimeMinute1=(TextView) view.findViewById(R.id.txtTimeMinute1);
		txtTimeSecond1=(TextView) view.findViewById(R.id.txtTimeSecond1);
		linMore = (LinearLayout)view.findViewById(R.id.linMore);
		txtZhengDianTitle = (TextView)view.findViewById(R.id.txtZhengDianTitle);
		ivClock=(ImageView) view.findViewById(R.id.ivClock);
		mllTimeLayout=(LinearLayout) view.findViewById(R.id.llTime);
		view.setLayoutParams(new AbsListView.LayoutParams(RunTimeData.getInstance().getmScreenWidth(),BaseComFunc.DipToPixels(context, 200)));
		// The attach condition mirrors initViewFlow's, so a reattached holder resumes ticking only
		// for a section with goods and show_finish_time "1". Detaching cancels the timer and drops
		// queued ticks.
		view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
				if (!isTimerRun && hengItem != null && homePic != null && homePic.size() != 0
						&& "1".equals(hengItem.getShow_finish_time())) {
					startTimer();
				}
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				timer.cancel();
				mHandler.removeMessages(1);
				isTimerRun = false;
			}
		});
	}

	@Override
	public void initData(Object obj) {
		// The bound object must be a MiaomiSpectialBean. Any other type makes this cast throw
		// ClassCastException.
		hengItem =(MiaomiSpectialBean) obj;
		txtZhengDianTitle.setText(hengItem.getTitle_text());
		linMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(context, ShangChengZhengDian.class);
				intent.putExtra("special_id",hengItem.getId());
				context.startActivity(intent);
			}
		});
		// Without a title_pic URL, the clock image keeps whatever it showed before.
		if (hengItem.getTitle_pic() != null && !hengItem.getTitle_pic().equals("")) {
			imageLoader.showImageAsyn(ivClock, hengItem.getTitle_pic(), R.drawable.default_bg_img);
		}
		Surplus_time=RunTimeData.getInstance().getZhengdianqiang_timer();
		System.out.println("Surplus_time--->"+Surplus_time);
		homePic=hengItem.getSpu_info();
		// Elapsed seconds restart at zero, so the display counts down from the freshly read
		// Surplus_time even if a timer is already running.
		serverTimeTemp=0.0;
		initViewFlow(homePic);
	}
	
	public void ShowTime(double fixTimeDouble) {
		// Hours are whole seconds / 3600 without wrapping at a day. For example, 3725.0 s gives 1
		// h, and the 125 s left give 2 min and 5 s, shown as 01:02:05.
		int fixDay = (int) (fixTimeDouble / (24 * 60 * 60));
		int fixHour = (int) (fixTimeDouble / (60 * 60));
		int fixMinute = (int) ((fixTimeDouble % (60*60))/60);
		int fixSecond = (int) (fixTimeDouble % 60);

		if (fixTimeDouble >= 0) {
			// From 360000 s on, the hours reach 100, and the two-digit fields show the cap
			// 99:59:59.
			if (fixHour>99) {
				txtTimeHour1.setText("99");
				txtTimeMinute1.setText("59");
				txtTimeSecond1.setText("59");
			}else {
				// Values under 10 get a leading zero to keep two digits.
				if (fixHour > 9) {
					txtTimeHour1.setText(fixHour + "");
				} else {
					txtTimeHour1.setText("0" + fixHour);
				}
				if (fixMinute > 9) {
					txtTimeMinute1.setText(fixMinute + "");
				}else{
					txtTimeMinute1.setText("0" + fixMinute);
				}
				if (fixSecond > 9) {
					txtTimeSecond1.setText(fixSecond + "");
				}else{
					txtTimeSecond1.setText("0" + fixSecond);
				}
			}
		}
	}
	
	private void initViewFlow(List<MiaomiSpectialBean.SpuInfoBean> homePic) {
		// An empty goods list leaves the countdown and the cards from the previous bind unchanged.
		if (homePic.size() != 0) {
			if(hengItem.getShow_finish_time()!=null&&hengItem.getShow_finish_time().equals("1")){
				mllTimeLayout.setVisibility(View.VISIBLE);
				ShowTime(Surplus_time);
				// A timer still running from an earlier bind is kept, and its ticks then count
				// against the reset serverTimeTemp.
				if (!isTimerRun) {
					startTimer();
				}
			}else{
				mllTimeLayout.setVisibility(View.GONE);
			}
			// name gets the sale price and price the original price, each prefixed with ￥.
			itemList = new ArrayList<GridItem>();
			for (int i = 0; i < homePic.size(); i++) {
				GridItem item = new GridItem();
				item.setName("￥"+homePic.get(i).getGoods_price());
				item.setPrice("￥"+homePic.get(i).getOriginal_price());
				item.setGoodsinfo(homePic.get(i));
				itemList.add(item);
			}
			setLinlayout(linGrid,itemList);
		}
	}

	private void startTimer() {
		timer = new Timer();
		timerTask = new TimerTask() 
		{
			public void run() 
			{
				Message message = Message.obtain();
				message.what = 1;
				mHandler.sendMessage(message);
			}
		};
		// The first tick comes one second after start, then one every second. run() executes on
		// the Timer's own thread, so it only posts a message and leaves the views to mHandler's
		// thread.
		timer.schedule(timerTask, 1000, 1000);
		isTimerRun=true;
	}
	
	/**
	 * Lays the GridView out as one row of size columns, each 130 dp wide, with a total of (130+4)
	 * dp per item. For example, 3 items give 402 dp, so all columns fit side by side.
	 */
	private void setGridView()
	{
		int size = itemList.size();
		int length =130;
		int gridviewWidth = BaseComFunc.DipToPixels(context, (130+4) * size);

		int itemWidth = BaseComFunc.DipToPixels(context, length);

		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				gridviewWidth, ViewGroup.LayoutParams.MATCH_PARENT);
		gridView.setLayoutParams(params); 
		gridView.setColumnWidth(itemWidth); 
		gridView.setHorizontalSpacing(5); 
		gridView.setStretchMode(GridView.NO_STRETCH);
		gridView.setNumColumns(size); 
		GridViewAdapter adapter = new GridViewAdapter(context, itemList);
		gridView.setAdapter(adapter);
	}
	
	private void setLinlayout(LinearLayout linGrid,List<GridItem> gitems)
	{
		// Cleared first, so a rebind replaces the cards rather than appending to them.
		linGrid.removeAllViews();
		for(int i=0;i<gitems.size();i++)
		{
			View convertView=LayoutInflater.from(context).inflate(R.layout.row_holder_heng, null);
			// Each row gets its own params object with a third of the screen width (360
			// px on 1080 px) and 180 dp height.
			ViewGroup.LayoutParams lp=new LinearLayout.LayoutParams(RunTimeData.getInstance().getmScreenWidth()/3,
					BaseComFunc.DipToPixels(context, 180));
			convertView.setLayoutParams(lp);
			TextView tvGoodsName = (TextView)convertView.findViewById(R.id.txtName);
			TextView tvPrice = (TextView)convertView.findViewById(R.id.items_goods_price1);
			ImageView imgGood = (ImageView) convertView.findViewById(R.id.imgGood);
			ImageView imgnull=(ImageView) convertView.findViewById(R.id.imgnull);
			final GridItem gridItem = gitems.get(i);
			tvGoodsName.setVisibility(View.VISIBLE);
			tvPrice.setVisibility(View.VISIBLE);
			if (gridItem.getGoodsinfo().getCover_pic() != null && !gridItem.getGoodsinfo().getCover_pic().equals("")) {
				imageLoader.showImageAsyn(imgGood, gridItem.getGoodsinfo().getCover_pic(),R.drawable.default_bg_img);
			}
			imgGood.setBackgroundDrawable(null);
			tvGoodsName.setText(gridItem.getName());
			tvPrice.setText(gridItem.getPrice());
			// setFlags replaces the paint's flags, keeping only strike-through and anti-aliasing,
			// so the original price shows crossed out.
			tvPrice.getPaint().setFlags( Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
			// no_goods equal to 1 shows imgnull. Any other value hides it.
			if(gridItem.getGoodsinfo().getNo_goods()==1){
				imgnull.setVisibility(View.VISIBLE);
			}else
			{
				imgnull.setVisibility(View.GONE);
			}
			 // gridItem is final per iteration, so each card's click opens the detail screen for
			 // its own spu_id.
			 convertView.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View v) {
						Intent intent3 = new Intent();
						intent3.setClass(context,GroupBuyGoodsDetailActivity3.class);
						intent3.putExtra("spu_id", gridItem.getGoodsinfo().getSpu_id());
						context.startActivity(intent3);
				}
				});
			linGrid.addView(convertView);
		}
	}
	
	/**
	 * Adapter for the card GridView. getView inflates a fresh row on each call instead of reusing
	 * convertView.
	 */
	public class GridViewAdapter extends BaseAdapter
	{
		public RelativeLayout ivLastSelected;
		List<GridItem> list;
		int lastSelectIndex;
		Context context;
	
		public GridViewAdapter(Context context, List<GridItem> list) 
		{
			this.list = list;
			this.context = context;
			this.lastSelectIndex = 0;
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
		public View getView(int position, View convertView, ViewGroup parent) 
		{
			View view=LayoutInflater.from(context).inflate(R.layout.row_holder_heng, null);
			TextView tvGoodsName = (TextView) view.findViewById(R.id.txtName);
			TextView tvPrice = (TextView) view.findViewById(R.id.items_goods_price1);
			ImageView imgGood = (ImageView) view.findViewById(R.id.imgGood);
			ImageView imgnull=(ImageView) view.findViewById(R.id.imgnull);
			final GridItem gridItem = list.get(position);
			if (gridItem.getGoodsinfo().getCover_pic() != null && !gridItem.getGoodsinfo().getCover_pic().equals("")) {
				imageLoader.showImageAsyn(imgGood, gridItem.getGoodsinfo().getCover_pic(),R.drawable.default_bg_img);
			}
			imgGood.setBackgroundDrawable(null);
			tvGoodsName.setText(gridItem.getName());
			tvPrice.setText(gridItem.getPrice());
			// Stock is parsed from text: zero or below shows imgnull, and a non-numeric value
			// throws NumberFormatException.
			if(Integer.parseInt(gridItem.getGoodsinfo().getGoods_stock())<=0) {
				imgnull.setVisibility(View.VISIBLE);
			}else
			{
				imgnull.setVisibility(View.GONE);
			}
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
			return view;
		}
	}
	
	
	/**
	 * Card data: name and price hold the display texts built in initViewFlow, and goodsinfo holds
	 * the goods they describe.
	 */
	public class GridItem
	{
		private String name;
		private String price;
		
		public String getPrice() {
			return price;
		}

		public void setPrice(String price) {
			this.price = price;
		}

		private MiaomiSpectialBean.SpuInfoBean goodsinfo;
		
		public MiaomiSpectialBean.SpuInfoBean getGoodsinfo() {
			return goodsinfo;
		}

		public void setGoodsinfo(MiaomiSpectialBean.SpuInfoBean goodsinfo) {
			this.goodsinfo = goodsinfo;
		}
		

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		
	}
}
