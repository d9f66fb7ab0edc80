/*
 * Binds a post detail screen into a RecyclerView. Row 0 is always a header that shows the post
 * from goodsInfo along with comment and like tab labels. Every later row shows one entry from
 * either the comment list or the like list, chosen by type. Rows map to list indexes by
 * subtracting one for the header, and getItemCount adds one for the same reason. The owner
 * supplies data through the constructor or setData and sets the highlighted comment_id or
 * operate_id. Tab and delete taps go to the IMiaoXiuDetailView listener, while avatar, name and
 * reply taps start activities directly from the held Activity.
 */
package com.calretix.talk.v2.m_show.detail;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuLove;
import com.calretix.talk.v2.m_show.detail.model.MMiaoXiuPinLun;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;

import java.util.ArrayList;
import java.util.List;

public class MiaoXiuDetailAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private LayoutInflater mInflater;
    private Activity context;
    /**
     * Post shown in the header row; its material id is also sent when replying to a comment.
     */
    private MShowItemBean goodsInfo;
    /**
     * Comment rows when type is 0; the list passed in is held by reference, so changes the owner
     * makes appear after a notify call.
     */
    List<MMiaoXiuPinLun.CommentListBean> pinLunList = new ArrayList<>();
    /**
     * Like rows when type is 1, held the same way as pinLunList.
     */
    List<MMiaoXiuLove.LikeListBean> loveList = new ArrayList<>();
    /**
     * Receives tab switches and delete requests; each use is null-checked, so a null listener
     * turns those taps into no-ops.
     */
    private MiaoXiuDetailContract.IMiaoXiuDetailView ilister;
    /**
     * A comment row whose getComment_id equals this value gets the miaoxiu_gaoliang background
     * instead of white; while this is null, no row matches.
     */
    private String comment_id;
    /**
     * Same highlight rule as comment_id, applied to like rows through getOperate_id.
     */
    private String operate_id;
    /**
     * 0 selects the comment list; any other value makes getItemCount count the like list, but rows
     * bind content only for 0 or 1.
     */
    private int type = 0;

    /**
     * The list for the active type must be non-null, because getItemCount calls size on it without
     * a check, while the header binding tolerates null lists.
     */
    public MiaoXiuDetailAdapter(Activity context, List<MMiaoXiuPinLun.CommentListBean> itemList, List<MMiaoXiuLove.LikeListBean> loveList, MShowItemBean goods, int type, MiaoXiuDetailContract.IMiaoXiuDetailView ilister) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.pinLunList = itemList;
        this.goodsInfo = goods;
        this.type = type;
        this.loveList = loveList;
        this.ilister = ilister;
    }

    /**
     * Replaces all bound data and the tab at once but does not notify the RecyclerView, so the
     * caller must call a notify method before the new rows appear.
     */
    public void setData(List<MMiaoXiuPinLun.CommentListBean> pinlun, List<MMiaoXiuLove.LikeListBean> loveList, MShowItemBean goods, int type) {
        this.pinLunList = pinlun;
        this.goodsInfo = goods;
        this.loveList = loveList;
        this.type = type;
    }

    /**
     * Takes effect on the next bind; rows already on screen restyle only after a notify call.
     */
    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    /**
     * Same as setComment_id, but for like rows.
     */
    public void setoperate_id(String operate_id) {
        this.operate_id = operate_id;
    }

    public static final int TYPE_HEADER = 0;  //说明是带有Header的
    public static final int TYPE_NORMAL = 1;  //说明是不带有header和footer的

    /**
     * Only position 0 is the header; every other position is a normal row.
     */
    @Override
    public int getItemViewType(int position) {
        //最先加载，根据这个Type展示不同的内容
        if (position == 0) {
            return TYPE_HEADER; //说明是头部
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * 在这实例化响应的holder
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each branch casts holder to fill its view fields once here, so binding reuses them
        // without calling findViewById again.
        RecyclerView.ViewHolder holder = null;

        if (viewType == TYPE_HEADER) {
            View view = mInflater.inflate(R.layout.item_miaoxiu_detail_head, parent, false);
            holder = new ViewHeadHolder(view);

            ((ViewHeadHolder) holder).cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
            ((ViewHeadHolder) holder).txtName = (TextView) view.findViewById(R.id.txtName);
            ((ViewHeadHolder) holder).txtTime = (TextView) view.findViewById(R.id.txtTime);
            ((ViewHeadHolder) holder).txtTopName = (TextView) view.findViewById(R.id.txtTopName);
            ((ViewHeadHolder) holder).txtGuanFang = (KLMEduSohoIconTextView) view.findViewById(R.id.txtGuanFang);
            ((ViewHeadHolder) holder).ivWeiDianType = (ImageView) view.findViewById(R.id.ivWeiDianType);
            ((ViewHeadHolder) holder).linDetailTop = (LinearLayout) view.findViewById(R.id.linDetailTop);
            ((ViewHeadHolder) holder).linGoodsName = (LinearLayout) view.findViewById(R.id.linGoodsName);
            ((ViewHeadHolder) holder).linGrid = (LinearLayout) view.findViewById(R.id.linGrid);
            ((ViewHeadHolder) holder).txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
            ((ViewHeadHolder) holder).txtLove = (TextView) view.findViewById(R.id.txtLove);
            ((ViewHeadHolder) holder).vPinLun = view.findViewById(R.id.vPinLun);
            ((ViewHeadHolder) holder).vLove = view.findViewById(R.id.vLove);
            ((ViewHeadHolder) holder).no_data_str = (TextView) view.findViewById(R.id.no_data_str);
            ((ViewHeadHolder) holder).all_no_data_layout = view.findViewById(R.id.all_no_data_layout);
            ((ViewHeadHolder) holder).all_no_data_img = (ImageView) view.findViewById(R.id.all_no_data_img);
            ((ViewHeadHolder) holder).ivJingXuan = (ImageView) view.findViewById(R.id.ivJingXuan);
        } else {
            // The same list layout serves both comment and like rows; binding toggles the parts
            // each kind needs.
            View view = mInflater.inflate(R.layout.item_miaoxiu_detail_list, parent, false);
            holder = new ViewDetailHolder(view);

            ((ViewDetailHolder) holder).cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
            ((ViewDetailHolder) holder).txtName = (TextView) view.findViewById(R.id.txtName);
            ((ViewDetailHolder) holder).txtTime = (TextView) view.findViewById(R.id.txtTime);
            ((ViewDetailHolder) holder).linPinLun = (LinearLayout) view.findViewById(R.id.linPinLun);
            ((ViewDetailHolder) holder).linHuiFu = (LinearLayout) view.findViewById(R.id.linHuiFu);
            ((ViewDetailHolder) holder).txtHuiFu = (TextView) view.findViewById(R.id.txtHuiFu);
            ((ViewDetailHolder) holder).texDelete = (TextView) view.findViewById(R.id.txtDelete);
            ((ViewDetailHolder) holder).txtName1 = (TextView) view.findViewById(R.id.txtName1);
            ((ViewDetailHolder) holder).txtName2 = (TextView) view.findViewById(R.id.txtName2);
            ((ViewDetailHolder) holder).txtPinLun = (TextView) view.findViewById(R.id.txtPinLun);
            ((ViewDetailHolder) holder).vItemLine = view.findViewById(R.id.vItemLine);
            ((ViewDetailHolder) holder).vBottomLine = view.findViewById(R.id.vBottomLine);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewholder, int position) {
        // Both the view type and the holder class are checked, so a holder of the wrong class
        // binds nothing.
        if (getItemViewType(position) == TYPE_HEADER && viewholder instanceof ViewHeadHolder) {
            ViewHeadHolder holder = ((ViewHeadHolder) viewholder);

            holder.cirIvHead.setImageUrl(context, goodsInfo.getTop_img());
            // The avatar opens the poster's page unless materials_source is "1", the same value
            // that shows txtGuanFang below.
            holder.cirIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsInfo.getMaterials_source() == null || !goodsInfo.getMaterials_source().equals("1")) {
                        Intent inten = new Intent();
                        // The two app modes open different screens and pass the user id under
                        // different extra keys, as goToFriend does, except that no can-click check
                        // applies here.
                        if (AppInitData.getInstance().doesKLMApp()) {
                            inten.setClass(context, PersonPicturesListActivity.class);
                            inten.putExtra("user_id", goodsInfo.getUser_id());
                        } else {
                            inten.setClass(context, CommonMyFriendDetailActivity.class);
                            inten.putExtra("friend_id", goodsInfo.getUser_id());
                        }
                        context.startActivity(inten);
                    }
                }

            });
            holder.txtName.setText(goodsInfo.getName());
            holder.txtTime.setText(goodsInfo.getTime_str());

            // Reset before the check because a recycled header may still show the image from an
            // earlier bind; ivWeiDianType below is reset the same way.
            holder.ivJingXuan.setVisibility(View.GONE);
            if (goodsInfo.getIs_top() == 1) {
                holder.ivJingXuan.setVisibility(View.VISIBLE);
            }

            if (goodsInfo.getMaterials_source() != null && goodsInfo.getMaterials_source().equals("1")) {
                holder.txtGuanFang.setVisibility(View.VISIBLE);
            } else {
                holder.txtGuanFang.setVisibility(View.GONE);
            }
            holder.ivWeiDianType.setVisibility(View.GONE);
            // BaseComFunc.isNull guards the equals call; "2" and "3" pick different drawables, and
            // any other value leaves the image hidden.
            if (!BaseComFunc.isNull(goodsInfo.getWeidian_type()) && goodsInfo.getWeidian_type().equals("2")) {
                holder.ivWeiDianType.setVisibility(View.VISIBLE);
                holder.ivWeiDianType.setImageResource(R.drawable.img_xiaomao_head);
            } else if (!BaseComFunc.isNull(goodsInfo.getWeidian_type()) && goodsInfo.getWeidian_type().equals("3")) {
                holder.ivWeiDianType.setVisibility(View.VISIBLE);
                holder.ivWeiDianType.setImageResource(R.drawable.img_damao_head);
            }
            holder.txtTopName.setText(goodsInfo.getDescription());
            MiaoXiuCommon.setGoodInfo(goodsInfo.getGoods(), holder.linGoodsName, context);
            MiaoXiuCommon.initViewFlow(goodsInfo.getImages(), holder.linGrid, context, null);
            // Counts pass through BaseComFunc.formatNumForWan before the label prefix is added.
            holder.txtPinLun.setText("评论 " + BaseComFunc.formatNumForWan(goodsInfo.getComment_times()));
            holder.txtLove.setText("喜欢  " + BaseComFunc.formatNumForWan(goodsInfo.getPraise_times()));
            // The active tab shows its underline view and the darker c_333333 text; the other tab
            // hides its underline and uses c_999999.
            if (type == 0) {
                holder.vPinLun.setVisibility(View.VISIBLE);
                holder.txtPinLun.setTextColor(context.getResources().getColor(R.color.c_333333));
                holder.vLove.setVisibility(View.GONE);
                holder.txtLove.setTextColor(context.getResources().getColor(R.color.c_999999));
            } else {
                holder.vPinLun.setVisibility(View.GONE);
                holder.txtPinLun.setTextColor(context.getResources().getColor(R.color.c_999999));
                holder.vLove.setVisibility(View.VISIBLE);
                holder.txtLove.setTextColor(context.getResources().getColor(R.color.c_333333));
            }
            // A tab tap only asks the listener to switch; this adapter's type changes only through
            // setData or a new adapter.
            holder.txtPinLun.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ilister != null) {
                        ilister.ChangeTab(0);
                    }
                }
            });
            holder.txtLove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ilister != null) {
                        ilister.ChangeTab(1);
                    }
                }
            });

            // The empty message lives in the header because the row count is 1 when the active
            // list is empty; the image is made INVISIBLE, so it keeps its space in the layout.
            if (type == 0) {
                holder.no_data_str.setText("快来发表你的评论吧");
                if (pinLunList == null || pinLunList.size() == 0) {
                    holder.all_no_data_layout.setVisibility(View.VISIBLE);
                    holder.all_no_data_img.setVisibility(View.INVISIBLE);
                } else {
                    holder.all_no_data_layout.setVisibility(View.GONE);
                }
            }
            // Same empty-state handling for the like tab, with its own message.
            if (type == 1) {
                holder.no_data_str.setText("还没有人喜欢你哟");
                if (loveList == null || loveList.size() == 0) {
                    holder.all_no_data_layout.setVisibility(View.VISIBLE);
                    holder.all_no_data_img.setVisibility(View.INVISIBLE);
                } else {
                    holder.all_no_data_layout.setVisibility(View.GONE);
                }
            }
        } else if (getItemViewType(position) == TYPE_NORMAL
                && viewholder instanceof ViewDetailHolder) {
            ViewDetailHolder holder = (ViewDetailHolder) viewholder;
            // Recycled holders keep old listeners and visibility, so the three name listeners are
            // cleared and views that like rows hide are shown again before this row sets its own
            // state.
            holder.txtName.setOnClickListener(null);
            holder.txtName1.setOnClickListener(null);
            holder.txtName2.setOnClickListener(null);
            holder.txtPinLun.setVisibility(View.VISIBLE);
            holder.txtHuiFu.setVisibility(View.VISIBLE);
            holder.texDelete.setVisibility(View.GONE);
            if (type == 0) {
                // Position 1 reads index 0 because the header occupies position 0.
                final MMiaoXiuPinLun.CommentListBean item = pinLunList.get(position - 1);
                holder.cirIvHead.setImageUrl(context, item.getUser_pic());
                holder.cirIvHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToFriend(item.getUser_id(), item.getUser_can_click());
                    }
                });
                // Exceptions from the highlight and divider checks, such as a null id, are caught,
                // so the rest of the row still binds.
                try {
                    if (item.getComment_id().equals(comment_id)) {
                        holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
                    } else {
                        holder.itemView.setBackgroundResource(R.color.white);
                    }
                    // With the header offset, the last row's position equals the list size; with 3
                    // comments, position 3 gets the bottom line and positions 1 and 2 get the item
                    // divider.
                    if (position == pinLunList.size()) {
                        holder.vItemLine.setVisibility(View.GONE);
                        holder.vBottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.vItemLine.setVisibility(View.VISIBLE);
                        holder.vBottomLine.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }


                // "0" marks a top-level comment shown with one name. Any other value is a reply:
                // txtName1 shows the author and txtName2 the user replied to, and each opens its
                // own user page.
                if (item.getReply_user_id().equals("0")) {
                    holder.linHuiFu.setVisibility(View.GONE);
                    holder.txtName.setVisibility(View.VISIBLE);
                    holder.txtName.setText(item.getName());
                    holder.txtName.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToFriend(item.getUser_id(), item.getUser_can_click());
                        }
                    });
                } else {
                    holder.linHuiFu.setVisibility(View.VISIBLE);
                    holder.txtName.setVisibility(View.GONE);
                    holder.txtName2.setText(item.getReply_nickname());
                    holder.txtName2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToFriend(item.getReply_user_id(), item.getReply_user_can_click());
                        }
                    });
                    holder.txtName1.setText(item.getName());
                    holder.txtName1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            goToFriend(item.getUser_id(), item.getUser_can_click());
                        }
                    });
                }
                holder.txtTime.setText(item.getTime_str());
                holder.txtPinLun.setText(item.getContent());
                // Replying requires passing MiaoXiuCommon.NeedLogin. The screen opens with request
                // code 10087, so its result reaches the host Activity's onActivityResult, and this
                // comment's author is the reply target.
                holder.txtHuiFu.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!MiaoXiuCommon.NeedLogin(context)) {
                            Intent intent = new Intent();
                            intent.setClass(context, MiaoXiuPingLunActivty.class);
                            intent.putExtra("material_id", goodsInfo.getMaterial_id());
                            intent.putExtra("comment_id", item.getComment_id());
                            intent.putExtra("reply_user_id", item.getUser_id());
                            intent.putExtra("reply_nickname", item.getName());
                            context.startActivityForResult(intent, 10087);
                        }
                    }
                });
                // Delete appears only on the current user's own comments; the listener below is
                // set on every row but fires only while the button is visible.
                if (item.getUser_id().equals(SharePreferenceGreedDaoUtil.getInstance(context).getCurrentUserID())) {
                    holder.texDelete.setVisibility(View.VISIBLE);
                } else {
                    holder.texDelete.setVisibility(View.GONE);
                }
                holder.texDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (ilister != null) {
                            ilister.onDeleteCommentCLick(item.getId(), item.getComment_id());
                        }
                    }
                });
            } else if (type == 1) {
                // Like rows map position to index the same way and reuse the comment layout.
                final MMiaoXiuLove.LikeListBean item = loveList.get(position - 1);
                try {
                    if (item.getOperate_id().equals(operate_id)) {
                        holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
                    } else {
                        holder.itemView.setBackgroundResource(R.color.white);
                    }
                    if (position == loveList.size()) {
                        holder.vItemLine.setVisibility(View.GONE);
                        holder.vBottomLine.setVisibility(View.VISIBLE);
                    } else {
                        holder.vItemLine.setVisibility(View.VISIBLE);
                        holder.vBottomLine.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                }
                // Hides the reply layout, comment text and reply button used by comment rows; the
                // single name view is shown because a like has no reply target.
                holder.linHuiFu.setVisibility(View.GONE);
                holder.txtName.setVisibility(View.VISIBLE);
                holder.txtPinLun.setVisibility(View.GONE);
                holder.txtHuiFu.setVisibility(View.GONE);
                holder.cirIvHead.setImageUrl(context, item.getUser_pic());
                holder.cirIvHead.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToFriend(item.getUser_id(), item.getUser_can_click());
                    }
                });
                holder.txtTime.setText(item.getTime_str());
                holder.txtName.setText(item.getName());
                holder.txtName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        goToFriend(item.getUser_id(), item.getUser_can_click());
                    }
                });
            }
        }
    }

    /**
     * When doesKLMApp is true, every user opens PersonPicturesListActivity regardless of
     * can_click. Otherwise only can_click 1 opens the friend page, and any other value shows a
     * toast.
     */
    private void goToFriend(String user_id, int can_click) {
        if (!AppInitData.getInstance().doesKLMApp()) {
            if (can_click == 1) {
                Intent intent = new Intent(context, CommonMyFriendDetailActivity.class);
                intent.putExtra("friend_id", user_id);
                context.startActivity(intent);
            } else {
                BaseToast.show(context, "此用户不是您的猫客");
            }
        } else {
            Intent i = new Intent(context, PersonPicturesListActivity.class);
            i.putExtra("user_id", user_id);
            context.startActivity(i);
        }
    }

    /**
     * One extra row for the header: 3 comments with type 0 give 4 rows, and an empty list still
     * gives 1, so the empty message shows.
     */
    @Override
    public int getItemCount() {
        //доп 1 это для header view
        if (type == 0) {
            return pinLunList.size() + 1;
        } else {
            return loveList.size() + 1;
        }
    }

    /**
     * Header views, filled once in onCreateViewHolder.
     */
    public class ViewHeadHolder extends RecyclerView.ViewHolder {

        KLMCircleImageView cirIvHead;
        TextView txtName;
        TextView txtTime;
        TextView txtTopName;
        KLMEduSohoIconTextView txtGuanFang;
        ImageView ivWeiDianType;
        LinearLayout linDetailTop;
        LinearLayout linGoodsName;
        LinearLayout linGrid;
        TextView txtPinLun;
        TextView txtLove;
        View vPinLun;
        View vLove;
        TextView no_data_str;
        View all_no_data_layout;
        ImageView all_no_data_img;
        ImageView ivJingXuan;

        public ViewHeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Row views shared by comment and like rows; a like row hides the reply parts.
     */
    public class ViewDetailHolder extends RecyclerView.ViewHolder {

        KLMCircleImageView cirIvHead;
        TextView txtName;
        TextView txtTime;
        LinearLayout linPinLun;
        LinearLayout linHuiFu;
        TextView txtHuiFu;
        TextView texDelete;
        TextView txtName1;
        TextView txtName2;
        TextView txtPinLun;
        View vItemLine;
        View vBottomLine;

        public ViewDetailHolder(View itemView) {
            super(itemView);
        }
    }

}
