/*
 * Lets the user create a tag with a name and a member list, or load an existing tag by id and
 * change its name and members. LoadFram reads the launch extras and creates the lists, then
 * InitView binds the views and wires the listeners; for an existing tag it also fetches the tag's
 * details, which fill the name field and the member list. Members are added through a picker
 * activity whose result arrives in onActivityResult, and removed through a long-press context
 * menu. Additions and removals are tracked against the loaded members so that saving sends a
 * create POST or an edit PUT. The back button and back arrow both go through confirmSave.
 */
package com.calretix.talk.chat.tag.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatSelectActivity;
import com.calretix.talk.chat.CommonMyStoreVipAdapter;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.chat.CommonVipDataParseUtil;
import com.calretix.talk.chat.tag.bean.TagDetailData;
import com.calretix.talk.customview.KLMEduSohoIconButton;
import com.calretix.talk.http.CommonHttpClentLinkNet;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.model.MResponse;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.CommonUtil;
import com.calretix.talk.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * Which mode the screen is in is held in type: TYPE_NEW_TAG, TYPE_TAG_DETAIL (an existing tag just
 * opened) or TYPE_EDIT_TYPE (an existing tag after its first save attempt).
 */
public class NewTagActivity extends CommonBaseActivity implements AdapterView.OnItemLongClickListener, View.OnClickListener {
	public static final String KEY_TAG_ID = "tag_id";
    public static final String KEY_TAG_TYPE = "tag_type";
    public static final String KEY_TAG_NAME = "tag_name";
    public static final int TYPE_NEW_TAG = 1;
    public static final int TYPE_TAG_DETAIL = 2;
    public static final int TYPE_EDIT_TYPE = 3;
	private static final int REQUEST_CODE_ADD_MEMBERS = 100;
    private static final int CONTEXT_MENU_DELETE = 1;
    private ImageView mTagNameClearBut;
    private LinearLayout mAddTagMemberLayout;
    /**
     * Snapshot of the members the server returned. The delete handler checks it to decide whether
     * a removal must be sent to the server as a deletion.
     */
    private ArrayList<CommonMyStoreVipBean> mInitialMembers;
    /**
     * Members of the loaded tag that the user removed. They are sent with _destroy set to 1 on
     * edit, and an entry drops out if the same user is picked again.
     */
    private ArrayList<CommonMyStoreVipBean> mDeletedMembers;
    private String mCurrentTagName;
    private EditText mTagEditText;
    private ListView mTagMemberListView;
    private TextView mTagMemberCountTV;
    private CommonMyStoreVipAdapter mAdapter;
    private KLMEduSohoIconButton mSaveBut;
    private int type;
    private int mTagId;
    /**
     * True while a create request is in flight, so the save button shows a message instead of
     * posting twice. It is cleared on failure; on success the activity finishes.
     */
    private boolean creating;
    private ArrayList<String> mSelectedAddMemberUserIds;
    /**
     * Static, so the displayed member list can be read through getSelectedTagMembers while this
     * screen exists. LoadFram replaces it with a new list on each launch.
     */
    private static ArrayList<CommonMyStoreVipBean> mTagMemberList;
    private int mSeletedTagMemberPosition;
    private String mSeletedTagMemberUserId;
    private TagDetailData mTagDetailData;
    /**
     * Members picked in this session that the server doesn't know about yet. The same bean
     * instances are also placed in mTagMemberList, which lets removal by object work.
     */
    private ArrayList<CommonMyStoreVipBean> mSelectedAddMembers;
    
    public static ArrayList<CommonMyStoreVipBean> getSelectedTagMembers(){
    	return mTagMemberList;
    }
    
	@Override
	protected void LoadFram() {
		setContentView(R.layout.activity_new_tag);
		mTagMemberList = new ArrayList<CommonMyStoreVipBean>();
		mDeletedMembers = new ArrayList<CommonMyStoreVipBean>();
		mInitialMembers = new ArrayList<CommonMyStoreVipBean>();
		mSelectedAddMembers = new ArrayList<CommonMyStoreVipBean>();
		// A tag id of -1 means no existing tag. The default type of 1 is TYPE_NEW_TAG.
		mTagId = getIntent().getIntExtra(KEY_TAG_ID, -1);
		type = getIntent().getIntExtra(KEY_TAG_TYPE, 1);
	}

