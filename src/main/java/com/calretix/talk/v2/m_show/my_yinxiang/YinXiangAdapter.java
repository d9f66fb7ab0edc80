/*
 * Binds a header row plus one row per evaluation entry into a RecyclerView. Position 0 shows the
 * impression tags from TabList and an edit link that opens YinXiangUpdateActivty with that list.
 * Each later position p shows recordList entry p-1 with its avatar, name, time and own tags, and
 * it is highlighted when its id equals evaluate_id. SetTags wraps tag views into rows: it measures
 * each label with a Paint and starts a new horizontal LinearLayout when the remaining width runs
 * out. addItemView inflates one tag, and resetTextViewMarginsRight drops the right margin from a
 * row's last tag.
 */
package com.calretix.talk.v2.m_show.my_yinxiang;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMCircleImageView;
import com.calretix.talk.R;
import com.calretix.talk.chat.group.CommonMyFriendDetailActivity;
import com.calretix.talk.utils.BaseComFunc;
import com.calretix.talk.v2.m_show.my_yinxiang.model.MYinXiang;

import java.io.Serializable;
import java.util.List;

/**
 * The item count is recordList.size() + 1 because of the header row, so an empty list still shows
 * the header with linNull visible.
 */
public class YinXiangAdapter extends RecyclerView.Adapter<YinXiangAdapter.ViewHolder> {
    private LayoutInflater mInflater;
    private List<MYinXiang.EvaluateListBean> recordList;
    private Activity context;

    /**
     * Impression tags for the header row, possibly null; the edit link passes them on as a
     * Serializable extra.
     */
    List<MYinXiang.ImpressionListBeanX> TabList;
    String cate_id;

    /**
     * Right margin in pixels after each tag. SetTags also subtracts it from the remaining row
     * width.
     */
    final int itemMargins = 10;
    /**
     * Top margin in pixels of every tag row after the first.
     */
    final int lineMargins = 15;
    /**
     * Id of the entry to highlight; the activity may set it to null, and then no entry matches.
     */
    private String evaluate_id = "";

    public YinXiangAdapter(Activity context, List<MYinXiang.EvaluateListBean> list, List<MYinXiang.ImpressionListBeanX> TabList) {
        this.mInflater = LayoutInflater.from(context);
        this.context = context;
        this.recordList = list;
        this.TabList = TabList;
    }

    public void setEvaluate_id(String evaluate_id) {
        this.evaluate_id = evaluate_id;
    }

    /**
     * Only replaces the reference, so the caller must notify the adapter or its wrapper.
     */
    public void setData(List<MYinXiang.EvaluateListBean> list) {
        this.recordList = list;
    }

    @Override
    public int getItemViewType(int position) {
        // The default implementation returns 0 for any position, so every row, header included,
        // shares one view type and layout.
        return super.getItemViewType(position - 1);
    }

