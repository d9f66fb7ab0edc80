// Stand-in for afinal's net.tsz.afinal.FinalHttp (the afinal library is served by no registry):
// the app's HTTP client, with the members this app calls. Requests really go out, through the
// served OkHttp 3, on a background thread; the AjaxCallBack's methods run on the Android main
// thread (onStart, onLoading, then onSuccess with the body as a String, or onFailure).
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import okhttp3.Headers;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class FinalHttp {
	/** afinal's default socket and connect timeout, in milliseconds. */
	private static final int DEFAULT_TIMEOUT = 10 * 1000;
	/** afinal reports progress at most once a second, and once at the end. */
	private static final long PROGRESS_RATE = 1000;
	private static final Charset CHARSET = Charset.forName("UTF-8");

	private static final OkHttpClient BASE_CLIENT = new OkHttpClient();
	private static final AtomicInteger THREAD_COUNT = new AtomicInteger();
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread thread = new Thread(r, "FinalHttp #" + THREAD_COUNT.incrementAndGet());
			thread.setDaemon(true);
			return thread;
		}
	});

	private final Map<String, String> clientHeaderMap = new LinkedHashMap<String, String>();
	private int timeout = DEFAULT_TIMEOUT;
	private org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory;

	public FinalHttp() {
	}

	/** Sent with every request of this client; a second value for the same name replaces the first. */
	public void addHeader(String header, String value) {
		clientHeaderMap.put(header, value);
	}

	/** Connect, read and write timeout, in milliseconds. */
	public void configTimeout(int timeout) {
		this.timeout = timeout;
	}

	/** The socket factory for https requests (e.g. one holding a client certificate). */
	public void configSSLSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory sslSocketFactory) {
		this.sslSocketFactory = sslSocketFactory;
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		get(url, null, callBack);
	}

	/** The params go into the query string. */
	public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(newRequest(urlWithQueryString(url, params)).get(), callBack);
	}

	/** The params go as a form-encoded body. */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(newRequest(url).post(body(params)), callBack);
	}

	public <T> void put(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		send(newRequest(url).put(body(params)), callBack);
	}

	public <T> void delete(String url, AjaxCallBack<T> callBack) {
		send(newRequest(url).delete(), callBack);
	}

	private static String urlWithQueryString(String url, AjaxParams params) {
		if (params == null) {
			return url;
		}
		String paramString = params.getParamString();
		return url + (url.indexOf('?') == -1 ? "?" : "&") + paramString;
	}

	private static RequestBody body(AjaxParams params) {
		return (params != null ? params : new AjaxParams()).getEntity();
	}

	/** A malformed URL throws here, in the caller's thread, as afinal's request constructors do. */
	private Request.Builder newRequest(String url) {
		Headers.Builder headers = new Headers.Builder();
		for (Map.Entry<String, String> entry : clientHeaderMap.entrySet()) {
			// The app's header values may hold Chinese text; they go out as UTF-8.
			headers.addUnsafeNonAscii(entry.getKey(), entry.getValue() == null ? "" : entry.getValue());
		}
		return new Request.Builder().url(url).headers(headers.build());
	}

	private OkHttpClient client() throws IOException {
		OkHttpClient.Builder builder = BASE_CLIENT.newBuilder()
				.connectTimeout(timeout, TimeUnit.MILLISECONDS)
				.readTimeout(timeout, TimeUnit.MILLISECONDS)
				.writeTimeout(timeout, TimeUnit.MILLISECONDS);
		if (sslSocketFactory != null) {
			builder.sslSocketFactory(new ApacheSslSocketFactory(sslSocketFactory), defaultTrustManager());
			// The apache factory checks the host name itself when it makes the socket.
			builder.hostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, SSLSession session) {
					return true;
				}
			});
		}
		return builder.build();
	}

	private <T> void send(final Request.Builder requestBuilder, final AjaxCallBack<T> callBack) {
		final Request request = requestBuilder.build();
		final Handler handler = new Handler(Looper.getMainLooper());
		if (callBack != null) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					callBack.onStart();
				}
			});
		}
		EXECUTOR.execute(new Runnable() {
			@Override
			public void run() {
				Response response = null;
				try {
					response = client().newCall(request).execute();
					final int status = response.code();
					if (status >= 300) {
						fail(handler, callBack, new IOException("HTTP " + status + " " + response.message()), status,
								"response status error code:" + status);
						return;
					}
					final String body = readBody(response.body(), handler, callBack);
					if (callBack != null) {
						handler.post(new Runnable() {
							@SuppressWarnings("unchecked")
							@Override
							public void run() {
								callBack.onSuccess((T) body);
							}
						});
					}
				} catch (Exception e) {
					fail(handler, callBack, e, 0, e.getMessage());
				} finally {
					if (response != null) {
						response.close();
					}
				}
			}
		});
	}

	private static String readBody(ResponseBody body, Handler handler, final AjaxCallBack<?> callBack) throws IOException {
		if (body == null) {
			return "";
		}
		final long count = body.contentLength();
		InputStream in = body.byteStream();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[8 * 1024];
		long lastNotice = System.currentTimeMillis();
		int read;
		while ((read = in.read(buffer)) != -1) {
			out.write(buffer, 0, read);
			long now = System.currentTimeMillis();
			if (now - lastNotice >= PROGRESS_RATE) {
				lastNotice = now;
				postLoading(handler, callBack, count, out.size());
			}
		}
		postLoading(handler, callBack, count, out.size());
		return new String(out.toByteArray(), CHARSET);
	}

	private static void postLoading(Handler handler, final AjaxCallBack<?> callBack, final long count, final long current) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void fail(Handler handler, final AjaxCallBack<?> callBack, final Throwable t, final int errorNo, final String strMsg) {
		if (callBack == null) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				callBack.onFailure(t, errorNo, strMsg);
			}
		});
	}

	private static X509TrustManager defaultTrustManager() throws IOException {
		try {
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init((KeyStore) null);
			for (TrustManager manager : factory.getTrustManagers()) {
				if (manager instanceof X509TrustManager) {
					return (X509TrustManager) manager;
				}
			}
			throw new IOException("no X509TrustManager");
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Lets OkHttp make its TLS sockets through the apache socket factory the app configured. */
	private static final class ApacheSslSocketFactory extends javax.net.ssl.SSLSocketFactory {
		private final org.apache.http.conn.ssl.SSLSocketFactory apache;
		private final javax.net.ssl.SSLSocketFactory platform =
				(javax.net.ssl.SSLSocketFactory) javax.net.ssl.SSLSocketFactory.getDefault();

		ApacheSslSocketFactory(org.apache.http.conn.ssl.SSLSocketFactory apache) {
			this.apache = apache;
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
			return apache.createSocket(socket, host, port, autoClose);
		}

		@Override
		public Socket createSocket(String host, int port) throws IOException {
			return createSocket(new Socket(host, port), host, port, true);
		}

		@Override
		public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
			return createSocket(new Socket(host, port, localHost, localPort), host, port, true);
		}

		@Override
		public Socket createSocket(InetAddress host, int port) throws IOException {
			return createSocket(new Socket(host, port), host.getHostName(), port, true);
		}

		@Override
		public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
			return createSocket(new Socket(address, port, localAddress, localPort), address.getHostName(), port, true);
		}

		@Override
		public String[] getDefaultCipherSuites() {
			return platform.getDefaultCipherSuites();
		}

		@Override
		public String[] getSupportedCipherSuites() {
			return platform.getSupportedCipherSuites();
		}
	}
}
