/*
 * Bundles the exchange details of an after-sale case with a list of shipping entries, each holding
 * only a name. Both top-level fields start null and are only stored and returned.
 */
package com.dorberix.cn.aftersale.bean;

import java.util.List;

public class AftersaleRefundData {

    private ExchangeDataBean exchange_data;
    private List<ShippingDataBean> shipping_data;

    public ExchangeDataBean getExchange_data() {
        return exchange_data;
    }

    public void setExchange_data(ExchangeDataBean exchange_data) {
        this.exchange_data = exchange_data;
    }

    /**
     * Returns the stored list, not a copy.
     */
    public List<ShippingDataBean> getShipping_data() {
        return shipping_data;
    }

    public void setShipping_data(List<ShippingDataBean> shipping_data) {
        this.shipping_data = shipping_data;
    }

    /**
     * A static nested class, so it can be created without an AftersaleRefundData instance. All
     * five fields are text with no checks.
     */
    public static class ExchangeDataBean {

        private String shipping_name;
        private String shipping_code;
        private String fund_account;
        private String fund_name;
        /**
         * The cost is a string; parse it before any arithmetic.
         */
        private String cost;

        public String getShipping_name() {
            return shipping_name;
        }

        public void setShipping_name(String shipping_name) {
            this.shipping_name = shipping_name;
        }

        public String getShipping_code() {
            return shipping_code;
        }

        public void setShipping_code(String shipping_code) {
            this.shipping_code = shipping_code;
        }

        public String getFund_account() {
            return fund_account;
        }

        public void setFund_account(String fund_account) {
            this.fund_account = fund_account;
        }

        public String getFund_name() {
            return fund_name;
        }

        public void setFund_name(String fund_name) {
            this.fund_name = fund_name;
        }

        public String getCost() {
            return cost;
        }

        public void setCost(String cost) {
            this.cost = cost;
        }
    }

    /**
     * Holds just a name for each shipping entry. The list keeps whatever order the setter was
     * given.
     */
    public static class ShippingDataBean {

        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
