/*
 * Subclass of the Apache HTTP SSLSocketFactory whose one constructor hands the key store and its
 * password straight to the parent, so loading or key errors surface as the declared checked
 * exceptions.
 */
package com.calretix.talk.http;

import org.apache.http.conn.ssl.SSLSocketFactory;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

/**
 * HTTPS 连接用的 SSLSocketFactory：用 keyStore 里的客户端证书，服务器证书按系统信任的证书校验
 */
public class SSLSocketFactoryEx extends SSLSocketFactory {

    public SSLSocketFactoryEx(KeyStore keyStore, String password)
            throws NoSuchAlgorithmException, KeyManagementException, KeyStoreException, UnrecoverableKeyException {
        super(keyStore, password);
    }
}
