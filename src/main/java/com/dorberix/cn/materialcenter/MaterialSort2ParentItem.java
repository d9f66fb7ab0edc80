/*
 * Empty serializable base type, so header and material rows can share one list.
 */
package com.dorberix.cn.materialcenter;

import java.io.Serializable;

/**
 * 二级素材列表 父类
 */
public class MaterialSort2ParentItem implements Serializable {

	private static final long serialVersionUID = 6698563470592386215L;
}
