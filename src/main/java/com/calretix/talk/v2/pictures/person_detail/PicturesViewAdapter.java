/*
 * Feeds a RecyclerView with one of two kinds of rows, picture cards or show posts, chosen by the
 * type passed in, and can put an add-picture tile first. getItemCount, getItemViewType and
 * onBindViewHolder must agree on that leading tile, so every bind moves the row position back by
 * one before indexing the list. Each bind method fills a holder from its bean and wires click
 * handlers. The handlers either go through the shared PicturesViewListener, which is given the
 * current show-left flag and the data index, or start other activities and the share popup
 * directly.
 */
package com.calretix.talk.v2.pictures.person_detail;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.TextAppearanceSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.logutils.LogUtil;
import com.calretix.library.utils.BaseComFunc;
import com.calretix.library.utils.ScreenUtil;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.customview.CollapsedTextView;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.greendao.SharePreferenceGreedDaoUtil;
import com.calretix.talk.init.AppInitData;
import com.calretix.talk.model.miaomi.CHtmlData;
import com.calretix.talk.share_menu.ShareModel;
import com.calretix.talk.share_menu.SharePopupWindow;
import com.calretix.talk.sysmessage.comconst.ComFunc;
import com.calretix.talk.v2.m_show.detail.MiaoXiuPingLunActivty;
import com.calretix.talk.v2.model.MPicturesItemBean;
import com.calretix.talk.v2.model.MShowItemBean;
import com.calretix.talk.v2.pictures.person_pictures.PersonPicturesListActivity;

import java.util.ArrayList;
import java.util.List;

public class PicturesViewAdapter<T> extends RecyclerView.Adapter<BaseViewHolder> implements TypeUtils {

    /**
     * Holds MPicturesItemBean items when mType is 2 and MShowItemBean items otherwise; the bind
     * methods cast without checking, so the list contents must match mType.
     */
    private List<T> mTypeList;
    private Activity mContext;
    private int mType;
    private int screenWidth;
    private PicturesViewListener mListener;
    /**
     * Not used inside the adapter; it is passed unchanged as the first argument of every listener
     * callback so the host can tell which list the event came from.
     */
    private boolean mDoesShowLeft = true;
    /**
     * When true, a leading add-picture tile (view type 1) sits before the data rows, and every
     * data row's adapter position is one more than its list index.
     */
    private boolean mDoesMyPictures = false;
    /**
     * One spacing decoration is shared by the image strips of all show rows.
     */
    private MShowAdapterRecyclerDecoration decoration;
    /**
     * Only the full constructor sets this; the other constructors leave 0. A value of 1 hides the
     * shop badge on show rows.
     */
    private int tabType = 0;

    public PicturesViewAdapter(Activity context, List<T> typeList, int type, PicturesViewListener listener, boolean doesShowLeft, boolean doesMyPictures, int tabType) {
        this.mTypeList = typeList;
        this.mContext = context;
        this.mType = type;
        this.mListener = listener;
        this.mDoesShowLeft = doesShowLeft;
        this.mDoesMyPictures = doesMyPictures;
        this.screenWidth = ScreenUtil.getScreenWidth();
        decoration = new MShowAdapterRecyclerDecoration(20);
        this.tabType = tabType;
    }

    /**
     * Leaves mDoesShowLeft at true, mDoesMyPictures at false and tabType at 0.
     */
    public PicturesViewAdapter(Activity context, List<T> typeList, int type, PicturesViewListener listener) {
        this.mTypeList = typeList;
        this.mContext = context;
        this.mType = type;
        this.mListener = listener;
        this.screenWidth = ScreenUtil.getScreenWidth();
        decoration = new MShowAdapterRecyclerDecoration(20);
    }

    /**
     * Like the four-argument constructor, but also sets the show-left flag.
     */
    public PicturesViewAdapter(Activity context, List<T> typeList, int type, PicturesViewListener listener, boolean doesShowLeft) {
        this.mTypeList = typeList;
        this.mContext = context;
        this.mType = type;
        this.mListener = listener;
        this.mDoesShowLeft = doesShowLeft;
        this.screenWidth = ScreenUtil.getScreenWidth();
        decoration = new MShowAdapterRecyclerDecoration(20);
    }

    /**
     * Each click helper checks mListener for null, so after this call taps on rows, likes,
     * comments and the add tile do nothing.
     */
    public void removeListener() {
        mListener = null;
    }

