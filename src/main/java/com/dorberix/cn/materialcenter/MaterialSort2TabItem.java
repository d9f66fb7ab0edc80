/*
 * Holds one material column, an id and a name. It is Serializable, so it can be put into a Bundle
 * or Intent extra.
 */
package com.dorberix.cn.materialcenter;

import java.io.Serializable;

/**
 * 素材专栏（checkgoods-material 接口 columns_info 中的一项）。
 */
public class MaterialSort2TabItem implements Serializable {

	/**
	 * A fixed version id keeps serialized forms readable after compatible field changes.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String column_name;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getColumn_name() {
		return column_name;
	}

	public void setColumn_name(String column_name) {
		this.column_name = column_name;
	}

}
