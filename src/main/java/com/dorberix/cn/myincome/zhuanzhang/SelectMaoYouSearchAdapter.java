/*
 * Feeds a list view with one row per CommonMyStoreVipBean, showing an avatar, a display name and a
 * role label. getView inflates row_maoyou_select only for a new row and caches its widgets in
 * ViewHolder. It then rebinds every field on each call, so reused rows carry nothing over. Tapping
 * a row passes that entry's user id and the activity to ZhuanZhangCommon.getUserInfo.
 * updateListView swaps the backing list and asks the list view to redraw.
 */
package com.dorberix.cn.myincome.zhuanzhang;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.chat.CommonMyStoreVipBean;
import com.calretix.talk.utils.StringUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class SelectMaoYouSearchAdapter extends BaseAdapter {
    /**
     * Contract for handing a chosen value back to the owner; the instance is stored and read
     * through setCallback and getCallback.
     */
    public interface ISearchSelectMaoYou{
        void select(String value);
    }
    private Activity mContext;
    /**
     * Must be non-null once the list view binds, because getCount calls size() on it directly.
     */
    private List<CommonMyStoreVipBean> list = null;
    private boolean showSelect = false;
    private ISearchSelectMaoYou callback;
    private ImageLoader loader;
    private DisplayImageOptions options;
    private boolean mShowAlias;
    public SelectMaoYouSearchAdapter(Activity mContext, List<CommonMyStoreVipBean> list) {
        // The loader is a process-wide singleton, so it is configured only if no earlier caller
        // did, and it uses the application context rather than the activity.
        loader =  ImageLoader.getInstance();
        this.mContext = mContext;
        this.list = list;

        if (!loader.isInited()) {
            loader.init(ImageLoaderConfiguration.createDefault(mContext
                    .getApplicationContext()));
        }
        // Loading, empty-URI and failed images all show the same placeholder; RGB_565 stores two
        // bytes per pixel and drops alpha.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_bg_img)
                .showImageForEmptyUri(R.drawable.default_bg_img)
                .showImageOnFail(R.drawable.default_bg_img)
                .cacheInMemory(true)//内存缓存
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片格式
                .build();
    }

    public ISearchSelectMaoYou getCallback() {
        return callback;
    }

    public void setCallback(ISearchSelectMaoYou callback) {
        this.callback = callback;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     * @param list
     */
    public void updateListView(List<CommonMyStoreVipBean> list) {
        // The reference itself is kept, so later edits to the same list object show up on the next
        // redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return this.list.get(position);
    }

    public long getItemId(int position) {
        // Ids are just positions, so they shift whenever the list is replaced.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.row_maoyou_select, null);
            holder.searchItem= (RelativeLayout) convertView.findViewById(R.id.groupchat_search_item);
            holder.my_store_vip_item_catalog = (TextView) convertView.findViewById(R.id.my_store_vip_item_catalog);
            holder.img = (SimpleDraweeView) convertView.findViewById(R.id.vip_item_img);
            holder.name = (TextView) convertView.findViewById(R.id.my_store_vip_item_title);
            holder.identity=(TextView) convertView.findViewById(R.id.my_store_vip_item_identity);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The catalog header is never shown by this adapter, and hiding it on every bind also
        // clears it from recycled rows.
        holder.my_store_vip_item_catalog.setVisibility(View.GONE);
        if (!StringUtils.isEmpty1(list.get(position).getAvatar_url())) {
            Uri uri=Uri.parse(list.get(position).getAvatar_url());
            holder.img.setImageURI(uri);
        } else {
            // Clearing the image stops a recycled row from keeping the previous entry's avatar.
            holder.img.setImageURI((Uri) null);
        }
        // The name falls back from screen name to remark to empty text; for example, an empty
        // screen name and remark "Tom" shows "Tom". Setting "" keeps a reused row from showing an
        // old name.
        String screen_name= list.get(position).getScreen_name();
        if(!StringUtils.isEmpty(screen_name)){
            holder.name.setText(screen_name);
        }else{
            String remark= list.get(position).getRemark();
            if(!StringUtils.isEmpty(remark)){
                holder.name.setText(remark);
            }else{
                holder.name.setText("");
            }
        }
        // Only these four user_type values set a role label. Any other value clears the label text.
        if("big_cat".equals(list.get(position).getUser_type())){
            holder.identity.setText("大猫");
        }else if("small_cat".equals(list.get(position).getUser_type())){
            holder.identity.setText("小猫");
        }else if("vip".equals(list.get(position).getUser_type())){
            holder.identity.setText("VIP猫客");
        }else if("visitor".equals(list.get(position).getUser_type())){
            holder.identity.setText("普通猫客");
        }else{
            holder.identity.setText("");
        }
        // The list is read when the click happens, not when the row was bound, so after
        // updateListView a tap uses whatever entry now sits at that position.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                ZhuanZhangCommon.getUserInfo(list.get(position).getUser_id(), mContext);
            }
        });
        return convertView;
    }

    static final class ViewHolder {
        RelativeLayout searchItem;
        TextView my_store_vip_item_catalog;
        SimpleDraweeView img;
        TextView name;
        TextView identity;
    }

    public void setShowAlias(boolean mShowAlias) {
        this.mShowAlias = mShowAlias;
    }

}
