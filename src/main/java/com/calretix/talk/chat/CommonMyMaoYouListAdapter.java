/*
 * Binds a list of CommonMyStoreVipBean entries to list rows and draws alphabetic letter headers
 * through the SectionIndexer methods. Once setMaoYouListLinsiton supplies a listener, row 0
 * becomes a fixed header with search, fixed entries, a favourites entry and a group-chat count,
 * and each click there is passed to that listener together with the tapped view. Other rows show
 * selection state, avatar, name and identity, and the last row also shows the total count. The
 * list reference is shared state: updateListView swaps it and refreshes, while setList swaps it
 * without a refresh.
 */
package com.calretix.talk.chat;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.calretix.talk.R;
import com.calretix.talk.utils.StringUtils;

import java.util.List;

public  class CommonMyMaoYouListAdapter extends BaseAdapter implements SectionIndexer {
    private List<CommonMyStoreVipBean> list = null;
    private Context mContext;
    private boolean showSelect = false;
    private boolean mShowLetter = true;
    MaoYouListListener listener;
    /**
     * Count of new entries; above zero it shows the haveNew badge in the header row, except when
     * type is 1, where the badge keeps whatever visibility the recycled view already had.
     */
    int receMaoYouNum;
    int type;
    String chat_groups_count;
    private boolean mShowIdentity = true;
    private boolean mShowAlias;
    /**
     * A non-null listener makes position 0 render as the header instead of an entry and lowers the
     * displayed count by one; this setter does not refresh, so call it before binding or call
     * notifyDataSetChanged afterwards.
     */
    public void setMaoYouListLinsiton(MaoYouListListener _listener ,int _receMaoYouNum, int _type,String _chat_groups_count){
        this.listener = _listener;
        this.receMaoYouNum = _receMaoYouNum;
        this.type = _type;
        this.chat_groups_count = _chat_groups_count;
    }


    private ISelectMaoYou callback;
    public interface ISelectMaoYou{
        void select(int position);
        void noSelect(int position);
    }

    public ISelectMaoYou getCallback() {
        return callback;
    }

    public void setCallback(ISelectMaoYou callback) {
        this.callback = callback;
    }

    /**
     * Keeps the caller's list reference without copying it, so later changes the caller makes to
     * that list are seen by the adapter.
     */
    public CommonMyMaoYouListAdapter(Context mContext, List<CommonMyStoreVipBean> list) {
        this.mContext = mContext;
        this.list = list;
    }

    public boolean isShowSelect() {
        return showSelect;
    }

    /**
     * Only read in getView, so a new value appears on rows as they are next bound.
     */
    public void setShowSelect(boolean showSelect) {
        this.showSelect = showSelect;
    }

