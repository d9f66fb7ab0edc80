/*
 * Sizes an image view and the grid view that holds images according to how many images there are.
 * Both methods branch on imageNum in the same way: 1, then 2 or 4, then any other count above 2. A
 * count of 0 or less matches no branch and leaves the view untouched.
 */
package com.dorberix.cn.mymaterial.mymaterialcomfun;

import android.content.Context;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.dorberix.cn.talk.activity.RunTimeData;
import com.calretix.talk.utils.BaseComFunc;

/**
 * 根据图片数量设置每个图片的layout参数
 */
public class SetImageLayout {
	
	/**
	 * One image gets a 150 dp square and two or four get 125 dp squares. For 3 or for 5 and more,
	 * each side is a third of the screen width minus 80 dp. If the screen is 1080 px and
	 * DipToPixels(mCon, 80) returns 240, each side is (1080 - 240) / 3 = 280 px.
	 */
	public static void setImageLayout(int imageNum, View img, Context mCon){
		if(imageNum == 1){
			int itemHeight = BaseComFunc.DipToPixels(mCon, 150);
			int itemWidth = BaseComFunc.DipToPixels(mCon, 150);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			img.setLayoutParams(linearParams);
		}else if(imageNum == 2 || imageNum == 4){
			int itemHeight = BaseComFunc.DipToPixels(mCon, 125);
			int itemWidth = BaseComFunc.DipToPixels(mCon, 125);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(itemWidth, itemHeight);
			img.setLayoutParams(linearParams);
		}else if(imageNum > 2){
			int itemWidth = (RunTimeData.getInstance().getmScreenWidth() - BaseComFunc.DipToPixels(mCon, 80)) / 3;
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(itemWidth, itemWidth);
			img.setLayoutParams(linearParams);
		}
	}
	
	
	/**
	 * Sets 1, 2 or 3 columns. The first LayoutParams argument is the width, so the dp or
	 * screen-derived value becomes the width and -2 (WRAP_CONTENT) the height. The margins are raw
	 * pixels.
	 */
	public static void setGridViewLayoutint(int imageNum, GridView gridviewT, Context mCon){
		int gridViewWidth;
		int gridViewHeight;
		if(imageNum == 1){
			gridviewT.setNumColumns(1);
			gridViewWidth = -2;
			gridViewHeight = BaseComFunc.DipToPixels(mCon, 150);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(gridViewHeight,gridViewWidth );
			linearParams.setMargins(20, 10, 10, 10);
			gridviewT.setLayoutParams(linearParams);
		}else if(imageNum == 2 || imageNum == 4){
			gridviewT.setNumColumns(2);
			gridViewWidth = -2;
			gridViewHeight = BaseComFunc.DipToPixels(mCon, 260);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(gridViewHeight, gridViewWidth);
			linearParams.setMargins(20, 10, 10, 10);
			gridviewT.setLayoutParams(linearParams);
		}else if(imageNum > 2){
			gridviewT.setNumColumns(3);
			gridViewWidth = -2;
			gridViewHeight = RunTimeData.getInstance().getmScreenWidth() - BaseComFunc.DipToPixels(mCon, 60);
			LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(gridViewHeight, gridViewWidth);
			linearParams.setMargins(10, 10, 10, 10);
			gridviewT.setLayoutParams(linearParams);
		}
	}
}
