package com.dorberix.cn.order;

import java.io.Serializable;

/**
 * One tracking step of a parcel: what happened and when.
 */
public class OrderExpressageMsgItem implements Serializable {

	private String context;
	private String time;

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
