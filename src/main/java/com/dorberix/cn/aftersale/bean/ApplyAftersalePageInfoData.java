/*
 * Holds the choices of the after-sale apply page as mapped by Gson: three option lists plus the
 * goods limit.
 */
package com.dorberix.cn.aftersale.bean;

import java.util.List;

/**
 * The data of after-sale/apply-page: apply_type:[{name}], logistics_status:[{name}],
 * reason:[{name,tips}], goods:{can_after_sale_number}.
 */
public class ApplyAftersalePageInfoData {

    /**
     * Each list stays null if its key is missing from the response, so callers should check before
     * iterating.
     */
    private List<ApplyTypeBean> apply_type;
    private List<LogisticsStatusBean> logistics_status;
    private List<ReasonBean> reason;
    /**
     * goods is a single object, not a list.
     */
    private GoodsBean goods;

    public List<ApplyTypeBean> getApply_type() {
        return apply_type;
    }

    public void setApply_type(List<ApplyTypeBean> apply_type) {
        this.apply_type = apply_type;
    }

    public List<LogisticsStatusBean> getLogistics_status() {
        return logistics_status;
    }

    public void setLogistics_status(List<LogisticsStatusBean> logistics_status) {
        this.logistics_status = logistics_status;
    }

    public List<ReasonBean> getReason() {
        return reason;
    }

    public void setReason(List<ReasonBean> reason) {
        this.reason = reason;
    }

    public GoodsBean getGoods() {
        return goods;
    }

    public void setGoods(GoodsBean goods) {
        this.goods = goods;
    }

    /**
     * Separate one-field beans for apply types and logistics states, so each list keeps its own
     * element type for Gson.
     */
    public static class ApplyTypeBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class LogisticsStatusBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A reason carries tips next to its name, the text paired with that choice.
     */
    public static class ReasonBean {
        private String name;
        private String tips;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }
    }

    /**
     * Wraps the single count that the goods object carries.
     */
    public static class GoodsBean {
        /**
         * This is a primitive int, so a missing key reads as 0 rather than null.
         */
        private int can_after_sale_number;

        public int getCan_after_sale_number() {
            return can_after_sale_number;
        }

        public void setCan_after_sale_number(int can_after_sale_number) {
            this.can_after_sale_number = can_after_sale_number;
        }
    }
}
