/*
 * Binds MyDayIncomeDetailItem entries to rows of the same my_income_day_detail_item layout used by
 * MyDayIncomeAdapter, with more fields per row. Each row shows a logo through Universal Image
 * Loader, a label taken from the order number or the type name, a time, a signed amount and, for
 * some rebate types, the checked text. Three int settings supplied from outside (show type, rebate
 * type and mMaoLiangType) shape every row.
 */
package com.dorberix.cn.myincome;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyDayIncomeDetailAdapter extends BaseAdapter {

    private ArrayList<MyDayIncomeDetailItem> mItems = new ArrayList<>();
    private Context mContext;
    private int mMaoLiangType;
    private int mShowType;
    /**
     * Defaults to 0, which hides the checked text until setRebateType is called with 1 or 2.
     */
    private int mRebateType;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;

    public MyDayIncomeDetailAdapter(Context context, ArrayList<MyDayIncomeDetailItem> items) {
        mItems = items;
        mContext = context;
        mLoader = ImageLoader.getInstance();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Initializes the shared ImageLoader singleton only if no one has done so yet.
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
        View view;
        ViewHolder viewHolder;
        // Builds the holder once per inflated row; recycled rows read it back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.my_income_day_detail_item, null);
            viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.income_type_image);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.income_type_text);
            viewHolder.time = (TextView) convertView.findViewById(R.id.income_time);
            viewHolder.income = (TextView) convertView.findViewById(R.id.income);
            viewHolder.getType = (TextView) convertView.findViewById(R.id.get_type);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mItems.get(position).getLogo_pic() != null) {
            mLoader.displayImage(mItems.get(position).getLogo_pic(), viewHolder.typeImage, mOptions);
        } else {
            // Cancels any pending load on a recycled view before setting the default image, so an
            // older row's logo cannot overwrite it.
            mLoader.cancelDisplayTask(viewHolder.typeImage);
            viewHolder.typeImage.setImageResource(R.drawable.default_bg_img);
        }
        // The order number takes precedence, and act_type_name is used only when order_sn is null.
        if (mItems.get(position).getOrder_sn() != null) {
            viewHolder.typeText.setText(mItems.get(position).getOrder_sn());
        } else {
            viewHolder.typeText.setText(mItems.get(position).getAct_type_name());
        }
        // Set visible on every bind, so the time always shows in this adapter's rows.
        viewHolder.time.setVisibility(View.VISIBLE);
        viewHolder.time.setText(mItems.get(position).getShow_time());

        String incomeStr;
        incomeStr = mItems.get(position).getAmount();
        // Only mShowType 1 prefixes "+", and every other value prefixes "-". For example, the
        // amount "3.00" shows as "+3.00" when the type is 1.
        if (mShowType == 1) {
            incomeStr = "+" + incomeStr;
        } else {
            incomeStr = "-" + incomeStr;
        }
        viewHolder.income.setText(incomeStr);

        // Logs the rebate type on every bind.
        TConstants.printLogD(MyDayIncomeDetailAdapter.class.getSimpleName(), "getView()",
                "mRebateType = " + mRebateType);
        // Visibility is set in both branches, so a recycled row never keeps a status from a row of
        // another type.
        if (mRebateType == 1 || mRebateType == 2) {
            viewHolder.getType.setText(mItems.get(position).getChecked());
            viewHolder.getType.setVisibility(View.VISIBLE);
        } else {
            viewHolder.getType.setVisibility(View.GONE);
        }

        // INVISIBLE keeps the arrow's space, while MyDayIncomeAdapter uses GONE.
        if (mMaoLiangType == 4) {
            viewHolder.arrow.setVisibility(View.INVISIBLE);
        }

        return convertView;
    }

    public int getMaoLiangType() {
        return mMaoLiangType;
    }

    public void setMaoLiangType(int mType) {
        mMaoLiangType = mType;
    }

    public int getmShowType() {
        return mShowType;
    }

    public void setmShowType(int mShowType) {
        this.mShowType = mShowType;
    }

    public void setRebateType(int rebateType) {
        this.mRebateType = rebateType;
    }

    public int getRebateType() {
        return mRebateType;
    }

    private class ViewHolder {
        public ImageView typeImage;
        public TextView typeText;
        public TextView time;
        public TextView income;
        public TextView getType;
        public ImageView arrow;
    }

}
