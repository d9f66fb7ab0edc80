/*
 * Empty Serializable base, so each course item subclass can be serialized.
 */
package com.dorberix.cn.record.index;

import java.io.Serializable;

public class PCourseItem implements Serializable {

	private static final long serialVersionUID = -3192927791859363022L;

}
