/*
 * Data holder for a maoliang balance summary: the total, withdrawable and frozen amounts, all kept
 * as strings. It also holds an IncomeBean that groups three ItemBean categories named in, out and
 * pay. Each ItemBean carries display text, an image, totals and its own list of IncomeDataItemBean
 * entries. Because every amount is a string, callers must parse any value before doing arithmetic
 * with it. Any nested object may be null until it is set.
 */
package com.dorberix.cn.bean.shop.maoliang;

import java.util.List;

/**
 * 茅粮
 */

public class MaoLiangMainBean {
    private String total_maoliang;//总茅粮
    private String withdraw;//可提现茅粮
    private String wait_cleared_withdraw;//冻结中的茅粮
    /**
     * Despite the name, this holds a single IncomeBean, not a list.
     */
    private IncomeBean withdraw_list;

    public String getTotal_maoliang() {
        return total_maoliang;
    }

    public void setTotal_maoliang(String total_maoliang) {
        this.total_maoliang = total_maoliang;
    }

    public String getWithdraw() {
        return withdraw;
    }

    public void setWithdraw(String withdraw) {
        this.withdraw = withdraw;
    }

    public String getWait_cleared_withdraw() {
        return wait_cleared_withdraw;
    }

    public void setWait_cleared_withdraw(String wait_cleared_withdraw) {
        this.wait_cleared_withdraw = wait_cleared_withdraw;
    }

    public IncomeBean getWithdraw_list() {
        return withdraw_list;
    }

    public void setWithdraw_list(IncomeBean withdraw_list) {
        this.withdraw_list = withdraw_list;
    }

    /**
     * Three slots of the same ItemBean type, each set on its own and null if never set.
     */
    public static class IncomeBean {
        private ItemBean in;
        private ItemBean out;
        private ItemBean pay;

        public ItemBean getIn() {
            return in;
        }

        public void setIn(ItemBean in) {
            this.in = in;
        }

        public ItemBean getOut() {
            return out;
        }

        public void setOut(ItemBean out) {
            this.out = out;
        }

        public ItemBean getPay() {
            return pay;
        }

        public void setPay(ItemBean pay) {
            this.pay = pay;
        }
    }
    
    /**
     * One category's display data. total, is_out and show_total are all strings, so flags and
     * numbers need parsing by callers.
     */
    public static class ItemBean {
        private String img;
        private String name;
        private String total;
        private String is_out;
        private String show_total;
        /**
         * The setter stores the given list by reference without copying it, and it is null until
         * set.
         */
        private List<IncomeDataItemBean> list;

        public void setImg(String img) {
            this.img = img;
        }

        public String getImg() {
            return img;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public String getIs_out() {
            return is_out;
        }

        public void setIs_out(String is_out) {
            this.is_out = is_out;
        }

        public String getShow_total() {
            return show_total;
        }

        public void setShow_total(String show_total) {
            this.show_total = show_total;
        }

        public List<IncomeDataItemBean> getList() {
            return list;
        }

        public void setList(List<IncomeDataItemBean> list) {
            this.list = list;
        }
    }
}
