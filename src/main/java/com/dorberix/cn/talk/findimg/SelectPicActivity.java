/*
 * Lists the image buckets from AlbumHelper and opens ImageGridActivity for the tapped bucket, then
 * finishes. When "from_material" is set, earlier chosen paths arrive serialized under "dataList"
 * and are passed on as "data_list". initData also decodes a drawable into the static bimap.
 */
package com.dorberix.cn.talk.findimg;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dorberix.cn.R;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.calretix.talk.utils.ExitApplication;

import java.util.ArrayList;
import java.util.List;

public class SelectPicActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_IMAGE_LIST = "imagelist";
    private View backImg;
    List<ImageBucket> dataList;
    ListView listView;
    ImageBucketAdapter adapter;
    AlbumHelper helper;
    /**
     * Static, so the bitmap outlives this activity and is replaced each time initData runs.
     */
    public static Bitmap bimap;
    private boolean fromMaterial;
    private ArrayList<String> imgPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findimg_image_bucket);
        helper = AlbumHelper.getHelper();
        helper.init(getApplicationContext(), true);

        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        fromMaterial = intent.getBooleanExtra("from_material", false);
        if (fromMaterial && bundle != null) {
            // This screen reads "dataList" through getSerializable, while ImageGridActivity
            // expects the list under "data_list"; the click handler does the renaming.
            imgPath = (ArrayList<String>) bundle.getSerializable("dataList");
        }

        initData();
        initView();
        ExitApplication.getInstance().addActivity(this);
    }

    /**
     * 初始化数据的方法
     */
    private void initData() {
        dataList = helper.getImagesBucketList(true);

        bimap = BitmapFactory.decodeResource(getResources(), R.drawable.identity_add_pic);
    }

    private void initView() {
        backImg = findViewById(R.id.selectimg_back_img);
        backImg.setOnClickListener(this);
        adapter = new ImageBucketAdapter(SelectPicActivity.this, dataList);
        listView = (ListView) findViewById(R.id.gridview);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(SelectPicActivity.this, ImageGridActivity.class);
                // Position indexes dataList directly, which is the same list the adapter was built
                // from.
                intent.putExtra("ib_id", dataList.get(position).id);
                if (fromMaterial) {
                    Bundle bundle = new Bundle();
                    // imgPath may be null here if the extra was missing, and ImageGridActivity
                    // handles a null list.
                    bundle.putStringArrayList("data_list", imgPath);
                    intent.putExtras(bundle);
                }
                intent.putExtra("from_material", fromMaterial);
                startActivity(intent);
                // Finishing means backing out of the grid skips this bucket list.
                finish();
            }

        });
    }
    
    /**
     * Serializes the list with Gson into a JSON array, using the TypeToken to keep the element
     * type; an empty list gives [].
     */
    public String toJsonStr(List<ImageItem> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list, new TypeToken<List<ImageItem>>() {
        }.getType());
        return json;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.selectimg_back_img:
            finish();
            break;

        default:
            break;
        }
    }
}
