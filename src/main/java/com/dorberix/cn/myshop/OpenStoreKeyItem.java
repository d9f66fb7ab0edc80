package com.dorberix.cn.myshop;

/**
 * One open-store activation code of code_damao_info / code_xiaomao_info; status "1" means still usable (copyable). Gson fills it.
 */
public class OpenStoreKeyItem {

	private String shop_code;
	private String status;
	private String status_name;

	public String getShop_code() {
		return shop_code;
	}

	public String getStatus() {
		return status;
	}

	public String getStatus_name() {
		return status_name;
	}

}
