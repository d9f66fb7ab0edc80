/*
 * Binds a list of tracking events to list rows, each showing the event time and its text. The
 * first row is drawn in the 55bb88 colour with a top-border marker, the last row gets a
 * bottom-border marker, and any other row a middle one. The constructor also makes sure the shared
 * ImageLoader singleton is initialised with default settings.
 */
package com.dorberix.cn.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

public class OrderExpressageAdapter extends BaseAdapter{

	private Context context;
	private LayoutInflater inflater;
	private ArrayList<OrderExpressageMsgItem> items;
	private ImageLoader loader = ImageLoader.getInstance();
	public OrderExpressageAdapter(Context con ,ArrayList<OrderExpressageMsgItem> list){
		this.context = con;
		this.items = list;
		this.inflater = LayoutInflater.from(context);
		 // ImageLoader is a process-wide singleton, so init runs only on the first adapter or
		 // fragment that finds it uninitialised.
		 if(!loader.isInited()){
			loader.init(ImageLoaderConfiguration.createDefault(context));
		}
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Reuses recycled rows through the holder stored in the view's tag. Colours and background are
	 * reset on every bind, because a recycled row may still carry first-row styling.
	 */
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = inflater.inflate(R.layout.order_expressage_item, null);
			viewHolder.time = (TextView)convertView.findViewById(R.id.os_item_time);
			viewHolder.content = (TextView)convertView.findViewById(R.id.os_item_content);
			viewHolder.image = (ImageView)convertView.findViewById(R.id.os_item_img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder)convertView.getTag();
		}
		
		viewHolder.time.setTextColor(context.getResources().getColor(R.color.c_666666));
		viewHolder.content.setTextColor(context.getResources().getColor(R.color.c_666666));
		viewHolder.image.setBackgroundResource(R.drawable.order_e_b_border);
		// Position 0 is checked first, so a one-event list gets the top style. For example, 3
		// events are drawn as top, middle, bottom.
		if(position==0){
			viewHolder.time.setTextColor(context.getResources().getColor(R.color.c_55bb88));
			viewHolder.content.setTextColor(context.getResources().getColor(R.color.c_55bb88));
			viewHolder.image.setBackgroundResource(R.drawable.order_e_t_border);
		}else if(position==items.size()-1){
			viewHolder.image.setBackgroundResource(R.drawable.order_e_b_border);
		}
		else{
			viewHolder.image.setBackgroundResource(R.drawable.order_e_d_border);
		}
		viewHolder.time.setText(items.get(position).getTime());
		viewHolder.content.setText(items.get(position).getContext());
		return convertView;
	}

	public class ViewHolder{
		public TextView time;
		public TextView content;
		public ImageView image;
		
	}
}
