/*
 * Shows a contact list to pick people from, and tracks which ones the user has checked. LoadFram
 * seeds the list and any fixed picks from the launching intent, wires the views, then calls
 * sendDataReq. That request's callback refills items through initData, and for type 2 it chains to
 * the group-member request, whose results mark rows as not selectable. Row taps, results from the
 * search screen and removals all go through addSelectArr and removePath, which keep the row flags,
 * selectItems and selectedItemUserIds in step. A side letter bar and a scroll listener use the
 * rows' sort letters to jump to a section and to pin its header.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.chat.record.CommonRecordDataParseUtil;
import com.calretix.talk.chat.tag.activity.NewTagActivity;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.CommonJsonResult;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.SharePreferenceDataUtil;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;
import com.calretix.talk.view.CommonSettingTopView;
import com.calretix.talk.view.CommonSideBarView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class SelectMaoYouAcitivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener,
											CommonSideBarView.OnTouchingLetterChangedListener, SelectMaoYouAdapter.ISelectMaoYou {

    private CommonSettingTopView topView;
    private RelativeLayout contentLayout;
    private TextView search;
    private ListView listView;
    private LinearLayout titleLayout;
    private TextView title;
    private TextView dialog;
    private SelectMaoYouAdapter adapter;
    private CommonSideBarView barView;
    
    private LinearLayout loadFail;
    
    private ArrayList<CommonMyStoreVipBean> items;
    /**
     * Members of the group named by mGroupId. initSelectData matches their ids against items to
     * lock those rows.
     */
    private ArrayList<CommonMyStoreVipBean> mGroupMemberItems;
    
    /**
     * Status map of the last parsed response. Its "status_code" of "0" means success, and on
     * failure its "show_msg" gives the text shown to the user.
     */
    private HashMap<String, String> retMap;
    private DisplayImageOptions options;
    private String userId;
	private ArrayList<CommonMyStoreVipBean> selectItems; // 已经选中的
    private ArrayList<String> selectedItemUserIds; // 已经选中的
    private ArrayList<String> cannotSelectItemUserIds; // 不能选择的
    /**
     * First visible row at the last scroll event. The pinned header text is only reset when this
     * changes, and -1 forces the first update.
     */
    private int lastFirstVisibleItem = -1;
	/**
	 * Read from the same "user_id" preference as userId.
	 */
	private String userid;
    private String mGroupId;
    /**
     * Picks the data flow: 1 shows all contacts, 2 also loads group members to lock them, and 3
     * locks the members of the selected tag. LoadFram sets it to 1.
     */
    private int type;
    /**
     * Entries are removed by user id in removePath when a selection is dropped.
     */
    private HashMap<String, ImageView> hashMap = new HashMap<>();
    private ImageLoader loader = ImageLoader.getInstance();
	private CharacterParser characterParser;
	private CommonPinyinComparator pinyinComparator;
	
	/**
	 * Runs on the main thread, so the network callbacks can post message 100 to swap the content
	 * for the load-failure layout.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg)
		{
		    switch (msg.what) {
		    case 100:
		        loadFail.setVisibility(View.VISIBLE);
				contentLayout.setVisibility(View.GONE);
		        break;

		    default:
		        break;
		    }
		};
	};
	
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void InitView() {
        // The image loader is a process-wide singleton, so it is set up only once across every
        // screen that uses it.
        if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}
        options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img) // 设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_bg_img) // 设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_bg_img) // 设置图片加载/解码过程中错误时候显示的图片
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisk(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    protected void LoadFram() {
        // LoadFram sets its own content view, and getLayoutId returns 0.
        setContentView(R.layout.view_maoyou_select_layout);
        items = new ArrayList<CommonMyStoreVipBean>();
        mGroupMemberItems = new ArrayList<CommonMyStoreVipBean>();
        
		characterParser = CharacterParser.getInstance();
		pinyinComparator = new CommonPinyinComparator();
		
        selectItems = new ArrayList<CommonMyStoreVipBean>();
        selectedItemUserIds = new ArrayList<String>();
        cannotSelectItemUserIds = new ArrayList<String>();
        userId = SharePreferenceDataUtil.getSharedStringData(SelectMaoYouAcitivity.this, "user_id");
        type = 1;
        mGroupId = getIntent().getStringExtra("group_id");
        
        if (getIntent().getBundleExtra("maoyou") != null) {
            // Replaces the empty list made above with the contacts passed in, so the adapter
            // starts with them before the request returns.
            items = getIntent().getBundleExtra("maoyou").getParcelableArrayList("datas");
            if (items != null) {
            	TConstants.printTag("传递过来的猫友数：" + items.size());
			}
		}
		if (getIntent().getBundleExtra("group_data") != null) {
			// These contacts are picked in advance. setNoSelect locks them, so taps and search
			// results can't change their state.
			selectItems = getIntent().getBundleExtra("group_data").getParcelableArrayList("datas");
			setNoSelect(selectItems);
			TConstants.printTag("群属性传递过来的猫友数：" + selectItems.size());
		}
        if (type == 1) {
        	// Clears the check flags on every passed-in contact before the adapter is built.
        	updateSelect(false);
        } else if (type == 2) {
        	updateGroupMemberSelect(true);
        }
        
        userid = SharePreferenceDataUtil.getSharedStringData(SelectMaoYouAcitivity.this, "user_id");

        topView = (CommonSettingTopView) findViewById(R.id.groupchat_select_topview);
        topView.setTitleStr("选择猫友");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {

                                @Override
                                public void onRefresh() {

                                }

                                @Override
                                public void onMenu(View v) {

                                }

                                @Override
                                public void onBackClick() {
                                    SelectMaoYouAcitivity.this.finish();
                                }
                            });
        contentLayout = (RelativeLayout) findViewById(R.id.groupchat_select_content);
        search = (TextView) findViewById(R.id.groupchat_select_search);
        search.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.groupchat_select_listview);
        // The adapter gets the items reference. initData later refills this same list in place
        // instead of replacing it.
        adapter = new SelectMaoYouAdapter(this, items);
        adapter.setShowSelect(true);
        adapter.setCallback(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        
        titleLayout = (LinearLayout) findViewById(R.id.groupchat_select_title_layout);
        title = (TextView) findViewById(R.id.groupchat_select_catalog);
        dialog = (TextView) findViewById(R.id.groupchat_select_dialog);
        barView = (CommonSideBarView) findViewById(R.id.groupchat_select_sidebar);
        barView.setTextView(dialog);
        barView.setOnTouchingLetterChangedListener(this);
        
		loadFail = (LinearLayout) findViewById(R.id.groupchat_select_load_fail_lly);
		loadFail.setOnClickListener(this);
        listView.setOnScrollListener(new MyScrollListener());

		// Runs last, after every view the callbacks touch (list, side bar, failure layout) has
		// been found.
		sendDataReq();
    }

	/**
	 * Marks each bean as locked; onItemClick, onActivityResult and removePath skip locked rows.
	 */
	public void setNoSelect(ArrayList<CommonMyStoreVipBean> list) {
		for (CommonMyStoreVipBean item : list) {
			item.setNoSelect(true);
		}
	}
	
	public void clearSelect(){
		if (items != null) {
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setSelect(false);
			}
		}
	}

    /**
     * Fetches the contact list with is_show_visitor set to false. It shows the wait dialog only if
     * one isn't already up, so a retry doesn't stack dialogs.
     */
    public void sendDataReq() {
    	if (!CommonDialogUtils.isShowWaitDialog()) {
    		CommonDialogUtils.showWaitDialog(this, "加载中...");
    	}
        String url = CommonHttpClentLinkNet.getInstants().getMaoYouListUrl();
        TConstants.printTag("买家Get，好友列表url: " + url);
		AjaxParams params = new AjaxParams();
        params.put("is_show_visitor", String.valueOf(false));
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get2(url, params, new AjaxCallBack<Object>(){
	        @Override
            public void onLoading(long count, long current) {
                super.onLoading(count, current);
            }
            
            @Override
            public void onSuccess(Object t) {
            	// String.valueOf turns a null body into the text "null", so every success reaches
            	// the parser.
            	String str = String.valueOf(t);
            	if (str != null) {
            		CommonJsonResult<CommonMyStoreVipBean> result = CommonVipDataParseUtil.parseMaoYouData(str);
            		initData(result);
				} else {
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

    /**
     * Shared failure path for both requests: it closes the wait dialog and posts message 100 to
     * show the failure layout.
     */
    public void requestError() {
    	if (CommonDialogUtils.isShowWaitDialog()) {
    		CommonDialogUtils.dismissDialog();
    	}
    	TConstants.printError("群成员选择返回 : onFailure()");
        handler.sendEmptyMessage(100);
	}

	/**
	 * Applies a contact-list response. Dialog dismissal runs after both branches, so the spinner
	 * closes on success and on a server error.
	 */
	public void initData(CommonJsonResult<CommonMyStoreVipBean> result) {
        if (retMap != null) {
            retMap.clear();
        }
        
        retMap = result.getRetMap();

        if ("0".equals(retMap.get("status_code"))) {
            if (items != null) {
                // Cleared and refilled rather than reassigned, so the list held by the adapter
                // sees the new rows.
                items.clear();
            }
            items.addAll(result.getList());
            TConstants.printTag("会员个数: " + items.size());
            // Every fresh row starts unchecked. selectItems isn't touched here.
            updateSelect(false);
            
            // The side bar shows the letters sent by the server, and getPositionForSection maps a
            // touched letter to the first row whose sort letter matches.
            barView.setLetters(result.getLetters());
            barView.requestLayout();
            // Installs a new scroll listener so the pinned header is worked out from the new rows.
            listView.setOnScrollListener(new MyScrollListener());
            
            if (type == 2) {
            	sendGroupMemberDataReq();
            } else if (type == 3) {
            	if (mGroupMemberItems != null) {
                    mGroupMemberItems.clear();
                }
                // Type 3 takes its members from the tag screen instead of a second request, then
                // locks them the same way as type 2.
                mGroupMemberItems.addAll(NewTagActivity.getSelectedTagMembers());
            	initSelectData();
            	adapter.notifyDataSetChanged();
            } else {
            	adapter.notifyDataSetChanged();
            }
        } else {
			TConstants.printResponseError("SelectMaoYouAcitivity: initData() : ", retMap);
	        handler.sendEmptyMessage(100);
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
        	CommonDialogUtils.dismissDialog();
        }
    }
    
	/**
	 * Locks each contact that is also in mGroupMemberItems, matched by user id. For example, with
	 * items ids [a, b, c] and members [b], only b becomes locked and "b" is added to
	 * cannotSelectItemUserIds. That list isn't cleared here, so a repeat call adds the same ids
	 * again.
	 */
	public void initSelectData() {
		selectedItemUserIds.clear();
		for (int j = 0; j < items.size(); j++) {
			for (int i = 0; i < mGroupMemberItems.size(); i++) {
				if (items.get(j).getUser_id().equals(mGroupMemberItems.get(i).getUser_id())) {
					items.get(j).setNoSelect(true);
					cannotSelectItemUserIds.add(items.get(j).getUser_id());
				}
			}
		}
	}

    /**
     * Gives each row a display name and a sort letter. A blank nick name becomes "" first, so the
     * pinyin step always gets a string.
     */
    public void setNameDatas() {
        if (items != null) {
        	for (int j = 0; j < items.size(); j++) {
        		if (StringUtils.isEmpty1(items.get(j).getNick_name())) {
        			items.get(j).setNick_name("");
				}
			}
        	for (int i = 0; i < items.size(); i++) {
				CommonMyStoreVipBean bean = items.get(i);
				bean.setName(items.get(i).getNick_name());
				String py = CommonUtil.converterToPinYin(items.get(i).getNick_name());
				String sortStr = "";
				if (!StringUtils.isEmpty1(py)) {
					// The first pinyin letter upper-cased, so a name whose pinyin starts with "z"
					// sorts under "Z".
					sortStr = py.substring(0, 1).toUpperCase();
				}
				if (sortStr.matches("[A-Z]")) {
					bean.setSortLetters(sortStr.toUpperCase());
				} else {
					// Anything outside A–Z, including an empty name, digits or symbols, goes under
					// "#". A name starting with "9" is one case.
					bean.setSortLetters("#");
				}
        	}
		}
    }
    
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Locked rows ignore taps. Otherwise the tap flips the row's flag and mirrors it into the
		// selection lists through addSelectArr.
		if (!items.get(position).isNoSelect()) {
		    if (items.get(position).isSelect()) {
		    	items.get(position).setSelect(false);
		        addSelectArr(false, items.get(position).getUser_id(), items.get(position));
		        updateItemselectStatus(position, false);
		        adapter.setList(items);
		    } else {
		    	items.get(position).setSelect(true);
		        addSelectArr(true, items.get(position).getUser_id(), items.get(position));
		        updateItemselectStatus(position, true);
		        adapter.setList(items);
		    }
		}
	}

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.groupchat_select_search) {
                Intent intent = new Intent();
                intent.setClass(this, SelectMaoYouSearchActivity.class);
                // The search screen gets the current picks so it can show them as checked. Types 2
                // and 3 also pass the locked ids and a screen mode of 7 or 9.
                intent.putStringArrayListExtra("selected_user_ids", selectedItemUserIds);
                if (type == 2) {
                	intent.putStringArrayListExtra("cannot_select_user_ids", cannotSelectItemUserIds);
                	intent.putExtra("type", 7);
                } else if (type == 3) {
                	intent.putStringArrayListExtra("cannot_select_user_ids", cannotSelectItemUserIds);
                	intent.putExtra("type", 9);
                }
                // Request code 100 is matched in onActivityResult.
                startActivityForResult(intent, 100);
        } else if (viewId == R.id.groupchat_select_load_fail_lly) {
				// Retry from the failure layout puts the content back before reloading, and the
				// wait dialog covers it while the request runs.
				loadFail.setVisibility(View.GONE);
				contentLayout.setVisibility(View.VISIBLE);
            	sendDataReq();
        }
    }

    /**
     * Counts the entries in selectItems, which includes contacts passed in already locked. It
     * returns 0 when the list is null or empty.
     */
    public int getSelectPeopleNum() {
    	int result = 0;
        if (selectItems != null && selectItems.size() > 0) {
			for (CommonMyStoreVipBean bean : selectItems) {
					result++;
			}
        }

        return result;
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The search screen answers with code 101 and the chosen ids in "ids". "add_or_delete" is
		// 1 by default, which adds; any other value removes.
		if (requestCode == 100 && resultCode == 101) {
			ArrayList<String> chosenIds = data.getStringArrayListExtra("ids");
			if (items != null && chosenIds != null) {
				for (int j = 0; j < chosenIds.size(); j++) {
					for (int i = 0; i < items.size(); i++) {
						// Locked rows are skipped, and the break stops at the first selectable row
						// for each id. For example, ids [x, y] with "add_or_delete" 0 unchecks x
						// and y if they are present and unlocked.
						if (chosenIds.get(j).equals(items.get(i).getUser_id()) && !items.get(i).isNoSelect()) {
							int addOrDeleteFlag = data.getIntExtra("add_or_delete", 1);
							if (addOrDeleteFlag == 1) {
								items.get(i).setSelect(true);
								addSelectArr(true, items.get(i).getUser_id(), items.get(i));
							} else {
								items.get(i).setSelect(false);
								addSelectArr(false, items.get(i).getUser_id(), items.get(i));
							}
							break;
						}
					}
				}
				adapter.notifyDataSetChanged();
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

    @Override
    protected void onFaildedLayoutOnClick() {

    }

	// 当右侧导航触摸到某个字母时触发
	@Override
	public void onTouchingLetterChanged(String s) {
		// 该字母首次由出现的行位置
		int position = adapter.getPositionForSection(s.charAt(0));
		// -1 means no row has that letter, so the list stays where it is.
		if (position != -1) {
			listView.setSelection(position);
		}

	}

	/**
	 * Keeps the pinned section header in step with the list. When the next row starts a new
	 * section, the header is pushed up by how far the first row's bottom has moved inside it. With
	 * a 40 px header and a first-row bottom of 25, topMargin becomes 25 − 40 = −15.
	 */
	public class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			if (items.size() > 0) {
				// Sections are char codes of sort letters, such as 65 for "A".
				// getPositionForSection turns the next row's section into the index of that
				// section's first row.
				int section = getSectionForPosition(firstVisibleItem);
				int nextSection = getSectionForPosition(firstVisibleItem + 1);
				int secPosition = getPositionForSection(nextSection);
				// A row with an empty sort letter has no section, so the header is hidden.
				if (section == -1) {
					titleLayout.setVisibility(View.GONE);
				} else {
					titleLayout.setVisibility(View.VISIBLE);
					if (firstVisibleItem != lastFirstVisibleItem) {
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout
								.getLayoutParams();
						params.topMargin = 0;
						titleLayout.setLayoutParams(params);
						title.setText(items.get(getPositionForSection(section)).getSortLetters());
					}
				}
				// True only when the row after the first visible one opens a different section. If
				// it were in the same section, its first index would be at or before
				// firstVisibleItem.
				if (secPosition == firstVisibleItem + 1) {
					View childView = view.getChildAt(0);
					if (childView != null) {
						int titleHeight = titleLayout.getHeight();
						int bottom = childView.getBottom();
						ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) titleLayout.getLayoutParams();
						if (bottom < titleHeight) {
							float pushedDistance = bottom - titleHeight;
							params.topMargin = (int) pushedDistance;
							titleLayout.setLayoutParams(params);
						} else {
							// Resets the header once the row has scrolled past, and skips the
							// layout pass when it is already at 0.
							if (params.topMargin != 0) {
								params.topMargin = 0;
								titleLayout.setLayoutParams(params);
							}
						}
					}
				}

				lastFirstVisibleItem = firstVisibleItem;
			}
		}

	}

	/**
	 * Returns the char code of the row's upper-cased first sort letter, for example "A" gives 65. Returns -1
	 * for an empty letter or a position at or past the end; the scroll listener asks for
	 * firstVisibleItem + 1, which can be past the end.
	 */
	public int getSectionForPosition(int position) {
		if (position < items.size()) {
			String sortStr = items.get(position).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)) {
				return sortStr.toUpperCase().charAt(0);
			}
		}
		return -1;
	}

	/**
	 * Linear scan for the first row whose upper-cased sort letter has the given char code. For
	 * example, 66 finds the first "B" row. Returns -1 when none match, which includes the -1
	 * passed in for a position past the end.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < items.size(); i++) {
			String sortStr = items.get(i).getSortLetters();
			if (!StringUtils.isEmpty(sortStr)) {
				char firstChar = sortStr.toUpperCase().charAt(0);
				if (firstChar == section) {
					return i;
				}
			}
		}

		return -1;
	}

    /**
     * Sets the same check flag on every contact row, without touching the selection lists.
     */
    public void updateSelect(boolean select) {
        for (int i = 0; i < items.size(); i++) {
        	items.get(i).setSelect(select);
        }
    }
    
    /**
     * Same as updateSelect, for the group-member list.
     */
    public void updateGroupMemberSelect(boolean select) {
        for (int i = 0; i < mGroupMemberItems.size(); i++) {
        	mGroupMemberItems.get(i).setSelect(select);
        }
    }

    /**
     * The adapter callbacks do nothing here, because selection goes through onItemClick and
     * onActivityResult.
     */
    @Override
    public void select(int position) {
    }

    @Override
    public void noSelect(int position) {
    }

    /**
     * Keeps selectItems free of duplicate ids. Adding an id already present, or removing one that
     * is absent, does nothing. A remove goes through updateSelectImage to removePath, which
     * unchecks the row and drops the entry.
     */
    public void addSelectArr(boolean add, String user_id, CommonMyStoreVipBean item) {
        boolean havePeo = false;
        int pos = -1;
        for (int i = 0; i < selectItems.size(); i++) {
            if (user_id.equals(selectItems.get(i).getUser_id())) {
                havePeo = true;
                pos = i;
                break;
            }
        }

        if (add) {
            if (!havePeo) {
                selectItems.add(item);
                selectedItemUserIds.add(item.getUser_id());
                updateSelectImage(item, true);
            }
        } else {
            if (havePeo) {
                updateSelectImage(selectItems.get(pos), false);
            }
        }
    }

    /**
     * Acts only on removal. An add needs no further step after addSelectArr has updated the lists.
     */
    private void updateSelectImage(CommonMyStoreVipBean bean, boolean AddOrDelete) {

        if (selectItems != null) {
            if (!AddOrDelete) {
                removePath(bean.getUser_id());
            }
        }

    }

    /**
     * Always drops the id from selectedItemUserIds. Only the first selectable row with that id is
     * cleared. The selectItems entry is removed, and true returned, only when such a row was
     * found.
     */
    private boolean removePath(String id) {
        // Removal is by value, so only the first copy of the id is dropped.
        selectedItemUserIds.remove(id);
        int removedPosition = -1;
        for (int i = 0; i < items.size(); i++) {
            if (id.equals(items.get(i).getUser_id()) && !items.get(i).isNoSelect()) {
            	
            	items.get(i).setSelect(false);
                adapter.setList(items);
                removedPosition = i;
                updateItemselectStatus(i, false);
                break;
            }

        }

        if (removedPosition != -1 && !items.get(removedPosition).isNoSelect()) {

            hashMap.remove(id);
            removeOneData(selectItems, id);
            return true;
        }

        return false;

    }

    /**
     * Drops the first bean with the given id. The break stops the loop right after remove shifts
     * the indexes, and nothing happens if the id is absent.
     */
    private void removeOneData(ArrayList<CommonMyStoreVipBean> arrayList, String id) {
        for (int i = 0; i < arrayList.size(); i++) {

            if (arrayList.get(i).getUser_id().equals(id)) {
                arrayList.remove(i);
                break;
            }

        }
    }

    /**
     * Looks only at rows on screen. The child index is position minus the first visible position,
     * so row 12 with row 10 at the top is child 2. It only logs the row's holder.
     */
    private void updateItemselectStatus(int position, boolean select) {
        int firstVisiblePosition = listView.getFirstVisiblePosition();
        int lastVisiblePosition = listView.getLastVisiblePosition();

        TConstants.printLogD(SelectMaoYouAcitivity.class.getSimpleName(), "updateItemselectStatus", "position = " + position + ", firstVisiblePosition = "
                + firstVisiblePosition + ", lastVisiblePosition = " + lastVisiblePosition);
        if (position >= firstVisiblePosition && position <= lastVisiblePosition) {
            View view = listView.getChildAt(position - firstVisiblePosition);
            if (view.getTag() instanceof SelectMaoYouAdapter.ViewHolder) {
                SelectMaoYouAdapter.ViewHolder holder = (SelectMaoYouAdapter.ViewHolder) view.getTag();
                TConstants.printLogD(SelectMaoYouAcitivity.class.getSimpleName(), "updateItemselectStatus", "view.getTag() = " + view.getTag() + ", select = " + select);
            }
        }
    }
    
	/**
	 * Loads the members of the group named by mGroupId, then initGroupMemberData locks them in the
	 * contact list. It is only chained from initData once items holds the contacts.
	 */
	public void sendGroupMemberDataReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
			CommonDialogUtils.showWaitDialog(this, "加载中...");
		}
		String url = CommonHttpClentLinkNet.getInstants().getGroupChatDetailUrl01() + mGroupId + "/members/sort_group_by";
		TConstants.printTag("买家Get，群成员列表url: " + url);
		CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack<Object>(){
			@Override
			public void onLoading(long count, long current)
			{
			    super.onLoading(count, current);
			}
			@Override
			public void onSuccess(Object t)
			{
				String str = String.valueOf(t);
				if (str != null) {
					CommonJsonResult<CommonMyStoreVipBean> result = CommonRecordDataParseUtil.parseGroupMemeberData(str);
					initGroupMemberData(result);
				} else {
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

	/**
	 * Unlike initData, a failed status shows the server's "show_msg" in a dialog instead of the
	 * failure layout. The wait dialog is closed either way.
	 */
	public void initGroupMemberData(CommonJsonResult<CommonMyStoreVipBean> result) {
		if(retMap != null){
			retMap.clear();
		}
		
		retMap = result.getRetMap();
		
		if ("0".equals(retMap.get("status_code"))) {
			if (mGroupMemberItems != null) {
				mGroupMemberItems.clear();
			}
			mGroupMemberItems.addAll(result.getList());
			TConstants.printTag("全部群成员个数: " + mGroupMemberItems.size());
			// Runs after items was filled by initData, so the id match can find the rows to lock.
			initSelectData();
			
			adapter.notifyDataSetChanged();
		} else {
			TConstants.printResponseError("VipActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
		}
        if (CommonDialogUtils.isShowWaitDialog()) {
        	CommonDialogUtils.dismissDialog();
        }
	}
}
