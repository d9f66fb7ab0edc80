/*
 * Binds a list of MyDayIncomeTypeItem to rows of my_income_day_detail_item, each showing a logo
 * loaded through Universal Image Loader, a name and a signed value. Two int settings supplied from
 * outside shape every row: mShowType chooses the sign prefix, and mMaoLiangType set to 4 hides the
 * arrow.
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
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class MyDayIncomeAdapter extends BaseAdapter {

    /**
     * The constructor replaces this list with the caller's own list, not a copy, so the caller's
     * changes show after notifyDataSetChanged.
     */
    private ArrayList<MyDayIncomeTypeItem> mItems = new ArrayList<>();
    private Context mContext;
    private int mMaoLiangType;
    private int mShowType;
    private ImageLoader mLoader;
    private DisplayImageOptions mOptions;

    public MyDayIncomeAdapter(Context context, ArrayList<MyDayIncomeTypeItem> items) {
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
        // ImageLoader is a process-wide singleton, so only the first adapter built before any
        // other init sets it up with the default configuration.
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
        // The four child views are looked up once per inflated row and kept in the tag, and
        // recycled rows reuse them.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.my_income_day_detail_item, null);
            viewHolder.typeImage = (ImageView) convertView.findViewById(R.id.income_type_image);
            viewHolder.typeText = (TextView) convertView.findViewById(R.id.income_type_text);
            viewHolder.income = (TextView) convertView.findViewById(R.id.income);
            viewHolder.arrow = (ImageView) convertView.findViewById(R.id.arrow);
            convertView.setTag(viewHolder);
        } else {
            view = convertView;
            viewHolder = (ViewHolder) view.getTag();
        }

        if (mItems.get(position).getLogo_pic() != null) {
            mLoader.displayImage(mItems.get(position).getLogo_pic(), viewHolder.typeImage, mOptions);
        } else {
            mLoader.cancelDisplayTask(viewHolder.typeImage);
            viewHolder.typeImage.setImageResource(R.drawable.default_bg_img);
        }
        viewHolder.typeText.setText(mItems.get(position).getName());

        String incomeStr;
        incomeStr = mItems.get(position).getValue();
        // Only 1 gives "+", and 0, the default, or any other value gives "-". For example, the
        // value "12.50" with mShowType 0 shows "-12.50".
        if (mShowType == 1) {
            incomeStr = "+" + incomeStr;
        } else {
            incomeStr = "-" + incomeStr;
        }
        viewHolder.income.setText(incomeStr);

        // Type 4 removes the arrow together with its space.
        if (mMaoLiangType == 4) {
            viewHolder.arrow.setVisibility(View.GONE);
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

    private class ViewHolder {
        public ImageView typeImage;
        public TextView typeText;
        public TextView income;
        public ImageView arrow;
    }

}