    public void setDoesMyPictures(boolean doesMyPictures) {
        this.mDoesMyPictures = doesMyPictures;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, final int position) {
        // Type 1 binds with the raw position. Types 2 and 3 subtract one while the add tile is
        // present; for example, adapter position 3 binds list item 2.
        int viewType = getItemViewType(position);
        if (viewType == 2) {
            if (mDoesMyPictures) {
                onBindPictureHolder((PicturesAdapterView) holder, position - 1);
            } else {
                onBindPictureHolder((PicturesAdapterView) holder, position);
            }
        }
        if (viewType == 3) {
            onBindShowHolder((MShowAdapterView) holder, mDoesMyPictures ? position - 1 : position);
        }
        if (viewType == 1) {
            onBindAddHolder((MAddAdapterView) holder, position);
        }
    }

    /**
     * Unlike the other overloads, this one does not call notifyDataSetChanged, so the caller must
     * notify before the new list shows.
     */
    public void setDataChanged(List<T> typeList) {
        this.mTypeList = typeList;
    }

    public void setDataChanged(List<T> typeList, int type, boolean doesShowLeft) {
        this.mTypeList = typeList;
        this.mType = type;
        this.mDoesShowLeft = doesShowLeft;
        notifyDataSetChanged();
    }

    public void setDataChanged(List<T> typeList, int type, boolean doesShowLeft, boolean doesMyPictures) {
        this.mTypeList = typeList;
        this.mType = type;
        this.mDoesShowLeft = doesShowLeft;
        this.mDoesMyPictures = doesMyPictures;
        notifyDataSetChanged();
    }

