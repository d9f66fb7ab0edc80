/*
 * Shows the images of the bucket whose id arrives in the "ib_id" extra, taken from AlbumHelper's
 * bucket list. When "from_material" is set, paths chosen earlier come in "data_list": their items
 * are marked selected, counted in the button label and put first in the committed list. The
 * adapter reports its pick count and any removed paths through TextCallback, and the activity uses
 * them to keep the label and imgPath current. The commit button sends the merged list once and
 * finishes.
 */
package com.dorberix.cn.talk.findimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.calretix.talk.utils.ExitApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shows the images of one album bucket. On commit it broadcasts the chosen paths with action
 * com.dorberix.cn.sendimg under the extra "dataList".
 */
public class ImageGridActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_LIST = "imagelist";

    List<ImageItem> dataList;
    GridView gridView;
    ImageGridAdapter adapter;
    AlbumHelper helper;
    Button bt;
    /**
     * Set true on the first commit, so later taps before finish() are ignored.
     */
    private boolean commit;
    private boolean fromMaterial;
    /**
     * Paths picked in an earlier visit. Only read when fromMaterial is true, and the adapter's
     * delete callback shrinks it.
     */
    private ArrayList<String> imgPath;
    private View backImg;
    /**
     * Stays -1 when the extra is missing; dataList then remains the empty list made in onCreate.
     */
    private int ibId;
    List<ImageBucket> ibList;
    private String imgStr;

    /**
     * Runs on the UI thread and is handed to the adapter. Only what 0 produces a toast, and other
     * codes are ignored.
     */
    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    Toast.makeText(ImageGridActivity.this, "最多选择9张图片", Toast.LENGTH_SHORT).show();
                    break;

                default:
                    break;
            }
        };
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findimg_image_grid);
        commit = false;
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext(), false);

        dataList = new ArrayList<ImageItem>();
        ibList = helper.getImagesBucketList(false);
        Intent intent = getIntent();
        ibId = intent.getIntExtra("ib_id", -1);
        // The loop does not break, so if two buckets share the id, the later one wins. dataList
        // becomes that bucket's own list object, so the flag changes below act on its items.
        if (ibId != -1) {
            for (int i = 0; i < ibList.size(); i++) {
                if (ibList.get(i).id == ibId) {
                    dataList = ibList.get(i).imageList;
                }
            }
        }
        // Clears every flag first so that, after setSelected, only the paths in imgPath are
        // marked.
        clearSelect();
        Bundle bundle = intent.getExtras();
        fromMaterial = intent.getBooleanExtra("from_material", false);
        if (fromMaterial && bundle != null) {
            imgPath = bundle.getStringArrayList("data_list");
        }

        if (fromMaterial) {
            setSelected();
        }
        initView();

        backImg = findViewById(R.id.selectimg_grid_back_img);
        backImg.setOnClickListener(this);

        bt = (Button) findViewById(R.id.bt);
        bt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard stops a second broadcast if the button is tapped again before the
                // activity closes.
                if (commit) {
                } else {
                    // Earlier paths come first, then the adapter's picks. For example, imgPath [a,
                    // b] and selectedPaths [c] give [a, b, c]. No duplicates are removed here.
                    ArrayList<String> list = new ArrayList<String>();
                    if (fromMaterial) {
                        if (imgPath != null && imgPath.size() > 0) {
                            for (int i = 0; i < imgPath.size(); i++) {
                                list.add(imgPath.get(i));
                            }
                        }
                    }
                    for (String path : adapter.selectedPaths) {
                        list.add(path);
                    }

                    if (fromMaterial) {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("dataList", list);
                        intent.setAction("com.dorberix.cn.sendimg");
                        sendBroadcast(intent);
                    } else {
                        Intent intent = new Intent();
                        intent.putStringArrayListExtra("dataList", list);
                        intent.setAction("com.dorberix.cn.sendimg");
                        sendBroadcast(intent);
                    }
                    // Set before finish() so that a tap already queued does nothing.
                    commit = true;
                    finish();

                }
            }
        });
        // The first label counts only earlier paths. Without fromMaterial, imgPath is null and the
        // layout's own text stays until the adapter calls onListen.
        if (bt != null && imgPath != null) {
            bt.setText("完成(" + imgPath.size() + ")");
        }
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * Marks every item in dataList unselected; an empty list is a no-op.
     */
    public void clearSelect() {
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).isSelected = false;
        }

    }

    /**
     * 初始化数据的方法
     */
    public void initImgObject(String jsonStr) {

        // Only objects holding all four keys are added, and others are skipped silently. For
        // example, [{imageId:"1",thumbnailPath:"t",imagePath:"p",isSelected:true},{imageId:"2"}]
        // adds one item. On malformed JSON, the stack trace is printed and items added before the
        // error stay in dataList.
        JSONArray jsArr;
        try {
            jsArr = new JSONArray(jsonStr);
            TConstants.printTest("json数组长度：" + jsArr.length());
            for (int i = 0; i < jsArr.length(); i++) {
                ImageItem ii = new ImageItem();
                JSONObject jo = jsArr.getJSONObject(i);
                if (jo.has("imageId") && jo.has("thumbnailPath") && jo.has("imagePath") && jo.has("isSelected")) {
                    ii.imageId = jo.getString("imageId");
                    ii.thumbnailPath = jo.getString("thumbnailPath");
                    ii.imagePath = jo.getString("imagePath");
                    ii.isSelected = jo.getBoolean("isSelected");
                    dataList.add(ii);
                }
            }
            TConstants.printTest("生成的list长度：" + dataList.size());

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * For each earlier path, marks the first item whose imagePath is equal and stops scanning.
     * Paths from other buckets match nothing. For example, imgPath [x, y] over items [y, z] marks
     * only y.
     */
    public void setSelected() {

        if (imgPath != null && imgPath.size() > 0) {
            for (int j = 0; j < imgPath.size(); j++) {
                for (int i = 0; i < dataList.size(); i++) {
                    if (imgPath.get(j).equals(dataList.get(i).imagePath)) {
                        dataList.get(i).isSelected = true;
                        break;
                    }
                }
            }
        }

    }

    private void initView() {
        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setSelector(new ColorDrawable(0)); // 选择框透明
        // The adapter's last argument is the number of earlier paths, or 0 when there are none or
        // when not fromMaterial.
        if (fromMaterial) {
            int num = 0;
            if (imgPath != null) {
                num = imgPath.size();
            }
            adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler, num);
        } else {
            adapter = new ImageGridAdapter(ImageGridActivity.this, dataList, mHandler, 0);

        }
        gridView.setAdapter(adapter);
        adapter.setTextCallback(new ImageGridAdapter.TextCallback() {
            public void onListen(int count) {
                if (fromMaterial) {
                    // The label adds the adapter's count to the earlier paths still held. For
                    // example, 2 new picks plus 3 earlier paths give 完成(5).
                    int num = count + (imgPath == null ? 0 : imgPath.size());
                    bt.setText("完成" + "(" + num + ")");
                } else {
                    bt.setText("完成" + "(" + count + ")");
                }
            }

            @Override
            public void delete(String path) {
                if (imgPath != null && imgPath.contains(path)) {
                    imgPath.remove(path);
                }
            }

        });

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only asks the grid to redraw, and this listener changes no selection state
                // itself.
                adapter.notifyDataSetChanged();
            }

        });

    }

    /**
     * Leaving through the back image finishes without any broadcast, so earlier selections are not
     * sent.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.selectimg_grid_back_img:
                finish();
                break;

            default:
                break;
        }
    }
}
