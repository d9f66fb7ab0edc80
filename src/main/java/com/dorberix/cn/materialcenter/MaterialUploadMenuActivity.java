/*
 * Menu screen for material uploads. LoadFram sets the layout, looks up the back bar and three menu
 * rows, and sends all their clicks to onClick. The second row opens MaterialUploadActivity, while
 * the back bar and the third row close the screen. The first row has no case, so clicking it does
 * nothing. testDownFile queues four image paths on the ImageDownloadUtil instance and then starts
 * them.
 */
package com.dorberix.cn.materialcenter;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity;
import com.dorberix.cn.materialdetail.downimg.ImageDownloadUtil;
import com.dorberix.cn.materialupload.MaterialUploadActivity;

public class MaterialUploadMenuActivity extends WActivity implements View.OnClickListener{
	
	private LinearLayout backLayout;
	private RelativeLayout menu0;//预览我的素材
	private RelativeLayout menu1;//上传素材
	private RelativeLayout menu2;//返回
	
	@Override
	protected void InitView() {
		
	}

	@Override
	protected void LoadFram() {
		setContentView(R.layout.material_center_upload_menu);
		
		backLayout = (LinearLayout) findViewById(R.id.material_center_update_back);
		menu0 = (RelativeLayout) findViewById(R.id.mcu_item1);
		menu1 = (RelativeLayout) findViewById(R.id.mcu_item2);
		menu2 = (RelativeLayout) findViewById(R.id.mcu_item3);
		
		backLayout.setOnClickListener(this);
		menu0.setOnClickListener(this);
		menu1.setOnClickListener(this);
		menu2.setOnClickListener(this);
	}

	@Override
	protected void initData() {
		
	}

	@Override
	protected void setId() {
		
	}
	
	@Override
	public void onClick(View v) {
		// Clicks on mcu_item1 match no case and are ignored.
		switch (v.getId()) {
		//上传素材
		case R.id.mcu_item2:
			Intent intent = new Intent();
			intent.setClass(this, MaterialUploadActivity.class);
			startActivity(intent);
			break;
		//返回
		case R.id.material_center_update_back:
		case R.id.mcu_item3:
			finish();
			break;
		}
	}
	
	public void testDownFile(){
		
		String path = "http://192.168.3.108/fileUpload/upload/img_01.jpg";
		String path1 = "http://192.168.3.108/fileUpload/upload/img_02.jpg";
		String path2 = "http://192.168.3.108/fileUpload/upload/img_03.jpg";
		String path3 = "http://192.168.3.108/fileUpload/upload/img_04.jpg";
		String[] imgPaths = new String[]{path, path1, path2, path3};
		ImageDownloadUtil downUtil = ImageDownloadUtil.getInstants();
		// addTask only queues each path; doTask must come after the whole loop so that all four
		// are included.
		for(int i = 0; i <imgPaths.length; i++){
			downUtil.addTask(imgPaths[i]);
		}
		downUtil.doTask();//真正执行下载
	}
}
