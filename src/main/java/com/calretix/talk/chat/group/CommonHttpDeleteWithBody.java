/*
 * Makes an HTTP DELETE request able to carry a body, by extending HttpClient's entity-enclosing
 * request base and reporting DELETE as its method.
 */
package com.calretix.talk.chat.group;

import java.net.URI;

import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;

public class CommonHttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
        public final static String METHOD_NAME = "DELETE";
        @Override
        public String getMethod() {
             return METHOD_NAME;
    }
        public CommonHttpDeleteWithBody(String uri) {
        super();
        // URI.create throws IllegalArgumentException when the string is not a valid URI.
        setURI(URI.create(uri));
    }
        public CommonHttpDeleteWithBody(URI uri) {
        super();
        setURI(uri);
    }
        public CommonHttpDeleteWithBody() {
        super();
    }
}
