/*
 * Builds a grid of single-choice check boxes from a list of PicItem values and reports which one
 * is chosen. updateData or setData stores the attribute id and the list. initView then inflates
 * one item per value, styles it by its stock state, measures and sizes it, and addItem packs the
 * items into horizontal rows of at most three. Clicks go through OnChkClickEvent, which leaves
 * only the clicked box checked via notifyAllItemView and tells the OnSelectListener. getSelectAttr
 * later reads the checked box back as an "attrId-valueId" string, and mItemViews is the list that
 * initView fills and the other methods walk.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.dorberix.cn.R;
import com.dorberix.cn.groupbuy.detail_bean.PicItem;
import com.dorberix.cn.talk.activity.RunTimeData;
import com.dorberix.cn.util.StringUtils;
import com.dorberix.cn.util.Util;
import com.calretix.talk.utils.BaseComFunc;

import java.util.ArrayList;
import java.util.List;

public class GroupBuyDetailSelectCheckBoxs extends LinearLayout {

    private LayoutInflater mLayoutInflater;
    private LinearLayout mLlytRoot;

    private Context mContext;

    /**
     * Index into valueList of the last clicked box; it stays -1 until a click happens.
     */
    private int mSelectPosition = -1;

    private List<View> mItemViews = new ArrayList<View>();
    private int maxItemW;
    private WindowManager wm;
    private int mSrcW;
    /**
     * Items per row, set in initView, capped at three and at least one; addItem divides by it.
     */
    private int maxOneRowItemCount = -1;
    private String attrId;
    private int paddingSize;
    private ArrayList<PicItem> valueList;

    public int textMinWidth;


    public GroupBuyDetailSelectCheckBoxs(Context context) {
        super(context);
    }

    /**
     * Only this constructor sets the context, inflater and screen width that initView needs, so
     * the view is meant to be created from a layout file.
     */
    public GroupBuyDetailSelectCheckBoxs(Context context, AttributeSet attrs) {
        super(context, attrs);

        mContext = context;

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        wm = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE));
        mSrcW = wm.getDefaultDisplay().getWidth();

        // A third of the screen width minus 80 dp; for example, a 1080 px screen at density 3
        // gives (1080 - 240) / 3 = 280 px.
        textMinWidth=(RunTimeData.getInstance().getmScreenWidth() - BaseComFunc.DipToPixels(context, 80))/3;

    }

    /**
     * Must run after valueList is set; on a null or empty list it inflates only the root and adds
     * no rows.
     */
    private void initView() {

        mLlytRoot = (LinearLayout) mLayoutInflater.inflate(R.layout.view_single_select_chk, this).findViewById(R.id.single_select_root);

        if (valueList == null || valueList.size() == 0) {
            return;
        }

        for (int i = 0; i < valueList.size(); i++) {
            View itemView = mLayoutInflater.inflate(R.layout.item_single_select, null);
            final CheckBox chk = (CheckBox) itemView.findViewById(R.id.single_select_chk);
            LinearLayout layout= (LinearLayout) itemView.findViewById(R.id.item_single_select_root);
            paddingSize=((LinearLayout)(itemView.findViewById(R.id.item_single_select_root))).getPaddingRight();

            // Out-of-stock values are greyed, not clickable and get no listener, so a click can
            // never make them the selection.
            if (valueList.get(i).isNoGoods()) {
                // 不可点击
                chk.setTextColor(getResources().getColor(R.color.c_999999));
                chk.setBackgroundResource(R.drawable.corners_bg_e5_yuanjiao);
                chk.setClickable(false);
            }else if(valueList.get(i).isNoGoods()){
                chk.setTextColor(getResources().getColor(R.color.c_999999));
                chk.setBackgroundResource(R.drawable.corners_bg_e5_yuanjiao);
                chk.setClickable(false);
            } else {
                chk.setBackgroundResource(R.drawable.single_select_chk_bule_bg);
                chk.setClickable(true);
                // Only enabled items can start checked from isSelect.
                if (valueList.get(i).isSelect()) {
                    chk.setChecked(true);
                }
                chk.setOnClickListener(new OnChkClickEvent());
            }
            chk.setText(valueList.get(i).getValue());
            // The tag is the index in valueList; the click handler and getSelectAttr map a box
            // back to its value through it.
            chk.setTag(i);

            // Measuring with unspecified specs gives the item's natural width before any layout
            // pass.
            measureView(itemView);

            int w = itemView.getMeasuredWidth();

            if(w<textMinWidth){
                w=textMinWidth;
            }
            // The divisor uses the widest item of earlier iterations, since maxItemW is only
            // updated at the end of the loop; for i = 0 it is 0. Example: mSrcW 1080 at density 3,
            // with 20 dp as 60 px and maxItemW 280, gives (1080 - 30) / 340 = 3.
            maxOneRowItemCount = (mSrcW - dip2px(mContext, 10)) / (maxItemW + Util.dip2px(mContext, 20));
            if(maxOneRowItemCount>3){
                maxOneRowItemCount = 3;
            }
            if (maxOneRowItemCount == 0) {
                maxOneRowItemCount = 1;
            }
            // Padding is in pixels: the first column gets 5 on the left, the second 5 on the
            // right, and any third 5 on both sides.
            int num=i%maxOneRowItemCount;
            if(num == 1){
                chk.setPadding(0,0,5,0);
            }
            else if(num == 0){
                chk.setPadding(5,0,0,0);
            }else {
                chk.setPadding(5,0,5,0);
            }
            // Height is 25 dp; width is the natural width raised to at least textMinWidth.
            chk.setLayoutParams(new LinearLayout.LayoutParams(w, BaseComFunc.DipToPixels(mContext,25)));
            mItemViews.add(itemView);
            if (w > maxItemW) {
                maxItemW = w;
            }
        }


        addItem();
    }

    /**
     * Example with 7 items and three per row: rowCount is 2 and lastRowItemCount is 1, giving rows
     * of 3, 3 and 1.
     */
    private void addItem() {

        int rowCount = mItemViews.size() / maxOneRowItemCount;
        int lastRowItemCount = mItemViews.size() % maxOneRowItemCount;

        // Every item in a full or leftover row gets an equal share of the screen width minus 10
        // dp, whatever its measured width.
        int itemW = (mSrcW - dip2px(mContext, 10)) / maxOneRowItemCount;

        for (int i = 0; i < rowCount; i++) {
            LinearLayout llytRow = getNewRow();
            for (int j = 0; j < maxOneRowItemCount; j++) {

                View itemView = mItemViews.get(maxOneRowItemCount * i + j);
                resetItemWidth(itemView, itemW);

                llytRow.addView(itemView);
            }
            mLlytRoot.addView(llytRow);
        }

        if (lastRowItemCount != 0 && rowCount > 0) {
            LinearLayout llytRow = getNewRow();
            for (int i = 0; i < lastRowItemCount; i++) {
                View itemView = mItemViews.get(maxOneRowItemCount * rowCount + i);
                resetItemWidth(itemView, itemW);
                llytRow.addView(itemView);
            }
            mLlytRoot.addView(llytRow);
        } else if (rowCount == 0) {
            LinearLayout llytRow = getNewRow();
            for (int i = 0; i < valueList.size(); i++) {
                View itemView = mItemViews.get(i);
                itemW = (mSrcW - dip2px(mContext, 16)) / 3;
                resetItemWidth(itemView, itemW);
                llytRow.addView(itemView);
            }
            mLlytRoot.addView(llytRow);
        }

    }

    /**
     * Width goes on the item root, and its height follows the row.
     */
    private void resetItemWidth(View itemView, int itemW) {
        LinearLayout itemViewRoot = (LinearLayout) itemView.findViewById(R.id.item_single_select_root);
        int tempW = itemW;
        LinearLayout.LayoutParams lp = new LayoutParams(tempW, LayoutParams.MATCH_PARENT);

        itemViewRoot.setLayoutParams(lp);
    }

    private LinearLayout getNewRow() {
        LinearLayout llytRow = new LinearLayout(mContext);
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);

        llytRow.setOrientation(LinearLayout.HORIZONTAL);
        llytRow.setLayoutParams(lp);
        return llytRow;
    }

    /**
     * A null list keeps the previous valueList; old rows and item views are dropped before
     * rebuilding.
     */
    public void updateData(String attrid, ArrayList<PicItem> list) {
        attrId = attrid;
        if (list != null) {
            valueList = list;
        }
        if (mLlytRoot != null) {
            mLlytRoot.removeAllViews();
        }
        if (mItemViews != null) {
            mItemViews.clear();
        }

        initView();
    }

    /**
     * Unlike updateData, old rows are not removed here, so rows from an earlier call stay in place.
     */
    public void setData(String attrid, ArrayList<PicItem> list) {
        attrId = attrid;
        if (list != null) {
            valueList = list;
        }
        mItemViews.clear();

        initView();
    }

    /**
     * Compares against the field mSelectPosition rather than the argument; callers set the field
     * first, so both hold the same index.
     */
    private void notifyAllItemView(int selectPosition) {

        for (View view : mItemViews) {
            CheckBox chk = (CheckBox) view.findViewById(R.id.single_select_chk);

            if (((Integer) chk.getTag()).intValue() != mSelectPosition) {
                chk.setChecked(false);
            }
        }
    }

    /**
     * Example: attrId "12" and a checked value with id "34" give "12-34". With no box checked, the
     * string ends in "-" and becomes "-1", and an attrId that isEmpty1 rejects also yields "-1".
     * Several checked boxes would have their ids appended back to back.
     */
    public String getSelectAttr() {

        String attr = "";

        if (!StringUtils.isEmpty1(attrId)) {
            attr = attrId + "-";

            for (View view : mItemViews) {
                CheckBox chk = (CheckBox) view.findViewById(R.id.single_select_chk);

                if (chk.isChecked()) {
                    attr += valueList.get((int) chk.getTag()).getId();
                }

            }
            if (attr.endsWith("-")) {
                attr = "-1";
            }
        } else {
            attr = "-1";
        }

        return attr;
    }

    private class OnChkClickEvent implements View.OnClickListener {

        /**
         * CheckBox toggles its state before this listener runs, so isChecked reports the new
         * state.
         */
        @Override
        public void onClick(View v) {

            CheckBox chk = (CheckBox) v;

            // The box was just checked: it becomes the selection, the other boxes are cleared and
            // the listener is told, so mOnSelectListener must be set before then.
            if (chk.isChecked()) {
                mSelectPosition = (int) v.getTag();

                notifyAllItemView(mSelectPosition);

                mOnSelectListener.onGridVSelect(attrId, mSelectPosition);
            } else {
                chk.setChecked(true);
                mSelectPosition = (int) v.getTag();
                notifyAllItemView(mSelectPosition);
            }

        }

    }

    public interface OnSelectListener {

        void onGridVSelect(String attrid, int position);
    }

    public OnSelectListener mOnSelectListener;

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void measureView(View v) {

        if (v == null)
            return;

        int w = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec(0,
                View.MeasureSpec.UNSPECIFIED);
        v.measure(w, h);
    }

    /**
     * Rounds to the nearest pixel: 10 dp at density 2.75 is 27.5, plus 0.5, which truncates to 28.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }

}
