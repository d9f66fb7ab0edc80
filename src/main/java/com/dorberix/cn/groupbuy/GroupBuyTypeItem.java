/*
 * Group of cart goods sharing a group_diy_id, with its own selected flag derived from its goods.
 * selectAllGoods pushes a group toggle down into the goods, and isAllSelect pulls the goods' state
 * back up into the group. haveCanShowGoods tells whether any good has a type outside "3" and "4".
 * Which goods count depends on goods_type and an edit flag: in edit mode types "1" and "2" are
 * selectable, otherwise only "1".
 */
package com.dorberix.cn.groupbuy;

import java.util.ArrayList;

public class GroupBuyTypeItem extends GroupBuyParentItem {

    private String name;// 普通商品采用的
    private String error_msg;// 限购商品采用的

    private String group_diy_id;

    private String diy_name;
    private String diy_error_msg;
    private String big_cat_num;
    private String small_cat_num;

    /**
     * Group-level flag, changed by selectAllGoods and isAllSelect and by the list adapter's
     * updateSelectAll.
     */
    private boolean isSelect;
    private ArrayList<ShoppingCarItem> goods_info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getError_msg() {
        return error_msg;
    }

    public void setError_msg(String error_msg) {
        this.error_msg = error_msg;
    }

    public String getGroup_diy_id() {
        return group_diy_id;
    }

    public void setGroup_diy_id(String group_diy_id) {
        this.group_diy_id = group_diy_id;
    }

    public String getDiy_name() {
        return diy_name;
    }

    public void setDiy_name(String diy_name) {
        this.diy_name = diy_name;
    }

    public String getBig_cat_num() {
        return big_cat_num;
    }

    public void setBig_cat_num(String big_cat_num) {
        this.big_cat_num = big_cat_num;
    }

    public String getSmall_cat_num() {
        return small_cat_num;
    }

    public void setSmall_cat_num(String small_cat_num) {
        this.small_cat_num = small_cat_num;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean select) {
        isSelect = select;
    }

    public ArrayList<ShoppingCarItem> getGoods_info() {
        return goods_info;
    }

    public void setGoods_info(ArrayList<ShoppingCarItem> goods_info) {
        this.goods_info = goods_info;
    }

    public String getDiy_error_msg() {
        return diy_error_msg;
    }

    public void setDiy_error_msg(String diy_error_msg) {
        this.diy_error_msg = diy_error_msg;
    }

    /**
     * Flips isSelect, or forces it true when selectAll is set, then copies it to every selectable
     * good and counts the others in noCanSelect. The returned flag is recomputed: true only if the
     * count of selected goods equals the selectable count and is above zero. Example outside edit
     * mode, types "1", "1", "3", group turned on: num is 2 and size minus noCanSelect is 2, so it
     * returns true. If the "3" good was already selected, num is 3 and it returns false. Null or
     * empty goods return false.
     */
    public boolean selectAllGoods(boolean isEdit, boolean selectAll) {
        if (isSelect()) {
            isSelect = false;
        } else {
            isSelect = true;
        }
        if(selectAll){
            isSelect = true;
        }

        int num = 0;
        int noCanSelect = 0;// 表示有多少个是不可以选择的（限购商品，已下架商品）
        if (goods_info != null) {
            for (int i = 0; i < goods_info.size(); i++) {
                if(isEdit){
                    if("1".equals(goods_info.get(i).getGoods_type()) || "2".equals(goods_info.get(i).getGoods_type())){
                        if(isSelect){
                            goods_info.get(i).setSelect(true);
                        }else{
                            goods_info.get(i).setSelect(false);
                        }
                    }else{
                        noCanSelect++;
                    }
                }else{
                    if("1".equals(goods_info.get(i).getGoods_type())){
                        if(isSelect){
                            goods_info.get(i).setSelect(true);
                        }else{
                            goods_info.get(i).setSelect(false);
                        }
                    }else{
                        noCanSelect++;
                    }
                }

                if(goods_info.get(i).isSelect()){
                    num++;
                }
            }
        }

        if(goods_info != null && num == (goods_info.size() - noCanSelect)){
            if(num > 0){
                isSelect = true;
            }else{
                isSelect = false;
            }
        }else{
            isSelect = false;
        }

        return isSelect;
    }

    /**
     * Returns the number of selected goods; in edit mode only types "1" and "2" count, otherwise
     * every selected good does. allSelect turns false on any unselected selectable good. It is
     * written to isSelect only when isClassify is false and diy_id equals group_diy_id, so diy_id
     * must be non-null. Example, not in edit mode, "1" selected, "1" unselected, "3" selected:
     * returns 2, and allSelect is false.
     */
    public int isAllSelect(String diy_id, boolean isEdit, boolean isClassify) {
        boolean allSelect = true;
        int selectNum = 0; // 有多少个选中状态
        if (goods_info != null) {
            for (int i = 0; i < goods_info.size(); i++) {
                if(!goods_info.get(i).isSelect()){
                    if(isEdit){
                        if("1".equals(goods_info.get(i).getGoods_type()) || "2".equals(goods_info.get(i).getGoods_type())){
                            allSelect = false;
                        }
                    }else {
                        if("1".equals(goods_info.get(i).getGoods_type())){
                            allSelect = false;
                        }
                    }
                }else{
                    if(isEdit){
                        if("1".equals(goods_info.get(i).getGoods_type()) || "2".equals(goods_info.get(i).getGoods_type())){
                            selectNum++;
                        }
                    }else{
                        selectNum++;
                    }
                }
            }
        }

        if (!isClassify && diy_id.equals(group_diy_id)) {
            isSelect = allSelect;
        }

        return selectNum;
    }

    public boolean haveCanShowGoods() {
        boolean result = false;

        if (goods_info != null) {
            for (int i = 0; i < goods_info.size(); i++) {
                // A null goods_type counts as showable, since neither equals check matches it.
                if (!"3".equals(goods_info.get(i).getGoods_type()) && !"4".equals(goods_info.get(i).getGoods_type())) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }
}
