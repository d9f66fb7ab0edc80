/*
 * Shows the saved items of one record in a list and lets the user delete or copy an item through a
 * popup menu. The record id and display fields come from the launching Intent. LoadFram stores
 * them, creates the backing list and builds the popup, and InitView relies on those values to fill
 * the header, attach the adapter and start ReadRecord. ReadRecord reads the items from the
 * database off the main thread and appends them. dispatchTouchEvent keeps the last touch point so
 * that showPopMenu can place the popup near the finger. mSelectedPosition, set by the copy or
 * long-click callbacks, is the index that onClick's delete and copy actions use.
 */
package com.dorberix.cn.record;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.image_preview.ImagePreviewActivity1;
import com.dorberix.cn.log.LogUtil;
import com.dorberix.cn.record.share_record.RecordShareMainActivity;
import com.dorberix.cn.talk.listener.MessageClickListener;
import com.dorberix.cn.talk.utils.SoundUtil;
import com.dorberix.cn.talk.xlistview.MsgListView;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.ICallBack;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;

/**
 * 查看课件
 */
public class ShowRecordActivity extends WActivity implements MsgListView.IXListViewListener, MessageClickListener, AdapterView.OnItemLongClickListener, View.OnClickListener{
	
	@InjectView(id = R.id.show_record_back_img, click = "btnClick")
	private View backImg;
	@InjectView(id = R.id.show_record_title, click = "btnClick")
	private TextView title;
	@InjectView(id = R.id.show_record_time, click = "btnClick")
	private TextView time;
	@InjectView(id = R.id.right_image_layout, click = "btnClick")
	private View share;
	@InjectView(id = R.id.show_record_listView)
	private ListView actualListView;
	private Context context;
	public static ShowRecordActivity instance = null;

	/**
	 * The adapter holds this same list, so every add or remove must be followed by
	 * notifyDataSetChanged; its indices are the values stored in mSelectedPosition.
	 */
	private ArrayList<RecordItem> recordItems;
	private ShowRecordAdapter adapter;
	
	private String recordId ; // 课件id
	private String rTitle; //课件标题
	private String createTime; //创建时间
	private String nickName; // 用户的昵称
	private String faceImg; // 用户头像，用于分享
	private String imid; // im id

	/** 被录制者的UserId */
	private String mRecordedUserId = null;
	/**
	 * Read from the "user_id" extra and passed to the share screen under the key
	 * "recored_user_id", spelled as it stands.
	 */
	private String rUserId; 
	/** 被录制者的IMId */
	private String mRecordedIMId = null;
	/** 登录者的UserId */
	private String mLoginerUserId = null;
	
	// 弹出对话框需要用到的参数
	private View mPopView;
	private PopupWindow mPopMenu;
	private LinearLayout mMenu1, mMenu2;
	private LinearLayout mMenuLayout2;
	private LayoutInflater mInflater;
	
	/**
	 * Raw screen coordinates of the most recent touch event, overwritten on every dispatch and
	 * read when the popup is positioned.
	 */
	private float mTouchX;
    private float mTouchY;
	
	/**
	 * Obtained lazily in onPause, so it is only set once the activity has paused at least once.
	 */
	private SoundUtil mSoundUtil;
	// 在第几个消息上显示详细的对话框
	private int mSelectedPosition;
    
    /**
     * Supplied by the adapter through onCopyClick and notified whenever the popup is dismissed or
     * a menu action finishes.
     */
    private CopyCompleteListener mCopyCompleteListener;
	
	@Override
	public int getLayoutId() {
		return R.layout.show_record_layout;
	}

	@Override
	protected void InitView() {
		title.setText(rTitle);
		// The time extra must be a decimal string of a long; a null or non-numeric value makes
		// Long.parseLong throw here.
		time.setText(Util.formatTime(Long.parseLong(createTime)));
		// The adapter shares recordItems, which is still empty at this point; rows appear only
		// after ReadRecord's onPostExecute fills it.
		adapter = new ShowRecordAdapter(this, recordItems, this);
		actualListView.setAdapter(adapter);
		// The database read runs off the main thread so the screen is not blocked while the items
		// load.
		new ReadRecord().execute();
	}

	@Override
	protected void LoadFram() {
		setContentView(getLayoutId());
		context = this;
        recordItems = new ArrayList<RecordItem>();
        // These extras are read once per launch; recordId drives the database read and the share
        // intent.
        recordId = getIntent().getStringExtra("record_id");
        rTitle = getIntent().getStringExtra("record_name");
        createTime = getIntent().getStringExtra("record_time");
        
        rUserId = getIntent().getStringExtra("user_id");
        nickName = getIntent().getStringExtra("nick_name");
        faceImg = getIntent().getStringExtra("face_img");
        imid = getIntent().getStringExtra("im_id");
        
        // The popup is built once here and reused by every later showPopMenu call.
        initPopWindow();
	}
	
    @Override
    protected void initData() {
    }

