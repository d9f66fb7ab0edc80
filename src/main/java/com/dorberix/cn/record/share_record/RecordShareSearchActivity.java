/*
 * Lets the user search a list of share targets handed in by the launching intent, pick one, and
 * return the selected ids to the caller. LoadFram inflates the layout, reads the list from the
 * "datas" entry of the "maoyou" bundle into allItems, and binds the adapter to the separate items
 * list. The search button filters allItems into searchArr and then copies the matches into items,
 * which is what the list shows. Tapping a row or its select area toggles that item's select flag
 * and finishes at once with result code 101 and an "ids" extra. Selection state lives on the
 * shared RecordShareItem objects, so a toggle made through items is also seen in allItems.
 */
package com.dorberix.cn.record.share_record;

import android.content.Intent;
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

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.dorberix.cn.view.CharacterParser;
import com.calretix.talk.utils.CommonUtil;

import java.util.ArrayList;

public class RecordShareSearchActivity extends WActivity implements View.OnClickListener, RecordShareSearchAdapter.ISelectGroup, AdapterView.OnItemClickListener {


	/**
	 * Full source list from the caller. The search, the selection count and the returned ids all
	 * read it, so selections made under an earlier filter still count.
	 */
	private ArrayList<RecordShareItem> allItems;
    private RecordShareSearchAdapter adapter;
    private ListView listView;
    private String searchWordStr;
    private EditText searchStr;
    private View backImg;
    private LinearLayout loadFail;
    private RelativeLayout noContent;
    private TextView searchBut;
    private ArrayList<RecordShareItem> searchArr;
    /**
     * The exact list object held by the adapter. It must be refilled in place with clear then
     * addAll, never reassigned, or the adapter keeps drawing the old list.
     */
    private ArrayList<RecordShareItem> items;
    private CharacterParser characterParser;
    private PinyinComparator pinyinComparator;
    private ImageView clearBut;

    private int lastFirstVisibleItem = -1;

