/*
 * Opens a full-screen ViewPager of images taken from the "images" extra. With type 1, the default,
 * each path is decoded as a local file at half size, and the screen lets the user delete pages. On
 * back it hands the edited list to the caller as "dataList". Other types load images through
 * Universal Image Loader. Type 2 is the chat view: it hides the title bar, closes on a tap, and
 * offers a long-press "save" that starts DownService. The mIsDownIng flag then blocks a repeat
 * request until DownImageReceiver gets the download broadcast.
 */
package com.dorberix.cn.image_preview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.materialdetail.downimg.DownService;
import com.dorberix.cn.util.DialogShow;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ImagePreviewActivity1 extends WActivity implements View.OnClickListener {

	private ViewPager contentPager;
	private List<View> previews = new ArrayList<View>();

	private ArrayList<String> items;
	/**
	 * The index of the page on screen. It is -1 when the caller gave no "position", and
	 * PagerListener keeps it current so that deletion removes the visible page.
	 */
	private int curSelect;
	private PreviewPageAdapter adapter;
	private View backImg;
	private RelativeLayout pager_title_layout;
	private TextView pager_page_num;
	private ImageView pager_delete_but;

	private int fromType;

	private ImageView clickImg;

	private ImageLoader loader = ImageLoader.getInstance();
	private DisplayImageOptions options;

	/**
	 * Set when a save starts and cleared only by DownImageReceiver. If the broadcast never
	 * arrives, any later save request only shows the in-progress message.
	 */
	private boolean mIsDownIng;
	private static final int CONTEXT_MENU_SAVE = 1;
	private DownImageReceiver mDownloadReceiver;

	@Override
	protected void InitView() {

	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.image_preview_layout_1);

		items = getIntent().getStringArrayListExtra("images");
		// The default of -1 means no page was chosen. ViewPager treats a negative current item as
		// the first page.
		curSelect = getIntent().getIntExtra("position", -1);
		fromType = getIntent().getIntExtra("type", 1);

		backImg = (View) findViewById(R.id.pager_page_back_img);
		backImg.setOnClickListener(this);

		pager_title_layout = (RelativeLayout) findViewById(R.id.pager_title_layout);
		pager_page_num = (TextView) findViewById(R.id.pager_page_num);
		pager_delete_but = (ImageView) findViewById(R.id.pager_delete_but);
		pager_delete_but.setOnClickListener(this);

		clickImg = (ImageView) findViewById(R.id.click_img);

		contentPager = (ViewPager) findViewById(R.id.contentPager);

		// In chat mode the image can be long-pressed, because registerForContextMenu makes
		// clickImg open the save menu.
		if (fromType == 2) {// 聊天详情跳转
			pager_delete_but.setVisibility(View.INVISIBLE);
			contentPager.setOnClickListener(this);
			pager_title_layout.setVisibility(View.GONE);
			clickImg.setOnClickListener(this);
			registerForContextMenu(clickImg);
		} else {
			clickImg.setVisibility(View.GONE);
		}

		// RGB_565 stores 2 bytes per pixel instead of 4. Images are cached in both memory and on
		// disk, and the default background stands in while loading, for an empty URI and on
		// failure.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img).showImageOnFail(R.drawable.default_bg_img)
				.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

		// ImageLoader is a process-wide singleton, so it is set up here only if no other screen
		// has done it yet.
		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(this));
		}

		// initData must run before initImagePreview, because the adapter is built from the
		// previews list filled here.
		initData();
		initImagePreview();
	}

	@Override
	protected void onResume() {
		// The receiver is registered once, on the first resume, and removed in onDestroy, so a
		// broadcast sent while paused is still received.
		if (mDownloadReceiver == null) {
			mDownloadReceiver = new DownImageReceiver();
			IntentFilter intentFilter = new IntentFilter("com.dorberix.cn.downimg");
			registerReceiver(mDownloadReceiver, intentFilter);
		}

		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void initData() {
		// Cleared first so that a repeat call does not add the views twice.
		previews.clear();
		for (int i = 0; i < items.size(); i++) {
			ImageView iv = new ImageView(this);
			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			iv.setLayoutParams(params);

			// 预览聊天图片做特别处理
			if (fromType == 1) {
				setImage(iv, items.get(i));
			} else {
				setImage1(iv, items.get(i));
			}
			previews.add(iv);
		}

		// Shows 0/N when no position was given. Otherwise it is one-based, so position 2 out of 5
		// images reads "3/5".
		pager_page_num.setText((curSelect == -1 ? 0 : curSelect + 1) + "/" + items.size());
	}

	public void initImagePreview() {
		adapter = new PreviewPageAdapter(previews);
		contentPager.setAdapter(adapter);
		contentPager.setOnPageChangeListener(new PagerListener());
		contentPager.setCurrentItem(curSelect);
	}

	public void setImage(ImageView iv, String path) {
		FileInputStream f = null;
		try {
			f = new FileInputStream(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each side, so a 4000x3000 photo decodes to 2000x1500, a
			// quarter of the memory.
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeStream(new BufferedInputStream(f), null, options);
			
			// decodeStream returns null for unreadable data, which leaves the view blank. A
			// missing file is only logged.
			iv.setImageBitmap(bm);

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (f != null) {
				try {
					f.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public void setImage1(ImageView iv, String path) {

		try {
			loader.displayImage(path, iv, options);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void setId() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pager_page_back_img:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// items holds any deletions made on this screen, so the caller gets the edited list.
			bundle.putStringArrayList("dataList", items);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			ImagePreviewActivity1.this.finish();
			break;
		case R.id.pager_delete_but:
			if (curSelect == -1) {
				curSelect = 0;
			}
			// previews and items are removed at the same index, which keeps them aligned. The view
			// goes back to page 0: deleting the 2nd of 3 images leaves 2 and shows "1/2".
			if (curSelect < items.size()) {
				contentPager.removeView(previews.get(curSelect));
				previews.remove(curSelect);
				items.remove(curSelect);
				curSelect = 0;
				pager_page_num.setText((curSelect + 1) + "/" + items.size());
				adapter.notifyDataSetChanged();
				contentPager.setCurrentItem(curSelect);
			}
			break;
		case R.id.contentPager:
			if (fromType == 2) {
				finish();
			} else {
				// Toggles the title bar between VISIBLE and INVISIBLE, not GONE, so the layout
				// below does not jump.
				if (pager_title_layout.getVisibility() == View.INVISIBLE) {
					pager_title_layout.setVisibility(View.VISIBLE);
				} else {
					pager_title_layout.setVisibility(View.INVISIBLE);
				}
			}
			break;

		case R.id.click_img:
			if (fromType == 2) {
				finish();
			}
			break;
		}
	}

	public class PagerListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int pos) {
			// Keeps curSelect in step with the page shown, which the delete branch relies on.
			curSelect = pos;
			pager_page_num.setText((curSelect + 1) + "/" + items.size());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns the same "dataList" result as the back image, so both ways out of the screen
		// give the caller the edited list.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("dataList", items);
			intent.putExtras(bundle);
			this.setResult(RESULT_OK, intent);
			ImagePreviewActivity1.this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {

		menu.add(0, CONTEXT_MENU_SAVE, 0, "保存");

		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int menuId = item.getItemId();
		TConstants.printLogD(ImagePreviewActivity1.class.getSimpleName(), "onContextItemsSelected", "menuId = "
				+ menuId);
		switch (menuId) {
		case CONTEXT_MENU_SAVE:
			// The first entry of items is the one saved, whichever page is showing.
			saveChatImage(items.get(0));
			break;
		default:
			break;
		}
		return super.onContextItemSelected(item);
	}

	public void saveChatImage(String url) {
		if (mIsDownIng) {
			DialogShow.showMessage(this, "下载中...");
			return;
		}
		if (url != null) {
			// The flag is set before the service starts, so a second tap during the download is
			// turned away above.
			mIsDownIng = true;
			ArrayList<String> urlList = new ArrayList<String>();
			urlList.add(url);
			Intent intent = new Intent(this, DownService.class);
			Bundle bundle = new Bundle();
			bundle.putStringArrayList("urllist", urlList);
			intent.putExtra("downbundle", bundle);

			// DownService gets the URL list inside the "downbundle" bundle, together with download
			// type 2.
			intent.putExtra("downtype", 2);

			startService(intent);
		} else {
			DialogShow.showMessage(this, "没有要保存的图片");
		}

	}

	@Override
	protected void onDestroy() {
		// Clears the shared loader's memory cache and removes each bitmap from the views, so the
		// images can be freed. The receiver is unregistered only if onResume registered it.
		loader.clearMemoryCache();
		for (int i = 0; i < previews.size(); i++) {
			ImageView imageView = (ImageView) previews.get(i);
			imageView.setImageBitmap(null);
		}
		if (mDownloadReceiver != null) {
			unregisterReceiver(mDownloadReceiver);
			mDownloadReceiver = null;
		}
		super.onDestroy();
	}

	// 保存图片后处理
	public class DownImageReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Any broadcast on this action clears the flag, whether or not the download succeeded,
			// so a new save can start.
			mIsDownIng = false;
		}
	}
}