	@Override
	protected void setId() {
		
	}
	@Override
    protected void onPause() {
        if (mSoundUtil == null) {
            mSoundUtil = SoundUtil.getInstance();
        }
        // stopRecoder is called every time the activity leaves the foreground, before the
        // superclass pause.
        mSoundUtil.stopRecoder();
        super.onPause();
    }
	/**
	 * 内部类：异步显示
	 **/
	public class ReadRecord extends AsyncTask<Void, Void, ArrayList<RecordItem>> {

		@Override
		protected ArrayList<RecordItem> doInBackground(Void... params) {
			return initRecordItem();
		}

		@Override
		protected void onPostExecute(ArrayList<RecordItem> result) {
			// Runs on the main thread and appends rather than replaces, so each execution of the
			// task adds its results to whatever the list already holds.
			recordItems.addAll(result);
			adapter.notifyDataSetChanged();
			LogUtil.getInstants(ShowRecordActivity.this).writePageLog(
					ShowRecordActivity.this.getClass().toString()
					+ "-> onPostExecute()", 3);
			super.onPostExecute(result);
		}
	}
	
	/**
	 * 从数据库读取课件内容
	 */
	public ArrayList<RecordItem> initRecordItem() {
		// Without a record id, an empty list is returned, so onPostExecute adds nothing and the
		// list stays blank.
		if (recordId == null) {
			TConstants.printTag("课件id为空...");
			return new ArrayList<RecordItem>();
		} else {
			// Runs on the background thread and only reads the items; onPostExecute adds them to
			// the list the adapter holds, on the main thread, and notifies it.
			ArrayList<RecordItem> items = OperateRecordMessageToDB
					.getRecordForId(this, recordId);
			for (RecordItem r : items) {
				TConstants.printTag("课件内容："+r.toString());
			}
			return items;
		}
	}

