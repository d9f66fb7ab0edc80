package com.dorberix.cn.groupbuy.detail_bean;

/**
 * One value of a goods attribute (a SKU option). select and noGoods are set on the phone while the user picks; stockNum and skuBuyNum come from the matching SKU.
 */
public class PicItem {

	private String id;
	private String value;
	private String url;
	private boolean select;
	private boolean noGoods;
	private String stockNum;
	private String skuBuyNum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}

	public boolean isNoGoods() {
		return noGoods;
	}

	public void setNoGoods(boolean noGoods) {
		this.noGoods = noGoods;
	}

	public String getStockNum() {
		return stockNum;
	}

	public void setStockNum(String stockNum) {
		this.stockNum = stockNum;
	}

	public String getSkuBuyNum() {
		return skuBuyNum;
	}

	public void setSkuBuyNum(String skuBuyNum) {
		this.skuBuyNum = skuBuyNum;
	}
}
