/*
 * Supplies the four pages of a ViewPager: the fragments are built once in the constructor and kept
 * in viewList, titles come from TITLES, and the page count is the length of TITLES, so the two
 * must stay the same length.
 */
package com.dorberix.cn.shangcheng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorberix.cn.materialcenter.ZhuanChangFragment;
import com.dorberix.cn.talk.activity.RunTimeData;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 旺铺首页viewpager 的fragment フラグメントのPagerアダプタ
 * 
 */
public class FristPagerAdapter extends FragmentPagerAdapter {

    private String[] TITLES = new String[] {
            "尚新PF", "超高赚",
            "超好卖", "爆款"
    };

    private RunTimeData runtime = RunTimeData.getInstance();

    private List<Fragment> viewList = new ArrayList<Fragment>();

    public FristPagerAdapter(FragmentManager fm) {
        super(fm);

        ShangChengView shangchaoView = new ShangChengView().newInstance("", "1", null);
        viewList.add(shangchaoView);

        // The two category pages use the same fragment class and differ only by the first
        // argument, "1" or "2".
        FristPageCateFragment chaogaofan = new FristPageCateFragment().newInstance(
                "1", "", null);
        viewList.add(chaogaofan);

        FristPageCateFragment chaohaomai = new FristPageCateFragment().newInstance(
                "2", "", null);
        viewList.add(chaohaomai);

        ZhuanChangFragment zhuanChangFragment = new ZhuanChangFragment();
        viewList.add(zhuanChangFragment);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return TITLES[position];
    }

    @Override
    public int getCount() {
        // getItem indexes viewList directly, so adding a title without a matching fragment makes
        // that position throw an index error.
        return TITLES.length;
    }

    /**
     * 按下标返回对应的fragment
     */
    @Override
    public Fragment getItem(int position) {
        if (position < viewList.size())
            return viewList.get(position);
        return viewList.get(position);
    }

    /**
     * Both setData overloads only make sure runtime is non-null; they do not change any page.
     */
    public void setData(int position, int orderID, int category_id) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (viewList == null) {

        }
    }

    public void setData(int position, String spn_name, int orderID, int category_id) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
    }

}
