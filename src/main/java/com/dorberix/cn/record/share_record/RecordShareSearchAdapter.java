/*
 * A BaseAdapter that renders share targets as record_share_search_item rows, each with a select
 * icon, a name, and either one avatar or a grid of up to four. Each row's child views are cached
 * in a ViewHolder kept in the view's tag and rebound on reuse. Items of type 1 show their screen
 * name, a user-type label and one avatar; other items show their name and avatar_urls. A tap on
 * the select area reports the row's im_id through the ISelectGroup callback. The list reference is
 * shared with the owner, so changes the owner makes in place, followed by notifyDataSetChanged,
 * are rendered.
 */
package com.dorberix.cn.record.share_record;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.util.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RecordShareSearchAdapter extends BaseAdapter{
	private Context mContext = null;
	private List<RecordShareItem> list = null;
	private boolean showSelect = false;
	/**
	 * May be null, in which case taps on the select area do nothing.
	 */
	private ISelectGroup callback;
    private ImageLoader loader;
    private DisplayImageOptions options;

	public boolean isShowSelect() {
		return showSelect;
	}

	public void setShowSelect(boolean showSelect) {
		this.showSelect = showSelect;
	}

	public ISelectGroup getCallback() {
		return callback;
	}

	public void setCallback(ISelectGroup callback) {
		this.callback = callback;
	}

	/**
	 * Receives the im_id of the row whose select area was tapped.
	 */
	public interface ISelectGroup {
        void selectGroup(String id);
	}
	/**
	 * Sets up the process-wide ImageLoader with default settings only if nothing set it up before.
	 * It also builds display options that use default_bg_img while loading, for an empty URI and
	 * on failure, with memory and disk caching off and RGB_565 bitmaps.
	 */
	public RecordShareSearchAdapter(Context mContext, List<RecordShareItem> list) {
		this.loader = ImageLoader.getInstance();
		this.mContext = mContext;
		this.list = list;

		if (!loader.isInited()) {
			loader.init(ImageLoaderConfiguration.createDefault(mContext));
		}
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_bg_img)
				.showImageForEmptyUri(R.drawable.default_bg_img)
				.showImageOnFail(R.drawable.default_bg_img).cacheInMemory(false)
				.cacheOnDisk(false).bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	/**
	 * 当ListView数据发生变化时,调用此方法来更新ListView
	 * @param list
	 */
	public void updateListView(List<RecordShareItem> list){
		// Replaces the held reference. Later in-place edits the owner makes to its old list no
		// longer show here.
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Binds one row. Every field is set on each call, because a recycled view still holds the
	 * previous row's icon, text, visibility and images.
	 */
	public View getView(final int position, View view, ViewGroup arg2) {
		final RecordShareItem item = list.get(position);
		ViewHolder viewHolder = null;
		if (view == null) {
			viewHolder = new ViewHolder();
			// Inflated without a parent, so layout params on the XML root are not applied.
			view = LayoutInflater.from(mContext).inflate(R.layout.record_share_search_item, null);
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.record_share_search_item_catalog);
			viewHolder.select = (RelativeLayout) view.findViewById(R.id.record_share_search_item_select);
			viewHolder.selectImg = (ImageView) view.findViewById(R.id.record_share_search_item_select_img);
			viewHolder.name = (TextView) view.findViewById(R.id.record_share_search_item_name);
            viewHolder.identity = (TextView) view.findViewById(R.id.record_share_search_item_name1);
			viewHolder.img = (ImageView) view.findViewById(R.id.record_share_search_item_img);
			viewHolder.imgLayout = (RelativeLayout) view.findViewById(R.id.record_share_search_item_imgs);
			viewHolder.img1  = (ImageView) view.findViewById(R.id.record_share_search_item_img1);
			viewHolder.img2 = (ImageView) view.findViewById(R.id.record_share_search_item_img2);
			viewHolder.img3 = (ImageView) view.findViewById(R.id.record_share_search_item_img3);
			viewHolder.img4 = (ImageView) view.findViewById(R.id.record_share_search_item_img4);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
			//根据选中状态设置选择图标
			if (list.get(position).isSelect()) {
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
			} else {
					viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
			}
			final int pos = position;
			// Re-attached on each bind so a recycled row reports the id at its current position,
			// not the one it first showed.
			viewHolder.select.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (null != callback) {
							callback.selectGroup(list.get(pos).getIm_id());
					}
				}
			});

        // Type 1 rows show one avatar and a label mapped from user_type. An unknown type sets an
        // empty label so text from a recycled row does not linger.
        if (list.get(position).getType()==1) {
            viewHolder.name.setText(list.get(position).getScreen_name());
			viewHolder.identity.setVisibility(View.VISIBLE);
            if ("big_cat".equals(list.get(position).getUser_type())) {
                viewHolder.identity.setText("大猫");
            } else if ("small_cat".equals(list.get(position).getUser_type())) {
                viewHolder.identity.setText("小猫");
            } else if ("vip".equals(list.get(position).getUser_type())) {
                viewHolder.identity.setText("VIP猫客");
            } else if ("visitor".equals(list.get(position).getUser_type())) {
                viewHolder.identity.setText("普通猫客");
            } else {
                viewHolder.identity.setText("");
            }
            viewHolder.imgLayout.setVisibility(View.GONE);
            viewHolder.img.setVisibility(View.VISIBLE);
            viewHolder.img.setImageURI(Uri.parse(list.get(position).getAvatar_url()));

        }else {
            viewHolder.name.setText(list.get(position).getName());
			viewHolder.identity.setVisibility(View.GONE);
				// Picks how many grid cells to show from the URL count. For example, 3 URLs show
				// img1 to img3 and hide img4. Four or more show all four cells, and URLs past the
				// fourth are ignored.
				if (list.get(position).getAvatar_urls().size()>0) {
					viewHolder.imgLayout.setVisibility(View.VISIBLE);
					viewHolder.img.setVisibility(View.GONE);
					if (list.get(position).getAvatar_urls().size() < 2) {
						viewHolder.img1.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(View.GONE);
						viewHolder.img3.setVisibility(View.GONE);
						viewHolder.img4.setVisibility(View.GONE);
						viewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(0)));
					} else if (list.get(position).getAvatar_urls().size() < 3) {
						viewHolder.img1.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(View.VISIBLE);
						viewHolder.img3.setVisibility(View.GONE);
						viewHolder.img4.setVisibility(View.GONE);
						viewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(0)));
						viewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(1)));
					} else if (list.get(position).getAvatar_urls().size() < 4) {
						viewHolder.img1.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(View.VISIBLE);
						viewHolder.img3.setVisibility(View.VISIBLE);
						viewHolder.img4.setVisibility(View.GONE);
						viewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(0)));
						viewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(1)));
						viewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(2)));
					} else if (list.get(position).getAvatar_urls().size() < 5) {
						viewHolder.img1.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(View.VISIBLE);
						viewHolder.img3.setVisibility(View.VISIBLE);
						viewHolder.img4.setVisibility(View.VISIBLE);
						viewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(0)));
						viewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(1)));
						viewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(2)));
						viewHolder.img4.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(3)));
					} else {
						viewHolder.img1.setVisibility(View.VISIBLE);
						viewHolder.img2.setVisibility(View.VISIBLE);
						viewHolder.img3.setVisibility(View.VISIBLE);
						viewHolder.img4.setVisibility(View.VISIBLE);
						viewHolder.img1.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(0)));
						viewHolder.img2.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(1)));
						viewHolder.img3.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(2)));
						viewHolder.img4.setImageURI(Uri.parse(list.get(position).getAvatar_urls().get(3)));
					}
				}else {
					// With no URLs, the single image view is shown and cleared with a null URI so
					// it does not keep a recycled row's picture.
					viewHolder.imgLayout.setVisibility(View.GONE);
					viewHolder.img.setVisibility(View.VISIBLE);
					viewHolder.img.setImageURI((Uri) null);
				}
        }
		return view;
	}

	static final class ViewHolder {
		/**
		 * 分组分割栏
		 */
		TextView					tvLetter;
		/**
		 * 选中的指示
		 */
		RelativeLayout				select;
		ImageView					selectImg;

		TextView name;
        TextView identity;
		ImageView img;
		RelativeLayout imgLayout;
		ImageView img1;
		ImageView img2;
		ImageView img3;
		ImageView img4;
	}

    /**
     * Returns the char code of the first sortLetters character, for example 90 for "Z" or 35 for
     * "#". Returns -1 when position is past the end or sortLetters is empty. The letter is not
     * upper-cased here.
     */
    public int getSectionForPosition(int position) {
        if (position < list.size()){
            if (!StringUtils.isEmpty(list.get(position).getSortLetters())) {
                return list.get(position).getSortLetters().charAt(0);
            }
        }
        return -1;
    }

    /**
     * Linear scan that returns the first row whose upper-cased first sort letter equals section,
     * so 90 finds the first "Z" row. Returns -1 if no row has that letter, including for an empty
     * list.
     */
    public int getPositionForSection(int section) {

        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortStr)) {
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        }
        return -1;
    }
}
