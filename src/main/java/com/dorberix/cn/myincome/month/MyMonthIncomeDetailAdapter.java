/*
 * Binds a list of MyMonthIncomeDetailItem records into recycled list rows, filling a logo, title,
 * time, signed amount and status label for each row. Logos load through the shared ImageLoader
 * singleton, initialized in the constructor if needed. Which fields fill the title and time
 * depends on mMaoLiangType, which a caller sets after construction. The amount sign comes from
 * is_out in detail mode and from mShowType otherwise. The label shows status_name or checked
 * depending on the type value 6. All these fields are read on every getView call, so a change only
 * affects rows bound after it.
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
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

/**
 * 我的收入->本月收入->详细数据适配器.
 */
public class MyMonthIncomeDetailAdapter extends BaseAdapter {
	
	/** 毛利顶线类型：月收入账单*/
	public static final int TYPE_MONTH_INCOME_DETAIL = 3;
	/** 毛利顶线类型：月收入对账单.*/
	public static final int TYPE_MONTH_INCOME_STATEMENT = 4;
	
	/**
	 * Selects the text fields: TYPE_MONTH_INCOME_STATEMENT uses order_sn or act_type_name,
	 * TYPE_MONTH_INCOME_DETAIL uses type_name, and the default 0 matches neither, so title and
	 * time are blanked until setMaoLiangType is called.
	 */
	private int mMaoLiangType;
	
	/**
	 * Outside detail mode, 1 prefixes every amount with "+" and any other value with "-"; the
	 * constructor starts it at 1.
	 */
	private int mShowType;
	
	/** 列表模型集合. */
	private ArrayList<MyMonthIncomeDetailItem> mItems = new ArrayList<MyMonthIncomeDetailItem>();
	/** 上下文. */
	private Context mContext;
	private ImageLoader mLoader;
	private DisplayImageOptions mOptions;
	/**
	 * When 6, every row shows status_name instead of checked, whatever the item's own type.
	 */
	private int mRebateType;
	/**
	 * 构造函数.
	 * @param items 列表数据源
	 * @param context 上下文
	 */
	public MyMonthIncomeDetailAdapter (Context context, ArrayList<MyMonthIncomeDetailItem> items) {
		mShowType = 1;
		// Only the reference is stored, so later edits to the caller's list show up in getCount
		// and getView.
		mItems = items;
		mContext = context;
		// 图片加载附配置
		mLoader = ImageLoader.getInstance();
		// One placeholder covers loading, a null URI and a failed load; RGB_565 drops alpha and
		// stores 2 bytes per pixel instead of 4.
		mOptions = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(true)
				.cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		
		// The loader is a process-wide singleton, so it is configured only the first time any
		// adapter needs it.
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
		// The row position doubles as the id, so ids are not stable when the list changes.
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		// Inflates and looks up child views only for new rows; recycled rows get their holder back
		// from the view tag.
		if(convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.my_income_day_detail_item, null);
			
			 holder.typeImage = (ImageView) convertView.
					 findViewById(R.id.income_type_image);
			 holder.typeText = (TextView) convertView.
					 findViewById(R.id.income_type_text);
			 holder.time = (TextView) convertView.
					 findViewById(R.id.income_time);
			 holder.income = (TextView) convertView.
					 findViewById(R.id.income);
			 holder.getType = (TextView) convertView.
					 findViewById(R.id.get_type);
			 holder.arrow = (ImageView) convertView.
					 findViewById(R.id.arrow);
			 convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// A null URI is still passed so a recycled ImageView shows the empty-URI placeholder
		// instead of the previous row's logo.
		if (mItems.get(position).getLogo_pic() != null) {
			mLoader.displayImage(mItems.get(position).getLogo_pic(), holder.typeImage, mOptions);	
		} else {
			mLoader.displayImage(null, holder.typeImage, mOptions);
		}
		
		
		if (mMaoLiangType == TYPE_MONTH_INCOME_STATEMENT) {
			holder.time.setText(mItems.get(position).getShow_time());
			if (mItems.get(position).getOrder_sn() != null && !mItems.get(position).getOrder_sn().equals("")) {
				holder.typeText.setText(mItems.get(position).getOrder_sn());	
			} else {
				holder.typeText.setText(mItems.get(position).getAct_type_name());
			}
		} else if (mMaoLiangType == TYPE_MONTH_INCOME_DETAIL) {
			holder.typeText.setText(mItems.get(position).getType_name());
			holder.time.setText(mItems.get(position).getShow_time_str());
		} else {
			// Clears text left over from whatever row this recycled view last showed.
			holder.typeText.setText("");
			    holder.time.setText("");
		}
		
		
		holder.time.setVisibility(View.VISIBLE);
		String incomeStr = mItems.get(position).getAmount();
	
		if (mMaoLiangType == TYPE_MONTH_INCOME_DETAIL) {
			
			// Only is_out "1" counts as income; for example amount "12.50" with is_out "1" shows
			// "+12.50", and any other value, including null, shows "-12.50".
			if("1".equals(mItems.get(position).getIs_out())) {
				incomeStr = "+" + incomeStr;
			} else {
				incomeStr = "-" + incomeStr;
			}
			
		} else {
			
			if (mShowType == 1) {
				incomeStr = "+" + incomeStr;
			} else {
				incomeStr = "-" + incomeStr;
			}
		
		}
		holder.income.setText(incomeStr);
		
		// Either the item's own type or the adapter-wide rebate type being 6 switches the label
		// source to status_name.
		if (mItems.get(position).getType() == 6 ||	mRebateType == 6) {
			String status_name = mItems.get(position).getStatus_name();
			if (status_name != null && !StringUtils.isEmpty(status_name)) {
				holder.getType.setText(status_name);
				holder.getType.setVisibility(View.VISIBLE);
			} else {
				// GONE is set explicitly so a recycled row does not keep the previous row's label.
				holder.getType.setVisibility(View.GONE);
			}
		} else {
			String checked = mItems.get(position).getChecked();
			
			if (checked != null && !StringUtils.isEmpty(checked)) {
				holder.getType.setText(checked);
				holder.getType.setVisibility(View.VISIBLE);
			} else {
				holder.getType.setVisibility(View.GONE);
			}
		}
		
		// INVISIBLE hides the arrow but keeps its space in the row layout.
		holder.arrow.setVisibility(View.INVISIBLE);
		
		return convertView;
	}
	
	
	private class ViewHolder {
		/** 收入事件图片.*/
		public ImageView typeImage;
		/** 收入事件.*/
		public TextView typeText;
		/** 收入时间.*/
		public TextView time;
		/** 收入金额.*/
		public TextView income;
		
		/**
		 * Status label whose text comes from status_name or checked.
		 */
		public TextView getType;
		/** 箭头标志.*/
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
    
	  public void setRebateType(int rebateType){
	    	mRebateType = rebateType;
	    }
	  public int getRebateType(){
	    	return mRebateType;
	    }
	
}
