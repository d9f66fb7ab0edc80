/*
 * A search screen for group members: it takes a serialized member list from the launching intent
 * and, when the search button is tapped, filters that list by nickname into an adapter shown in
 * the list view. The text watcher only toggles the clear button, so typing alone never runs a
 * search. The handler and the failure layout swap visibility between an error panel and the list.
 * Pressing back returns result code 101 with an "ids" list before finishing.
 */
package com.calretix.talk.chat.group;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
import com.calretix.talk.chat.CommonGroupChatSearchAdapter;
import com.calretix.talk.chat.CommonPinyinComparator;
import com.calretix.talk.chat.group.model.MGroupMemberList;
import com.calretix.talk.log.TConstants;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.utils.CommonDialogShow;
import com.calretix.talk.utils.CommonDialogUtils;
import com.calretix.talk.utils.StringUtils;
import com.calretix.talk.view.CharacterParser;

import java.util.ArrayList;

/**
 * 内容描述：群成员搜索
 */
public class CommonGroupMembersSearch extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, CommonGroupChatSearchAdapter.ISearchSelectMaoYou {

    private View backImg;
    private ListView listView;
    private CharacterParser characterParser;
    private CommonPinyinComparator pinyinComparator;
    private EditText searchStr;
    private LinearLayout loadFail;
    private int lastFirstVisibleItem = -1;

    private RelativeLayout noContent;
    private TextView searchBut;
    private CommonGroupMemberSearchAdapter adapter;

    @Override
    public int getLayoutId() {
        // The layout is not supplied here; LoadFram calls setContentView itself.
        return 0;
    }

    /**
     * Closes any wait dialog first, then sends message 100 so the handler shows the failure panel
     * and hides the list.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("新猫搜索返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    private ImageView clearBut;

    @Override
    protected void InitView() {

    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_groupchat_search_layout);
        this.noContent = (RelativeLayout) findViewById(R.id.groupchat_search_no_content);
        this.backImg = findViewById(R.id.groupchat_search_back_img);
        this.backImg.setOnClickListener(this);
        this.clearBut = (ImageView) findViewById(R.id.groupchat_search_clear_but);
        this.searchBut = (TextView) findViewById(R.id.groupchat_search_but);
        clearBut.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        this.searchStr = (EditText) findViewById(R.id.groupchat_search_name);
        this.searchStr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }
        });
        this.listView = (ListView) findViewById(R.id.groupchat_search_list);
        // adapter is still null at this point, so the list has no adapter until the first search
        // in clickSearch creates one.
        this.listView.setAdapter(adapter);
        this.listView.setOnItemClickListener(this);

        // Replaces the empty list created by the field initializer; clickSearch iterates whatever
        // this extra holds.
        memberList = (MGroupMemberList) getIntent().getSerializableExtra("memberList");

        loadFail = (LinearLayout) findViewById(R.id.groupchat_search_load_fail_lly);
        loadFail.setOnClickListener(this);
        searchStr.requestFocus();   // 获得焦点
        searchStr.setFocusable(true);   //设置输入框可聚集

        // This local handler shadows the field handler; it only delays showing the soft keyboard
        // by 800 ms, after the input has taken focus.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            //待会执行的内容
            public void run() {
                InputMethodManager imm = (InputMethodManager) searchStr.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(searchStr, 0);
            }
        }, 800); //执行时间，0.8s

    }

    MGroupMemberList memberList = new MGroupMemberList();

    @Override
    public void initData() {

    }

    /**
     * Only message 100 does anything: it shows the failure panel and hides the list. Tapping that
     * panel in onClick reverses the swap.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long arg3) {
        // Only logs the tapped position; selecting a row does not change the result returned on
        // back.
        TConstants.printTag("猫友搜索index ：" + pos);
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.groupchat_search_back_img) {
            Intent intent = new Intent();
            // getSelectList always builds a new empty list, so the caller always receives an empty
            // "ids" extra with result code 101.
            intent.putStringArrayListExtra("ids", getSelectList());
            setResult(101, intent);
            finish();
        } else if (i == R.id.groupchat_search_load_fail_lly) {
            loadFail.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        } else if (i == R.id.groupchat_search_clear_but) {
            searchStr.setText("");
        } else if (i == R.id.groupchat_search_but) {
            clickSearch();
        }
    }

    public ArrayList<String> getSelectList() {
        ArrayList<String> selectIds = new ArrayList<String>();
        return selectIds;
    }

    ArrayList<CommonGroupChatMemberItem> searchList = new ArrayList<CommonGroupChatMemberItem>();
    private String searchWordStr;

    /**
     * Each call builds a new searchList from scratch, so earlier results never carry over. The
     * match is a case-insensitive substring test on the nickname. For example, the keyword "ab"
     * matches the nickname "CrAB" because both are upper-cased to "AB" and "CRAB". Members whose
     * nickname BaseComFunc.isNull reports as null are skipped.
     */
    public void clickSearch() {
        if (searchStr.getText() != null) {
            searchWordStr = searchStr.getText().toString();
            // A keyword that StringUtils.isEmpty rejects shows a prompt and leaves the current
            // results unchanged.
            if (StringUtils.isEmpty(searchWordStr)) {
                CommonDialogShow.showMessage(this, "请输入搜索关键字");
                return;
            }

            searchList = new ArrayList<CommonGroupChatMemberItem>();

            for (CommonGroupChatMemberItem item : memberList.getMembers()) {
                if (!BaseComFunc.isNull(item.getNick_name()) && item.getNick_name().toUpperCase().contains(searchWordStr.toUpperCase())) {
                    searchList.add(item);
                }
            }
            // The first search creates the adapter and attaches it. Later searches hand the new
            // list to the existing adapter and refresh it.
            if (adapter == null) {
                adapter = new CommonGroupMemberSearchAdapter(this, searchList);
                listView.setAdapter(adapter);
            } else {
                adapter.updateListView(searchList);
                adapter.notifyDataSetChanged();
            }
        } else {
            CommonDialogShow.showMessage(this, "请输入搜索关键字");
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void select(String id) {

    }
}
