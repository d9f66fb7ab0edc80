package com.dorberix.cn.http;

/**
 * HTTP DELETE request that carries a body: the same request as the chat module's
 * CommonHttpDeleteWithBody.
 */
public class HttpDeleteWithBody extends com.calretix.talk.http.CommonHttpDeleteWithBody {

	public HttpDeleteWithBody(String uri) {
		super(uri);
	}
}
