/*
 * Shows a full-screen bottom popup where the user picks one value from each of up to two goods
 * attribute rows, sets a quantity, and then buys, confirms or adds to the cart. The constructor
 * inflates the views, applies the button mode, fills the attribute rows and resolves the starting
 * SKU. Each later attribute tap runs clickParam, which updates the selection indexes kept on
 * dataItem and re-marks sold-out values in the other row. It then matches an SKU by an
 * "attrId-valueId" key and pushes that SKU's price, stock and minimum into updateData. Quantity
 * edits are held to those limits, and the cart request reports the new cart count through
 * DetailPopupWindowCallBack.
 */
package com.dorberix.cn.groupbuy;

import android.content.Context;
import android.net.Uri;
import android.text.Editable;
import android.text.InputType;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorberix.cn.R;
import com.dorberix.cn.constants.TConstants;
import com.dorberix.cn.groupbuy.detail_bean.AttributeItem;
import com.dorberix.cn.groupbuy.detail_bean.GroupBuyDetailNewItem;
import com.dorberix.cn.groupbuy.detail_bean.MAddCartNum;
import com.dorberix.cn.groupbuy.detail_bean.MainAttrPicItem;
import com.dorberix.cn.groupbuy.detail_bean.PicItem;
import com.dorberix.cn.groupbuy.detail_bean.SkuListItem;
import com.dorberix.cn.http.HttpClentLinkNet;
import com.dorberix.cn.util.DialogShow;
import com.dorberix.cn.util.DialogUtils;
import com.dorberix.cn.util.SharePreferenceDataUtil;
import com.dorberix.cn.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;
import com.calretix.talk.json.JsonFuncMgr;
import com.calretix.talk.model.miaomi.MResponseData;
import com.calretix.talk.utils.CommonUtilJson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * 弹出框
 */
public class GroupBuyGoodsDetailPopupWindowNew extends PopupWindow implements View.OnClickListener {

    /**
     * Full-screen backdrop view inside the layout; a tap on it reaches onClick and dismisses the
     * popup.
     */
    private View outside;
    private Context context;
    private int state;         //1 显示加入购物车和购买按钮  其他 显示确定按钮
    private SimpleDraweeView goodsImg;
    private TextView noGoodsText;

    /**
     * Goods data passed to the constructor; its param1Select and param2Select indexes are
     * rewritten here, with -1 meaning that row has no chosen value.
     */
    private GroupBuyDetailNewItem dataItem;
    /**
     * Attribute rows: each tap calls back into onGridVSelect, and getSelectAttr is read again when
     * the buy, confirm or cart button is pressed.
     */
    private GroupBuyDetailSelectCheckBoxs param1Layout;
    private GroupBuyDetailSelectCheckBoxs param2Layout;
    private ImageView clear;
    private TextView price;
    private TextView xiaoMaoPrice;
    private TextView jifen;
    private TextView allPrice;
    private ImageView hpzjIcon;

    private RelativeLayout param1;
    private RelativeLayout param2;
    private TextView param1Name;
    private TextView param2Name;
    private RelativeLayout mainLayout;
    private EditText editNum;
    private ImageView addBut;
    private ImageView subBut;
    private Button submmit;

    private LinearLayout butLayout;
    private TextView addCar;
    private TextView buyBut;

    /**
     * Lower bound for the quantity; updateData fills it with the current SKU's sku_buy_num.
     */
    private String minBuyNum;
    /**
     * Upper bound for the quantity; updateData fills it with the current stock count and stores
     * "0" when that value does not parse as an int, so later Integer.parseInt calls on it succeed.
     */
    private String maxBuyNum;
    /**
     * Working copy of the quantity: updateData resets it to minBuyNum, and the check and step
     * methods write their clamped result here before putting it in the box.
     */
    private String curBuyNum;
    /**
     * Unit price used by countAllPrice: the SKU's biz_price when the user identity is "1", its
     * branch_price otherwise.
     */
    private String showPrice;
    /**
     * Set from the SKU's is_hunpi flag, true only for "1"; when true, limit_buy_num replaces
     * minBuyNum as the lower bound in updateBuyNum and in the butState 1 branch of
     * checkEditNumLast.
     */
    private boolean isHunpi;
    private String limit_buy_num;
    /**
     * Mirrors editNum's focus, so programmatic setText calls move the caret to the end only while
     * the field is focused.
     */
    private boolean mEditHasFocus;
    /**
     * Read only by checkEditNum1: while true the upper bound is enforced there, and the first
     * value within it clears the flag.
     */
    private boolean firstIn;
    private int butState;       //1 点击购物车  2 点击购买      0 两个按钮都显示

    private ImageLoader loader;
    private DisplayImageOptions options;

    /**
     * Chosen values in the form "attrId-valueId", where "-1" means nothing chosen; clickParam sets
     * them on a tap, clickCommit and addShopping overwrite them with the rows' values, and
     * toNextCheck joins them into finalAttr.
     */
    private String attr1Id;
    private String attr2Id;
    /**
     * SKU key composed by toNextCheck ("a-v" or "a-v:b-w") and compared with each sku_attr_id in
     * addShoppingCar to find goods_id and goods_sn.
     */
    private String finalAttr;

    /**
     * Receives the cart count after a successful add-to-cart response; a null listener is skipped.
     */
    DetailPopupWindowCallBack listener;
    /**
     * User identity read from shared preferences at construction; "1" makes biz_price the shown
     * and charged unit price.
     */
    String identify;

    /**
     * The call order matters: init must run first because setState toggles views it creates, and
     * initGridView must come before setDefaultParam because, for a single attribute, it sets each
     * value's stock and sold-out flag and may auto-select a lone value before the default SKU is
     * resolved.
     */
    public GroupBuyGoodsDetailPopupWindowNew(Context context, GroupBuyDetailNewItem _dataItem, int _showState, DetailPopupWindowCallBack _listener) {
        super(context);
        this.dataItem = _dataItem;
        this.context = context;
        this.listener = _listener;

        attr1Id = "-1";
        attr2Id = "-1";
        finalAttr = "";
        identify = SharePreferenceDataUtil.getSharedStringData(context, "user_identity");
        init();
        setState(_showState);
        initGridView();
        setDefaultParam();
    }

    /**
     * Stores an image loader and its display options; the goods picture itself is set through the
     * SimpleDraweeView's setImageURI in updateData.
     */
    public void setImageTool(ImageLoader il, DisplayImageOptions dio) {
        loader = il;
        options = dio;
    }

