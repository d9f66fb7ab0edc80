/*
 * Turns a main-page object into an ordered list of section entries, each tagged with one of the
 * int type codes declared here.
 */
package com.dorberix.cn.shangcheng.model;

import com.dorberix.cn.talk.activity.RunTimeData;

import java.util.ArrayList;

public class ConvertToCateData
{
    public static int pic = 0;//轮播图(其实也是活动)
    public static int miaomi_spectial = 1;//苗觅精选
    public static int campaign = 2;//活动
    public static int brand = 3;//品牌
    public static int guess_like = 4;//猜你喜欢
    public static int bottom = 5;//底部返回按钮

    /**
     * Adds sections in a fixed order (special, campaign, brand, guess-like), skipping any that is
     * null or empty, and then appends the bottom entry. A null item gives an empty list.
     */
    public static ArrayList<MCateData> getJingxuan(MShangChengMain item, double serverTimeTemp)
    {
        ArrayList<MCateData> cateDatas = new ArrayList<>();
        if (null != item)
        {
            // The special section also needs time left. With surplus_time 3600 and serverTimeTemp
            // 3500 the difference is 100, which is positive, so the section shows. At 3600 or
            // later it is dropped.
            if(item.getMiaomi_spectial() != null && item.getMiaomi_spectial().getSpu_info() != null && item.getMiaomi_spectial().getSpu_info().size() > 0 && (item.getMiaomi_spectial().getSurplus_time() - serverTimeTemp) > 0)
            {
                 MCateData cate = new MCateData();
                 cate.setListType(miaomi_spectial);
                 cate.setListData(item.getMiaomi_spectial());
                 cateDatas.add(cate);
                // The singleton gets the time only when the section is added, so an expired
                // section leaves whatever value it already held.
                RunTimeData.getInstance().setZhengdianqiang_timer(item.getMiaomi_spectial().getSurplus_time());//正点抢的时间存到单例中
            }

            if (null != item.getCampaign() && item.getCampaign().size() > 0)
            {
                MCateData cate = new MCateData();
                cate.setListType(campaign);
                cate.setListData(item.getCampaign());
                cateDatas.add(cate);
            }

            if (null != item.getBrand() && item.getBrand().size() > 0)
            {
                MCateData cate = new MCateData();
                cate.setListType(brand);
                cate.setListData(item.getBrand());
                cateDatas.add(cate);
            }

            if (null != item.getGuess_like() && item.getGuess_like().size() > 0)
            {
                MCateData cate = new MCateData();
                cate.setListType(guess_like);
                cate.setListData(item.getGuess_like());
                cateDatas.add(cate);
            }

            MCateData catebtn = new MCateData();
            catebtn.setListType(bottom);
            // The bottom entry carries an empty string, not null, as its data.
            catebtn.setListData("");
            cateDatas.add(catebtn);
        }
        return cateDatas;
    }

}
