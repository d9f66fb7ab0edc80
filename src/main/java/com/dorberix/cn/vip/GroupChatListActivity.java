/*
 * Shows the user's group chats, fetched one page at a time with an HTTP GET, and opens a chat
 * screen when a row is tapped. LoadFram builds the title bar, the adapter over the shared items
 * list and the load-failure panel. Every onResume calls sendDataReq. A parsed reply goes to
 * initData, which replaces the list contents or shows the server's message. A failed request goes
 * to requestError, which posts to handler so the list is swapped for the failure panel. Tapping
 * that panel hides it and requests again.
 */
package com.dorberix.cn.vip;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.model.JsonResult;
import com.dorberix.cn.talk.activity.TalkMainActivity;
import com.dorberix.cn.talk.bean.InfoNotifyBean;
import com.dorberix.cn.talk.utils.Util;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.view.SettingTopView;
import com.dorberix.cn.view.pull.XListView1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class GroupChatListActivity extends WActivity implements View.OnClickListener,AdapterView.OnItemClickListener,XListView1.IXListViewListener{
	/**
	 * Same list object the adapter holds, so initData changes it in place and then only needs
	 * notifyDataSetChanged.
	 */
	private ArrayList<GroupChatListItem> items ;
	private SettingTopView topView;

	private LinearLayout loadFail;

	private ListView listView;
	private GroupChatListAdapter adapter;

	/**
	 * Sent as per_page and used as the divisor when canLoadMore counts pages.
	 */
	private int pageSize = 12;//每页显示条数
	private int allPage;//分页时：总页数
    private int pageIndex;//分页时：当前页码
    /**
     * Total row count kept as a string; LoadFram sets it to "0" and canLoadMore parses it.
     */
    private String nums;//分页时：总数据条数;

	private HashMap<String, String> retMap;
	private boolean connRC;
	private String im_token;

	/**
	 * Paging direction: -1 before any paging, 1 after stepping back a page, 0 after loading more.
	 * The shown code only assigns it.
	 */
	private byte upAction;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.groupchat_list_layout);
		// Must exist before the adapter is built a few lines below, because the adapter keeps this
		// exact reference.
		items = new ArrayList<GroupChatListItem>();
		im_token = SharePreferenceDataUtil.getSharedStringData(this, "im_token");
	       // 初始化显示数据
		pageIndex = 1;
		upAction = -1;
		nums = "0";

		//顶部TopView
		topView = (SettingTopView)findViewById(R.id.groupchat_list_topView);
		topView.setTitleStr("群聊列表");
		topView.setCallBack(new SettingTopView.SetCallBack() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onMenu(View v) {
			}

			@Override
			public void onBackClick() {
				finish();
			}
		});

		 //list
		 adapter = new GroupChatListAdapter(this, items);
	     listView = (ListView) findViewById(R.id.groupchat_list);    
	     listView.setAdapter(adapter);
	     listView.setOnItemClickListener(this);
		 //加载失败
	     loadFail = (LinearLayout)findViewById(R.id.groupchat_list_load_fail_lly);
	     loadFail.setOnClickListener(this);
	     
	     TConstants.printTag("连接融云："+connRC+" ---> im_token: "+im_token);
	}
	
    public void sendDataReq(){
        //请求网络，加载数据
        if(!DialogUtils.isShowWaitDialog()){
        	// Shown only when none is up, so a resume and a retry arriving together do not stack
        	// two dialogs.
        	DialogUtils.showWaitDialog(this, "加载中...");
		}
        String url = HttpClentLinkNet.getInstants().getGroupChatListUrl();
        TConstants.printTag("买家Get：群聊列表url: " + url);
        AjaxParams param = new AjaxParams();
        param.put("page", pageIndex+"");//页数
	    param.put("per_page", pageSize+"");//每页显示条数
        // The query joins with "&" when the URL already has a "?", otherwise with "?". For
        // example, a URL ending "?x=1" gets "&" and then the page and per_page pairs.
        HttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url + (url.contains("?") ? "&" : "?") + param.getParamString(), new AjaxCallBack<Object>() {
            @Override
            public void onLoading(long count, long current) {
            	super.onLoading(count, current);
            }
            @Override
            public void onSuccess(Object t) {
                String str = String.valueOf(t);
                if(str != null){
                	// initData also dismisses the wait dialog, so this path needs no dismissal of
                	// its own.
                	initData(VipDataParseUtil.parseGroupChatListData(str));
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

    private static final int REQUEST_ERROR = 100;
	/**
	 * Created as a field while the activity is built on the main thread, so handleMessage runs
	 * there and may touch views.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REQUEST_ERROR:
				// onClick reverses these two visibility changes before retrying.
				loadFail.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
				break;
			default:
				break;
			}
		}
	};
    
    public void requestError(){
    	if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
		TConstants.printError("猫友列表返回 : onFailure()");
		// View changes go through handler instead of being made directly here.
		handler.sendEmptyMessage(REQUEST_ERROR);
	}
    
    public void initData(JsonResult<GroupChatListItem> jr){
        retMap = jr.getRetMap();
        // Only status_code "0" counts as success. The list is cleared, not appended to, so it
        // holds just the page that was last requested.
        if("0".equals(retMap.get("status_code"))){
        	items.clear();
        	items.addAll(jr.getList());
        	adapter.notifyDataSetChanged();
		}else{
			TConstants.printResponseError("GroupChatListActivity: initData() : ", retMap);
			// On any other status the earlier rows stay on screen and the server's show_msg is
			// displayed.
			DialogShow.showMessage(this, retMap.get("show_msg"));
		}
        // Runs on both branches, so the wait dialog closes whether the server accepted the request
        // or not.
        if(DialogUtils.isShowWaitDialog()){
			DialogUtils.dismissDialog();
		}
    }
    
	@Override
	protected void setId() {
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		if(items.get(position) != null){
		    List<String> list = new ArrayList<String>();
		    // Copies at most four avatar URLs, matching the adapter's four image slots. For
		    // example, six URLs yield a list of the first four.
		    for(int i = 0; i < items.get(position).getAvatar_urls().size() && i<4; i++){
				list.add((String) items.get(position).getAvatar_urls().get(i));
			}
		    InfoNotifyBean infoNotify = new InfoNotifyBean();
		    infoNotify.setName(items.get(position).getName());
		    infoNotify.setAvatar_urls(list);
		    String groupExtra = Util.toJson(infoNotify);
		    Intent intent = new Intent(this, TalkMainActivity.class);
		    // Type 2 marks a group chat. chat_to_id carries the IM id, while group_id carries the
		    // item's own id.
		    intent.putExtra("chat_type", 2);
		    intent.putExtra("chat_to_id", items.get(position).getIm_id());
		    intent.putExtra("chat_title", items.get(position).getName());
		    intent.putExtra("chat_eatra", groupExtra);
		    intent.putExtra("group_id", items.get(position).getId());
		    TConstants.printTag("type："+2+" 群id: "+items.get(position).getIm_id()+" title : "+items.get(position).getName()+" extra : "+groupExtra);
		    startActivity(intent);
	    }
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Each return to the screen re-requests the current pageIndex, so edits made in the chat
		// screen show up.
		sendDataReq();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.groupchat_list_load_fail_lly:
			// The list is made visible again before the request so the result has somewhere to
			// show.
			loadFail.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			sendDataReq();
			break;
		default:
			break;
		}
	}

	@Override
	public void onRefresh(int id) {
		// Steps back only from page 2 or later; on page 1 this does nothing.
		if(pageIndex>1){
			pageIndex--;
			upAction = 1;
			sendDataReq();
		}
	}

	@Override
	public void onLoadMore(int id) {
		// An empty list never pages forward.
		if(items!=null && items.size()==0){
			return;
		}
		if(canLoadMore()){					
			pageIndex++;
			upAction = 0;
			sendDataReq();
		}
	}

    public boolean canLoadMore(){
    	// Empty nums gives false. Text that is not a number makes parseInt throw
    	// NumberFormatException.
    	if(!StringUtils.isEmpty(nums)){
    		int num = Integer.parseInt(nums);
    		//计算总页数
        	int allPage = num/pageSize + (num%pageSize==0?0:1);
        	// With nums "0" this gives allPage 0, so no further page is loaded.
        	if(pageIndex < allPage){
        		return true;
        	}else{
        		return false;    		
        	}
    	}
    	return false;
    }
	
}
