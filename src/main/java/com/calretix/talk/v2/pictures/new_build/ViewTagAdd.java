/*
 * Drives an inflated tag-editing panel for a picture: three text inputs hold the tags at positions
 * 0, 1 and 2, with the middle one kept as a price, and an optional linked goods item is shown with
 * a delete button. A caller first invokes showAddTagView, which snapshots the given tag group and
 * fills the inputs. Goods are chosen elsewhere through gotoChoseGoods and arrive back through
 * onGoodsAdded. Confirm validates the inputs and hands a rebuilt TagGroupModel to the listener.
 * Cancel and the system back key compare the inputs with the snapshot and ask for confirmation
 * only when they differ.
 */
package com.calretix.talk.v2.pictures.new_build;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.TextAppearanceSpan;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calretix.library.imageview.KLMImageView;
import com.calretix.library.utils.BaseToast;
import com.calretix.talk.R;
import com.calretix.talk.customview.KLMEditText;
import com.calretix.talk.customview.KLMEduSohoIconTextView;
import com.calretix.talk.utils.BeanCloneUtil;
import com.calretix.talk.v2.model.GoodsItemPictures;
import com.calretix.talk.v2.tagview.model.TagGroupModel;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A RelativeLayout subclass that does not add rootView as a child itself; it only looks up and
 * wires views inside the root layout passed in.
 */
public class ViewTagAdd extends RelativeLayout {

    private Context mContext;
    private RelativeLayout rootView;
    private OnViewAddTagListener mListener;

    private RelativeLayout orderLayout;
    private RelativeLayout goodsLayout;
    private KLMImageView goodsDelete;
    private KLMEduSohoIconTextView goods;

    private RelativeLayout goodLayout;
    private KLMEditText inputTag1;
    private KLMEditText inputTag2;
    private KLMEditText inputTag3;
    private Button sure;
    private Button cancel;
    /**
     * Both indexes start at -1 in initView and are replaced by showAddTagView; they are passed
     * back unchanged in the confirm and cancel callbacks.
     */
    private int pictureIndex;
    private int tagIndex;

    /**
     * The linked goods item; an empty or null goods_id means no goods is linked, which decides
     * whether the tag name is mandatory and whether spu fields are copied into the result.
     */
    private String goods_id;
    private String goods_name;
    private String goods_spu_sn;

    /**
     * A clone of the model passed to showAddTagView. It is the baseline for doesModify and the
     * source of the position and type copied into every rebuilt model, so showAddTagView must run
     * before confirm or cancel.
     */
    private TagGroupModel tagModelLast;
    public ViewTagAdd(Context context, RelativeLayout root, OnViewAddTagListener listener) {
        super(context);
        mContext = context;
        rootView = root;
        mListener = listener;
        initView();
    }

