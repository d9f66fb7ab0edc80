/*
 * Binds a list of campaign entries to a fixed promotional row of images and opens an entry's link
 * when its image is tapped. The constructor finds the views, makes this holder their click
 * listener and sizes the row from screen width. initData then loads the image URLs for list
 * indexes 0 to 3 and shows or hides the wide lower image and its spacer. onClick reads the list
 * that initData stored to choose the link, so a tap opens a page only after data has been bound.
 */
package com.dorberix.cn.shangcheng.listholder;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.shangcheng.model.CampaignBean;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.utils.BaseComFunc;

import java.util.List;

public class HolderXuanChuan extends BaseViewHolder implements View.OnClickListener

{

    /**
     * Kept so initData can convert dp to pixels and onClick can start the page.
     */
    private Context context;

    private ImageView view_home_cuanchuan1;
    private ImageView view_home_cuanchuan2;
    private ImageView view_home_cuanchuan3;
    private ImageView view_home_cuanchuan4;
    private ImageView view_home_cuanchuan5;

    private ImageView view_home_cuanchuan6;
    private LinearLayout linTop;


    /**
     * Pixel sizes computed once in the constructor and reused when initData rebuilds the row's
     * layout params.
     */
    private int width;
    private int hei;
    private int imghei;
    private View vSpaceBottom;
    private View itemRoot;
    /**
     * The list from the last initData call. onClick indexes into it, so a tap before binding, or
     * on an index past its end, throws, and the catch in onClick drops the exception.
     */
    private List<CampaignBean> xuanchuan;

    public HolderXuanChuan(View view, Context context)
    {
        super(view, context);
        this.context = context;
        view_home_cuanchuan1 = (ImageView) view.findViewById(R.id.view_home_cuanchuan1);
        view_home_cuanchuan1.setOnClickListener(this);

        view_home_cuanchuan2 = (ImageView) view.findViewById(R.id.view_home_cuanchuan2);
        view_home_cuanchuan2.setOnClickListener(this);

        view_home_cuanchuan3 = (ImageView) view.findViewById(R.id.view_home_cuanchuan3);
        view_home_cuanchuan3.setOnClickListener(this);

        view_home_cuanchuan4 = (ImageView) view.findViewById(R.id.view_home_cuanchuan4);
        view_home_cuanchuan4.setOnClickListener(this);

        view_home_cuanchuan5 = (ImageView) view.findViewById(R.id.view_home_cuanchuan5);
        view_home_cuanchuan5.setOnClickListener(this);

        view_home_cuanchuan6 = (ImageView) view.findViewById(R.id.view_home_cuanchuan6);
        view_home_cuanchuan6.setOnClickListener(this);

        linTop = (LinearLayout) view.findViewById(R.id.linTop);
        vSpaceBottom = view.findViewById(R.id.vSpaceBottom);

        // Row sizes come from screen width, so they are fixed once per holder. Only the fourth
        // image's and the bottom spacer's share of the row height follows the data.
        width = RunTimeData.getInstance().getmScreenWidth();
        // The multiplication comes before the division so integer math keeps its precision. On a
        // 1080-pixel screen this gives 1080 * 156 / 374 = 450 (450.48 truncated) for the upper
        // block.
        hei = RunTimeData.getInstance().getmScreenWidth() * 156 / 374;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(width, hei);
        linTop.setLayoutParams(lp);

        // For a 1080-pixel screen, 1080 * 100 / 375 = 288 is the height of the lower full-width
        // image.
        imghei = RunTimeData.getInstance().getmScreenWidth() * 100 / 375;
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(width, imghei);
        view_home_cuanchuan6.setLayoutParams(lp2);


        // Total row height is hei + imghei + 11dp (5dp divider, 6dp bottom spacer). initData drops
        // the fourth image's and the bottom spacer's heights when it hides them.
        AbsListView.LayoutParams lp3 = new AbsListView.LayoutParams(width, hei + imghei + BaseComFunc.DipToPixels(context, 11));
        view.setLayoutParams(lp3);
        itemRoot = view;
    }


    @Override
    public void initData(Object data)
    {

        try
        {
            xuanchuan = (List<CampaignBean>) data;
            // Each index is loaded only when the list reaches it. An empty list loads no images
            // and falls through to the else branch below.
            if (xuanchuan.size() > 0)
            {
                imageLoader.showImageAsyn(view_home_cuanchuan1, xuanchuan.get(0).getImg_url(), 0);
            }

            if (xuanchuan.size() > 1)
            {
                imageLoader.showImageAsyn(view_home_cuanchuan2, xuanchuan.get(1).getImg_url(), 0);
            }

            if (xuanchuan.size() > 2)
            {
                imageLoader.showImageAsyn(view_home_cuanchuan3, xuanchuan.get(2).getImg_url(), 0);
            }

            // A fourth entry brings back the full height, for example 450 + 288 + 11dp on a
            // 1080-pixel screen. This image passes a drawable resource id where the three above
            // pass 0.
            if (xuanchuan.size() > 3)
            {
                vSpaceBottom.setVisibility(View.VISIBLE);
                itemRoot.setLayoutParams(new AbsListView.LayoutParams(width, hei + imghei + BaseComFunc.DipToPixels(context, 11)));
                view_home_cuanchuan6.setVisibility(View.VISIBLE);
                imageLoader.showImageAsyn(view_home_cuanchuan6, xuanchuan.get(3).getImg_url(), R.drawable.default_bg_img);
            } else
            {
                // With three or fewer entries the row shrinks to hei plus 5dp, for example 450 +
                // 5dp, so the hidden image and spacer leave no gap.
                vSpaceBottom.setVisibility(View.GONE);
                itemRoot.setLayoutParams(new AbsListView.LayoutParams(width, hei + BaseComFunc.DipToPixels(context, 5)));
                view_home_cuanchuan6.setVisibility(View.GONE);
            }
        } catch (Exception e)
        {
        }


    }

    @Override
    public void onClick(View v)
    {
        try
        {

            // Page type 7 is set for every tapped image; only the URL changes with the view that
            // was tapped.
            CHtmlData cHtmlData=new CHtmlData();
            cHtmlData.setPagetype(7);


            // Views are matched by id. A tap on a listening image that has no branch here opens
            // nothing.
            if (v.getId() == view_home_cuanchuan1.getId())
            {
                cHtmlData.setUrl(xuanchuan.get(0).getHref_url());
                BaseComFunc.goToMiaoMiHtml(context,cHtmlData);
            } else if (v.getId() == view_home_cuanchuan2.getId())
            {
                cHtmlData.setUrl(xuanchuan.get(1).getHref_url());
                BaseComFunc.goToMiaoMiHtml(context,cHtmlData);
            } else if (v.getId() == view_home_cuanchuan3.getId())
            {
                cHtmlData.setUrl(xuanchuan.get(2).getHref_url());
                BaseComFunc.goToMiaoMiHtml(context,cHtmlData);
            } else if (v.getId() == view_home_cuanchuan6.getId())
            {
                cHtmlData.setUrl(xuanchuan.get(3).getHref_url());
                BaseComFunc.goToMiaoMiHtml(context,cHtmlData);
            }
        } catch (Exception e)
        {

        }
    }


}