	public void initList() {
		actualListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
	        public void onScrollStateChanged(AbsListView view, int scrollState) {
	        	switch (scrollState) {
					case OnScrollListener.SCROLL_STATE_IDLE:
						if (actualListView.getLastVisiblePosition() == (actualListView.getCount() - 1)) {
							
						}
						break;
	
					default:
						break;
				}
	        }
	        @Override
	        public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
	        }
		});
	}
	
	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {


	}
	
	public void btnClick(View v) {
		// Views are matched by id, so each injected header view can share this single handler.
		if (v.getId() == backImg.getId()) {
			finish();
		}else if(v.getId() == title.getId()){
			
		}else if(v.getId() == share.getId()){ // 分享
			// Forwards the record and user extras received at launch, unchanged, to the share
			// screen.
			Intent intent = new Intent();
			intent.setClass(this, RecordShareMainActivity.class);
			intent.putExtra("recored_user_id", rUserId);
			intent.putExtra("record_id", recordId);
			intent.putExtra("nick_name", nickName);
			intent.putExtra("face_img", faceImg);
			intent.putExtra("im_id", imid);
			startActivity(intent);
		}
	}
	
	@Override
    public void onHeadLongClick(int position) {

    }
	@Override
    public void onImageClick(int position) {
        ArrayList<String> paths = new ArrayList<String>();
        // The bounds check leaves paths empty for an out-of-range position, and then no preview is
        // started.
        if (position < recordItems.size()) {
            // The stored image path is turned into a file URI string by prefixing the scheme.
            paths.add("file:///" + recordItems.get(position).getMsgImg());
        }

        if (paths.size() > 0) {
            Intent intent = new Intent(this, ImagePreviewActivity1.class);
            intent.putStringArrayListExtra("images", paths);
            intent.putExtra("position", 1);
            intent.putExtra("type", 2);
            startActivity(intent);
        }
    }
	@Override
	public void onStatusClick(int position) {

	}
	
	@Override
    public void onCopyClick(int position,  CopyCompleteListener copyCompleteListener) {
        mCopyCompleteListener = copyCompleteListener;
        mSelectedPosition = position;
        int first = actualListView.getFirstVisiblePosition();
        int last = actualListView.getLastVisiblePosition();
        TConstants.printLogD(ShowRecordActivity.class.getSimpleName(), "onCopyClick", "position = " + position + ", firstVisiblePosition = " + first + ", lastVisiblePosition = " + last);
        // ListView children exist only for visible rows, so a visible position is converted to a
        // child index by subtracting the first visible position; for example, position 12 with
        // first visible 10 uses child 2.
        if (position >= first && position <= last) {
            showPopMenu(actualListView.getChildAt(position - first), mSelectedPosition);
        } else {
            showPopMenu(actualListView.getChildAt(position), mSelectedPosition);
        }
    }
	
	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        TConstants.printLogD(ShowRecordActivity.class.getSimpleName(), "onItemLongClick", "position = " + position);
        // The list position is shifted down by one before it indexes recordItems, so list position
        // 1 selects item 0; returning false reports the long click as not consumed.
        mSelectedPosition = position - 1;
        showPopMenu(view, mSelectedPosition);
        return false;
    }
	
	public void initPopWindow() {
        mInflater = LayoutInflater.from(this);
        mPopView = mInflater.inflate(R.layout.record_item_operate_menu_layout, null);
        // The popup sizes itself to its inflated layout; its transparent ColorDrawable background
        // leaves only the menu's own layout visible.
        mPopMenu = new PopupWindow(mPopView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopMenu.setBackgroundDrawable(new ColorDrawable(0));
        mMenu1 = (LinearLayout) mPopView.findViewById(R.id.record_item_menu_item1);
        mMenuLayout2 = (LinearLayout) mPopView.findViewById(R.id.record_item_menu_item2_layout);
        mMenu2 = (LinearLayout) mPopView.findViewById(R.id.record_item_menu_item2);
        mMenu1.setOnClickListener(this);
        mMenu2.setOnClickListener(this);
    }
	
	public void showPopMenu(View parent, int position) {
        // position must be a valid index into recordItems, otherwise get throws before the menu is
        // shown.
        String messageType = recordItems.get(position).getContentType();
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        // Voice and image items hide the layout that holds the second menu entry; all other
        // content types show it.
        if ("voice".equals(messageType) || "image".equals(messageType)) {
            mMenuLayout2.setVisibility(View.GONE);
        } else {
            mMenuLayout2.setVisibility(View.VISIBLE);
        }
        int offestX = (int) getResources().getDimension(R.dimen.pop_offset_x);
        int offsetY = (int) getResources().getDimension(R.dimen.pop_offset_y);
        TConstants.printLogD(ShowRecordActivity.class.getSimpleName(), "showPopMenu", "offestX = " + offestX + ", offsetY = " + offsetY);
        // The popup is placed at the last raw touch point minus offsets from dimension resources;
        // a touch at (500, 800) with offsets (40, 120) shows it at (460, 680).
        showMenu(parent, (int) mTouchX - offestX, (int) mTouchY - offsetY, 0);
    }
	
	/**
     * 显示菜单
     * @param x x轴位置
     * @param y y轴位置
     */
    public void showMenu(View parent, int x, int y, int position) {
        // Focus and outside-touch settings are applied after the window is already showing, which
        // is why update() is called at the end to apply them.
        mPopMenu.showAtLocation(parent, Gravity.NO_GRAVITY, x, y);
        // 使其聚集
        mPopMenu.setFocusable(true); 
        // 设置允许在外点击消失
        mPopMenu.setOutsideTouchable(true);
        // The listener is replaced on every show and notifies the copy listener however the popup
        // is closed, whether by a menu action or an outside touch.
        mPopMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                if (mCopyCompleteListener != null) {
                    mCopyCompleteListener.onCopyComplete();
                }
            }
        });
        // 刷新状态
        mPopMenu.update();
    }
    
	/**
	 * Passed to the database delete call; deleteSuccess is where the item is removed from the list
	 * on screen.
	 */
	public interface DeleteCallback{
    	void deleteSuccess();
    }
	@Override
    public void onClick(View v) {
        if (v == mMenu1) {
            mPopMenu.dismiss();
            DialogShow.dialogShow(this, "提示", "确认删除吗？", new ICallBack() {
				@Override
				public boolean OnCallBackDispath(boolean bSucceed, Object obj) {
					// Passes the selected item's id as a string, the record id and the current
					// item count to the database helper.
					OperateRecordMessageToDB.deleteRecordContentItem(ShowRecordActivity.this,  String.valueOf(recordItems.get(mSelectedPosition).getId()), recordId, recordItems.size(), new DeleteCallback() {
						
						@Override
						public void deleteSuccess() {
				            // Removes the entry at mSelectedPosition as it stands when the
				            // callback runs, then refreshes the adapter.
				            recordItems.remove(mSelectedPosition);
				            adapter.notifyDataSetChanged();
						}
		            });
					return true;
				}
			});
            if (mCopyCompleteListener != null) {
                mCopyCompleteListener.onCopyComplete();
            }
        } else if (v == mMenu2) {
            mPopMenu.dismiss();
            String messageType = recordItems.get(mSelectedPosition).getContentType();
            // Only text and image items place anything on the clipboard; any other type just
            // closes the menu.
            ClipboardManager cb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if ("text".equals(messageType)) {
            	 String copyContent = recordItems.get(mSelectedPosition).getMsgText();
                 // Empty or null text is skipped, so the clipboard keeps its earlier content.
                 if (copyContent != null && !StringUtils.isEmpty(copyContent)) {
                     cb.setPrimaryClip(ClipData.newPlainText(null, copyContent));
                 }
            }else if ("image".equals(messageType)) {
                String imagePath = recordItems.get(mSelectedPosition).getMsgImg();
                if (imagePath != null && !StringUtils.isEmpty(imagePath)) {
                    // An image is copied as a raw URI parsed from its stored path, not as the
                    // image data.
                    cb.setPrimaryClip(ClipData.newRawUri(null, Uri.parse(imagePath)));
                }
            }
            
            if (mCopyCompleteListener != null) {
                mCopyCompleteListener.onCopyComplete();
            }
        } 
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The point is recorded before the event is passed on, so showPopMenu reads the position
        // of the touch that opened the menu.
        mTouchX = ev.getRawX();
        mTouchY = ev.getRawY();
        return super.dispatchTouchEvent(ev);
    }
}