    public void setShowLetter(boolean showLetter) {
        mShowLetter = showLetter;
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     * @param list
     */
    public void updateListView(List<CommonMyStoreVipBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Assumes the list is non-null, as supplied by the constructor, updateListView or setList.
     */
    public int getCount() {
        return this.list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    /**
     * Uses the position as the id, so ids shift whenever entries are inserted or removed.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder = null;
        // Fetched even for the header row, so with a listener set the list must still hold an
        // element at index 0, which the header then hides.
        final CommonMyStoreVipBean mContent = list.get(position);

        // Only fresh rows are inflated and cached; recycled rows reuse the holder stored in the
        // tag, so each branch below sets visibility for both linTop and linBody instead of relying
        // on layout defaults.
        if (view == null) {
            viewHolder = new ViewHolder();
            // 获取list_item布局文件的视图
            view = LayoutInflater.from(mContext).inflate(
                    R.layout.common_my_maoyou_item, null);
            // 获取控件对象
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.my_store_vip_item_catalog);
            viewHolder.select = (RelativeLayout) view.findViewById(R.id.vip_item_select);
            viewHolder.selectImg = (ImageView) view.findViewById(R.id.vip_item_select_img);
            viewHolder.img = (ImageView) view.findViewById(R.id.vip_item_img);
            viewHolder.name = (TextView) view.findViewById(R.id.my_store_vip_item_title);
            viewHolder.identity = (TextView) view.findViewById(R.id.my_store_vip_item_identity);
            viewHolder.vipItemLayout = (LinearLayout) view.findViewById(R.id.vip_item_layout);
            viewHolder.txtSize = (TextView) view.findViewById(R.id.txtSize);

            viewHolder.linTop = (LinearLayout) view.findViewById( R.id.linTop );
            viewHolder.linBody = (LinearLayout) view.findViewById( R.id.linBody );
            viewHolder.searchBut = (TextView) view.findViewById( R.id.mainpage_vip_search );
            viewHolder.fixedItem1 = (RelativeLayout) view.findViewById( R.id.maoyou_vip_fixed_item1 );
            viewHolder.fixedItem2 = (RelativeLayout) view.findViewById( R.id.maoyou_vip_fixed_item2 );
            viewHolder.fixedItem3 = (RelativeLayout) view.findViewById( R.id.maoyou_vip_fixed_item3 );
            viewHolder.rlShouCang = (RelativeLayout)view.findViewById(R.id.rlShouCang);
            viewHolder.fixItem1Name = (TextView) view.findViewById( R.id.maoyou_vip_fixed_item1_name );
            viewHolder.haveNew = (ImageView) view.findViewById( R.id.maoyou_vip_fixed_item1_newimg );
            viewHolder.fixItem2Name = (TextView) view.findViewById( R.id.maoyou_vip_fixed_item2_name );
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }


        /*用来设置置顶的界面*/
        ViewHolder viewHolderTemp = viewHolder;
        viewHolder.linTop.setVisibility( View.GONE );
        if(position == 0 && this.listener !=null){
            viewHolder.linTop.setVisibility( View.VISIBLE );
            viewHolder.linBody.setVisibility( View.GONE );
            if(type != 1){
                if (this.receMaoYouNum >0){
                    viewHolder.haveNew.setVisibility( View.VISIBLE );
                }else{
                    viewHolder.haveNew.setVisibility( View.INVISIBLE );
                }
            }

            /*搜索被点击了*/
            viewHolder.searchBut.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the button through viewHolderTemp because viewHolder is assigned more
                    // than once in this method and so cannot be captured by the anonymous class.
                    listener.onApdaptClick(viewHolderTemp.searchBut);
                }
            } );

            viewHolder.fixedItem1.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onApdaptClick(viewHolderTemp.fixedItem1);
                }
            } );

            /*群聊被点击了*/
            viewHolder.fixedItem2.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onApdaptClick(viewHolderTemp.fixedItem2);
                }
            } );

            viewHolder.fixedItem3.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onApdaptClick(viewHolderTemp.fixedItem3);
                }
            } );

            viewHolder.rlShouCang.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onApdaptClick(viewHolderTemp.rlShouCang);
                }
            } );

            // String concatenation turns a null group count into the literal text null inside the
            // brackets.
            viewHolder.fixItem2Name.setText( "群聊（"+chat_groups_count+"）" );

        }else{
            viewHolder.linTop.setVisibility( View.GONE );
            viewHolder.linBody.setVisibility( View.VISIBLE );

            // 获取position对应的首字母的Char ASCII值
            int section = getSectionForPosition(position);
            // Example: with sortLetters "B" at positions 3 and 4, section is 66 and
            // getPositionForSection(66) returns 3, so the letter shows on row 3 and is hidden on
            // row 4.
            if (mShowLetter && section != -1) {
                // 如果当前位置等于该分类首字母的Char的位置 则认为是第一次出现
                if (position == getPositionForSection(section)) {
                    viewHolder.tvLetter.setVisibility(View.VISIBLE);
                    viewHolder.tvLetter.setText(mContent.getSortLetters());
                } else {
                    viewHolder.tvLetter.setVisibility(View.GONE);
                }
            } else {
                viewHolder.tvLetter.setVisibility(View.GONE);
            }
            if ( position == list.size()-1){
                viewHolder.txtSize.setVisibility( View.VISIBLE );
                // Subtracts one when a listener is set, because index 0 is then the header entry;
                // for example, 11 entries show "10位猫友".
                viewHolder.txtSize.setText( (this.listener != null ? list.size()-1 : list.size() )+ "位猫友");
            }else{
                viewHolder.txtSize.setVisibility( View.GONE );
                viewHolder.txtSize.setText( "" );
            }
            // noSelect is checked first, so an entry flagged as both noSelect and select gets the
            // fixed-selection image.
            if(list.get( position ).isNoSelect()){
                viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_fix_select);
            }else if(list.get( position ).isSelect()){
                viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_select);
            }else{
                viewHolder.selectImg.setBackgroundResource(R.drawable.maoyou_no_select);
            }
            viewHolder.selectImg.getBackground();
            // The whole selector area is shown or hidden per row from showSelect, independent of
            // which image was chosen above.
            if(showSelect){
                viewHolder.select.setVisibility(View.VISIBLE);
            }else{
                viewHolder.select.setVisibility(View.GONE);
            }
            Uri uri = Uri.parse(list.get(position).getAvatar_url());
            viewHolder.img.setImageURI(uri);
            String screenName = list.get(position).getScreen_name();
            String remark = list.get(position).getRemark();
            // Screen name takes priority over remark; an empty name is set explicitly so a
            // recycled row does not keep the previous entry's text.
            if (!StringUtils.isEmpty(screenName)){
                viewHolder.name.setText( screenName );
            } else if (!StringUtils.isEmpty(remark)){
                viewHolder.name.setText( remark );
            } else {
                viewHolder.name.setText( "" );
            }

            // Unknown user types still leave the identity view visible with empty text; it is
            // hidden only when the type is empty or mShowIdentity is false.
            if (!StringUtils.isEmpty(list.get(position).getUser_type()) && mShowIdentity){
                if ("big_cat".equals(list.get(position).getUser_type())){
                    viewHolder.identity.setText("大猫");
                } else if ("small_cat".equals(list.get(position).getUser_type())){
                    viewHolder.identity.setText("小猫");
                } else if ("vip".equals(list.get(position).getUser_type())){
                    viewHolder.identity.setText("VIP猫客");
                } else if ("visitor".equals(list.get(position).getUser_type())){
                    viewHolder.identity.setText("普通猫客");
                } else {
                    viewHolder.identity.setText("");
                }
                viewHolder.identity.setVisibility(View.VISIBLE);
            } else {
                viewHolder.identity.setVisibility(View.GONE);
            }
        }


        return view;
    }

    public static final class ViewHolder {
        /**汉语拼音首字母*/
        TextView tvLetter;
        /**头像小图片*/
        ImageView img;
        /**名字*/
        TextView name;
        /**选择器*/
        RelativeLayout select;
        /**选中头像图片*/
        ImageView selectImg;
        /**身份*/
        TextView identity;
        /**布局vip_item_layout*/
        LinearLayout vipItemLayout;
        /**猫友数量*/
        TextView  txtSize;

        LinearLayout linTop;
        LinearLayout linBody;
        /**搜索*/
        TextView searchBut;

        //固定的几个
        private RelativeLayout fixedItem1;
        private RelativeLayout fixedItem2;
        private RelativeLayout fixedItem3;
        /**收藏*/
        RelativeLayout rlShouCang;

        private TextView fixItem1Name;
        /**有新猫友时显示的标记*/
        private ImageView haveNew;
        /**群聊*/
        private TextView fixItem2Name;

    }

    /**
     * 获取分类的首字母的Char ASCII值
     */
    public int getSectionForPosition(int position) {
        // Returns the first character's code as is, so "b" gives 98 and "B" gives 66; positions
        // past the end and entries without sort letters give -1.
        if (position < list.size() && !StringUtils.isEmpty(list.get(position).getSortLetters())){
            return list.get(position).getSortLetters().charAt(0);
        }
        return -1;
    }

    public int getPositionForSection(int section) {
        // Linear scan that getView calls once per bound row, so each bind costs time proportional
        // to the list size; it compares the upper-cased first letter with the section and returns
        // the first match, or -1.
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            if (!StringUtils.isEmpty(sortStr)){
                char firstChar = sortStr.toUpperCase().charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }

        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        // No section objects are offered; the two lookup methods above work from character codes
        // alone.
        return null;
    }

    public void setList(List<CommonMyStoreVipBean> list) {
        // Unlike updateListView, this does not call notifyDataSetChanged, so callers must refresh
        // the view themselves.
        this.list = list;
    }

    public void setShowAlias(boolean show) {
        mShowAlias = show;
    }

    public void setShowIdentity(boolean show) {
        // Read in getView, so it only affects rows bound after the change.
        mShowIdentity = show;
    }
}
