/*
 * Runs a two-state screen: the album list first, then the picture grid of whichever album is
 * tapped. gridAdapter being null or not is what tells the two states apart, and it drives both the
 * back key and the done button. The pick limit comes from the intent and is shown on the done
 * button as the grid adapter reports the current count. Finishing turns each selected path into an
 * ImageItem, stores the list in RunTimeData and returns RESULT_OK.
 */
package com.dorberix.cn.photopicker.view;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorberix.cn.R;
import com.dorberix.cn.photopicker.model.ImageItem;
import com.dorberix.cn.photopicker.util.CustomConstants;
import com.dorberix.cn.photopicker.util.IntentConstants;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.talk.findimg.AlbumHelper;
import com.dorberix.cn.talk.findimg.ImageBucket;
import com.dorberix.cn.talk.findimg.ImageBucketAdapter;
import com.dorberix.cn.talk.findimg.ImageGridAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Album picker: lists the albums, then the pictures of the album tapped; at most
 * can_add_image_size pictures can be picked. 完成 hands the picked pictures over through
 * RunTimeData.setChoseImage and returns RESULT_OK.
 */
public class ImageBucketChooseActivity extends Activity implements View.OnClickListener {

	/** ImageGridAdapter 最多允许选 9 张 (连同已选的) */
	private static final int GRID_MAX_SELECT = 9;

	/**
	 * Falls back to CustomConstants.MAX_IMAGE_SIZE when the intent lacks the extra. showBucket
	 * passes GRID_MAX_SELECT minus this value to the grid adapter, so 3 gives 6 and the default
	 * case gives 9 minus MAX_IMAGE_SIZE.
	 */
	private int availableSize;
	private List<ImageBucket> dataList;
	private ListView bucketList;
	private GridView imageGrid;
	private Button doneBut;
	private TextView title;
	private ImageGridAdapter gridAdapter;

	/**
	 * Given to each ImageGridAdapter in showBucket. A message with what 0 shows the limit toast
	 * with availableSize, and any other code is ignored.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				Toast.makeText(ImageBucketChooseActivity.this, "最多选择" + availableSize + "张图片", Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photopicker_image_bucket_choose);
		availableSize = getIntent().getIntExtra(IntentConstants.EXTRA_CAN_ADD_IMAGE_SIZE, CustomConstants.MAX_IMAGE_SIZE);

		AlbumHelper helper = AlbumHelper.getHelper();
		helper.init(getApplicationContext(), true);
		// The same bucket objects stay in dataList for the whole screen, so selection flags set in
		// one visit stay on them until showBucket clears them.
		dataList = helper.getImagesBucketList(true);

		title = (TextView) findViewById(R.id.photopicker_title);
		findViewById(R.id.photopicker_back).setOnClickListener(this);
		doneBut = (Button) findViewById(R.id.photopicker_done_but);
		doneBut.setOnClickListener(this);
		imageGrid = (GridView) findViewById(R.id.photopicker_image_grid);
		bucketList = (ListView) findViewById(R.id.photopicker_bucket_list);
		bucketList.setAdapter(new ImageBucketAdapter(this, dataList));
		bucketList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes dataList directly, because the list adapter was built from the
				// same list.
				showBucket(dataList.get(position));
			}
		});
		showBuckets();
	}

	private void showBuckets() {
		title.setText("相册");
		bucketList.setVisibility(View.VISIBLE);
		imageGrid.setVisibility(View.GONE);
		doneBut.setVisibility(View.GONE);
		// Dropping the adapter puts the screen back in the album-list state. onBackPressed and the
		// done button both test for null, and any selection made in the grid is discarded.
		gridAdapter = null;
	}

	private void showBucket(ImageBucket bucket) {
		// Clears isSelected on every image so a revisited album opens with nothing ticked. The
		// loop condition also skips a bucket whose imageList is null.
		for (int i = 0; bucket.imageList != null && i < bucket.imageList.size(); i++) {
			bucket.imageList.get(i).isSelected = false;
		}
		title.setText(bucket.bucketName);
		// 已选 9 - 可选 张: 这里最多还能选 availableSize 张
		gridAdapter = new ImageGridAdapter(this, bucket.imageList, mHandler, GRID_MAX_SELECT - availableSize);
		gridAdapter.setTextCallback(new ImageGridAdapter.TextCallback() {
			@Override
			public void onListen(int count) {
				// count comes from the adapter; for example, two ticks with availableSize 3 read
				// 完成(2/3).
				doneBut.setText("完成(" + count + "/" + availableSize + ")");
			}

			@Override
			public void delete(String path) {
			}
		});
		imageGrid.setAdapter(gridAdapter);
		// Resets the label for the new grid before any tick, because the callback only fires on a
		// change.
		doneBut.setText("完成(0/" + availableSize + ")");
		bucketList.setVisibility(View.GONE);
		imageGrid.setVisibility(View.VISIBLE);
		doneBut.setVisibility(View.VISIBLE);
	}

	/**
	 * Only reached while a grid is shown, so gridAdapter is non-null here. Each item gets only
	 * sourcePath, and url and name stay null until an upload sets them.
	 */
	private void done() {
		ArrayList<ImageItem> chosen = new ArrayList<ImageItem>();
		for (String path : gridAdapter.selectedPaths) {
			ImageItem item = new ImageItem();
			item.sourcePath = path;
			chosen.add(item);
		}
		RunTimeData.getInstance().setChoseImage(chosen);
		setResult(RESULT_OK);
		finish();
	}

	@Override
	public void onBackPressed() {
		// In the grid, back returns to the album list instead of leaving the screen. Only from the
		// album list does the activity finish without a result.
		if (gridAdapter != null) {
			showBuckets();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.photopicker_back:
				// The on-screen back button behaves exactly like the back key.
				onBackPressed();
				break;
			case R.id.photopicker_done_but:
				// The done button is hidden in the album state; this check still keeps done() from
				// reading a null adapter.
				if (gridAdapter != null) {
					done();
				}
				break;
			default:
				break;
		}
	}
}
