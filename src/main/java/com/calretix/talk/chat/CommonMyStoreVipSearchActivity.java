/*
 * Searches members by keyword and lists the results sorted by the first letter of each nick name's
 * pinyin. clickSearch reads the typed keyword, and sendDataReq posts it with the stored user id.
 * The response goes to initData, which refills the shared items list, assigns sort letters, sorts
 * the list and refreshes whichever adapter is showing. Both adapters are built over the same list:
 * a type extra of 1, or no extra, shows the search adapter, and any other value shows the invite
 * adapter. Tapping a row opens the detail screen with that row's bean, and a failed request shows
 * a load-failure layout that retries the last keyword when tapped.
 */
package com.calretix.talk.chat;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.activity.CommonBaseActivity;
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

public class CommonMyStoreVipSearchActivity extends CommonBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private CommonSettingTopView topView;
    private EditText searchStr;
    private ImageView clearBut;
    private TextView searchBut;
    private RelativeLayout klmIcon;
    /**
     * Shared by reference with both adapters and assigned only in LoadFram. It is cleared and
     * refilled in place so that notifyDataSetChanged shows the new rows.
     */
    private ArrayList<CommonMyStoreVipBean> items;
    private CommonMyStoreVipSearchAdapter adapter;

    private CharacterParser characterParser;
    private CommonPinyinComparator pinyinComparator;
    private ListView listView;
    private TextView noContent;

    /**
     * The last keyword taken from the field by clickSearch. A retry tap resends this value even if
     * the field has changed since.
     */
    private String searchWordStr;
    private String userid;

    /**
     * Status map of the latest response; a status_code of "200" marks success in initData.
     */
    private HashMap<String, String> retMap;

    private CommonMyStoreInviteAdapter inviteAdapter;
    private LinearLayout loadFail;

    private int type;

    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.common_my_store_vip_search_layout);
        items = new ArrayList<>();
        characterParser = CharacterParser.getInstance();
        pinyinComparator = new CommonPinyinComparator();
        // Defaults to 1 when the extra is missing. It is read once here and later decides both
        // which adapter is set and which one is notified.
        type = getIntent().getIntExtra("type", 1);
        userid = SharePreferenceDataUtil.getSharedStringData(this, "user_id");
        topView = (CommonSettingTopView) findViewById(R.id.my_store_vip_search_topview);
        topView.setTitleStr("猫友-搜索");
        topView.setCallBack(new CommonSettingTopView.SetCallBack() {
            @Override
            public void onRefresh() {}

            @Override
            public void onBackClick() {
                finish();
            }

            @Override
            public void onMenu(View view) {}
        });
        clearBut = (ImageView) findViewById(R.id.my_store_vip_search_clear_but);
        searchBut = (TextView) findViewById(R.id.my_store_vip_search_but);
        clearBut.setOnClickListener(this);
        searchBut.setOnClickListener(this);

        klmIcon = (RelativeLayout) findViewById(R.id.my_store_vip_search_klm_icon);
        searchStr = (EditText) findViewById(R.id.my_store_vip_search_name);
        searchStr.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable editable) {
                if (editable.length() > 0) {
                    clearBut.setVisibility(View.VISIBLE);
                } else {
                    clearBut.setVisibility(View.GONE);
                }
            }
        });

        adapter = new CommonMyStoreVipSearchAdapter(CommonMyStoreVipSearchActivity.this, items);
        inviteAdapter = new CommonMyStoreInviteAdapter(CommonMyStoreVipSearchActivity.this, items);
        listView = (ListView) findViewById(R.id.my_store_vip_search_listview);
        if (type == 1) {
            listView.setAdapter(adapter);
        } else {
            listView.setAdapter(inviteAdapter);
        }
        listView.setOnItemClickListener(this);

        noContent = (TextView) findViewById(R.id.my_store_vip_search_no_friends);
        loadFail = (LinearLayout) findViewById(R.id.load_fail_lly);
        loadFail.setOnClickListener(this);
    }

    @Override
    protected void InitView() {

    }

    /**
     * Sends user_id and keyWord. keyWord is whatever clickSearch last stored, which is non-empty
     * because clickSearch only calls this after its check. A retry from the failure layout resends
     * that same stored value.
     */
    public void sendDataReq() {
        if (!CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.showWaitDialog(this, "加载中...");
        }
        String url = CommonHttpClentLinkNet.getInstants().getMyStoreVipUrl();

        AjaxParams params = new AjaxParams();
        params.put("user_id", userid);
        params.put("keyWord", searchWordStr);
        TConstants.printTag("我的会员搜索Url : " + url);
        TConstants.printTag("我的会员搜索参数 : user_id : " + userid + " keyWord: " + searchWordStr);
        CommonHttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url,
                params, new AjaxCallBack<Object>() {
                    @Override
                    public void onLoading(long count, long current) {
                        super.onLoading(count, current);
                    }

                    @Override
                    public void onSuccess(Object t) {
                        String str = String.valueOf(t);
                        if (str != null) {
                            initData(CommonVipDataParseUtil
                                    .parseMyStoreVipData(str));
                        } else {
                            requestError();
                        }
                    }

                    @Override
                    public void onFailure(Throwable t, int errorNo,
                                          String strMsg) {
                        super.onFailure(t, errorNo, strMsg);
                        requestError();
                    }
                });
    }

    /**
     * Closes the wait dialog if shown and sends message 100, so the failure layout appears and can
     * be tapped to retry.
     */
    public void requestError() {
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
        TConstants.printError("我的店铺-我的会员搜索返回 : onFailure()");
        handler.sendEmptyMessage(100);
    }

    /**
     * Clears the previous status map before replacing it with the new one. On status "200", the
     * list is emptied and refilled, given names and sort letters, sorted, and the adapter chosen
     * by type is notified. On any other status, the old items stay and message 100 shows the
     * failure layout. The final block then picks the list or the empty text from the item count,
     * so an earlier non-empty result stays visible after a failed response.
     */
    public void initData(CommonJsonResult<CommonMyStoreVipBean> commonJsonResult) {
        if (retMap != null) {
            retMap.clear();
        }
        retMap = commonJsonResult.getRetMap();
        if ("200".equals(retMap.get("status_code"))) {
            if (items != null)
                items.clear();
            items.addAll(commonJsonResult.getList());

            // Runs before sorting so every item already has name and sortLetters set when
            // CommonPinyinComparator compares them.
            setNameDatas();
            Collections.sort(items, pinyinComparator);

            // The icon shows only when the refreshed list is empty.
            if (items.size() > 0) {
                klmIcon.setVisibility(View.GONE);
            } else {
                klmIcon.setVisibility(View.VISIBLE);
            }
            if (type == 1) {
                adapter.notifyDataSetChanged();
            } else {
                inviteAdapter.notifyDataSetChanged();
            }
        } else {
            TConstants.printResponseError("CommonMyStoreVipSearchActivity: initData() : ", retMap);
            handler.sendEmptyMessage(100);
        }
        if (items.size() == 0) {
            listView.setVisibility(View.GONE);
            noContent.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.VISIBLE);
            noContent.setVisibility(View.GONE);
        }
        if (CommonDialogUtils.isShowWaitDialog()) {
            CommonDialogUtils.dismissDialog();
        }
    }

    /**
     * The first pass replaces real names that StringUtils.isEmpty1 treats as empty with an empty
     * string, so the name copies made next never hold them. The second pass copies real_name into
     * name, but takes the sort letter from the nick name's pinyin, not from the real name.
     */
    public void setNameDatas() {
        if (items == null) {
            return;
        }
        for (int j = 0; j < items.size(); j++) {
            if (StringUtils.isEmpty1(items.get(j).getReal_name())) {
                items.get(j).setReal_name("");
            }
        }
        for (int i = 0; i < items.size(); i++) {
            CommonMyStoreVipBean item = items.get(i);
            item.setName(items.get(i).getReal_name());
            String pinyin = CommonUtil.converterToPinYin(items.get(i).getNick_name());
            // Example: a pinyin of "wang" gives "W". A pinyin starting with a digit, such as "3a",
            // gives "3", which fails the A to Z test and becomes "#". An empty pinyin keeps
            // sortString empty and also becomes "#".
            String sortString = "";
            if (!StringUtils.isEmpty1(pinyin))
                sortString = pinyin.substring(0, 1).toUpperCase();

            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                item.setSortLetters(sortString.toUpperCase());
            } else {
                item.setSortLetters("#");
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        Intent intent = new Intent();
        intent.setClass(this, CommonMyStoreVipDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", items.get(position));
        intent.putExtra("item", bundle);
        startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.my_store_vip_search_clear_but) {
            // Setting empty text fires afterTextChanged, which hides the clear button; the current
            // results stay listed.
            searchStr.setText("");
        } else if (id == R.id.my_store_vip_search_but) {
            clickSearch();
        } else if (id == R.id.load_fail_lly) {
            // Hides the failure layout and repeats the request with the stored keyword, so it
            // reappears only if this attempt also fails.
            loadFail.setVisibility(View.GONE);
            sendDataReq();
        }
    }

    /**
     * Stores the field's text before validating it, then stops with a prompt if it is empty. Only
     * a non-empty keyword starts a request.
     */
    public void clickSearch() {
        if (searchStr.getText() != null) {
            searchWordStr = searchStr.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)) {
                CommonDialogShow.showMessage(CommonMyStoreVipSearchActivity.this, "亲，请输入搜索关键字");
                return;
            }
            sendDataReq();
        } else {
            CommonDialogShow.showMessage(CommonMyStoreVipSearchActivity.this, "亲，请输入搜索关键字");
        }
    }

    @Override
    protected void onFaildedLayoutOnClick() {

    }

    /**
     * Created on the thread that constructs the activity. It handles only message 100, which makes
     * the load-failure layout visible.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100:
                    loadFail.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