    /**
     * Only message 100 is acted on: it hides the list and shows the load-failure panel. Tapping
     * that panel in onClick reverses this. All other messages are ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 100://加载失败
                    loadFail.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void InitView() {
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.record_share_search_layout);
        allItems = new ArrayList<>();
        items = new ArrayList<>();
        searchArr = new ArrayList<>();
        characterParser = CharacterParser.getInstance();// 汉字转换成拼音的类
        pinyinComparator = new PinyinComparator();
        // If the "maoyou" bundle is absent, getBundleExtra returns null and this line throws
        // NullPointerException. The cast to ArrayList is unchecked.
        allItems = (ArrayList)getIntent().getBundleExtra("maoyou").getSerializable("datas");
        items.clear();
        noContent = (RelativeLayout) findViewById(R.id.record_share_search_no_content);
        backImg = findViewById(R.id.record_share_search_back_img);
        backImg.setOnClickListener(this);
        clearBut = (ImageView) findViewById(R.id.record_share_search_clear_but);
        searchBut = (TextView) findViewById(R.id.record_share_search_but);
        clearBut.setOnClickListener(this);
        searchBut.setOnClickListener(this);
        searchStr = (EditText) findViewById(R.id.record_share_search_name);
        // Only toggles the clear button with the text length. Typing never starts a search; that
        // waits for the search button.
        searchStr.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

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
        // items is still empty here, so the list starts blank until the first search fills it.
        adapter = new RecordShareSearchAdapter(this, items);
        adapter.setShowSelect(true);
        adapter.setCallback(this);
        listView = (ListView) findViewById(R.id.record_share_search_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        loadFail = (LinearLayout) findViewById(R.id.record_share_search_load_fail_lly);
        loadFail.setOnClickListener(this);
    }

    @Override
    protected void initData() {
    }

    /**
     * Fills the sort fields on every item in allItems. First, sort type names that
     * StringUtils.isEmpty1 flags are replaced with "" before being copied into sortName. Then
     * sortLetters is set from the first pinyin letter of nick_name, upper-cased. A pinyin starting
     * with "z" gives "Z", while a digit, a symbol or an empty conversion gives "#".
     */
    public void setNameDatas() {
        if (allItems != null) {
            for (int j = 0;j<allItems.size();j++){
                if (StringUtils.isEmpty1(allItems.get(j).getSortTypeName())){
                    allItems.get(j).setSortTypeName("");
                }
            }
            for (int i = 0; i < allItems.size(); i++) {
                    RecordShareItem bean = allItems.get(i);
                    bean.setSortName(allItems.get(i).getSortTypeName());
                    String py = Util.converterToPinYin(allItems.get(i).getNick_name());
                    String sortStr = "";
                    if (!StringUtils.isEmpty1(py)) {
                        sortStr = py.substring(0, 1).toUpperCase();
                    }
                    if (sortStr.matches("[A-Z]")) {
                        bean.setSortLetters(sortStr.toUpperCase());
                    } else {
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
    protected void setId() {

    }

    /**
     * Toggles only the first item in items whose im_id equals id, then returns the selections and
     * finishes. There is no three-item limit on this path. id must be non-null, because equals is
     * called on it.
     */
    @Override
    public void selectGroup(String id) {
        for (RecordShareItem bean : items){
            if (id.equals(bean.getIm_id())){
                bean.setSelect(!bean.isSelect());
                break;
            }
        }
        adapter.notifyDataSetChanged();
        Intent intent = new Intent();
        intent.putStringArrayListExtra("ids", getSelectList());
        setResult(101, intent);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.record_share_search_back_img://返回
                finish();
                break;
            case R.id.record_share_search_but:
                clickSearch();
                break;
            case R.id.record_share_search_clear_but:
                // Clearing the text only fires the watcher, which hides this button. The current
                // results stay on screen.
                searchStr.setText("");
                break;
            case R.id.record_share_search_load_fail_lly:
                loadFail.setVisibility(View.GONE);
                listView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    /**
     * Scans allItems, not the filtered items, so the "ids" extra holds every selected target in
     * source order.
     */
    public ArrayList<String> getSelectList() {
        ArrayList<String> selectIds = new ArrayList<>();
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).isSelect()) {
                selectIds.add(allItems.get(i).getIm_id());
            }
        }
        return selectIds;
    }

    /**
     * Empty input only shows a prompt. Otherwise an item matches if the keyword appears,
     * case-sensitively, in its screen name, in that name's CommonUtil.converterToQuanPin form, or
     * in its name. Null fields are skipped instead of matched.
     */
    public void clickSearch() {
        if (searchStr.getText() != null) {
            searchWordStr = searchStr.getText().toString();
            if (StringUtils.isEmpty(searchWordStr)) {
                DialogShow.showMessage(RecordShareSearchActivity.this, "请输入搜索关键字");
            } else {//执行搜索
                // Cleared first so results from an earlier search don't build up.
                searchArr.clear();
                for (int i = 0; i < allItems.size(); i++) {
                    String screenNamePinyin = CommonUtil.converterToQuanPin(allItems.get(i).getScreen_name());
                    String name = allItems.get(i).getName();
                    if ((allItems.get(i).getScreen_name() != null && allItems.get(i).getScreen_name().contains(searchWordStr))
                            || (screenNamePinyin != null && screenNamePinyin.contains(searchWordStr))
                            || (name != null && name.contains(searchWordStr))
                            ) {
                        searchArr.add(allItems.get(i));
                        TConstants.printTag("搜索结果：" + allItems.get(i).isSelect());
                    }
                }
                // Shows the empty-result panel when nothing matched. It is hidden again on the
                // next search that matches.
                if (searchArr.size() == 0) {
                    noContent.setVisibility(View.VISIBLE);
                } else {
                    noContent.setVisibility(View.GONE);
                }
                items.clear();
                items.addAll(searchArr);
                adapter.notifyDataSetChanged();
            }
        } else {
            DialogShow.showMessage(RecordShareSearchActivity.this, "请输入搜索关键字");
        }
    }

    /**
     * Looks up the tapped row's im_id and toggles the first item in items with that id.
     * Deselecting is always allowed. Selecting is refused once getAllSelectNum reaches 3. For
     * example, with three targets already selected, tapping an unselected row shows the limit
     * message and leaves it unselected. Either way the activity then finishes with result 101 and
     * the current ids. A null im_id on the tapped row throws at equals.
     */
    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int pos, long id) {
        String imid = items.get(pos).getIm_id();
        for (RecordShareItem bean : items){
            if (imid.equals(bean.getIm_id())){
                if (getAllSelectNum()>=3 && !bean.isSelect()){
                    DialogShow.showMessage(RecordShareSearchActivity.this, "一次只能分享给三个猫友和群聊");
                }else {
                    bean.setSelect(!bean.isSelect());
                }
                break;
            }
        }
        Intent intent = new Intent();
        intent.putStringArrayListExtra("ids", getSelectList());
        setResult(101, intent);
        finish();
    }

    /**
     * Counts across allItems, so items selected but hidden by the current filter still count
     * toward the limit.
     */
    public int getAllSelectNum(){
        int result = 0;
        for (int i = 0; i < allItems.size(); i++) {
            if (allItems.get(i).isSelect()) {
                result++;
            }
        }
        return result;
    }
}
