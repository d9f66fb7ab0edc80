/*
 * Gathers the sections of the mall main page into one holder: category tabs, one special block,
 * campaign pictures, brand tiles and guess-you-like goods. Each getter hands back the field
 * itself, so a section never set is null rather than an empty list.
 */
package com.dorberix.cn.shangcheng.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Mall main page (goods/mall-page).
 */
public class MShangChengMain {

	private List<CategoryInfoBean> category_info;
	/**
	 * A single object, unlike the other sections, which are lists.
	 */
	private MiaomiSpectialBean miaomi_spectial;
	private List<CampaignBean> campaign;
	private List<BrandBean> brand;
	private List<GuessLikeBean> guess_like;

	public List<CategoryInfoBean> getCategory_info() {
		return category_info;
	}

	public void setCategory_info(List<CategoryInfoBean> category_info) {
		this.category_info = category_info;
	}

	public MiaomiSpectialBean getMiaomi_spectial() {
		return miaomi_spectial;
	}

	public void setMiaomi_spectial(MiaomiSpectialBean miaomi_spectial) {
		this.miaomi_spectial = miaomi_spectial;
	}

	public List<CampaignBean> getCampaign() {
		return campaign;
	}

	public void setCampaign(List<CampaignBean> campaign) {
		this.campaign = campaign;
	}

	public List<BrandBean> getBrand() {
		return brand;
	}

	public void setBrand(List<BrandBean> brand) {
		this.brand = brand;
	}

	public List<GuessLikeBean> getGuess_like() {
		return guess_like;
	}

	public void setGuess_like(List<GuessLikeBean> guess_like) {
		this.guess_like = guess_like;
	}
}