    private void onBindAddHolder(MAddAdapterView holder, final int position) {
        // Height is half the screen width minus 16 px; on a 1080 px wide screen the tile is 524 px
        // tall. The position argument is not used.
        holder.rootView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenWidth() / 2 - 16));
        holder.rootView.setOnClickListener(v -> onViewAddPictureClick());
    }

    private boolean showLeft() {
        return mDoesShowLeft;
    }


    private void onBindShowHolder(final MShowAdapterView holder, final int position) {
        // Positions past the end of the list leave the recycled views as they were.
        if (position < mTypeList.size()) {
            final MShowItemBean bean = (MShowItemBean) mTypeList.get(position);
            holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.klm_F5));
            holder.head.setImageUrl(bean.getTop_img());
            holder.name.setText(bean.getName());
            // Local posts format their publish time string as a long with the pattern yyyy-MM-dd;
            // server posts show the ready-made time string. A local post with an empty publish
            // time keeps whatever text the recycled view already held.
            if (bean.isDoesLocal()) {
                if (!TextUtils.isEmpty(bean.getPublish_time())) {
                    holder.time.setText(ComFunc.transferLongToDate("yyyy-MM-dd", Long.valueOf(Long.parseLong(bean.getPublish_time()))));
                }
            } else {
                holder.time.setText(bean.getTime_str());
            }
            if (TextUtils.isEmpty(bean.getDescription())) {
                holder.title.setFullString("");
                holder.title.setVisibility(View.GONE);
            } else {
                holder.title.setFullString(bean.getDescription());
                holder.title.setVisibility(View.VISIBLE);
            }
            // Hidden first so a recycled row never keeps a badge from an earlier bean. Weidian
            // type "2" and "3" pick two different head images; any other value, or tabType 1,
            // leaves the badge hidden.
            holder.ivWeiDianType.setVisibility(View.GONE);
            if(tabType != 1) {
                if (!BaseComFunc.isNull(bean.getWeidian_type()) && bean.getWeidian_type().equals("2")) {
                    holder.ivWeiDianType.setVisibility(View.VISIBLE);
                    holder.ivWeiDianType.setImageResource(R.drawable.img_xiaomao_head);
                } else if (!BaseComFunc.isNull(bean.getWeidian_type()) && bean.getWeidian_type().equals("3")) {
                    holder.ivWeiDianType.setVisibility(View.VISIBLE);
                    holder.ivWeiDianType.setImageResource(R.drawable.img_damao_head);
                }
            }
            // Source "1" shows the official label; the same value also disables the tap through to
            // the author's page in gotoPersonShow.
            if (bean.getMaterials_source() != null && bean.getMaterials_source().equals("1")){
                holder.txtGuanFang.setVisibility(View.VISIBLE);
            }else {
                holder.txtGuanFang.setVisibility(View.GONE);
            }
            holder.ivJingXuan.setVisibility(View.GONE);
            if(bean.getIs_top() == 1){
                holder.ivJingXuan.setVisibility(View.VISIBLE);
            }
            holder.title.setOnClickListener(v -> onViewRootClick(position));
            // All three goods views are hidden first, then the first goods are shown in order.
            // With five goods only the first three appear; with one, the other two stay hidden.
            for (int i = 0; i < holder.goodsListText.size(); i++) {
                holder.goodsListText.get(i).setVisibility(View.GONE);
            }
            if (bean.getGoods() != null && bean.getGoods().size() > 0) {
                // only as many goods as there are text views
                for (int i = 0; i < bean.getGoods().size() && i < holder.goodsListText.size(); i++) {
                    setGoodsShow(holder.goodsListText.get(i), bean.getGoods().get(i).getSpu_name());
                    holder.goodsListText.get(i).setVisibility(View.VISIBLE);
                    // Id and URL are copied into finals per pass so each view's click opens its
                    // own goods.
                    final String spuID = String.valueOf(bean.getGoods().get(i).getSpu_id());
                    final String url = String.valueOf(bean.getGoods().get(i).getUrl());
                    holder.goodsListText.get(i).setOnClickListener(v -> gotoGoodDetail(spuID, url));
                }
            }

            if (bean.getImages() != null && bean.getImages().size() != 0) {
                // A new layout manager and image adapter are made on every bind, so the horizontal
                // strip always shows this bean's images.
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
                linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                holder.goodsListReclcye.setLayoutManager(linearLayoutManager);
                PictureViewShowPicturesAdapter mAdapter = new PictureViewShowPicturesAdapter(mContext, bean.getImages());
                // Removing before adding keeps a recycled strip from stacking the shared
                // decoration more than once.
                holder.goodsListReclcye.removeItemDecoration(decoration);
                holder.goodsListReclcye.addItemDecoration(decoration);
                holder.goodsListReclcye.setAdapter(mAdapter);
                holder.goodsListReclcye.setVisibility(View.VISIBLE);
            } else {
                holder.goodsListReclcye.setVisibility(View.GONE);
            }

            // Position here is already the list index, so listener callbacks receive data indexes,
            // not adapter positions.
            holder.rootView.setOnClickListener(v -> onViewRootClick(position));
            holder.head.setOnClickListener(v -> gotoPersonShow(bean));
            holder.name.setOnClickListener(v -> gotoPersonShow(bean));

            //评论
            long comment = -1;
            // Empty or "0" counts show as blank. Otherwise the string is parsed. If parsing fails,
            // comment stays -1, and the finally block then shows the raw string, so "abc" appears
            // as "abc". A parsed value of 1 or more goes through formatNumForWan.
            if (!TextUtils.isEmpty(bean.getComment_times()) && !"0".equals(bean.getComment_times())) {
                try {
                    comment = Long.parseLong(bean.getComment_times());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (comment < 1) {
                        holder.commitNum.setText(bean.getComment_times());
                    } else {
                        holder.commitNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(comment));
                    }
                }
            } else {
                holder.commitNum.setText("");
            }
            //点赞
            long like = -1;
            // Same rule as the comment count: blank for empty or "0", the raw text when unparsable
            // or below 1, otherwise the value from formatNumForWan.
            if (!TextUtils.isEmpty(bean.getPraise_times()) && !"0".equals(bean.getPraise_times())) {
                try {
                    like = Long.parseLong(bean.getPraise_times());
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (like < 1) {
                        holder.likeNum.setText(bean.getPraise_times());
                    } else {
                        holder.likeNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(like));
                    }
                }
            } else {
                holder.likeNum.setText("");
            }


            // Any nonzero praise flag shows the filled icon, in a red that depends on which app is
            // running; zero shows the outline icon in grey.
            if (bean.getHave_praise() != 0) {
                holder.likeItem.setText(mContext.getString(R.string.icon_like));
                if (AppInitData.getInstance().doesKLMApp()) {
                    holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_red));
                } else {
                    holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_red_mm));
                }
            } else {
                holder.likeItem.setText(mContext.getString(R.string.icon_like_empty));
                holder.likeItem.setTextColor(mContext.getResources().getColor(R.color.klm_97));
            }

            // The comment count is read from the bean when tapped. It decides in gotoPinglun
            // whether to open the existing thread or go straight to writing a comment.
            holder.commentLayout.setOnClickListener(v -> gotoPinglun(position, bean.getMaterial_id(), bean.getComment_times()));
            holder.shareLayout.setOnClickListener(v -> gotoShare(bean));
            holder.likeLayout.setOnClickListener(v -> onLikeClick(holder.likeItem, position));
        }
    }

    /**
     * When comments exist, the listener opens the discussion. With none, a KLM-app user who has no
     * stored user ID is sent to the login screen by class name. Anyone else gets the comment
     * screen for a result with request code 10087, along with the material id and list index so
     * the result can be matched to the row.
     */
    private void gotoPinglun(int pos, String material_id, String commentTime) {
        if (!TextUtils.isEmpty(commentTime) && !"0".equals(commentTime)) {
            if (mListener != null) {
                mListener.onItemClickToTalk(showLeft(), pos);
            }
        } else {// 去发送评论界面
            if (AppInitData.getInstance().doesKLMApp() && TextUtils.isEmpty(SharePreferenceGreedDaoUtil.getInstance(mContext).getCurrentUserID())) {
                Intent inten = new Intent();
                inten.setClassName(mContext, "com.calretix.thalassa.ui.person.Login");
                mContext.startActivity(inten);
            } else {
                Intent intent = new Intent(mContext, MiaoXiuPingLunActivty.class);
                intent.putExtra("material_id", material_id);
                intent.putExtra("pos", pos);
                mContext.startActivityForResult(intent, 10087);
            }
        }
    }

    /**
     * The popup takes its title, text, image and link from the bean's share config, so that config
     * must be present. The download option is added only when the post has images. The popup is
     * anchored at the bottom centre of the activity's root_view, which the hosting layout must
     * contain.
     */
    private void gotoShare(MShowItemBean bean) {
        ShareSDK.stopSDK(mContext);
        SharePopupWindow share = new SharePopupWindow(mContext, mContext, bean);
        share.setShareType(3);
        share.setAddMiaoXiuLong(true);
        share.setAddMiaoXiuCopysrc(true);
        if (bean.getImages() != null && bean.getImages().size() > 0) {
            share.setAddMiaoXiuDownLoad(true);
        }
        ShareModel model = new ShareModel();
        model.setImageUrl(bean.getShare_config().getImage());
        model.setText(bean.getShare_config().getDescription());
        model.setTitle(bean.getShare_config().getTitle());
        model.setUrl(bean.getShare_config().getUrl());
        share.initShareParams(model);
        share.showShareWindow();
        share.showAtLocation((View) mContext.findViewById(R.id.root_view), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Posts from source "1" open nothing. Others open the author's picture list in the KLM app,
     * keyed by user_id, or the friend detail screen elsewhere, keyed by friend_id.
     */
    private void gotoPersonShow(MShowItemBean bean) {
        Intent inten = new Intent();
        if (bean.getMaterials_source() == null || !bean.getMaterials_source().equals("1")) {
            if (AppInitData.getInstance().doesKLMApp()) {
                inten.setClass(mContext, PersonPicturesListActivity.class);
                inten.putExtra("user_id", bean.getUser_id());
            } else {
                inten.setClass(mContext, CommonMyFriendDetailActivity.class);
                inten.putExtra("friend_id", bean.getUser_id());
            }
            mContext.startActivity(inten);
        }
    }


    /**
     * Inside the KLM app, goods details open by class name. Elsewhere the goods open through the
     * installed com.calretix.thalassa app's LoadingActivity with the SPU ID. Without that app, the
     * goods URL opens as an HTML page of type 7.
     */
    private void gotoGoodDetail(String spuID, String url) {
        if (AppInitData.getInstance().doesKLMApp()) {
            Intent intent = new Intent();
            intent.setClassName(mContext, "com.calretix.thalassa.ui.goodsdetails.GoodsDetailsActivity");
            intent.putExtra("SPU_ID", spuID);
            mContext.startActivity(intent);
        } else if (com.calretix.talk.utils.BaseComFunc.isAppInstalled(mContext, "com.calretix.thalassa")) {
            Intent intent = new Intent("android.intent.action.VIEW");
            ComponentName cn = new ComponentName("com.calretix.thalassa", "com.calretix.thalassa.ui.LoadingActivity");
            intent.setComponent(cn);
            intent.putExtra("miaomi_spuid", spuID);
            mContext.startActivity(intent);
        } else {
            CHtmlData cHtmlData = new CHtmlData();
            cHtmlData.setUrl(url);
            cHtmlData.setPagetype(7);
            com.calretix.talk.utils.BaseComFunc.goToMiaoMiHtml(mContext, cHtmlData);
        }
    }

    /**
     * The goods icon string, a space and the goods name are joined; the first character gets
     * text_40 and everything after it gets text_45. The icon is thus taken to be one character:
     * with a one-character icon and the name "Shoe", the string is 6 long and the second span
     * covers the space and "Shoe".
     */
    private void setGoodsShow(KLMEduSohoIconTextView view, String showDes) {
        String s = mContext.getResources().getString(R.string.icon_goods) + " " + showDes;
        SpannableString styledText = new SpannableString(s);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_40), 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_45), 1, s.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    private void onBindPictureHolder(final PicturesAdapterView holder, final int position) {
        // No bounds check here, unlike the show rows; the position must be a valid list index.
        final MPicturesItemBean bean = (MPicturesItemBean) mTypeList.get(position);
        holder.rootView.setBackgroundColor(mContext.getResources().getColor(R.color.klm_F5));
        holder.head.setImageUrl(bean.getUser_big_face());
        holder.title.setText(bean.getTitle());
        holder.name.setText(bean.getNick_name());

        long like = -1;
        // The like count follows the same rule as the show rows: blank for empty or "0", the raw
        // text when unparsable or below 1, otherwise the value from formatNumForWan.
        if (!TextUtils.isEmpty(bean.getPoint_number()) && !"0".equals(bean.getPoint_number())) {
            try {
                like = Long.parseLong(bean.getPoint_number());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (like < 1) {
                    holder.likeNum.setText(bean.getPoint_number());
                } else {
                    holder.likeNum.setText(com.calretix.talk.utils.BaseComFunc.formatNumForWan(like));
                }
            }
        } else {
            holder.likeNum.setText("");
        }


        if (bean.is_like()) {
            holder.like.setText(mContext.getString(R.string.icon_like));
            if (AppInitData.getInstance().doesKLMApp()) {
                holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_red));
            } else {
                holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_red_mm));
            }
        } else {
            holder.like.setText(mContext.getString(R.string.icon_like_empty));
            holder.like.setTextColor(mContext.getResources().getColor(R.color.klm_97));
        }

        // Both the heart and its count react to a tap with the same like callback, which reports
        // the heart's position.
        holder.rootView.setOnClickListener(v -> onViewRootClick(position));
        holder.like.setOnClickListener(v -> onLikeClick(holder.like, position));
        holder.likeNum.setOnClickListener(v -> onLikeClick(holder.like, position));

        // The cover is half the screen wide, and its height keeps the bean's aspect ratio. On a
        // 1080 px screen, a 800 wide by 1200 high image gives 540 * 1200 / 800 = 810 px. The same
        // size is used both to load the image and for its layout params.
        int screenWid = ScreenUtil.getScreenWidth() / 2;
        int showHei = (int) (screenWid * bean.getHigh() / bean.getWidth());
        LogUtil.d("APP", "wid = " + screenWid + ",,,hei = " + showHei);
        holder.icon.setImageUrl(mContext, bean.getCover_picture(), screenWid, showHei);
        holder.icon.setLayoutParams(new LinearLayout.LayoutParams(screenWid, showHei));
    }

    /**
     * Reads the like icon's top-left corner in screen pixels and hands x and y to the listener
     * together with the show-left flag and list index.
     */
    private void onLikeClick(KLMEduSohoIconTextView likeItem, int pos) {
        if (mListener != null) {
            int[] location = new int[2];
            likeItem.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            mListener.onLikeClick(showLeft(), pos, x, y);
        }
    }

    private void onViewRootClick(int pos) {
        if (mListener != null) {
            mListener.onItemClick(showLeft(), pos);
        }
    }

    private void onViewAddPictureClick() {
        if (mListener != null) {
            mListener.onViewAddPicture();
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        final View view;
        // Types 1 and 2 share the tag "pictureitem" while type 3 uses "show"; any other view type
        // returns a null holder.
        if (viewType == 2) {
            view = LayoutInflater.from(mContext).inflate(R.layout.item_pintures, parent, false);
            view.setTag("pictureitem");
            holder = new PicturesAdapterView(view);
        } else if (viewType == 3) {
            final View showView = LayoutInflater.from(mContext).inflate(R.layout.item_mshow, parent, false);
            showView.setTag("show");
            holder = new MShowAdapterView(showView);
        } else if (viewType == 1) {
            final View showView = LayoutInflater.from(mContext).inflate(R.layout.item_add_pictures, parent, false);
            showView.setTag("pictureitem");
            holder = new MAddAdapterView(showView);
        }
        return holder;
    }

    @Override
    public int getItemCount() {
        // With the add tile enabled, an empty list shows no rows at all rather than a lone tile;
        // three items give four rows.
        int count = mTypeList.size();
        if (mDoesMyPictures && count == 0) {
            return 0;
        } else {
            return mDoesMyPictures ? count + 1 : count;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 becomes the add tile, and only when it is enabled. Every other row takes
        // its type from mType: 2 gives picture cards, and any other value gives show rows.
        if (mDoesMyPictures && position == 0) {
            return 1;
        } else {
            return mType == 2 ? 2 : 3;
        }
    }


    /**
     * Holds the views of one picture card, looked up once by id when the row is inflated.
     */
    public static class PicturesAdapterView extends BaseViewHolder {
        LinearLayout rootView;
        KLMImageView icon;
        KLMEduSohoIconTextView like;
        TextView likeNum;
        TextView title;
        KLMCircleImageView head;
        TextView name;

        public PicturesAdapterView(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_pictures_layout);
            icon = itemView.findViewById(R.id.item_pictures_image);
            title = itemView.findViewById(R.id.item_picture_des);
            head = itemView.findViewById(R.id.item_pictures_head);
            name = itemView.findViewById(R.id.item_pictures_name);
            like = itemView.findViewById(R.id.item_pictures_like);
            likeNum = itemView.findViewById(R.id.item_pictures_like_num);
        }
    }

    /**
     * Holds the views of one show post. The three goods views are also gathered in order into
     * goodsListText, so the bind loop puts goods i into view i.
     */
    public static class MShowAdapterView extends BaseViewHolder {
        LinearLayout rootView;
        KLMCircleImageView head;
        TextView name;
        TextView time;
        CollapsedTextView title;
        KLMEduSohoIconTextView goods1;
        KLMEduSohoIconTextView goods2;
        KLMEduSohoIconTextView goods3;
        RecyclerView goodsListReclcye;
        RelativeLayout shareLayout;
        KLMEduSohoIconTextView shareItem;
        RelativeLayout commentLayout;
        KLMEduSohoIconTextView commentItem;
        RelativeLayout likeLayout;
        KLMEduSohoIconTextView likeItem;
        ImageView ivWeiDianType;
        KLMEduSohoIconTextView txtGuanFang;
        ImageView ivJingXuan;
        TextView likeNum;
        TextView commitNum;
        List<KLMEduSohoIconTextView> goodsListText;

        public MShowAdapterView(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_show_layout);
            head = itemView.findViewById(R.id.item_show_person_head);
            name = itemView.findViewById(R.id.item_show_person_name);
            time = itemView.findViewById(R.id.item_show_person_time);
            title = itemView.findViewById(R.id.item_show_des);
            goods1 = itemView.findViewById(R.id.item_show_goods_1);
            goods2 = itemView.findViewById(R.id.item_show_goods_2);
            goods3 = itemView.findViewById(R.id.item_show_goods_3);
            goodsListReclcye = itemView.findViewById(R.id.item_show_goods_list);
            shareLayout = itemView.findViewById(R.id.item_show_bottom_share_layout);
            shareItem = itemView.findViewById(R.id.item_show_bottom_share_text);
            commentLayout = itemView.findViewById(R.id.item_show_bottom_comment_layout);
            commentItem = itemView.findViewById(R.id.item_show_bottom_comment_text);
            likeLayout = itemView.findViewById(R.id.item_show_bottom_like_layout);
            likeItem = itemView.findViewById(R.id.item_show_bottom_like_text);
            ivWeiDianType = itemView.findViewById(R.id.ivWeiDianType);
            txtGuanFang = itemView.findViewById(R.id.txtGuanFang);
            ivJingXuan = itemView.findViewById(R.id.ivJingXuan);
            likeNum = itemView.findViewById(R.id.item_show_bottom_like_text_num);
            commitNum = itemView.findViewById(R.id.item_show_bottom_comment_text_num);
            goodsListText = new ArrayList<>();
            goodsListText.add(goods1);
            goodsListText.add(goods2);
            goodsListText.add(goods3);
        }
    }

    /**
     * Holds only the root of the add-picture tile, whose height and click are set at bind time.
     */
    public static class MAddAdapterView extends BaseViewHolder {
        LinearLayout rootView;

        public MAddAdapterView(final View itemView) {
            super(itemView);
            rootView = itemView.findViewById(R.id.item_add_pictures_root);
        }
    }
}
