/*
 * Binds MyMonthIncomeStatementItem records into list rows that show a logo, type name, signed
 * amount and a 收入/支出 section header. Logos load through the shared ImageLoader singleton with one
 * placeholder for loading, missing and failed images. Each header is worked out from the current
 * item and the one before it, so it only lines up when income rows come before expense rows.
 * mMaoLiangType decides only whether the arrow is hidden.
 */
package com.dorberix.cn.myincome.month;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 本月收入对账单适配器.
 */
public class MyMonthIncomeStatementAdapter extends BaseAdapter {

    /** 模型数据. */
    private ArrayList<MyMonthIncomeStatementItem> mItems = new ArrayList<MyMonthIncomeStatementItem>();
    private Context mContext;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;
    /**
     * Defaults to the detail type, so the arrow keeps its layout visibility unless the statement
     * type is set.
     */
    private int mMaoLiangType = MyMonthIncomeDetailAdapter.TYPE_MONTH_INCOME_DETAIL;
    private int mShowType;

    /**
     * 构造函数.
     *
     * @param items   列表数据源
     * @param context 上下文
     */
    public MyMonthIncomeStatementAdapter(Context context, ArrayList<MyMonthIncomeStatementItem> items) {
        // Stores the caller's list by reference; later changes to it are visible to getCount and
        // getView.
        mItems = items;
        mContext = context;
        // 图片加载配置
        mLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();

        // Initializes the shared loader only if no other code has done so already.
        if (!mLoader.isInited()) {
            mLoader.init(ImageLoaderConfiguration.createDefault(context));
        }
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public Object getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            // Uses a different row layout from the detail adapter; this one includes the header
            // TextView.
            convertView = LayoutInflater.from(mContext)
                    .inflate(R.layout.my_income_month_detail_item, null);
            holder.incomeType = (TextView) convertView.findViewById(R.id.income_catalog);
            holder.typeImage = (ImageView) convertView.findViewById(R.id.income_type_image);
            holder.typeText = (TextView) convertView.findViewById(R.id.income_type_text);
            holder.income = (TextView) convertView.findViewById(R.id.income1);
            holder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        if (mItems.get(position).getLogo_pic() != null) {
            mLoader.displayImage(mItems.get(position).getLogo_pic(),
                    holder.typeImage, mOptions);
        } else {
            // A null URI makes the loader show the placeholder, replacing any logo left on a
            // recycled view.
            mLoader.displayImage(null, holder.typeImage, mOptions);
        }

        holder.typeText.setText(mItems.get(position).getType_name());

        // Statement rows take their amount from value rather than amount.
        String incomeStr = mItems.get(position).getValue();
        // For example value "30.00" with is_out "2" shows "-30.00"; only "1" gets "+".
        if ("1".equals(mItems.get(position).getIs_out())) {
            incomeStr = "+" + incomeStr;
        } else {
            incomeStr = "-" + incomeStr;
        }

        holder.income.setText(incomeStr);
        // Only the statement type hides the arrow; any other type leaves it as inflated.
        if (mMaoLiangType == MyMonthIncomeDetailAdapter.TYPE_MONTH_INCOME_STATEMENT) {
            holder.arrow.setVisibility(View.GONE);
        }



        // 显示 收入\支出 目录栏.
        // 如果当前项不是第一项(position = 0)并且，前一项是的is_out = 1并且
        // 当前项的is_out = 2则需要显示收支目录.
        if (position == 0) {
            // The first row gets the header matching its own is_out. The headers therefore
            // assume every is_out "1" row comes before the "2" rows. For example, [1,1,2,2] shows
            // 收入 at 0 and 支出 at 2.
            holder.incomeType.setText("2".equals(mItems.get(position).getIs_out()) ? "支出" : "收入");
            holder.incomeType.setVisibility(View.VISIBLE);
        } else if ((position - 1 >= 0)) {

            // After row 0, the 支出 header appears only at a 1→2 boundary. A list starting with "2"
            // gets 支出 on row 0 instead.
            if ("1".equals(mItems.get(position - 1).getIs_out())
                    && ("2".equals(mItems.get(position).getIs_out()))) {
                holder.incomeType.setText("支出");
                holder.incomeType.setVisibility(View.VISIBLE);
            } else {
                // Hides the header explicitly so a recycled view that showed one at a boundary
                // doesn't keep it.
                holder.incomeType.setVisibility(View.GONE);
            }

        } else {
            holder.incomeType.setVisibility(View.GONE);
        }

        return convertView;
    }

    /**
     * Caches one row's child views, stored as the row's tag, so findViewById runs once per
     * inflated view.
     */
    private class ViewHolder {
        public TextView incomeType;
        public ImageView typeImage;
        public TextView typeText;
        public TextView income;
        public ImageView arrow;
    }

    public int getMaoLiangType() {
        return mMaoLiangType;
    }

    public void setMaoLiangType(int mType) {
        this.mMaoLiangType = mType;
    }

    public int getmShowType() {
        return mShowType;
    }

    public void setmShowType(int mShowType) {
        this.mShowType = mShowType;
    }

}
