/*
 * Supplies the pages of a category pager. The constructor walks RunTimeData's category list and
 * builds a ShangChengView for each type "2" entry, giving it the preloaded jingxuan data when
 * present. It builds a ShangChangCateFragment for each type "1" entry and appends a title for
 * every page it builds. Other types are skipped, so viewList and pageTitles stay index-aligned.
 * Titles and count fall back to the fixed TITLES array when no category list is available.
 */
package com.dorberix.cn.shangcheng;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dorberix.cn.shangcheng.model.CategoryInfoBean;
import com.dorberix.cn.shangcheng.model.MShangChengMain;
import com.dorberix.cn.talk.activity.RunTimeData;

import java.util.ArrayList;
import java.util.List;

public class ShangChengPagerAdapter extends FragmentPagerAdapter {
    /**
     * Fallback titles, used only when RunTimeData holds no category list.
     */
    private String[] TITLES = {"精选", "家居", "美妆", "母婴", "健康食品"};
    private RunTimeData runtime = RunTimeData.getInstance();

    public ShangChengPagerAdapter(FragmentManager fm, MShangChengMain msMain) {
        super(fm);
        // Requires a non-null category list, since iterating null throws NullPointerException;
        // each category's type must also be non-null for equals to be called on it.
        List<CategoryInfoBean> listcate = runtime.getListcate();
        for (CategoryInfoBean cate : listcate) {
            if (cate.getType().equals("2")) {
                ShangChengView shangchaoView = new ShangChengView().newInstance("", "1", null);
                if (msMain != null) {
                    shangchaoView.setJingXuan(msMain);
                }
                viewList.add(shangchaoView);
                pageTitles.add(cate.getCat_name());
            } else if (cate.getType().equals("1")) {
                // Category pages receive their category id and "2", where the all-goods screen
                // passes "AllGoods".
                ShangChangCateFragment cateFragment = new ShangChangCateFragment().newInstance(cate.getCat_id(), "2", null);
                viewList.add(cateFragment);
                pageTitles.add(cate.getCat_name());
            }
        }
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (runtime == null || runtime.getListcate() == null) {
            return (TITLES[position]);
        } else {
            return (pageTitles.get(position));
        }
    }

    @Override
    public int getCount() {
        // The count follows viewList, the pages built from the category list, so getItem always
        // finds one.
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if (runtime == null || runtime.getListcate() == null) {
            return TITLES.length;
        } else {
            return viewList.size();
        }
    }

    private List<Fragment> viewList = new ArrayList<Fragment>();
    private List<String> pageTitles = new ArrayList<String>();

    /**
     * FragmentPagerAdapter asks for a page only when the FragmentManager does not already hold the
     * fragment for that position, so the instances built in the constructor are handed over on
     * first display.
     */
    @Override
    public Fragment getItem(int position) {
        return position < viewList.size() ? viewList.get(position) : viewList.get(position);
    }

    public void setData(int position, int orderID, int category_id){
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
        if(viewList == null){

        }
    }

    public void setData(int position, String spn_name, int orderID, int category_id){
        if (runtime == null) {
            runtime = RunTimeData.getInstance();
        }
    }
}
