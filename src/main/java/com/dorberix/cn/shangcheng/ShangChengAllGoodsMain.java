/*
 * Shows all goods by hosting a single ShangChangCateFragment, created with the "AllGoods"
 * argument, inside the tab_content frame; LoadFram supplies the layout that holds that frame, and
 * InitView adds the fragment to it.
 */
package com.dorberix.cn.shangcheng;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.common.WActivity01;
import com.calretix.talk.utils.InjectView;

import java.util.ArrayList;
import java.util.List;

public class ShangChengAllGoodsMain extends WActivity01 {
    Context context = this;
    /**
     * Filled through the InjectView annotation from R.id.tab_content rather than an explicit
     * findViewById.
     */
    @InjectView(id = R.id.tab_content)
    FrameLayout tab_content;
    private RecycleAdapter tabAdapter;
    ShangChangCateFragment cateFragment;

    @Override
    protected void initData() {
    }

    @Override
    protected void InitView() {
        cateFragment = new ShangChangCateFragment().newInstance("", "AllGoods", null);
        fragments.add(cateFragment);
        FragmentManager fManager = getSupportFragmentManager();
        FragmentTransaction ft = fManager.beginTransaction();
        ft.add(R.id.tab_content, cateFragment);
        // commit() schedules the add for later, and R.id.tab_content must exist in the layout set
        // by LoadFram when it runs.
        ft.commit();
    }

    public void btnClick(View v) {
        switch (v.getId()) {
            case R.id.select_goods_search_name:

                break;

            default:

                break;
        }
    }

    @Override
    protected void LoadFram() {
        setContentView(R.layout.view_shangcheng_all_goods);
    }

    public List<Fragment> fragments = new ArrayList<Fragment>();
}
