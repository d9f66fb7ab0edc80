/*
 * A DELETE request that can carry an entity body, which Apache's HttpDelete cannot; CommonHttpUtil
 * uses it to send a JSON body.
 */
package com.calretix.talk.http;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class CommonHttpDeleteWithBody extends HttpEntityEnclosingRequestBase {

	public static final String METHOD_NAME = "DELETE";

	@Override
	public String getMethod() {
		return METHOD_NAME;
	}

	public CommonHttpDeleteWithBody(final String uri) {
		super();
		setURI(URI.create(uri));
	}

	public CommonHttpDeleteWithBody(final URI uri) {
		super();
		setURI(uri);
	}

	public CommonHttpDeleteWithBody() {
		super();
	}
	
}