    @Override
    public long getItemId(int position) {
        // The default implementation returns RecyclerView.NO_ID whatever position is passed.
        return super.getItemId(position - 1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row inflates one layout that holds both the header part (rlTop) and the entry part
        // (rlBoby). Holders are recycled, so onBindViewHolder must set visibility and background
        // on each bind.
        View view = mInflater.inflate(R.layout.item_yinxiang_list, parent, false);
        ViewHolder holder = new ViewHolder(view);
        // 获取组件
        holder.cirIvHead = (KLMCircleImageView) view.findViewById(R.id.cirIvHead);
        holder.txtName = (TextView) view.findViewById(R.id.txtName);
        holder.txtTime = (TextView) view.findViewById(R.id.txtTime);


        holder.txtUpdate = (TextView) view.findViewById(R.id.txtUpdate);
        holder.rlTop = (RelativeLayout) view.findViewById(R.id.rlTop);
        holder.linTopTag = (LinearLayout) view.findViewById(R.id.linTopTag);
        holder.rlBoby = (RelativeLayout) view.findViewById(R.id.rlBoby);
        holder.linBtmTag = (LinearLayout) view.findViewById(R.id.linBtmTag);
        holder.linNull = (LinearLayout) view.findViewById(R.id.linNull);
        holder.vBottomLine = view.findViewById(R.id.vBottomLine);


        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (0 == position) {
            holder.rlTop.setVisibility(View.VISIBLE);
            holder.rlBoby.setVisibility(View.GONE);
            holder.vBottomLine.setVisibility(View.GONE);
            holder.itemView.setBackgroundResource(R.color.white);

            if (TabList != null && TabList.size() > 0) {
                // In the header, tag labels include popularity when it is nonzero (isEdit true).
                SetTags(holder.linTopTag, context, TabList, true);
            }
            //修改评价
            holder.txtUpdate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.setClass(context, YinXiangUpdateActivty.class);
                    intent.putExtra("listYinXiang", (Serializable) TabList);
                    context.startActivity(intent);
                }
            });
            // linNull marks the empty state and is shown when no entry is loaded.
            if (recordList.size() == 0) {
                holder.linNull.setVisibility(View.VISIBLE);
            } else {
                holder.linNull.setVisibility(View.GONE);
            }
        } else {
            // The index is offset by one because position 0 is the header.
            final MYinXiang.EvaluateListBean item = recordList.get(position - 1);
            try {
                // A null evaluate_id on the entry throws here and is swallowed, and the background
                // is then left as it was.
                if (item.getEvaluate_id().equals(evaluate_id)) {
                    holder.itemView.setBackgroundResource(R.color.miaoxiu_gaoliang);
                } else {
                    holder.itemView.setBackgroundResource(R.color.white);
                }
            } catch (Exception e) {
            }

            holder.rlTop.setVisibility(View.GONE);
            holder.rlBoby.setVisibility(View.VISIBLE);
            holder.vBottomLine.setVisibility(View.VISIBLE);

            // 绑定数据
            holder.cirIvHead.setImageUrl(context, item.getUser_pic());
            holder.txtName.setText(item.getName());
            holder.txtTime.setText(item.getTime_str());
            // Tags are rebuilt on every bind. Clearing them when there are none keeps a recycled
            // holder from showing another entry's tags.
            if (item.getImpression_list() != null && item.getImpression_list().size() > 0) {
                SetTags(holder.linBtmTag, context, item.getImpression_list(), false);
            } else {
                holder.linBtmTag.removeAllViews();
            }

            // The avatar and the name both open the friend detail screen for the entry's user_id.
            holder.cirIvHead.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, CommonMyFriendDetailActivity.class);
                    i.putExtra("friend_id", item.getUser_id());
                    context.startActivity(i);
                }
            });
            holder.txtName.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, CommonMyFriendDetailActivity.class);
                    i.putExtra("friend_id", item.getUser_id());
                    context.startActivity(i);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the header row.
        return recordList.size() + 1;
    }

    /**
     * Its fields are filled once in onCreateViewHolder and reused across binds.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        KLMCircleImageView cirIvHead;
        TextView txtName;
        TextView txtTime;
        TextView txtUpdate;
        View vBottomLine;


        LinearLayout linTopTag;

        RelativeLayout rlTop;


        RelativeLayout rlBoby;

        LinearLayout linBtmTag;

        LinearLayout linNull;





        public ViewHolder(View arg0) {
            super(arg0);
        }
    }


    /**
     * 获取tag
     */
    private void SetTags(LinearLayout Tab, final Activity context, List<MYinXiang.ImpressionListBeanX> TabList, Boolean isEdit) {
        //先移除所有标签
        Tab.removeAllViews();
        //获取屏幕宽度
        Display display = context.getWindowManager().getDefaultDisplay();
        // 得到组件中可用的宽度
        int viewWidthAll = display.getWidth() - Tab.getPaddingRight()
                - Tab.getPaddingLeft();
        // The available width is the display width minus Tab's horizontal padding, not Tab's
        // measured width. Entry rows (isEdit false) subtract a further 77dp.
        if (!isEdit) {
            viewWidthAll = viewWidthAll - BaseComFunc.DipToPixels(context, 77);
        }

        // 获取LayoutInflater
        LayoutInflater inflater = context.getLayoutInflater();
        // 查出TextView的布局
        View outerView = inflater.inflate(R.layout.item_textview_yinxiang, null);
        // A throwaway tag, inflated only to supply padding and text size for measuring; it is
        // never added to the layout.
        TextView innerText = (TextView) outerView.findViewById(R.id.txtName);
        Paint mPaint = new Paint();
        int itemPaddingWidth = innerText.getCompoundPaddingLeft()
                + innerText.getCompoundPaddingRight();//item里面内容左右两边的内边界长度
        LinearLayout.LayoutParams itemLayoutLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        //这里设置TextView右侧的外边界长度
        itemLayoutLP.setMargins(0, 0, itemMargins, 0);
        // The Paint uses the tag's text size so that measureText matches the width of the drawn
        // label.
        mPaint.setTextSize(innerText.getTextSize());
        // 新建一个线性布局容器
        LinearLayout layoutContainer = new LinearLayout(context);
        //设置布局方向为水平方向
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutContainer.setLayoutParams(containerParams);
        layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The first row has no top margin; rows created later use containerParamsMargins.
        Tab.addView(layoutContainer);

        //设置布局的外边界
        LinearLayout.LayoutParams containerParamsMargins = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        containerParamsMargins.setMargins(0, lineMargins, 0, 0);


        // Example with viewWidthAll 1000 and every tag measuring 300: the remaining width goes
        // 1000 → 690 → 380 → 70. The fourth tag fails 70 > 300, so it starts a new row, the width
        // resets to 1000 and then drops to 690.
        int line_ok_width = viewWidthAll;//每行剩余的可用宽度
        //设置好TextView容器之后，开始循环添加标签并实现自动换行
        for (int count = 0; count < TabList.size(); count++) {
            //首先先判断TextView该取什么内容
            String strTemp = TabList.get(count).getImpression();
            // Builds the same text that addItemView will show, so the measured width matches the
            // label.
            if (isEdit) {
                if (TabList.get(count).getPopularity() == 0) {
                    strTemp = TabList.get(count).getImpression();
                } else {
                    strTemp = TabList.get(count).getImpression() + "  " + TabList.get(count).getPopularity();
                }
            }

            //计算每个textview的宽度，包括内容以及内边距
            float text_width_half = mPaint.measureText(strTemp) + itemPaddingWidth + 30.0f;
            //如果所需宽度小于剩余的宽度，添加一个标签
            if (line_ok_width > text_width_half) {

                // The test is strict, so a tag exactly as wide as the remaining width goes to the
                // next row.
                addItemView(inflater, layoutContainer, itemLayoutLP, TabList.get(count), count, isEdit);

            } else {
                //移除容器中最后一个标签的右边界
                if (layoutContainer.getChildCount() > 0) {
                    // The finished row's last tag loses its right margin. If the very first tag is
                    // too wide, the first row stays empty and the tag gets a row of its own.
                    resetTextViewMarginsRight(layoutContainer);
                }
                //如果所需宽度大于剩余的宽度，添加一个标签并将之放置于下一行
                layoutContainer = new LinearLayout(context);
                //设置新布局的布局参数
                layoutContainer.setLayoutParams(containerParamsMargins);
                layoutContainer.setOrientation(LinearLayout.HORIZONTAL);
                //添加新TextView
                addItemView(inflater, layoutContainer, itemLayoutLP, TabList.get(count), count, isEdit);
                //添加到原容器中
                Tab.addView(layoutContainer);
                //重置新容器剩余宽度
                line_ok_width = viewWidthAll;
            }

            //每添加一个TextView，就重新计算一次剩余宽度
            line_ok_width = (int) (line_ok_width - text_width_half + 0.5f) - itemMargins;
        }
    }

    /**
     * 重置TextView的margins属性
     */
    private void resetTextViewMarginsRight(ViewGroup vg) {
        // Assumes vg has at least one child, which SetTags checks before calling.
        View tempTextView = vg.getChildAt(vg.getChildCount() - 1);
        LinearLayout.LayoutParams tempResetParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Fresh WRAP_CONTENT params carry no margins, which removes the shared right margin.
        tempTextView.setLayoutParams(tempResetParams);
    }

    /**
     * 添加一项标签至视图中
     */
    private void addItemView(LayoutInflater inflater, ViewGroup vg, LinearLayout.LayoutParams lp, MYinXiang.ImpressionListBeanX item, final int count, Boolean isEdit) {
        // Inflated without a parent, so the layout's root params are dropped; lp from SetTags,
        // shared by all tags, sets the size and right margin.
        View itemInner = inflater.inflate(R.layout.item_textview_yinxiang, null);
        TextView innerText = (TextView) itemInner.findViewById(R.id.txtName);

        ImageView ivClose = (ImageView) itemInner.findViewById(R.id.ivClose);
        // The close icon is hidden in both modes; only the label text differs.
        if (isEdit) {
            ivClose.setVisibility(View.GONE);
            if (item.getPopularity() == 0) {
                innerText.setText(item.getImpression());
            } else {
                innerText.setText(item.getImpression() + "  " + item.getPopularity());
            }
        } else {
            ivClose.setVisibility(View.GONE);
            innerText.setText(item.getImpression());
        }

        vg.addView(itemInner,
                lp);
    }


}