    public void initView() {
        this.rootView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT));
        pictureIndex = -1;
        tagIndex = -1;
        orderLayout = (RelativeLayout) this.rootView.findViewById(R.id.add_tag_order_layout);
        goodsLayout = (RelativeLayout) this.rootView.findViewById(R.id.add_tag_goods_show_layout);
        goodsDelete = (KLMImageView) this.rootView.findViewById(R.id.add_tag_goods_show_delete);
        goods = (KLMEduSohoIconTextView) this.rootView.findViewById(R.id.add_tag_goods_show);
        goodLayout = (RelativeLayout) this.rootView.findViewById(R.id.add_tag_goods_layout);
        inputTag1 = (KLMEditText) this.rootView.findViewById(R.id.add_tag_input_tag1);
        inputTag2 = (KLMEditText) this.rootView.findViewById(R.id.add_tag_input_tag2);
        inputTag3 = (KLMEditText) this.rootView.findViewById(R.id.add_tag_input_tag3);
        sure = (Button) this.rootView.findViewById(R.id.add_tag_sure);
        cancel = (Button) this.rootView.findViewById(R.id.add_tag_cancel);
        sure.setOnClickListener(view -> onSureCLick());
        cancel.setOnClickListener(view -> onCancelCLick());
        orderLayout.setOnClickListener(view -> onOrderLayoutClick());
        goodLayout.setOnClickListener(view -> onGoodsLayoutClick());
        // setCompoundDrawables draws with the drawable's existing bounds, so they are set to its
        // minimum size first; the same instance is shared by all three inputs.
        Drawable drawable1 = getResources().getDrawable(R.drawable.search_clear_pressed);
        drawable1.setBounds(0, 0, drawable1.getMinimumWidth(), drawable1.getMinimumHeight());
        inputTag1.setCompoundDrawables(null, null, drawable1, null);
        inputTag2.setCompoundDrawables(null, null, drawable1, null);
        inputTag3.setCompoundDrawables(null, null, drawable1, null);
        inputTag1.setText("");
        inputTag2.setText("");
        inputTag3.setText("");
        goodsLayout.setVisibility(GONE);
        goodsDelete.setOnClickListener(view -> onDeleteGoodsClick());
        // Keeps the price field as "¥" plus a number of at most 100000 with up to two decimals
        inputTag2.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The flag guards against re-entry: when this watcher itself writes the
                // "¥"-prefixed text, the nested callback sees the flag, clears it and stops. An
                // empty text also clears the flag, which covers setText("") calls.
                String priceText = s.toString();
                if (TextUtils.isEmpty(priceText) || doesSelfModifyInputPrice) {
                    doesSelfModifyInputPrice = false;
                    return;
                }
                if (priceText.contains(".")) {
                    String[] list = priceText.split("\\.", -1);
                    // Keeps only the first two dot-separated parts. "1.2." splits to ["1","2",""]
                    // (the trailing empty part is kept) and "1.2.3" to three parts; both
                    // become "1.2". This setText leaves the flag false, so the nested call checks
                    // "1.2" again.
                    if (list.length > 2) {
                        priceText = list[0] + "." + list[1];
                        inputTag2.setText(priceText);
                        inputTag2.setSelection(priceText.length());
                        return;
                    }
                }
                // A lone "." or "¥." becomes "0.". The nested call then parses "0." as 0.0, keeps
                // it and prefixes it, giving "¥0.". A lone "¥" is cleared instead.
                if (priceText.equals("¥.") || priceText.equals(".")) {
                    inputTag2.setText("0.");
                } else if (priceText.equals("¥")) {
                    inputTag2.setText("");
                } else {
                    // The "¥" is removed before parsing, so "¥12.5" parses to 12.5.
                    Double price = Double.parseDouble(priceText.replace("¥", ""));
                    if (price > 100000) {
                        priceText = "100000";
                    } else if (String.valueOf(price).split("\\.").length > 1 && String.valueOf(price).split("\\.")[1].length() > 2) {
                        priceText = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
                    }
                    // Any rewritten value (the clamp to "100000" or the two-decimal form) lacks
                    // "¥" and is re-prefixed here. For example, typing "5" yields "¥5" with the
                    // cursor at the end, while text already starting with "¥" and needing no
                    // change is left alone.
                    if (!priceText.contains("¥")) {
                        doesSelfModifyInputPrice = true;
                        priceText = "¥" + priceText;
                        inputTag2.setText(priceText);
                        inputTag2.setSelection(priceText.length());
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Removing the goods link always goes through a confirmation dialog.
     */
    private void onDeleteGoodsClick() {
        showDialogToDelete();
    }

    private void showDialogToDelete() {
        AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
        normalDialog.setTitle("确认删除？");
        normalDialog.setMessage("确认删除此标签商品，删除后标签将不能直接跳转商品详情页");
        normalDialog.setPositiveButton("确认删除", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Clears only the goods link; the three tag inputs keep their text, and on confirm
                // the spu fields are then written as empty strings.
                goods_name = "";
                goods_id = "";
                goods_spu_sn = "";
                goods.setText("");
                goodsLayout.setVisibility(GONE);
            }
        });
        normalDialog.setNegativeButton("我不删除",
            new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });
        normalDialog.show();
    }

    /**
     * Entry point for a goods item chosen after gotoChoseGoods.
     */
    public void onGoodsAdded(GoodsItemPictures item) {
        showGoods(item);
    }

    /**
     * Back press follows the same path as the cancel button, including the unsaved-changes check.
     */
    public void onSystemBackClick() {
        onCancelCLick();
    }

    /**
     * Overwrites all three inputs with the goods' name, price and source title; the price passes
     * through the price watcher and gets its "¥" prefix.
     */
    private void showGoods(GoodsItemPictures item) {
        setGoodsShow(mContext.getResources().getString(R.string.icon_goods) + " " + item.getSpu_name());
        goodsLayout.setVisibility(VISIBLE);
        inputTag1.setText(item.getSpu_name());
        inputTag2.setText(item.getV_price());
        inputTag3.setText(item.getFrom_title());
        goods_id = item.getSpu_id();
        goods_spu_sn = item.getSpu_sn();
        goods_name = item.getSpu_name();
    }

    /**
     * Styles index 0 to 1, the first character of the icon string, with text_40 and the rest of
     * the text with text_45; showDes must be at least one character long, which the appended " "
     * guarantees.
     */
    private void setGoodsShow(String showDes) {
        SpannableString styledText = new SpannableString(showDes);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_40), 0, 1,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        styledText.setSpan(new TextAppearanceSpan(mContext, R.style.text_45), 1, showDes.length(),
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        goods.setText(styledText, TextView.BufferType.SPANNABLE);
    }

    /**
     * The string argument tells the listener which picker the user chose, "order" here and "goods"
     * below.
     */
    private void onOrderLayoutClick() {
        if (null != mListener) {
            mListener.gotoChoseGoods("order");
        }
    }

    private void onGoodsLayoutClick() {
        if (null != mListener) {
            mListener.gotoChoseGoods("goods");
        }
    }

    private boolean doesSelfModifyInputPrice = false;

    /**
     * The snapshot is cloned before any field changes, so later edits to the inputs or to the
     * caller's model do not change the baseline used by doesModify.
     */
    public void showAddTagView(final int pictureIndex, final int tagIndex, final TagGroupModel model) {
        tagModelLast = BeanCloneUtil.cloneTo(model);
        if (TextUtils.isEmpty(model.getSpu_id())) {
            goods.setText("");
            goodsLayout.setVisibility(GONE);
            goods_id = "";
            goods_spu_sn = "";
            goods_name = "";
        } else {
            goods_id = model.getSpu_id();
            goods_spu_sn = model.getSpu_sn();
            goods_name = model.getSpu_name();
            setGoodsShow(mContext.getResources().getString(R.string.icon_goods) + " " + model.getSpu_name());
            goodsLayout.setVisibility(VISIBLE);
        }
        // The inputs are cleared before refilling, so positions missing from the model stay empty
        // instead of keeping text from an earlier session.
        inputTag1.setText("");
        inputTag2.setText("");
        inputTag3.setText("");
        this.pictureIndex = pictureIndex;
        this.tagIndex = tagIndex;
        // Each tag is placed in the input for its pos. A pos other than 0, 1 or 2 is ignored, and
        // if two tags share a pos the later one wins. The cursor is moved to the end of the name.
        for (int i = 0; i < model.getTags().size(); i++) {
            if (model.getTags().get(i).getPos() == 0) {
                inputTag1.setText(model.getTags().get(i).getName());
                inputTag1.setSelection(model.getTags().get(i).getName().length());
            } else if (model.getTags().get(i).getPos() == 1) {
                inputTag2.setText(model.getTags().get(i).getName());
                inputTag2.setSelection(model.getTags().get(i).getName().length());
            } else if (model.getTags().get(i).getPos() == 2) {
                inputTag3.setText(model.getTags().get(i).getName());
                inputTag3.setSelection(model.getTags().get(i).getName().length());
            }
        }
    }

    /**
     * A null model means validation failed and a toast was shown, so the listener is not called.
     */
    private void onSureCLick() {
        TagGroupModel tagGroupModel = getModifySureTag();
        if (null != tagGroupModel && null != mListener) {
            mListener.onSureClick(pictureIndex, tagIndex, tagGroupModel);
        }
    }

    /**
     * Builds the model that cancel compares against the snapshot. It has no validation, and when
     * no goods is linked it leaves the spu fields as the new TagGroupModel's defaults instead of
     * blanking them.
     */
    private TagGroupModel getModifyCancelTag() {
        // All spaces are removed, not just the ends, so "a b" becomes "ab".
        String tagString1 = inputTag1.getText().toString().replace(" ", "");
        String tagString2 = inputTag2.getText().toString().replace(" ", "");
        String tagString3 = inputTag3.getText().toString().replace(" ", "");
        TagGroupModel tagGroupModel = new TagGroupModel();
        List<TagGroupModel.Tag> tagList = new ArrayList<>();
        // Tags are added only for non-empty inputs and always in pos order 0, 1, 2, which the
        // index-by-index comparison in doesModify relies on.
        if (!TextUtils.isEmpty(tagString1)) {
            TagGroupModel.Tag tag = new TagGroupModel.Tag();
            tag.setPos(0);
            tag.setName(tagString1);
            tagList.add(tag);
        }
        if (!TextUtils.isEmpty(tagString2)) {
            TagGroupModel.Tag tag = new TagGroupModel.Tag();
            tag.setPos(1);
            tag.setName(tagString2);
            tagList.add(tag);
        }
        if (!TextUtils.isEmpty(tagString3)) {
            TagGroupModel.Tag tag = new TagGroupModel.Tag();
            tag.setPos(2);
            tag.setName(tagString3);
            tagList.add(tag);
        }
        tagGroupModel.getTags().addAll(tagList);
        tagGroupModel.setTypeChanged(tagGroupModel.getType());
        if (!TextUtils.isEmpty(goods_id)) {
            tagGroupModel.setSpu_sn(goods_spu_sn);
            tagGroupModel.setSpu_id(goods_id);
            tagGroupModel.setSpu_name(goods_name);
        }
        tagGroupModel.setPercentX(tagModelLast.getPercentX());
        tagGroupModel.setPercentY(tagModelLast.getPercentY());
        tagGroupModel.setType(tagModelLast.getType());
        return tagGroupModel;
    }

    /**
     * Checks run in a fixed order and the first failure shows its toast and returns null. The
     * checks are: a linked goods needs a name in the first input; at least one input must be
     * non-empty; and no input may exceed 25 characters after spaces are removed, counting the "¥"
     * in the price.
     */
    private TagGroupModel getModifySureTag() {
        TagGroupModel tagGroupModel = null;
        String tagString1 = inputTag1.getText().toString().replace(" ", "");
        String tagString2 = inputTag2.getText().toString().replace(" ", "");
        String tagString3 = inputTag3.getText().toString().replace(" ", "");
        if (!TextUtils.isEmpty(goods_id) && TextUtils.isEmpty(tagString1)) {
            BaseToast.show(mContext, "请输入商品名称");
        } else if (TextUtils.isEmpty(tagString1) && TextUtils.isEmpty(tagString2) && TextUtils.isEmpty(tagString3)) {
            BaseToast.show(mContext, "请至少输入一个标签");
        } else if (tagString1.length() > 25 || tagString2.length() > 25 || tagString3.length() > 25) {
            BaseToast.show(mContext, "每个标签不能超过25字哦~");
        } else {
            tagGroupModel = new TagGroupModel();
            List<TagGroupModel.Tag> tagList = new ArrayList<>();
            if (!TextUtils.isEmpty(tagString1)) {
                TagGroupModel.Tag tag = new TagGroupModel.Tag();
                tag.setPos(0);
                tag.setName(tagString1);
                tagList.add(tag);
            }
            if (!TextUtils.isEmpty(tagString2)) {
                TagGroupModel.Tag tag = new TagGroupModel.Tag();
                tag.setPos(1);
                tag.setName(tagString2);
                tagList.add(tag);
            }
            if (!TextUtils.isEmpty(tagString3)) {
                TagGroupModel.Tag tag = new TagGroupModel.Tag();
                tag.setPos(2);
                tag.setName(tagString3);
                tagList.add(tag);
            }
            tagGroupModel.getTags().addAll(tagList);
            tagGroupModel.setTypeChanged(tagGroupModel.getType());
            if (!TextUtils.isEmpty(goods_id)) {
                tagGroupModel.setSpu_sn(goods_spu_sn);
                tagGroupModel.setSpu_id(goods_id);
                tagGroupModel.setSpu_name(goods_name);
            } else {
                tagGroupModel.setSpu_sn("");
                tagGroupModel.setSpu_id("");
                tagGroupModel.setSpu_name("");
            }
            // Position and type come from the snapshot, so editing text never moves the tag or
            // changes its type.
            tagGroupModel.setPercentX(tagModelLast.getPercentX());
            tagGroupModel.setPercentY(tagModelLast.getPercentY());
            tagGroupModel.setType(tagModelLast.getType());
        }
        return tagGroupModel;
    }

    /**
     * Reports a change unless a snapshot exists, the goods id, sn and name match, and the tag
     * counts match. In that case it compares tags pairwise by list index on pos, direction, link
     * and name. For example, a snapshot with one tag "A" at pos 0 and inputs holding only "A" in
     * the first field count as unchanged if direction and link also match.
     */
    private boolean doesModify(TagGroupModel tagModelnew) {
        boolean doesModify = true;
        if (tagModelLast != null &&
            tagModelLast.getSpu_id().equals(tagModelnew.getSpu_id()) &&
            tagModelLast.getSpu_sn().equals(tagModelnew.getSpu_sn()) &&
            tagModelLast.getSpu_name().equals(tagModelnew.getSpu_name()) &&
            tagModelLast.getTags().size() == tagModelnew.getTags().size()) {
            doesModify = false;
            for (int i = 0; i < tagModelLast.getTags().size(); i++) {
                TagGroupModel.Tag tagLast = tagModelLast.getTags().get(i);
                TagGroupModel.Tag tagNew = tagModelnew.getTags().get(i);
                if (tagLast.getPos() != tagNew.getPos() ||
                    tagLast.getDirection() != tagNew.getDirection() ||
                    !tagLast.getLink().equals(tagNew.getLink()) ||
                    !tagLast.getName().equals(tagNew.getName())) {
                    doesModify = true;
                    break;
                }
            }
        }
        return doesModify;
    }

    /**
     * If nothing changed, the listener is told to close at once; otherwise a dialog asks first,
     * and "不退出" simply dismisses it, keeping the edits.
     */
    private void onCancelCLick() {
        TagGroupModel tagGroupModel = getModifyCancelTag();
        if (doesModify(tagGroupModel)) {
            AlertDialog.Builder normalDialog = new AlertDialog.Builder(mContext);
            normalDialog.setTitle("确认退出？");
            normalDialog.setMessage("退出后，您编辑的标签内容将不保存");
            normalDialog.setPositiveButton("确认退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (null != mListener) {
                            mListener.onCalcelClick(pictureIndex, tagIndex);
                        }
                    }
                });
            normalDialog.setNegativeButton("不退出",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
            normalDialog.show();
        } else {
            if (null != mListener) {
                mListener.onCalcelClick(pictureIndex, tagIndex);
            }
        }
    }

    /**
     * Implemented by the host. onSureClick receives the validated new model, onCalcelClick signals
     * leaving without saving, and gotoChoseGoods asks the host to open a goods picker, whose
     * result must be fed back through onGoodsAdded.
     */
    public interface OnViewAddTagListener {
        void onSureClick(int pictureIndex, int tagIndex, TagGroupModel tag);

        void onCalcelClick(int pictureIndex, int tagIndex);

        void gotoChoseGoods(String type);
    }

}