    /**
     * Only wires the views: dataItem, identify and the attribute ids stay unset, so the attribute,
     * price and cart methods need the four-argument constructor.
     */
    public GroupBuyGoodsDetailPopupWindowNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    public GroupBuyGoodsDetailPopupWindowNew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        init();
    }

    /**
     * Places the caret after the last character; used after programmatic text changes and when the
     * field gains focus.
     */
    public void selectLast(EditText et) {
        Editable text = et.getText();
        Spannable spanText = text;
        Selection.setSelection(spanText, text.length());
    }

    /**
     * Inflates the popup layout, looks up every view and attaches the listeners; the window fills
     * the screen with no background drawable, so the layout's own backdrop view is what catches
     * taps outside the panel.
     */
    public void init() {

        View view = LayoutInflater.from(context).inflate(R.layout.group_buy_goods_detail_popup_layout, null);
        showPrice = "";
        outside = view.findViewById(R.id.select_goods_msg_outside);
        outside.setOnClickListener(this);

        clear = (ImageView) view.findViewById(R.id.select_close);
        goodsImg = (SimpleDraweeView) view.findViewById(R.id.select_img_icon);

        clear.setOnClickListener(this);
        price = (TextView) view.findViewById(R.id.select_detail_price);
        xiaoMaoPrice = (TextView) view.findViewById(R.id.select_detail_price_xiaomao);
        jifen = (TextView) view.findViewById(R.id.select_detail_jifen);
        allPrice = (TextView) view.findViewById(R.id.select_detail_price_ty);
        hpzjIcon = (ImageView) view.findViewById(R.id.select_detail_hpzj_icon);

        mainLayout = (RelativeLayout) view.findViewById(R.id.but_layout);
        butLayout = (LinearLayout) view.findViewById(R.id.groupbuy_detail_but_layout);
        addCar = (TextView) view.findViewById(R.id.groupbuy_detail_add_car);
        buyBut = (TextView) view.findViewById(R.id.groupbuy_detail_buy_but);

        addCar.setOnClickListener(this);
        buyBut.setOnClickListener(this);


        //商品属性1
        param1 = (RelativeLayout) view.findViewById(R.id.select_detail_param1);
        param1Name = (TextView) view.findViewById(R.id.select_param1_text);
        param1Layout = (GroupBuyDetailSelectCheckBoxs) view.findViewById(R.id.select_gridview);
        // The tapped index is stored on dataItem before clickParam runs; a position of -1 is
        // handled inside clickParam as a deselect of this row.
        param1Layout.setOnSelectListener(new GroupBuyDetailSelectCheckBoxs.OnSelectListener() {
            @Override
            public void onGridVSelect(String attrId, int position) {

                TConstants.printTag("属性一选择：attrId : " + attrId + "  position : " + position);
                dataItem.setParam1Select(position);
                clickParam(0, attrId, position);
            }
        });

        //商品属性2
        param2 = (RelativeLayout) view.findViewById(R.id.select_detail_param2);
        param2Name = (TextView) view.findViewById(R.id.select_param2_text);
        param2Layout = (GroupBuyDetailSelectCheckBoxs) view.findViewById(R.id.select_gridview1);
        param2Layout.setOnSelectListener(new GroupBuyDetailSelectCheckBoxs.OnSelectListener() {
            @Override
            public void onGridVSelect(String attrId, int position) {

                TConstants.printTag("属性二选择：attrId : " + attrId + "  position : " + position);
                dataItem.setParam2Select(position);
                clickParam(1, attrId, position);
            }
        });


        //点击外面重新获取焦点
        mainLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touching the main area moves focus to it, which makes editNum lose focus and run
                // checkEditNum; returning false lets the touch continue to the child views.
                TConstants.printTag("点击外面main pop 1111...");
                mainLayout.setFocusable(true);
                mainLayout.setFocusableInTouchMode(true);
                mainLayout.requestFocus();
                return false;
            }
        });


        //减少购买数
        subBut = (ImageView) view.findViewById(R.id.select_detail_but_sub);
        //输入框
        editNum = (EditText) view.findViewById(R.id.select_detail_num);
        editNum.setInputType(InputType.TYPE_CLASS_NUMBER);
        // Accepts digits only, so any non-empty text parses as a non-negative whole number; the
        // text can still be empty or carry leading zeros.
        editNum.setKeyListener(new NumberKeyListener() {
            @Override
            protected char[] getAcceptedChars() {
                char[] numberChars = {'1', '2', '3', '4', '5', '6', '7', '8', '9', '0'};
                return numberChars;
            }

            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }
        });
        editNum.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // Recorded before branching so updateBuyNum and updateBuyNumAndHint know whether
                // to move the caret after writing the box.
                mEditHasFocus = hasFocus;
                if (hasFocus) {
                    selectLast(editNum);
                    TConstants.printTag("获取焦点...");
                } else {
                    TConstants.printTag("失去焦点...");
                    // Leaving the field validates the typed amount: an empty field is filled with
                    // minBuyNum or 1, and the value is clamped to the bounds.
                    if (editNum.getText() != null) {
                        checkEditNum(editNum.getText().toString());
                    } else {
                        checkEditNum(null);
                    }
                }
            }
        });

        editNum.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Set by updateBuyNumAndHint just before its own setText, so the one change it
                // causes skips the clamp below and the SKU minimum is shown even when it exceeds
                // stock.
                if (editNumNotLin) {
                    editNumNotLin = false;
                    return;
                }
                // Compared as BigInteger so a long run of typed digits cannot overflow. Example:
                // maxBuyNum "5" and typed "12" replace the text with "5"; the nested change this
                // causes passes because 5 is not above 5.
                if (s != null && !StringUtils.isEmpty(s.toString()) && !StringUtils.isEmpty(maxBuyNum)
                        && new BigInteger(s.toString()).compareTo(new BigInteger(maxBuyNum)) > 0) {
                    editNum.setText(maxBuyNum);
                    selectLast(editNum);
                }
            }
        });

        //增加购买数
        addBut = (ImageView) view.findViewById(R.id.select_detail_but_add);
        subBut.setOnClickListener(this);
        addBut.setOnClickListener(this);

        noGoodsText = (TextView) view.findViewById(R.id.select_param3_hint_text);

        submmit = (Button) view.findViewById(R.id.select_but);
        submmit.setOnClickListener(this);


        // Match-parent size makes the window cover the screen, and setFocusable(true) is what lets
        // editNum take keyboard input inside a PopupWindow.
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(null);

        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimBottom);


    }


    public int getState() {
        return state;
    }

    /**
     * Besides choosing the visible buttons, state decides what clickCommit does (1 dismisses, 2
     * adds to the cart, 3 only checks) and which button updateBuyButState recolours (1 buyBut, 3
     * submmit).
     */
    public void setState(int state) {
        this.state = state;
        updateBut();
    }

    public int getButState() {
        return butState;
    }

    /**
     * Values other than 0, 1 and 2 leave both buttons as they were. butState also picks the
     * lower-bound rule in checkEditNumLast and stays 0 unless this is called.
     */
    public void setButState(int butState) {
        this.butState = butState;
        switch (butState) {
            case 0:       //两个按钮都显示
                addCar.setVisibility(View.VISIBLE);
                buyBut.setVisibility(View.VISIBLE);
                break;
            case 1:       //点击购物车，只显示加入购物车按钮
                addCar.setVisibility(View.VISIBLE);
                buyBut.setVisibility(View.GONE);
                break;
            case 2:       //点击购买，只显示购买按钮
                addCar.setVisibility(View.GONE);
                buyBut.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Only state 1 shows the cart-and-buy pair; states 2 and 3 and any other value show the single
     * confirm button.
     */
    public void updateBut() {
        if (state == 1) {
            butLayout.setVisibility(View.VISIBLE);
            submmit.setVisibility(View.GONE);
        } else if (state == 2) {
            butLayout.setVisibility(View.GONE);
            submmit.setVisibility(View.VISIBLE);
        } else if (state == 3) {
            butLayout.setVisibility(View.GONE);
            submmit.setVisibility(View.VISIBLE);
        } else {
            butLayout.setVisibility(View.GONE);
            submmit.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With one attribute, repeatList first computes each value's stock and sold-out flag, and then
     * the single row is filled. With two or more, only the first two attributes get rows and their
     * stock is not precomputed here. With a null or empty list both rows are hidden.
     */
    public void initGridView() {
        if (dataItem.getAttr() != null && dataItem.getAttr().size() > 0) {
            if (dataItem.getAttr().size() == 1) {

                repeatList(dataItem.getAttr().get(0).getId(), dataItem.getAttr().get(0).getValueList());
                param1.setVisibility(View.VISIBLE);
                param2.setVisibility(View.GONE);
                param1Name.setText(dataItem.getAttr().get(0).getName());
                param1Layout.setData(dataItem.getAttr().get(0).getId(), dataItem.getAttr().get(0).getValueList());

            } else {
                param1.setVisibility(View.VISIBLE);
                param2.setVisibility(View.VISIBLE);

                param1Name.setText(dataItem.getAttr().get(0).getName());
                param1Layout.setData(dataItem.getAttr().get(0).getId(), dataItem.getAttr().get(0).getValueList());
                if (dataItem.getAttr().size() > 1) {
                    param2Name.setText(dataItem.getAttr().get(1).getName());
                    param2Layout.setData(dataItem.getAttr().get(1).getId(), dataItem.getAttr().get(1).getValueList());
                }

            }
        } else {
            param1.setVisibility(View.GONE);
            param2.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {

        // Buy and confirm share one path guarded by checkEditNumLast; add-to-cart skips that check
        // and relies on toNextCheck, which only needs the choices and a non-empty, non-zero
        // quantity.
        switch (v.getId()) {
            case R.id.select_goods_msg_outside:
                dismiss();
                break;
            case R.id.select_close:
                dismiss();
                break;
            case R.id.select_detail_but_sub:
                updateBuyNum(false);
                break;
            case R.id.select_detail_but_add:
                updateBuyNum(true);
                break;
            case R.id.groupbuy_detail_buy_but:
            case R.id.select_but:

                // These locals shadow the fields of the same name; clickCommit copies them into
                // the fields that toNextCheck later reads.
                String attr1Id = param1Layout.getSelectAttr();
                String attr2Id = param2Layout.getSelectAttr();

                // The order reaches clickCommit only when the choices and the quantity pass,
                // carrying the box quantity and the computed total.
                if (checkEditNumLast(attr1Id, attr2Id, editNum.getText().toString())) {
                    String buyNum = getBuyNum();
                    String price = countAllPrice();
                    clickCommit(attr1Id, attr2Id, buyNum, price);
                }
                break;
            case R.id.groupbuy_detail_add_car:
                String buyNum = getBuyNum();
                String price = countAllPrice();
                addShopping(param1Layout.getSelectAttr(), param2Layout.getSelectAttr(), buyNum, price);
                break;
            default:
                break;
        }
    }

    public void clearParam2Select() {

    }

    public void updateGoodsMsg() {

    }

    /**
     * Steps the quantity by one, treating an empty box as 1. Up stops at maxBuyNum with a message
     * (max "3", box "3" stays 3). Down needs both minBuyNum and limit_buy_num: the floor is
     * limit_buy_num when isHunpi is true and minBuyNum otherwise, and without both values it is 1.
     * Values go through Integer.parseInt, so the text must fit in an int.
     */
    public void updateBuyNum(boolean flag) {

        curBuyNum = editNum.getText().toString();
        if (StringUtils.isEmpty1(curBuyNum)) {
            curBuyNum = "1";
        }
        if (flag) {

            if (!StringUtils.isEmpty1(maxBuyNum)) {
                if (Integer.parseInt(curBuyNum) < Integer.parseInt(maxBuyNum)) {
                    curBuyNum = String.valueOf(Integer.parseInt(curBuyNum) + 1);
                } else {
                    curBuyNum = maxBuyNum;
                    DialogShow.showMessage(context, "最大购买量为：" + maxBuyNum);
                }

            } else {
                curBuyNum = String.valueOf(Integer.parseInt(curBuyNum) + 1);
            }
        } else {

            if (!StringUtils.isEmpty1(minBuyNum) && !StringUtils.isEmpty1(limit_buy_num)) {
                if (isHunpi) {
                    if (Integer.parseInt(curBuyNum) > Integer.parseInt(limit_buy_num)) {
                        curBuyNum = String.valueOf(Integer.parseInt(curBuyNum) - 1);
                    } else {
                        DialogShow.showMessage(context, "最小购买量为：" + limit_buy_num);
                    }
                } else {
                    if (Integer.parseInt(curBuyNum) > Integer.parseInt(minBuyNum)) {
                        curBuyNum = String.valueOf(Integer.parseInt(curBuyNum) - 1);
                    } else {
                        DialogShow.showMessage(context, "最小购买量为：" + minBuyNum);
                    }
                }
            } else {
                if (Integer.parseInt(curBuyNum) > 1) {
                    curBuyNum = String.valueOf(Integer.parseInt(curBuyNum) - 1);
                }
            }
        }

        // The button state is refreshed from curBuyNum before the box is written; this setText
        // still passes through the text watcher's max clamp.
        updateBuyButState();
        editNum.setText(curBuyNum);
        if (mEditHasFocus)
            selectLast(editNum);
    }

    /**
     * Does nothing until every shown attribute row has a choice and both curBuyNum and minBuyNum
     * are set. It then disables the active button with one grey below minBuyNum and another above
     * maxBuyNum, and re-enables it in between. Only state 1 (buyBut) and state 3 (submmit) are
     * touched. Example: min 2, max 10 and quantity 1 give the c_8e8e8e colour and no clicks.
     */
    public void updateBuyButState() {
        if (dataItem.getAttr() != null && dataItem.getAttr().size() == 1 && dataItem.getParam1Select() == -1) {
        } else if (dataItem.getAttr() != null && dataItem.getAttr().size() >= 2 && (dataItem.getParam1Select() == -1 || dataItem.getParam2Select() == -1)) {
        } else if (StringUtils.isEmpty1(curBuyNum) || StringUtils.isEmpty1(minBuyNum)) {
        } else {
            if (Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum)) {
                if (state == 1) {
                    buyBut.setClickable(false);
                    buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_8e8e8e));
                } else if (state == 3) {
                    submmit.setClickable(false);
                    submmit.setBackgroundColor(context.getResources().getColor(R.color.c_8e8e8e));
                }
            } else if (Integer.parseInt(curBuyNum) > Integer.parseInt(maxBuyNum)) {
                if (state == 1) {
                    buyBut.setClickable(false);
                    buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_e5e5e5));
                } else if (state == 3) {
                    submmit.setClickable(false);
                    submmit.setBackgroundColor(context.getResources().getColor(R.color.c_e5e5e5));
                }
            } else {
                if (state == 1) {
                    buyBut.setClickable(true);
                    buyBut.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
                } else if (state == 3) {
                    submmit.setClickable(true);
                    submmit.setBackgroundColor(context.getResources().getColor(R.color.c_68a3fb));
                }
            }
        }
    }

    /**
     * Validates a typed quantity when the field loses focus. Empty input becomes minBuyNum, or 1
     * when that is empty, and a missing bound accepts anything. "0" becomes maxBuyNum when the
     * minimum exceeds stock, else minBuyNum. Above the max the value clamps down; below the min it
     * clamps up unless isHunpi is true, where it is kept. Every adjusted case returns false, and
     * only a value inside both bounds refreshes the button state.
     */
    public boolean checkEditNum(String num) {

        if (StringUtils.isEmpty1(num)) {
            if (!StringUtils.isEmpty1(minBuyNum)) {
                curBuyNum = minBuyNum;
                num = minBuyNum;
            } else {
                num = "1";
            }
            editNum.setText(num);
        }

        Boolean flag = false;
        curBuyNum = num;
        if (StringUtils.isEmpty1(maxBuyNum) || StringUtils.isEmpty1(minBuyNum)) {
            return true;
        }
        if ("0".equals(curBuyNum) || StringUtils.isEmpty1(curBuyNum)) {
            // Example: minBuyNum "5" with maxBuyNum "3", stock below the SKU minimum, turns "0"
            // into "3".
            if (Integer.parseInt(minBuyNum) > Integer.parseInt(maxBuyNum)) {
                curBuyNum = maxBuyNum;
                DialogShow.showMessage(context, "最大购买量为：" + curBuyNum);
            } else {
                curBuyNum = minBuyNum;
                DialogShow.showMessage(context, "最小起批量为：" + curBuyNum);
            }

            flag = true;
            editNum.setText(curBuyNum);
            return false;
        } else {
            if (!StringUtils.isEmpty1(maxBuyNum)) {
                if (Integer.parseInt(curBuyNum) > Integer.parseInt(maxBuyNum)) {
                    curBuyNum = maxBuyNum;
                    editNum.setText(curBuyNum);
                    DialogShow.showMessage(context, "最大购买量为：" + maxBuyNum);
                    return false;
                }
            }
            if (!StringUtils.isEmpty1(minBuyNum)) {
                if (Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum)) {
                    if (!isHunpi) {

                        curBuyNum = minBuyNum;
                        editNum.setText(curBuyNum);
                        DialogShow.showMessage(context, "最小购买量为：" + curBuyNum);
                    }
                    return false;
                }
            }
        }
        updateBuyButState();
        return true;
    }

    /**
     * Like checkEditNum but with no empty-text fill and no lower-bound check on non-zero values;
     * the upper bound applies only while firstIn is true, and the first value within it clears
     * firstIn so later calls skip the max check.
     */
    public boolean checkEditNum1(String num) {
        curBuyNum = num;
        if (StringUtils.isEmpty1(maxBuyNum) || StringUtils.isEmpty1(minBuyNum)) {
            return true;
        }
        if ("0".equals(curBuyNum) || StringUtils.isEmpty1(curBuyNum)) {
            if (Integer.parseInt(minBuyNum) > Integer.parseInt(maxBuyNum)) {
                curBuyNum = maxBuyNum;
                DialogShow.showMessage(context, "最大购买量为：" + curBuyNum);
            } else {
                curBuyNum = minBuyNum;
                DialogShow.showMessage(context, "最小购买量为：" + curBuyNum);
            }
            editNum.setText(curBuyNum);
            return false;
        } else {

            if (!StringUtils.isEmpty1(maxBuyNum) && firstIn) {
                if (Integer.parseInt(curBuyNum) > Integer.parseInt(maxBuyNum)) {
                    curBuyNum = maxBuyNum;
                    editNum.setText(curBuyNum);
                    DialogShow.showMessage(context, "最大购买量为：" + maxBuyNum);
                    return false;
                } else {
                    firstIn = false;
                }
            }
        }
        updateBuyButState();
        return true;
    }

    /**
     * Final check before buying. One attribute needs attr1Id; two need both, naming the missing
     * row; more need both with a generic message. An empty or "0" quantity is rejected and
     * curBuyNum reset to minBuyNum or 1, leaving the box text alone. The max then applies only
     * when isHunpi is false and butState is not 1. The lower bound depends on butState: 2 uses
     * minBuyNum, 1 uses limit_buy_num or minBuyNum by isHunpi, and 0 has none.
     */
    public boolean checkEditNumLast(String attr1Id, String attr2Id, String num) {

        if (dataItem.getAttr() != null && dataItem.getAttr().size() > 0) {
            if (dataItem.getAttr().size() == 1) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(0).getName() + " 属性！");
                    return false;
                }
            } else if (dataItem.getAttr().size() == 2) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(0).getName() + " 属性！");
                    return false;
                }
                if ("-1".equals(attr2Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(1).getName() + " 属性！");
                    return false;
                }
            } else {
                if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                    DialogShow.showMessage(context, "请先选择购买属性！");
                    return false;
                }
            }
        }

        if (StringUtils.isEmpty1(num) || "0".equals(num)) {

            if (!StringUtils.isEmpty1(minBuyNum)) {
                curBuyNum = minBuyNum;
            } else {
                curBuyNum = "1";
            }
            if (StringUtils.isEmpty1(num)) {
                DialogShow.showMessage(context, "购买数不能为空！");
            } else {
                DialogShow.showMessage(context, "购买数必须大于0");
            }

            return false;
        }
        curBuyNum = num;
        // With either bound missing, any positive quantity passes.
        if (StringUtils.isEmpty1(maxBuyNum) || StringUtils.isEmpty1(minBuyNum)) {
            return true;
        }
        if (!StringUtils.isEmpty1(maxBuyNum)) {
            if (Integer.parseInt(curBuyNum) > Integer.parseInt(maxBuyNum) && !isHunpi && butState != 1) {

                DialogShow.showMessage(context, "最大购买量为：" + maxBuyNum);
                return false;
            }
        }
        if (butState == 2) {
            if (!StringUtils.isEmpty1(minBuyNum)) {
                if (Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum)) {
                    DialogShow.showMessage(context, "购买不足起批量");
                    return false;
                }
            }
        } else if (butState == 1) {
            if (isHunpi) {
                if (!StringUtils.isEmpty1(limit_buy_num)) {
                    if (Integer.parseInt(curBuyNum) < Integer.parseInt(limit_buy_num)) {
                        DialogShow.showMessage(context, "最小购买量为：" + limit_buy_num);
                        return false;
                    }
                }
            } else {
                if (!StringUtils.isEmpty1(minBuyNum)) {
                    if (Integer.parseInt(curBuyNum) < Integer.parseInt(minBuyNum)) {
                        DialogShow.showMessage(context, "最小购买量为：" + minBuyNum);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    public void updateEditNum() {

    }

    public void updateSubNum() {

    }

    public void updateAddNum() {

    }

    /**
     * Copies one SKU's values into the popup. Callers pass biz_price, branch_price, weidian_jifen,
     * original_price and is_hunpi in that order, then the SKU's limit_buy_num, its sku_buy_num as
     * minBuyNum and its goods_stock as maxBuyN. updateParam "1" rebuilds the second row and "2"
     * the first, after updateStock has changed their sold-out flags.
     */
    public void updateData(String identity, String imgUrl, String showPrice, String xiaoMaoP, String jif, String allP, String isHunpi, int param1Index, int param2Index, String limit_buy_num, String minBuyNum, String maxBuyN, boolean showHint, boolean firstIn, String updateParam) {

        TConstants.printTag("identity : " + identity +
                " imgUrl : " + imgUrl +
                " showPrice : " + showPrice +
                " xiaoMaoP : " + xiaoMaoP +
                " jif : " + jif +
                " allP : " + allP +
                " isHunpi : " + isHunpi +
                " limit_buy_num : " + limit_buy_num +
                " minBuyNum : " + minBuyNum +
                " maxBuyN : " + maxBuyN +
                " showHint : " + showHint + " firstIn ：" + firstIn + " updateParam : " + updateParam);

        // Stored for checkEditNum1: clickParam passes true and setDefaultParam passes false.
        this.firstIn = firstIn;

        // An empty URL keeps the current picture, which is what happens when a second-row tap
        // yields no image.
        if (!StringUtils.isEmpty1(imgUrl)) {
            Uri uri = Uri.parse(imgUrl);
            goodsImg.setImageURI(uri);
        }
        // Identity "1" shows and charges showPrice, and any other identity uses xiaoMaoP; the
        // second price view is hidden either way and allPrice always shows allP.
        if ("1".equals(identity)) {

            xiaoMaoPrice.setVisibility(View.GONE);
            price.setText(context.getResources().getString(R.string.groupbuy_detail_price_base, showPrice));
            this.showPrice = showPrice;
            allPrice.setText(context.getResources().getString(R.string.groupbuy_detail_tongyiprice, allP));
        } else {

            xiaoMaoPrice.setVisibility(View.GONE);
            price.setText(context.getResources().getString(R.string.groupbuy_detail_price_base, xiaoMaoP));
            this.showPrice = xiaoMaoP;
            allPrice.setText(context.getResources().getString(R.string.groupbuy_detail_tongyiprice, allP));
        }
        if ("1".equals(isHunpi)) {
            hpzjIcon.setVisibility(View.VISIBLE);
            this.isHunpi = true;
        } else {
            hpzjIcon.setVisibility(View.GONE);
            this.isHunpi = false;
        }
        // A null, empty or non-numeric stock becomes "0", so maxBuyNum is always parseable
        // afterwards; for example "abc" is stored as "0".
        try {
            Integer.parseInt(maxBuyN);
        } catch (Exception e) {
            maxBuyN = "0";
        }
        this.maxBuyNum = maxBuyN;


        this.limit_buy_num = limit_buy_num;
        this.minBuyNum = minBuyNum;
        // Each new SKU restarts the quantity at its minimum, discarding whatever was typed.
        curBuyNum = minBuyNum;
        dataItem.setParam1Select(param1Index);
        dataItem.setParam2Select(param2Index);
        // Runs after the bounds are stored but before the selection indexes could be read stale by
        // the row rebuild below.
        updateBuyButState();
        if ("1".equals(updateParam)) {
            if (dataItem.getAttr() != null && dataItem.getAttr().size() > 1) {
                param2Layout.removeAllViews();
                param2Layout.updateData(dataItem.getAttr().get(1).getId(), dataItem.getAttr().get(1).getValueList());
            }
        } else if ("2".equals(updateParam)) {
            if (dataItem.getAttr() != null && dataItem.getAttr().size() > 1) {
                param1Layout.removeAllViews();
                param1Layout.updateData(dataItem.getAttr().get(0).getId(), dataItem.getAttr().get(0).getValueList());
            }
        }

        updateBuyNumAndHint(showHint);
    }

    /**
     * True only between updateBuyNumAndHint's setText and the watcher call that setText triggers.
     */
    Boolean editNumNotLin = false;

    /**
     * Writes curBuyNum into the box without the max clamp, then sets the stock hint from
     * maxBuyNum: one text above 100, another for 11 to 100, and for 10 or fewer a text with the
     * count. Example: a SKU minimum of 5 with stock 3 shows 5, and updateBuyButState has already
     * greyed the button. When hint is false the label is hidden; an empty curBuyNum or maxBuyNum
     * returns before touching it.
     */
    public void updateBuyNumAndHint(boolean hint) {

        editNumNotLin = true;
        editNum.setText(curBuyNum);
        if (mEditHasFocus)
            selectLast(editNum);
        if (StringUtils.isEmpty1(curBuyNum) || StringUtils.isEmpty1(maxBuyNum)) {
            return;
        }
        if (hint) {
            if (Integer.parseInt(maxBuyNum) > 100) {
                noGoodsText.setVisibility(View.VISIBLE);
                noGoodsText.setText("（库存充足）");
            } else if (Integer.parseInt(maxBuyNum) > 10 && Integer.parseInt(maxBuyNum) <= 100) {
                noGoodsText.setVisibility(View.VISIBLE);
                noGoodsText.setText("（库存紧张）");
            } else if (Integer.parseInt(maxBuyNum) <= 10) {
                noGoodsText.setVisibility(View.VISIBLE);
                noGoodsText.setText("（仅剩" + maxBuyNum + "件）");
            }
        } else {
            noGoodsText.setVisibility(View.GONE);
        }
    }

    /**
     * Raw box text, possibly empty; this is what the buy and cart actions send as the quantity.
     */
    public String getBuyNum() {
        return editNum.getText().toString();
    }

    /**
     * Multiplies showPrice by the box quantity through BigDecimal and returns it as a double
     * string; an empty price or quantity counts as 0. Example: showPrice "12.5" and quantity "3"
     * give "37.5", and an empty box gives "0.0".
     */
    public String countAllPrice() {
        double price = 0;
        String num = getBuyNum();
        double single = 0;
        if (!StringUtils.isEmpty1(showPrice))
            single = Double.parseDouble(showPrice);
        if (!StringUtils.isEmpty1(num))
            price = BigDecimal.valueOf(single).multiply(BigDecimal.valueOf(Integer.parseInt(num))).doubleValue();
        return String.valueOf(price);
    }


    /**
     * For single-attribute goods, fills each value's stock and sold-out flag. A value's key
     * "attrId-valueId" is matched as a substring of sku_attr_id, a null sku_list counts as empty,
     * matching stocks are summed, and sku_buy_num, limit_buy_num and is_hunpi come from the last
     * match. Example: key "10-3" matching SKUs with stock "4" and "6" gives 10, available when
     * sku_buy_num is 5.
     */
    private void repeatList(String id, ArrayList<PicItem> list) {
        TConstants.printTag("只有一个属性!!!");

        ArrayList<SkuListItem> skuList = null;
        if (dataItem == null || dataItem.getSku_list() == null) {
            skuList = new ArrayList<SkuListItem>();
        } else {
            skuList = dataItem.getSku_list();
        }
        for (int i = 0; i < list.size(); i++) {
            String key = id + "-" + list.get(i).getId();
            int stockNum = 0;
            int sku_buy_num = 0;
            int limit_num = 1;
            String isHunPi = "";
            for (int j = 0; j < skuList.size(); j++) {
                if (skuList.get(j).getSku_attr_id().contains(key)) {
                    TConstants.printTag("属性" + j + " 的库存: " + skuList.get(j).getGoods_stock());
                    stockNum += Integer.parseInt(skuList.get(j).getGoods_stock());
                    sku_buy_num = Integer.parseInt(skuList.get(j).getSku_buy_num());
                    limit_num = Integer.parseInt(skuList.get(j).getLimit_buy_num());
                    isHunPi = skuList.get(j).getIs_hunpi();
                }
            }
            list.get(i).setStockNum("" + stockNum);
            list.get(i).setSkuBuyNum("" + sku_buy_num);
            // When is_hunpi is "1" the value needs stock of at least limit_buy_num; otherwise it
            // needs at least sku_buy_num.
            if ("1".equals(isHunPi)) {
                if (stockNum >= limit_num) {
                    list.get(i).setNoGoods(false);
                } else {
                    list.get(i).setNoGoods(true);
                }
            } else {
                if (stockNum >= sku_buy_num) {
                    list.get(i).setNoGoods(false);
                } else {
                    list.get(i).setNoGoods(true);
                }
            }
        }
        // A lone value is selected automatically, which runs the full clickParam update and so
        // calls updateData once already.
        if (dataItem.getAttr().get(0).getValueList().size() == 1) {
            clickParam(0, dataItem.getAttr().get(0).getId(), 0);
        }
    }

    /**
     * 点击属性事件
     */
    public void clickParam(int paramIndex, String id, int pos) {
        // Handles a tap on row paramIndex (0 or 1) of the attribute whose id is id. A pos of -1
        // clears that row's index and select flags and stops there, without refreshing prices.
        // Otherwise it marks the tapped value, recomputes the other row's sold-out flags, finds
        // the matching SKU and hands its values to updateData.
        final MainAttrPicItem mainAttrPic = dataItem.getMain_attr_pic();
        if (paramIndex == 0 && pos == -1) {
            dataItem.setParam1Select(-1);
        }
        if (paramIndex == 1 && pos == -1) {
            dataItem.setParam2Select(-1);
        }
        // Only the values of the attribute with a matching id are cleared; the other row keeps its
        // choice.
        if (pos == -1) {
            for (int i = 0; i < dataItem.getAttr().size(); i++) {
                if (id.equals(dataItem.getAttr().get(i).getId())) {
                    for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                        dataItem.getAttr().get(i).getValueList().get(j).setSelect(false);
                    }
                }
            }
        } else {

            String original_price = "";
            String limit_buy_num = "";
            String sku_buy_num = "";
            String branch_price = "";
            String biz_price = "";
            String is_hunpi = "";
            String weidian_jifen = "";
            String goods_stock = "";
            String updateParam = "0";

            for (int i = 0; i < dataItem.getAttr().size(); i++) {
                if (id.equals(dataItem.getAttr().get(i).getId())) {
                    for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                        if (pos == j) {
                            // A sold-out value is not marked selected and its stock is not read,
                            // though the row's other values are still cleared and the index stored
                            // by the listener stays.
                            if (!dataItem.getAttr().get(i).getValueList().get(j).isNoGoods()) {
                                dataItem.getAttr().get(i).getValueList().get(j).setSelect(true);
                                goods_stock = dataItem.getAttr().get(i).getValueList().get(j).getStockNum();
                                if (paramIndex == 0) {
                                    dataItem.setParam1Select(j);
                                    // Stored in the same "attrId-valueId" form that toNextCheck
                                    // later joins with ":".
                                    attr1Id = id + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId();
                                } else if (1 == paramIndex) {
                                    dataItem.setParam2Select(j);
                                    attr2Id = id + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId();
                                }
                            }
                        } else {
                            dataItem.getAttr().get(i).getValueList().get(j).setSelect(false);
                        }
                    }
                }
            }
            String imgUrl = "";
            // Only a first-row tap on the attribute that owns the pictures changes the image;
            // value j picks picture j, so both lists must be in the same order.
            if (paramIndex == 0 && id.equals(mainAttrPic.getId())) {
                for (int i = 0; i < dataItem.getAttr().size(); i++) {
                    if (id.equals(dataItem.getAttr().get(i).getId())) {
                        for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                            if (dataItem.getAttr().get(i).getValueList().get(j).isSelect()) {
                                imgUrl = mainAttrPic.getValueList().get(j).getUrl();
                            }
                        }
                    }
                }
            }
            // A first-row tap with no picture falls back to the main picture; a second-row tap
            // leaves imgUrl empty, which keeps the current image.
            if (paramIndex == 0) {
                if (StringUtils.isEmpty1(imgUrl)) {
                    imgUrl = dataItem.getMain_pic();
                }
            }

            TConstants.printTag("点击属性时goods_stock : " + goods_stock);
            // With nothing chosen in either row, the default SKU supplies every value.
            if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
                original_price = dataItem.getFirst_page_sku().getOriginal_price();
                limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                branch_price = dataItem.getFirst_page_sku().getBranch_price();
                biz_price = dataItem.getFirst_page_sku().getBiz_price();
                is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
                    goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                }


            } else {

                // Must run before the key is built: it re-marks the other row's sold-out values
                // and tells updateData which row to rebuild.
                updateParam = updateStock(paramIndex);

                String key = "";
                // Builds the SKU key from the selected values: with two attributes the first row
                // gives "a-v:" and the second appends "b-w", making "a-v:b-w"; with one attribute
                // it is just "a-v". Example: ids "10" and "20" with values "3" and "7" give
                // "10-3:20-7".
                for (int i = 0; i < dataItem.getAttr().size(); i++) {
                    for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                        if (dataItem.getAttr().get(i).getValueList().get(j).isSelect()) {
                            if (i == 0 && dataItem.getAttr().size() > 1) {
                                key = dataItem.getAttr().get(i).getId() + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId() + ":";
                            } else {
                                key = key + dataItem.getAttr().get(i).getId() + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId();
                            }
                            dataItem.getAttr().get(i).getValueList().get(j).getStockNum();
                        }
                    }
                }

                if (StringUtils.isEmpty1(key)) {
                    original_price = dataItem.getFirst_page_sku().getOriginal_price();
                    limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                    sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                    branch_price = dataItem.getFirst_page_sku().getBranch_price();
                    biz_price = dataItem.getFirst_page_sku().getBiz_price();
                    is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                    weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                    if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {

                        goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                    }
                } else {
                    // Exact match on sku_attr_id, the last match winning. With no match, the
                    // default SKU supplies prices and limits while goods_stock keeps the stock
                    // read from the tapped value.
                    boolean find = false;
                    for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                        TConstants.printTag("key:" + key + " sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                        if (key.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                            find = true;
                            original_price = dataItem.getSku_list().get(i).getOriginal_price();
                            limit_buy_num = dataItem.getSku_list().get(i).getLimit_buy_num();
                            sku_buy_num = dataItem.getSku_list().get(i).getSku_buy_num();
                            branch_price = dataItem.getSku_list().get(i).getBranch_price();
                            biz_price = dataItem.getSku_list().get(i).getBiz_price();
                            goods_stock = dataItem.getSku_list().get(i).getGoods_stock();
                            is_hunpi = dataItem.getSku_list().get(i).getIs_hunpi();
                            weidian_jifen = dataItem.getSku_list().get(i).getWeidian_jifen();
                        }
                    }
                    if (!find) {
                        original_price = dataItem.getFirst_page_sku().getOriginal_price();
                        limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                        sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                        branch_price = dataItem.getFirst_page_sku().getBranch_price();
                        biz_price = dataItem.getFirst_page_sku().getBiz_price();
                        is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                        weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                        if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
                            goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                        }
                    }
                }
            }
            // A null stock becomes "0"; updateData also maps any other non-numeric stock, such as
            // an empty string, to "0".
            if (goods_stock == null) {
                goods_stock = "0";
            }
            boolean hint;
            // The stock hint shows once the choice is complete: both rows chosen, or goods with a
            // single attribute.
            if (dataItem.getParam1Select() != -1 && dataItem.getParam2Select() != -1) {
                hint = true;
            } else {
                if (dataItem.getAttr().size() == 1) {
                    hint = true;
                } else {
                    hint = false;
                }
            }
            // buyNum holds the SKU minimum until clickCommit or addShopping replaces it with the
            // box text.
            buyNum = sku_buy_num;
            updateData(identify, imgUrl, biz_price, branch_price, weidian_jifen, original_price, is_hunpi, dataItem.getParam1Select(), dataItem.getParam2Select(), limit_buy_num, sku_buy_num, goods_stock, hint, true, updateParam);

        }
    }

    /**
     * Resolves the starting SKU when the popup is built, with the same key lookup as clickParam
     * but no updateStock call, no row rebuild (updateParam "0") and firstIn false. With nothing
     * chosen it takes the default SKU and the main picture, and the stock is the sum over all
     * SKUs; for example stocks "2", "0" and "5" give "7".
     */
    public void setDefaultParam() {

        final MainAttrPicItem mainAttrPic = dataItem.getMain_attr_pic();
        boolean firstIn = false;

        String original_price = "";
        String limit_buy_num = "";
        String sku_buy_num = "";
        String branch_price = "";
        String biz_price = "";
        String is_hunpi = "";
        String weidian_jifen = "";
        String goods_stock = "";
        String imgUrl = "";

        if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {


            original_price = dataItem.getFirst_page_sku().getOriginal_price();
            limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
            sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
            branch_price = dataItem.getFirst_page_sku().getBranch_price();
            biz_price = dataItem.getFirst_page_sku().getBiz_price();
            is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
            weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
            imgUrl = dataItem.getMain_pic();
            if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
                int skuGoodStock = 0;
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    TConstants.printTag("sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                    skuGoodStock = skuGoodStock + Integer.parseInt(dataItem.getSku_list().get(i).getGoods_stock());
                }
                goods_stock = String.valueOf(skuGoodStock);
            }

        } else {
            // The picture follows whichever row belongs to the picture attribute, unlike
            // clickParam, which only changes it from a first-row tap.
            for (int i = 0; i < dataItem.getAttr().size(); i++) {
                if (mainAttrPic.getId().equals(dataItem.getAttr().get(i).getId())) {
                    for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                        if (dataItem.getAttr().get(i).getValueList().get(j).isSelect()) {
                            imgUrl = mainAttrPic.getValueList().get(j).getUrl();

                        }
                    }
                }
            }

            if (StringUtils.isEmpty1(imgUrl)) {
                imgUrl = dataItem.getMain_pic();
            }

            String key = "";
            for (int i = 0; i < dataItem.getAttr().size(); i++) {
                for (int j = 0; j < dataItem.getAttr().get(i).getValueList().size(); j++) {
                    if (dataItem.getAttr().get(i).getValueList().get(j).isSelect()) {
                        if (i == 0 && dataItem.getAttr().size() > 1) {
                            key = dataItem.getAttr().get(i).getId() + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId() + ":";
                        } else {
                            key = key + dataItem.getAttr().get(i).getId() + "-" + dataItem.getAttr().get(i).getValueList().get(j).getId();
                        }
                    }
                }
            }

            if (StringUtils.isEmpty1(key)) {
                original_price = dataItem.getFirst_page_sku().getOriginal_price();
                limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                branch_price = dataItem.getFirst_page_sku().getBranch_price();
                biz_price = dataItem.getFirst_page_sku().getBiz_price();
                is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();

                if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {

                    goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                }
            } else {
                boolean find = false;
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    TConstants.printTag("key:" + key + " sku_attr_id :" + dataItem.getSku_list().get(i).getSku_attr_id());
                    if (key.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {
                        find = true;
                        original_price = dataItem.getSku_list().get(i).getOriginal_price();
                        limit_buy_num = dataItem.getSku_list().get(i).getLimit_buy_num();
                        sku_buy_num = dataItem.getSku_list().get(i).getSku_buy_num();
                        branch_price = dataItem.getSku_list().get(i).getBranch_price();
                        biz_price = dataItem.getSku_list().get(i).getBiz_price();
                        goods_stock = dataItem.getSku_list().get(i).getGoods_stock();
                        is_hunpi = dataItem.getSku_list().get(i).getIs_hunpi();
                        weidian_jifen = dataItem.getSku_list().get(i).getWeidian_jifen();
                    }
                }
                if (!find) {
                    original_price = dataItem.getFirst_page_sku().getOriginal_price();
                    limit_buy_num = dataItem.getFirst_page_sku().getLimit_buy_num();
                    sku_buy_num = dataItem.getFirst_page_sku().getSku_buy_num();
                    branch_price = dataItem.getFirst_page_sku().getBranch_price();
                    biz_price = dataItem.getFirst_page_sku().getBiz_price();
                    is_hunpi = dataItem.getFirst_page_sku().getIs_hunpi();
                    weidian_jifen = dataItem.getFirst_page_sku().getWeidian_jifen();
                    if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
                        goods_stock = dataItem.getFirst_page_sku().getGoods_stock();
                    }
                }
            }
        }

        boolean hint;
        // With nothing chosen the hint shows only for goods without attributes (has_attr "0"); any
        // existing choice shows it.
        if (dataItem.getParam1Select() == -1 && dataItem.getParam2Select() == -1) {
            if ("0".equals(dataItem.getHas_attr())) {
                hint = true;
            } else {
                hint = false;
            }

        } else {
            hint = true;
        }
        buyNum = sku_buy_num;
        updateData(identify, imgUrl, biz_price, branch_price, weidian_jifen, original_price, is_hunpi, dataItem.getParam1Select(), dataItem.getParam2Select(), limit_buy_num, sku_buy_num, goods_stock, hint, firstIn, "0");
    }

    /**
     * For goods with two or more attributes, re-marks the values of the row that was not tapped,
     * pairing each candidate with the tapped row's chosen value and checking it against sku_list.
     * Returns "1" after a first-row tap so the second row is rebuilt, "2" after a second-row tap
     * so the first row is rebuilt, and "0" when neither applies.
     */
    private String updateStock(int paramIndex) {
        String result = "0";
        if (dataItem.getAttr() != null && dataItem.getAttr().size() > 1
                && (dataItem.getParam1Select() != -1 || dataItem.getParam2Select() != -1)) {

            if (dataItem.getParam1Select() != -1 && paramIndex == 0) {


                int ii = 1;
                String preStr = dataItem.getAttr().get(ii).getId() + "-";
                if (dataItem.getAttr().get(ii).getValueList() != null && dataItem.getAttr().get(ii).getValueList().size() > 0) {
                    for (int j = 0; j < dataItem.getAttr().get(ii).getValueList().size(); j++) {
                        String compareStr = preStr + dataItem.getAttr().get(ii).getValueList().get(j).getId();
                        if (setSinaglCanClick(0, compareStr, dataItem.getAttr().get(ii).getValueList().get(j), dataItem.getParam1Select())) {
                            dataItem.getAttr().get(ii).getValueList().get(j).setNoGoods(false);
                        } else {
                            dataItem.getAttr().get(ii).getValueList().get(j).setNoGoods(true);
                        }
                    }
                }
                result = "1";
            }

            if (dataItem.getParam2Select() != -1 && paramIndex == 1) {

                int ii = 0;
                String preStr = dataItem.getAttr().get(ii).getId() + "-";
                if (dataItem.getAttr().get(ii).getValueList() != null && dataItem.getAttr().get(ii).getValueList().size() > 0) {
                    for (int j = 0; j < dataItem.getAttr().get(ii).getValueList().size(); j++) {
                        String compareStr = preStr + dataItem.getAttr().get(ii).getValueList().get(j).getId();
                        if (setSinaglCanClick(1, compareStr, dataItem.getAttr().get(ii).getValueList().get(j), dataItem.getParam2Select())) {
                            dataItem.getAttr().get(ii).getValueList().get(j).setNoGoods(false);
                        } else {
                            dataItem.getAttr().get(ii).getValueList().get(j).setNoGoods(true);
                        }
                    }
                }
                result = "2";
            }
        }
        return result;
    }

    /**
     * Decides whether candidate pStr, an "attrId-valueId" from the other row, can be bought with
     * value paramIndex of row index. The key always puts the first row first: index 0 builds
     * "row0-selected:pStr", index 1 builds "pStr:row1-selected". Example: row ids "10" and "20",
     * chosen first-row value "3" and candidate "20-7" give "10-3:20-7". With no SKU for that key,
     * stock 0 against a minimum of 1 makes it unavailable. The found stock is stored on the
     * candidate.
     */
    private boolean setSinaglCanClick(int index, String pStr, PicItem pi, int paramIndex) {
        boolean result = false;
        String compareStr = "";
        int stockNum = 0;
        String skuNum = "1";
        String limiNum = "1";
        String hunPi = "2";
        String preStr;
        if (index == 1) {
            preStr = pStr + ":";
        } else {
            preStr = "";
        }
        if (dataItem.getAttr().get(index).getValueList() != null && dataItem.getAttr().get(index).getValueList().size() > 0) {
            preStr = preStr + dataItem.getAttr().get(index).getId() + "-";
            for (int j = 0; j < dataItem.getAttr().get(index).getValueList().size(); j++) {
                if (j == paramIndex) {
                    if (index == 1) {
                        compareStr = preStr + dataItem.getAttr().get(index).getValueList().get(j).getId();
                    } else {
                        compareStr = preStr + dataItem.getAttr().get(index).getValueList().get(j).getId();
                        compareStr = compareStr + ":" + pStr;
                    }
                    if (dataItem.getSku_list() != null) {
                        for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                            // SKUs with an empty stock string are skipped so parseInt never sees
                            // an empty value; if several match, the last one wins.
                            if (compareStr.equals(dataItem.getSku_list().get(i).getSku_attr_id()) && !StringUtils.isEmpty1(dataItem.getSku_list().get(i).getGoods_stock())) {
                                stockNum = Integer.parseInt(dataItem.getSku_list().get(i).getGoods_stock());
                                skuNum = dataItem.getSku_list().get(i).getSku_buy_num();
                                limiNum = dataItem.getSku_list().get(i).getLimit_buy_num();
                                hunPi = dataItem.getSku_list().get(i).getIs_hunpi();
                            }
                        }
                    }
                    TConstants.printTag("更新库存preStr>>>　: " + compareStr + " 库存：" + stockNum);
                }
            }

            if (countCanClick("" + stockNum, limiNum, skuNum, hunPi)) {
                result = true;
            }
            pi.setStockNum("" + stockNum);
            TConstants.printTag("preStr　: " + compareStr + " 可点：" + result + " stockNum : " + stockNum);
            TConstants.printTag("==========");
        }

        return result;
    }

    /**
     * When hunpi is "1" the value is available once stock reaches limit_buy_num, otherwise once it
     * reaches sku_buy_num; an empty value means unavailable. Example: stock "3" with sku_buy_num
     * "5" is unavailable.
     */
    private boolean countCanClick(String stock, String limit_buy_num, String sku_buy_num, String hunpi) {
        boolean result = false;
        if ("1".equals(hunpi)) {
            if (!StringUtils.isEmpty1(stock) && !StringUtils.isEmpty1(limit_buy_num) && Integer.parseInt(stock) >= Integer.parseInt(limit_buy_num)) {
                result = true;
            }
        } else {
            if (!StringUtils.isEmpty1(stock) && !StringUtils.isEmpty1(sku_buy_num) && Integer.parseInt(stock) >= Integer.parseInt(sku_buy_num)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * Quantity sent as record_num in the cart request.
     */
    private String buyNum;

    /**
     * Stores the choices in the fields toNextCheck reads, repeats the attribute check, then acts
     * by state: 1 only dismisses, 2 adds to the cart when toNextCheck passes, and 3 runs
     * toNextCheck so finalAttr is composed.
     */
    public void clickCommit(String attr1Id, String attr2Id, String buyNum, String price) {
        this.buyNum = buyNum;
        this.attr1Id = attr1Id;
        this.attr2Id = attr2Id;
        if (dataItem.getAttr() != null && dataItem.getAttr().size() > 0) {
            if (dataItem.getAttr().size() == 1) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(0).getName() + " 属性！");
                    return;
                }
            } else if (dataItem.getAttr().size() == 2) {
                if ("-1".equals(attr1Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(0).getName() + " 属性！");
                    return;
                }
                if ("-1".equals(attr2Id)) {
                    DialogShow.showMessage(context, "请选择 " + dataItem.getAttr().get(1).getName() + " 属性！");
                    return;
                }
            } else {
                if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                    DialogShow.showMessage(context, "请先选择购买属性！");

                    return;
                }
            }
        }

        if (StringUtils.isEmpty1(buyNum) || "0".equals(buyNum)) {
            DialogShow.showMessage(context, "请选择购买数量！");
        } else {
            if (state == 1) {
                dismiss();
            } else if (state == 2) {
                if (toNextCheck(true))
                    addShoppingCar();
            } else if (state == 3) {
                toNextCheck(true);
            }
        }
    }

    /**
     * When the goods have attributes (has_attr not "0"), requires a chosen id for each shown row
     * and joins them into finalAttr, returning false at once if one is missing; a null or empty
     * attribute list skips this step. Returns true only when checkNum is set and buyNum is
     * non-empty and not "0"; goods without attributes leave finalAttr unchanged.
     */
    public boolean toNextCheck(boolean checkNum) {
        boolean result = false;


        if (!"0".equals(dataItem.getHas_attr())) {
            if (dataItem.getAttr() != null && dataItem.getAttr().size() > 0) {
                if (dataItem.getAttr().size() == 1) {
                    if ("-1".equals(attr1Id)) {
                        return false;
                    }
                    finalAttr = attr1Id;
                } else if (dataItem.getAttr().size() == 2) {
                    if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                        return false;
                    }
                    // Example: attr1Id "10-3" and attr2Id "20-7" give "10-3:20-7", the same form
                    // that sku_attr_id uses in the lookups.
                    finalAttr = attr1Id + ":" + attr2Id;
                } else {
                    if ("-1".equals(attr1Id) || "-1".equals(attr2Id)) {
                        return false;
                    }
                    finalAttr = attr1Id + ":" + attr2Id;
                }
            }
        }

        if (checkNum && !StringUtils.isEmpty1(buyNum) && !"0".equals(buyNum)) {
            result = true;
        }

        return result;
    }

    /**
     * Picks the goods_id and goods_sn to send: for goods with attributes, the SKU whose
     * sku_attr_id equals finalAttr, with both left empty when none matches; otherwise the default
     * SKU. The group id is sent empty.
     */
    public void addShoppingCar() {

        String goods_id = "";
        String goods_sn = "";

        if (!"0".equals(dataItem.getHas_attr())) {
            if (dataItem != null && dataItem.getSku_list() != null && !StringUtils.isEmpty1(finalAttr)) {
                for (int i = 0; i < dataItem.getSku_list().size(); i++) {
                    if (finalAttr.equals(dataItem.getSku_list().get(i).getSku_attr_id())) {

                        goods_id = dataItem.getSku_list().get(i).getGoods_id();
                        goods_sn = dataItem.getSku_list().get(i).getGoods_sn();
                    }
                }
            }
        } else {
            goods_id = dataItem.getFirst_page_sku().getGoods_id();
            goods_sn = dataItem.getFirst_page_sku().getGoods_sn();
        }

        sendAddShoppingCarReq(goods_id, goods_sn, "");

    }

    /**
     * Posts the add-to-cart request with the stored weidian_id and user_id and buyNum as
     * record_num, behind a wait dialog. A valid response shows the server message and passes the
     * returned cart count to the listener; a parse or number error there is only printed, so the
     * message still shows. An invalid response shows its error text, a null body or network
     * failure goes to requestError1, and the popup stays open.
     */
    public void sendAddShoppingCarReq(String goodId, String goods_sn, String id) {
        if (dataItem != null) {

            // Avoids stacking a second wait dialog when one is already showing.
            if (!DialogUtils.isShowWaitDialog()) {
                DialogUtils.showWaitDialog(context, "加入中...");
            }

            String url = HttpClentLinkNet.getInstants().getGroupBuyAddShoppingCarUrl();
            AjaxParams params = new AjaxParams();

            params.put("weidian_id", SharePreferenceDataUtil.getSharedStringData(context, "weidian_id"));
            params.put("user_id", SharePreferenceDataUtil.getSharedStringData(context, "user_id"));
            params.put("goods_id", goodId);
            params.put("record_num", buyNum);
            params.put("goods_sn", goods_sn);
            params.put("group_id", id);
            TConstants.printTag("加入购物车Url : " + url);
            TConstants.printTag("加入购物车参数 :  weidian_id：" + SharePreferenceDataUtil.getSharedStringData(context, "weidian_id") +
                    " goods_id：" + goodId +
                    " group_id：" + id +
                    " record_num：" + dataItem.getFirst_page_sku().getSku_buy_num() +
                    " user_id: " + SharePreferenceDataUtil.getSharedStringData(context, "user_id") +
                    " goods_sn: " + goods_sn);
            HttpClentLinkNet.getInstants().sendReqFinalHttp_Post(url, params, new AjaxCallBack<Object>() {
                @Override
                public void onLoading(long count, long current) {
                    super.onLoading(count, current);
                }

                @Override
                public void onSuccess(Object t) {
                    if (DialogUtils.isShowWaitDialog()) {
                        DialogUtils.dismissDialog();
                    }
                    if (null != t) {
                        String s = String.valueOf(t);

                        MAddCartNum addCartNum;
                        MResponseData mRes = CommonUtilJson.GetMResponse(s);
                        if (CommonUtilJson.ValidateResult(mRes)) {
                            DialogShow.showMessage(context, mRes.getStatus().getMsg());
                            try {
                                addCartNum = JsonFuncMgr.getInstance().fromJsonDate(mRes.getData(), MAddCartNum.class);
                                if (listener != null) {
                                    listener.setCartNum(Integer.parseInt(addCartNum.getCart_num()));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            DialogShow.showMessage(context, mRes.getStatus().getMerror().getShow_msg());
                        }

                    } else {
                        requestError1(false);
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    requestError1(false);
                }
            });
        }
    }

    /**
     * Closes the wait dialog first so it does not stay over the failure message, then logs the
     * failure.
     */
    public void requestError1(boolean notify) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        TConstants.printError("加入购物车返回: onFailure()");
        // The failure text is shown through DialogShow.
        DialogShow.showMessage(context, "加入购物车失败");
    }

    /**
     * Handles a response already parsed into a map: status_code "200" shows msg, anything else
     * logs the map and shows show_msg, and the popup is dismissed in both cases.
     */
    public void addShoppingCarResp(String goodId, String id, HashMap<String, String> retMap) {
        if (DialogUtils.isShowWaitDialog()) {
            DialogUtils.dismissDialog();
        }

        if ("200".equals(retMap.get("status_code"))) {
            DialogShow.showMessage(context, retMap.get("msg"));
        } else {
            TConstants.printResponseError("GroupBuyGoodsDetailActivity1: addShoppingCarResp() : ", retMap);
            DialogShow.showMessage(context, retMap.get("show_msg"));
        }
        dismiss();
    }


    /**
     * Add-to-cart path: stores the choices and the box quantity, then sends the request when
     * toNextCheck passes; unlike the buy path, the quantity is not compared with minBuyNum or
     * maxBuyNum here.
     */
    public void addShopping(String attr1Id, String attr2Id, String buyNum, String price) {
        this.buyNum = buyNum;
        this.attr1Id = attr1Id;
        this.attr2Id = attr2Id;
        if (toNextCheck(true)) {
            addShoppingCar();
        } else {
            DialogShow.showMessage(context, "请选择购买属性及数量!");
        }
    }


    /**
     * Implemented by the caller to learn the cart count returned after a successful add.
     */
    public interface DetailPopupWindowCallBack {
        void setCartNum(int cartNum);
    }

}