	@Override
	protected void InitView() {
		mTagEditText = (EditText) findViewById(R.id.edit_tag);
		mTagNameClearBut = (ImageView)findViewById(R.id.clear_but);
		mAddTagMemberLayout = (LinearLayout)findViewById(R.id.add_tag_member_layout);
		mTagMemberListView = (ListView)findViewById(R.id.tag_memeber_list);
		mSaveBut = (KLMEduSohoIconButton) findViewById(R.id.top_right_text);
		mTagMemberCountTV = (TextView)findViewById(R.id.tag_member_count);
		// Save starts disabled. The name watcher and the member edits enable it later.
		mSaveBut.setEnabled(false);
		mSaveBut.setTextColor(getResources().getColor(R.color.c_cccccc));
		
		mAdapter = new CommonMyStoreVipAdapter(this, mTagMemberList);
		mAdapter.setShowLetter(false);
		mAdapter.setShowSelect(false);
		mAdapter.setShowIdentity(false);
		mTagMemberListView.setAdapter(mAdapter);
		// Registering the list for a context menu makes a long press open the delete menu.
		// onItemLongClick runs first and records which row was pressed.
		registerForContextMenu(mTagMemberListView);
		mTagMemberListView.setOnItemLongClickListener(this);
		setRightTitleButtonVisiable(true, "保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!creating) {
                    commitData();
                } else {
                    CommonDialogShow.showMessage(NewTagActivity.this, "正在创建中...");
                }
            }
        });
		mTagNameClearBut.setOnClickListener(this);
		mTagEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    mTagNameClearBut.setVisibility(View.VISIBLE);
                } else {
                    mTagNameClearBut.setVisibility(View.GONE);
                }
                // Save is enabled only when checkTagName accepts the text, so retyping the loaded
                // name unchanged disables it again.
                if(checkTagName()) {
                	mSaveBut.setEnabled(true);
        			mSaveBut.setTextColor(getResources().getColor(R.color.btn_text333));
                } else {
                	mSaveBut.setEnabled(false);
        			mSaveBut.setTextColor(getResources().getColor(R.color.c_cccccc));
                }
            }
        });
		mAddTagMemberLayout.setOnClickListener(this);
		// Only an existing tag needs its name and members fetched. A new tag starts empty.
		if(type == TYPE_TAG_DETAIL) {
			sendTagDetailReq();
		}
		setTopViewBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmSave();
            }
        });
		String tagName = getIntent().getStringExtra(KEY_TAG_NAME);
		if(!StringUtils.isEmpty(tagName)) {
			setTopViewTitle(tagName);
		}
	}

	@Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// The returned false leaves the long press unconsumed so the registered context menu still
		// opens. The position and user id saved here are what onContextItemSelected acts on.
		mSeletedTagMemberPosition = position;
		mSeletedTagMemberUserId = mTagMemberList.get(position).getUser_id();
        return false;
    }
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, CONTEXT_MENU_DELETE, 0, "删除");
        super.onCreateContextMenu(menu, v, menuInfo);
    }
	
	@Override
    public boolean onContextItemSelected(MenuItem item) {
        int idx = item.getItemId();
        switch (idx) {
        case CONTEXT_MENU_DELETE:
        	// A removed member that came from the server is queued as a deletion. A member picked
        	// in this session is only dropped from the pending additions, because the server never
        	// had it.
        	for(int i=0; i<mInitialMembers.size(); i++) {
        		if(mSeletedTagMemberUserId != null && mSeletedTagMemberUserId.equals(mInitialMembers.get(i).getUser_id())) {
        			mDeletedMembers.add(mTagMemberList.get(mSeletedTagMemberPosition));
        			break;
        		}
        	}
        	for(int i=0; i<mSelectedAddMembers.size(); i++) {
        		if(mSeletedTagMemberUserId != null && mSeletedTagMemberUserId.equals(mSelectedAddMembers.get(i).getUser_id())) {
        			// This removes by object equality. It works because the bean in mTagMemberList
        			// is the same instance that onActivityResult put into mSelectedAddMembers.
        			mSelectedAddMembers.remove(mTagMemberList.get(mSeletedTagMemberPosition));
        			break;
        		}
        	}
        	mTagMemberList.remove(mSeletedTagMemberPosition);
        	mTagMemberCountTV.setText(getResources().getString(R.string.bracket_formatter, mTagMemberList.size()));
            mAdapter.notifyDataSetChanged();
            // Save is enabled after any removal, even if the name is unchanged.
            mSaveBut.setEnabled(true);
			mSaveBut.setTextColor(getResources().getColor(R.color.btn_text333));
            break;
        }
        return super.onContextItemSelected(item);
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();
        if (id == R.id.clear_but) {
            mTagEditText.setText("");
            mTagNameClearBut.setVisibility(View.GONE);
        } else if (id == R.id.add_tag_member_layout) {
            Intent intent = new Intent();
            intent.setClass(this, CommonGroupChatSelectActivity.class);
            // The picker is opened in its mode 3. When editing, it also gets the tag id. The
            // picked members come back through onActivityResult with REQUEST_CODE_ADD_MEMBERS.
            intent.putExtra("type", 3);
            if(mTagId != -1) {
            	intent.putExtra("tag_id", mTagId);
            }
            startActivityForResult(intent, REQUEST_CODE_ADD_MEMBERS);
        }
	}

	/**
	 * Validates the name in order: empty, then allowed characters, then length, showing the first
	 * failing message. It then dispatches on type.
	 */
	public void commitData() {
        if(mTagEditText.getText() == null) {
            CommonDialogShow.showMessage(this, "请输入标签名称");
            return;
        }
        if(mTagEditText.getText().length() == 0) {
            CommonDialogShow.showMessage(this, "请输入标签名称");
            return;
        }
        if(StringUtils.isEmpty(mTagEditText.getText().toString())) {
            CommonDialogShow.showMessage(this, "请输入标签名称");
            return;
        }
        if(!CommonUtil.matchPatternStr2(mTagEditText.getText().toString())) {
            CommonDialogShow.showMessage(this, "标签名称只能为中文，英文和数字");
            return;
        }
        if(!CommonUtil.matchPatternStrLen(mTagEditText.getText().toString(), 15)) {
            CommonDialogShow.showMessage(this, "标签名称不能超过15个汉字长度");
            return;
        }
        if(type == TYPE_NEW_TAG) {
        	sendCreateTagReq();
        } else if(type == TYPE_TAG_DETAIL) {
        	// Switching to TYPE_EDIT_TYPE before sending makes a retry from the failure layout
        	// resend the edit instead of reloading the detail.
        	type = TYPE_EDIT_TYPE;
        	sendEditTagReq();
        } else if(type == TYPE_EDIT_TYPE) {
        	sendEditTagReq();
        }
    }
	
	/**
	 * Returns true when the name is non-empty and differs from the loaded name. For a new tag
	 * mCurrentTagName is null, so any non-empty name passes.
	 */
	public boolean checkTagName() {
		return !(mTagEditText.getText() == null || mTagEditText.getText().length() == 0 || StringUtils.isEmpty(mTagEditText.getText().toString()) 
        		|| (mCurrentTagName != null && mTagEditText.getText().toString().equals(mCurrentTagName)));
	}
	
	/**
	 * Posts the name and the picked user ids as a JSON array to the tag URL. The reply is parsed
	 * into a map and handled by initData.
	 */
	public void sendCreateTagReq() {
		if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "创建中...");
        }
		String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl();
		AjaxParams param = new AjaxParams();
        param.put("name", mTagEditText.getText().toString());
        param.put("user_ids", getIds());
        TConstants.printTag("买家post，创建标签url: " + url);
        TConstants.printTag("创建标签参数: name : " + mTagEditText.getText().toString());
        TConstants.printLogD(TAG, "sendCreateTagReq", "url = " + url + ", params: " + param.getParamString());
        // Set before the request so a second tap on save during the call only shows a message.
        creating = true;
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, param, new AjaxCallBack<Object>() {
			
			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}
			
			@Override
			public void onSuccess(Object t) {
				String responseStr = String.valueOf(t);
				if (responseStr != null) {
					HashMap<String, String> retMap = CommonVipDataParseUtil.parseCreateGroupChatData(responseStr);
					initData(retMap);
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
	
	public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        // The failure message is shown only in new-tag mode. Clearing creating lets the user tap
        // save again.
        if(type == TYPE_NEW_TAG) {
        	TConstants.printError("创建标签返回 : onFailure()");
        	CommonDialogShow.showMessage(this, "建标签失败");
        }
        creating = false;
    }
	
	/**
	 * A status_code of "0" counts as success: the server's message is shown and the screen closes.
	 * Any other code shows the message and allows another attempt.
	 */
	public void initData(HashMap<String, String> retMap) {
		dismissDialog();
		if("0".equals(retMap.get("status_code"))) {
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
			finish();
		} else {
			TConstants.printResponseError("CommonGroupChatNameActivity: initData() : ", retMap);
			CommonDialogShow.showMessage(this, retMap.get("show_msg"));
			creating = false;
		}
	}
	
	/**
	 * Builds a JSON string array of user ids from mSelectedAddMembers. If the picker has not yet
	 * returned a members list, mSelectedAddMemberUserIds is null, the loop doesn't run, and the
	 * result is an empty array.
	 */
	public String getIds() {
		ArrayList<String> idArr = new ArrayList<String>();
		for(int i=0; mSelectedAddMemberUserIds != null && i<mSelectedAddMembers.size(); i++) {
			idArr.add(mSelectedAddMembers.get(i).getUser_id());
		}
		String ids = new Gson().toJson(idArr);
		TConstants.printTag("建标签ids: " + ids);
		return ids;
	}
	
	/**
	 * Merges additions and deletions into one JSON array for the edit request. Each addition
	 * becomes an object with user_id, and each deletion is an object with user_id and _destroy set
	 * to 1. For example, adding user 7 and removing user 9 yields two objects, the second marked
	 * for destruction.
	 */
	public String getAddAndDelUserIDs() {
		ArrayList<Object> userIds = new ArrayList<Object>();
		for(int i=0; mSelectedAddMembers != null && i<mSelectedAddMembers.size(); i++) {
			UserId userid = new UserId();
			userid.setUser_id(mSelectedAddMembers.get(i).getUser_id());
			userIds.add(userid);
		}
		
		ArrayList<DeleteTagMember> deleteMemberIDs = new ArrayList<DeleteTagMember>();
		for(int i=0; i<mDeletedMembers.size(); i++) {
			DeleteTagMember deleteMemberId = new DeleteTagMember();
			deleteMemberId.setUser_id(mDeletedMembers.get(i).getUser_id());
			deleteMemberId.set_destroy(1);
			deleteMemberIDs.add(deleteMemberId);
		}
		
		userIds.addAll(deleteMemberIDs);
		String userIdsJson = new Gson().toJson(userIds);
		return userIdsJson;
	}
	
	public String getDeleteMemberUserIDs() {
		ArrayList<DeleteTagMember> deleteMemberIDs = new ArrayList<DeleteTagMember>();
		for(int i=0; i<mDeletedMembers.size(); i++) {
			DeleteTagMember deleteMemberId = new DeleteTagMember();
			deleteMemberId.setUser_id(mDeletedMembers.get(i).getUser_id());
			deleteMemberId.set_destroy(1);
			deleteMemberIDs.add(deleteMemberId);
		}
		String deleteMemberIdsJson = new Gson().toJson(deleteMemberIDs);
		return deleteMemberIdsJson;
	}
	
	/**
	 * Only a RESULT_OK reply to the member picker that carries data is handled. Other results
	 * leave the lists untouched.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_ADD_MEMBERS && data != null) {
			if(resultCode == RESULT_OK) {
				mSelectedAddMemberUserIds = data.getStringArrayListExtra("members");
				ArrayList<CommonMyStoreVipBean> selectedMemebers = data.getParcelableArrayListExtra("selected_memebers");
				if(selectedMemebers != null) {
					mSelectedAddMembers.addAll(selectedMemebers);
					// A picked user who had been removed earlier cancels out. For example, if A
					// was deleted and is then picked again, A leaves both mSelectedAddMembers and
					// mDeletedMembers, so the edit sends nothing for A.
					for(int i=0; i<selectedMemebers.size(); i++) {
						for(int j=0; j<mDeletedMembers.size(); j++) {
							if(selectedMemebers.get(i).getUser_id().equals(mDeletedMembers.get(j).getUser_id())) {
								mSelectedAddMembers.remove(selectedMemebers.get(i));
								mDeletedMembers.remove(j);
								break;
							}
						}
					}
				}
				int length = mSelectedAddMemberUserIds.size();
				TConstants.printLogD(TAG, "onActivityResult", "mSelectedAddMemberUserIds = " + mSelectedAddMemberUserIds + ", selected memeber's length= " + length);
				// Each picked member is inserted at index 0, so picks [A, B] show at the top as B
				// then A.
				for(int i=0; i<selectedMemebers.size(); i++) {
					mTagMemberList.add(0, selectedMemebers.get(i));
				}
				mTagMemberCountTV.setText("(" + String.valueOf(mTagMemberList.size()) + ")");
				mTagMemberCountTV.setVisibility(View.VISIBLE);
                mAdapter.notifyDataSetChanged();
                // Save is enabled only when there is a net addition or deletion left after the
                // cancelling above.
                if(mSelectedAddMembers != null && mSelectedAddMembers.size() > 0 || mDeletedMembers.size() > 0) {
                	mSaveBut.setEnabled(true);
                	mSaveBut.setTextColor(getResources().getColor(R.color.btn_text333));
                }
			}
		}
	}
	
	private void sendTagDetailReq() {
        showWaitingDialog();
        // The tag id is appended as a path segment, e.g. id 42 gives the tag URL followed by
        // "/42".
        String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl() + "/" + mTagId;
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Get(url, new AjaxCallBack() {

            @Override
            public void onSuccess(Object o) {
            	String jsonStr = o.toString();
                if(!StringUtils.isEmpty(jsonStr)) {
                    initTagDetailData(jsonStr);
                } else {
                    requestError1();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                requestError1();
            }
        });
    }
	
	/**
	 * Parses the common response wrapper, then the tag detail. A null at either step, or any
	 * exception, goes to the network-error path.
	 */
	private void initTagDetailData(String jsonStr) {
        MResponse response = JsonFuncMgr.getInstance().GetMResponse(jsonStr);
        if (response != null) {
            try {
                mTagDetailData = JsonFuncMgr.getInstance().fromJson(response, TagDetailData.class);
                if(mTagDetailData != null) {
                	mCurrentTagName = mTagDetailData.getName();
                	mTagEditText.setText(mCurrentTagName);
                	// The count shown is the server's members_count, not the size of the list
                	// received.
                	mTagMemberCountTV.setText("(" + String.valueOf(mTagDetailData.getMembers_count()) + ")");
                	mTagMemberCountTV.setVisibility(View.VISIBLE);
                	mTagMemberList.clear();
                	mInitialMembers.clear();
                	mTagMemberList.addAll(mTagDetailData.getMembers());
                	// The snapshot is taken after the list is filled, so mInitialMembers holds
                	// exactly the loaded members.
                	mInitialMembers.addAll(mTagMemberList);
                	mAdapter.notifyDataSetChanged();
                	dismissDialog();
                } else {
                	requestError1();
                }
            } catch(Exception e) {
            	e.printStackTrace();
            	requestError1();
            }
        } else {
        	requestError1();
        }
    }
	
	/**
	 * Closes the wait dialog and signals the base class's network-error handler. The user can then
	 * retry through onFaildedLayoutOnClick.
	 */
	private void requestError1() {
		dismissDialog();
		mFailedHandler.sendEmptyMessage(MESSAGE_REQUSET_NETWORK_ERROR);
	}
	
	private void sendEditTagReq() {
        showWaitingDialog();
        String url = CommonHttpClentLinkNet.getInstants().getOperateTagUrl() + "/" + mTagId;
        AjaxParams params = new AjaxParams();
        // The id is sent both in the path and as a parameter, together with the name and the
        // merged add/delete member JSON.
        params.put("id", String.valueOf(mTagId));
        params.put("name", mTagEditText.getText().toString());
        String addAndDeleteMemberJson = getAddAndDelUserIDs();
        TConstants.printLogD(TAG, ", sendEditTagReq", "addAndDeleteMemberJson = " + addAndDeleteMemberJson);
        params.put("members", addAndDeleteMemberJson);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Put(url, params, new AjaxCallBack() {

			@Override
			public void onSuccess(Object o) {
				MResponse response = JsonFuncMgr.getInstance().GetMResponse(o.toString());
				dismissDialog();
				if(response != null) {
					// The server's message is shown whatever the outcome. The screen closes only
					// when ValidateResult accepts the response.
					CommonDialogShow.showMessage(NewTagActivity.this, response.getBiz_msg());
					if(JsonFuncMgr.getInstance().ValidateResult(response)) {
						finish();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				dismissDialog();
				CommonDialogShow.showMessage(NewTagActivity.this, "修改标签失败");
			}
		});
    }
	
	/**
	 * In new-tag mode an empty name with no members closes at once. In either edit mode, a changed
	 * name or any pending addition or deletion prompts to save; otherwise the screen closes.
	 * Choosing save runs commitData, and choosing not to save finishes.
	 */
	private void confirmSave() {
		if(type == TYPE_NEW_TAG) {
			if(StringUtils.isEmpty(mTagEditText.getText().toString()) && mTagMemberList.size() <= 0) {
				finish();
			} else {
				CommonDialogShow.dialogShow5_1(NewTagActivity.this, "", "不保存", "保存", "保存本次编辑？",
                        new CommonDialogShow.ICallBack() {
                            @Override
                            public boolean OnCallBackDispath(boolean bSucceed, Object objValue) {
                                commitData();
                                return false;
                            }
                        },
                        new CommonDialogShow.IExitCallBack() {
                            @Override
                            public boolean OnCallBackExit(boolean bSucceed, Object objValue) {
                                finish();
                                return false;
                            }
                        }
                );
			}
		} else if(type == TYPE_TAG_DETAIL || type == TYPE_EDIT_TYPE) {
			// When mCurrentTagName is null because the detail never loaded, the name check is
			// skipped and only member changes trigger the prompt.
			if((mCurrentTagName != null && !mCurrentTagName.equals(mTagEditText.getText().toString())) || (mSelectedAddMembers != null && mSelectedAddMembers.size() > 0 || mDeletedMembers.size() > 0)) {
				CommonDialogShow.dialogShow5_1(NewTagActivity.this, "", "不保存", "保存", "保存本次编辑？",
                        new CommonDialogShow.ICallBack() {
                            @Override
                            public boolean OnCallBackDispath(boolean bSucceed, Object objValue) {
                                commitData();
                                return false;
                            }
                        },
                        new CommonDialogShow.IExitCallBack() {
                            @Override
                            public boolean OnCallBackExit(boolean bSucceed, Object objValue) {
                                finish();
                                return false;
                            }
                        }
                );
			} else {
				finish();
			}
		}
	}
	
	@Override
	public void onBackPressed() {
		confirmSave();
	}
	
	/**
	 * Retries the request that matches the current mode. This is why commitData moves an opened
	 * tag to TYPE_EDIT_TYPE before saving.
	 */
	@Override
    protected void onFaildedLayoutOnClick() {
		if(type == TYPE_NEW_TAG) {
			sendCreateTagReq();
        } else if(type == TYPE_TAG_DETAIL) {
        	sendTagDetailReq();
        } else if(type == TYPE_EDIT_TYPE) {
        	sendEditTagReq();
        }
    }
	
	/**
	 * Gson shape for one member to add: a single user_id field.
	 */
	private class UserId {
		String user_id;

		public String getUser_id() {
			return user_id;
		}

		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
	}
	
	/**
	 * Gson shape for one member to remove: user_id plus _destroy, which is set to 1 for every
	 * deletion built here.
	 */
	private class DeleteTagMember {
		String user_id;
		int _destroy;
		
		public String getUser_id() {
			return user_id;
		}
		public void setUser_id(String user_id) {
			this.user_id = user_id;
		}
		public int get_destroy() {
			return _destroy;
		}
		public void set_destroy(int _destroy) {
			this._destroy = _destroy;
		}
	}
}
